/*
 * Adds one ImageView per cached target to a RelativeLayout, at the centre and size that the
 * arrangement computes for the container's current dimensions. The activity passed in is cast to
 * the touch, click, long-click and, in edit mode, drag listener interfaces, so it must implement
 * them. Returns how many targets were drawn, or 0 when none are cached.
 */
package com.bravaria.slidelauncher.ui;

import android.app.Activity;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravaria.slidelauncher.target.LoadTarget;
import com.bravaria.slidelauncher.target.Target;

import java.util.ArrayList;

public class DrawTargets {
	
	private static void drawTarget(Activity context, RelativeLayout container, Target target, TargetToDraw targetToDraw, boolean edit_mode, float targets_alpha) {
		ImageView image = new ImageView(context);
		// The cast throws ClassCastException if the activity does not implement the listener
		// interface.
		image.setOnTouchListener((View.OnTouchListener) context);
		image.setOnClickListener((View.OnClickListener) context);
		image.setOnLongClickListener((View.OnLongClickListener) context);
		
		if (edit_mode) {
			image.setOnDragListener((View.OnDragListener) context);
		} else {
			// Transparency from preferences applies only outside edit mode; while editing, the
			// views keep the default full opacity.
			image.setAlpha(targets_alpha);
		}
		// Each icon is read from a PNG in the app's files directory named by the target's id.
		image.setImageURI(Uri.parse(context.getFilesDir()+"/target_cache_"+target.id+".png"));

		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(targetToDraw.getSize(), targetToDraw.getSize());
		// The arrangement gives centre points, so half the size is subtracted to get the top-left
		// margins.
		params.leftMargin = targetToDraw.getX() - targetToDraw.getSize()/2;
		params.topMargin = targetToDraw.getY() - targetToDraw.getSize()/2;

		// The view id holds the arrangement slot and the tag holds the target, so shared listeners
		// can tell views apart.
		image.setId(targetToDraw.getPosition());
		image.setTag(target);
	
		container.addView(image, params);
	}
	
	public static int drawTargets(Activity context, RelativeLayout container, boolean edit_mode) {		
		// The container must already be laid out, since its width and height feed the arrangement.
		TargetsArrangement targetArrangement = TargetsArrangement.loadArrangement(context, container.getWidth(), container.getHeight());
		
		ArrayList<Target> targets = LoadTarget.loadAllCache(context);
		
		if (targets.size() != 0) {		
			// The preference is a percentage, so the default 100 gives alpha 1.0 and 40 gives 0.4.
			float targets_alpha = (float) PreferenceManager.getDefaultSharedPreferences(context).getInt("targets_alpha", 100)/(float)100;
			
			ArrayList<TargetToDraw> targets_XYandSize = targetArrangement.getXYandSize();
			
			for (int i = 0; i<targets.size(); ++i) {
				// The i-th cached target takes the i-th slot, so the arrangement list must hold at
				// least as many entries as there are targets.
				drawTarget(context, container, targets.get(i), targets_XYandSize.get(i), edit_mode, targets_alpha);
			}
			
			return targets.size();
		}
		
		return 0;
	}
}
