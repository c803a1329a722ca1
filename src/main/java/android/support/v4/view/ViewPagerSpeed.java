/*
 * A ViewPager that ignores the velocity passed to smoothScrollTo and always hands the base class a
 * velocity of 1 for every smooth scroll.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Method;

public class ViewPagerSpeed extends ViewPager {
	Method scroller;
    			
	public ViewPagerSpeed(Context context) {
		super(context);
	}
	
	public ViewPagerSpeed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void smoothScrollTo(int x, int y, int velocity) {
		super.smoothScrollTo(x, y, 1);
	}

}
