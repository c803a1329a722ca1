/*
 * Lays targets on circular arcs of radius L·√2, where L is one container side minus two margins,
 * so each arc passes through the local origin at 45 degrees. Angles are chosen so that target
 * centres run from s/2 to L - s/2 along the arc's width. Further arcs repeat the same angles,
 * shifted by one target size plus the row distance. The positions are then scaled down if the
 * stack would overflow the longer container side, and mapped to screen pixels measured from the
 * bottom and edge margins.
 */
package com.bravaria.slidelauncher.ui;

import android.content.Context;

import java.util.ArrayList;

public class ArcArrangement extends TargetsArrangement {

	public ArcArrangement(Context context, int container_width, int container_height) {
		super(context, container_width, container_height);
	}
	
	@Override
	protected void arrange(ArrayList<TargetToDraw> targets_ToDraw) {
		double base_rows_space = targets_size + rows_distance;
		
		int drawed_target = 0;
		double calculated_horizontal = 0, calculated_vertical = 0;
		double calculated_margin = 0;
		
		if (orientation == 1) {
			// L is the width in orientation 1 and the height in orientation 2, each minus both
			// margins.
			calculated_margin = container_width - 2*margin;
		} else if (orientation == 2){
			calculated_margin = container_height - 2*margin;
		}
		double radius = calculated_margin*Math.sqrt(2);
		// For example, L = 400 and s = 100 give R ≈ 565.7. The first angle then has cos = 350/R,
		// so x = 400 - 350 = 50 = s/2, and the last has cos = 50/R, so x = 350 = L - s/2.
		double available_angle = Math.PI/2-Math.acos((calculated_margin-targets_size/2.0)/radius)-Math.asin((targets_size/2.0)/radius);
		double angle_to_add = 0;
		if (orientation == 1) {
			angle_to_add = Math.PI/2 - Math.asin((calculated_margin-targets_size/2.0)/radius);
		} else if (orientation == 2){
			angle_to_add = Math.asin((targets_size/2.0)/radius);
		}
		double available_arc = available_angle*radius;
		// These are arc lengths subtended by chords of a target's size and of the target gap, so
		// neighbouring centres sit exactly a straight-line (s + gap) apart.
		double target_arc = 2*radius*Math.asin((targets_size/2.0) / radius);
		double distance_arc = 2*radius*Math.asin((targets_distance/2.0) / radius);
		// Adding 1 counts both fence posts of the span, and at least one target always fits per
		// arc.
		int targets_per_arc = Math.max(1, (int) Math.floor(available_arc/(target_arc+distance_arc)+1));
		double base_angle = distance_arc/radius + target_arc/radius;
		int rows = (int) Math.ceil(targets_number/(double)targets_per_arc);
		
		double x[] = new double[targets_number];
		double y[] = new double[targets_number];
		
		row_loop:
		for(int i = 0; i < rows; i++) {
			for (int j = 0; j < targets_per_arc; j++) {
				double temp_angle = angle_to_add+j*base_angle;
				if (orientation == 1){
					x[drawed_target] = calculated_margin - radius*Math.cos(temp_angle);
					y[drawed_target] = radius*Math.sin(temp_angle) - calculated_margin + i*base_rows_space;
					// Tracks the furthest centre along the stacking direction, which is y in
					// orientation 1 and x in orientation 2.
					if (y[drawed_target]>calculated_vertical) {
	        			calculated_vertical = y[drawed_target];
	        		}					
				} else if (orientation == 2) {
					x[drawed_target] = radius*Math.cos(temp_angle) - calculated_margin +i*base_rows_space ;
					y[drawed_target] = radius*Math.sin(temp_angle) ;
					if (x[drawed_target]>calculated_vertical) {
	        			calculated_vertical = x[drawed_target];
	        		}
				}
				drawed_target++;
				
				if (drawed_target == targets_number) {
					break row_loop;
				}
			}
		}
		
		if (drawed_target > targets_per_arc){
			// The horizontal extent is the last centre on the first arc, or the last target drawn
			// when only one partial arc exists; only orientation 2 uses it.
			calculated_horizontal = x[targets_per_arc-1];
		} else {
			calculated_horizontal = x[drawed_target-1];
		}
		calculated_vertical = calculated_vertical + targets_size/2.0;
		
		double max_space = container_height;
		if (container_width > container_height) {
			max_space = container_width;
		}
		
		double scale = 1;
		// The scale only ever shrinks; it fits the stack plus two margins into the longer
		// container side.
		if ((2*margin + calculated_vertical) > max_space) {
			scale = (max_space-(2*margin))/calculated_vertical;
		}
		
		for (int i = 0; i < targets_number; ++i) {
			int temp_x=0, temp_y=0;
			if (orientation == 1) {
				temp_x = (int) (x[i]*scale + margin);
				// Subtracting y[0] (first target of the first arc) aligns that target half a
				// target above the bottom margin; y grows upward on screen.
				temp_y = (int) (container_height - margin - (targets_size/2.0 - y[0])*scale - y[i]*scale);
			} else if (orientation == 2) {
				temp_x = (int) (container_width + (calculated_horizontal - targets_size/2.0) - margin - x[i]*scale);
				temp_y = (int) (container_height - y[i]*scale - margin);
			}
			
			TargetToDraw targetToDraw = new TargetToDraw(i, temp_x, temp_y, (int) (targets_size*scale));
			targets_ToDraw.add(targetToDraw);
		}
	}
}
