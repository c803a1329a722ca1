/*
 * Runs a paged tutorial. Texts and images come from two resource arrays, and a TutorialAdapter
 * turns them into pages shown in a ViewPagerSpeed with a zoom-out transformer. Reaching the last
 * page ends the tutorial. When the intent's "first_start" extra is true, it first calls
 * Maintance.first_start and then opens Launcher, showing a dialog first on devices whose brand
 * contains "samsung". Back steps one page left until the first page, where normal back handling
 * applies. The activity shares both typed arrays with the adapter and recycles them in onDestroy.
 */
package com.bravaria.slidelauncher.tutorial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPagerSpeed;
import android.view.View;
import android.widget.Toast;

import com.bravaria.slidelauncher.Launcher;
import com.bravaria.slidelauncher.R;
import com.bravaria.slidelauncher.utils.Maintance;

import java.util.Locale;

public class Tutorial extends Activity {
	
	private TypedArray tutorial_text;
	private TypedArray tutorial_image;
	private TutorialAdapter tutorialAdapter;
	private ViewPagerSpeed mainPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Dim the system bars (low profile mode)
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		
		setContentView(R.layout.tutorial);		
		// The page listener and dialog callbacks are anonymous classes, so they use this explicit
		// reference to reach the activity.
		final Tutorial tutorial = this;
		
		// A missing extra reads as false, so the last page just closes the tutorial instead of
		// opening Launcher.
		final boolean firstStart = getIntent().getBooleanExtra("first_start", false);
		
		// Obtain images/texts arrays for tutorial
		tutorial_text = getResources().obtainTypedArray(R.array.tutorial_text);
		tutorial_image = getResources().obtainTypedArray(R.array.tutorial_image);
		// The page count comes from the text array alone, and the image array is read at the same
		// positions, so it needs at least as many entries.
		final int pages = tutorial_text.length();
		
		tutorialAdapter = new TutorialAdapter(getFragmentManager(), pages, tutorial_text, tutorial_image);
		mainPager = (ViewPagerSpeed) findViewById(R.id.tutorialPager);
		mainPager.setAdapter(tutorialAdapter);
		mainPager.setPageTransformer(true, new ZoomOutPageTransformer());
		
		mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Merely selecting the last page ends the tutorial; with 5 text entries, selecting
				// position 4 triggers this branch.
				if (position == pages - 1) {
					if (firstStart) {
						Maintance.first_start(tutorial);
						
						// Lowercasing with a fixed English locale keeps the "samsung" match
						// independent of the device language.
						if (Build.BRAND.toLowerCase(Locale.ENGLISH).contains("samsung")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(tutorial);
							// The dialog cannot be dismissed, so the user must press one of its
							// two buttons, and each of them finishes the activity.
							builder.setCancelable(false);
							builder.setIcon(R.drawable.ic_helper_exclamation);
							builder.setTitle(tutorial.getResources().getString(R.string.dialog_touchwiz_title));
							builder.setMessage(tutorial.getResources().getText(R.string.dialog_touchwiz_message));
							builder.setNegativeButton(tutorial.getResources().getString(R.string.dialog_touchwiz_ignore), new DialogInterface.OnClickListener() {
						           @Override
								public void onClick(DialogInterface dialog, int which) {
						        	   Intent activity = new Intent(tutorial, Launcher.class);
										startActivity (activity);
										finish();
						           }
						       });
							builder.setPositiveButton(tutorial.getResources().getString(R.string.dialog_touchwiz_download), new DialogInterface.OnClickListener() {
					           @Override
							public void onClick(DialogInterface dialog, int which) {
					        	   Uri uri = Uri.parse("market://details?id=com.bravaria.slidelaunchertouchwiz");
							       Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							       try {
							           startActivity(goToMarket);
							       } catch (ActivityNotFoundException e) {
							           Toast.makeText(tutorial, getResources().getString(R.string.no_store), Toast.LENGTH_LONG).show();
							       }
					               // The activity finishes whether or not a store app opened, and
					               // Launcher is not started on this path.
					               finish();
					           }
					       });
							builder.create().show();	
						} else {
							Intent activity = new Intent(tutorial, Launcher.class);
							startActivity (activity);
							finish();
						}
					} else {
						finish();
					}
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				//empty
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				//empty
			}
		});	
		
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // These arrays are recycled only here because the adapter reads from them whenever the
        // pager asks it for a page.
        tutorial_text.recycle();
        tutorial_image.recycle();
    }
	
	@Override
	public void onBackPressed() {
		// On the first page, back leaves the tutorial; on any other page it moves one page left
		// instead.
		if (mainPager.getCurrentItem() == 0) {
	        super.onBackPressed();
		} else {
			mainPager.setCurrentItem(mainPager.getCurrentItem()-1);
		}
    }


}
