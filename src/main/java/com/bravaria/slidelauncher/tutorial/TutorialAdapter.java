/*
 * Feeds the tutorial pager one TutorialPage per position. Each page gets its text, its image
 * resource id, the total page count and its own index as fragment arguments. Pages are cached in a
 * list indexed by position. The two TypedArrays are borrowed from the caller, so they must stay
 * unrecycled while the pager can still request pages.
 */
package com.bravaria.slidelauncher.tutorial;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TutorialAdapter extends FragmentPagerAdapter {

	private int pages;
	/**
	 * The index always equals the pager position, and slots for positions not yet requested hold
	 * null.
	 */
	private ArrayList<Fragment> tutorial_fragments = new ArrayList<Fragment>();
	private TypedArray tutorial_text;
	private TypedArray tutorial_image;

	public TutorialAdapter(FragmentManager fm, int pages, TypedArray tutorial_text, TypedArray tutorial_image) {
		super(fm);
		this.pages = pages;
		this.tutorial_text = tutorial_text;
		this.tutorial_image = tutorial_image;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions not yet requested are held by nulls, so each page is cached at its own index
		// in whatever order positions are first requested.
		while (tutorial_fragments.size() < position) tutorial_fragments.add(null);
		if (tutorial_fragments.size() <= position) {
			// At this point the size equals position, so add places the page exactly at that
			// index; requesting position 3 on an empty list first pads three nulls, then adds at
			// index 3.
			tutorial_fragments.add(new TutorialPage());
		} else if (tutorial_fragments.get(position) == null ) {
			tutorial_fragments.set(position, new TutorialPage());
		}
		
		final Bundle bundl = new Bundle();
		
		bundl.putString("tutorial_text", tutorial_text.getString(position));
		// Gives 0 when the entry is not a resource, and TutorialPage then leaves its image view
		// untouched.
		bundl.putInt("tutorial_image", tutorial_image.getResourceId(position, 0));
		// Each page receives the total count and its own index so it can draw the page indicators.
		bundl.putInt("tutorial_pages", pages);
		bundl.putInt("tutorial_current_page",position);
		
		tutorial_fragments.get(position).setArguments(bundl);
		
		return tutorial_fragments.get(position);
	}

	@Override
	public int getCount() {
		return pages;
	}

}
