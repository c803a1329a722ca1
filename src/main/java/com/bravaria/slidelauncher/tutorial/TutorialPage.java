/*
 * Builds one tutorial page view from its fragment arguments: HTML-formatted text, an optional
 * image, and, for middle pages only, a row of indicator dots with the current one opaque. The
 * arguments must already be set, as TutorialAdapter does, before the view is created.
 */
package com.bravaria.slidelauncher.tutorial;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravaria.slidelauncher.R;

public class TutorialPage extends Fragment {

		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final ViewGroup rootView = (ViewGroup) inflater.inflate(
					R.layout.tutorial_page, container, false);
			Context context = getActivity();
			
			TextView tutorial_text = (TextView) rootView.findViewById(R.id.tutorial_text);
			// The text is parsed as HTML, so text resources can carry simple markup.
			tutorial_text.setText(Html.fromHtml(getArguments().getString("tutorial_text")));
			
			int imageId = getArguments().getInt("tutorial_image");
			// An id of 0 means no image, and the layout's ImageView keeps whatever the layout
			// defines.
			if (imageId != 0) {
				ImageView tutorial_image = (ImageView) rootView.findViewById(R.id.tutorial_image);
				tutorial_image.setImageDrawable(getResources().getDrawable(imageId));
			}
			
			int pages = getArguments().getInt("tutorial_pages");
			int current_page = getArguments().getInt("tutorial_current_page");
			
			// The first and last pages get no dots, so the dot row counts only the pages - 2
			// middle pages.
			if (current_page > 0 && current_page < pages - 1){
				LinearLayout page_indicators = (LinearLayout) rootView.findViewById(R.id.page_indicators);
				
				for(int i = 0; i < pages-2; i++) {
					ImageView page_indicator = new ImageView(context);
					page_indicator.setImageResource(R.drawable.page_indicator);
					page_indicator.setScaleType(ImageView.ScaleType.CENTER);
					// Dot i stands for page i + 1; with pages = 6 and current_page = 2 there are 4
					// dots, dot 1 stays fully opaque and the other three are drawn at alpha 0.1.
					if (i != current_page-1) {
						page_indicator.setAlpha(0.1f);
					}
					
					page_indicators.addView(page_indicator);
				}
			}
			
			return rootView;
		}

	

}
