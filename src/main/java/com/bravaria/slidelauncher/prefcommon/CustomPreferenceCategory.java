/*
 * Shows a preference category header whose title gets extra top and bottom padding, read from XML
 * attributes in the app namespace and scaled by screen density when the row is bound, and draws
 * the title in a fixed light blue colour. Only the two- and three-argument constructors read the
 * margins; the one-argument constructor leaves both at zero.
 */
package com.bravaria.slidelauncher.prefcommon;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravaria.slidelauncher.R;

public class CustomPreferenceCategory extends PreferenceCategory {
	private Context context;
	/**
	 * The attribute namespace that getAttributeIntValue must match to find margin_top and
	 * margin_bottom; an attribute that is absent yields the default 0.
	 */
	private static final String APPLICATIONNS = "http://schemas.android.com/apk/res/com.bravaria.slidelauncher";
	private int margin_top;
	private int margin_bottom;
	
    public CustomPreferenceCategory(Context context) {
        super(context);
        this.context = context;
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    	margin_top = attrs.getAttributeIntValue(APPLICATIONNS, "margin_top", 0);
        margin_bottom = attrs.getAttributeIntValue(APPLICATIONNS, "margin_bottom", 0);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    	margin_top = attrs.getAttributeIntValue(APPLICATIONNS, "margin_top", 0);
        margin_bottom = attrs.getAttributeIntValue(APPLICATIONNS, "margin_bottom", 0);
    }
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// PreferenceCategory view
		TextView title = (TextView)view.findViewById(android.R.id.title);
		// Apply custom values
		int margin_top_temp = (int) (margin_top * context.getResources().getDisplayMetrics().density);
		// Both margins are treated as dp and converted to pixels: 8 at density 1.5 gives 12 px,
		// and the cast truncates fractions, so 5 at 1.5 gives 7 px.
		int margin_bottom_temp = (int) (margin_bottom * context.getResources().getDisplayMetrics().density);
        // Left and right padding are kept from the inflated title; only the top and bottom values
        // are replaced.
        title.setPadding(title.getPaddingLeft(), margin_top_temp, title.getPaddingRight(), margin_bottom_temp);
        title.setTextColor(context.getResources().getColor(R.color.holo_blue_light));
        
	}
}
