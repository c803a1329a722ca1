/*
 * Places targets on concentric rings around one centre. Ring i has radius i times (target size +
 * row distance), and ring 0 holds a single target. Each ring takes as many targets as fit its
 * circumference, and any partial ring is centred on angle 3π/2. When all are placed, the layout is
 * scaled to fit half the shorter container side and shifted so the outer edge sits
 * distance_from_navbar from the bottom or right edge.
 */
package com.bravaria.slidelauncher.ui;

import android.content.Context;

import java.util.ArrayList;

public class CircleArrangement extends TargetsArrangement {

	public CircleArrangement(Context context, int container_width, int container_height) {
		super(context, container_width, container_height);
	}

	@Override
	protected void arrange(ArrayList<TargetToDraw> targets_ToDraw) {
		// A fixed 30 density-scaled units is kept between the outermost ring and the container
		// edge.
		double distance_from_navbar = 30*density_scale;
		double calulcated_radius = 0;
		double base_radius =  targets_size + rows_distance;
		int drawed_targets = 0;
		
		double x[] = new double[targets_number];
		double y[] = new double[targets_number];
		
		totalloop:
		for (int i = 0; ; i++) {
			double radius = base_radius*i;
			double angle = 0;
			int targets_per_circle = 0;
			// Ring 0 has zero radius, where the chord formula would divide by zero, so it holds
			// just the centre target.
			if (radius == 0) {
				targets_per_circle = 1;
			} else {
				double target_arc = 2*radius*Math.asin((targets_size/2.0) / radius);
				double distance_arc = 2*radius*Math.asin((targets_distance/2.0) / radius);
				// Capacity is the circumference over chord-based arc lengths; for example, radius
				// 120, s = 100 and gap 20 give arcs of about 103.2 and 20.0, so 754/123.2 ≈ 6.1,
				// which floors to 6.
				double targets_per_circle_temp = (2*Math.PI*radius)/(target_arc+distance_arc);
				targets_per_circle = (int) Math.floor(targets_per_circle_temp);
				if ((drawed_targets + targets_per_circle) <= targets_number) {
					angle = (2*Math.PI)/targets_per_circle;
				} else {
					// On the last, partial ring the unfloored capacity sets the step, so spacing
					// stays close to what a full ring would use.
					angle = (2*Math.PI)/targets_per_circle_temp;
				}
				if (targets_number - drawed_targets < targets_per_circle) {
					targets_per_circle = targets_number - drawed_targets;
				}
			}
			for (int j = 0; j < targets_per_circle; j++)
			{
				// Offsets (j + 0.5 - n/2) steps centre the ring's targets symmetrically on angle
				// 3π/2.
				double temp_angle = Math.PI+Math.PI/2+(((double)j+0.5)-(double)targets_per_circle/2)*angle;
				int temp_x = (int) (Math.cos(temp_angle)*radius);
				int temp_y = (int) (Math.sin(temp_angle)*radius);
				x[drawed_targets] = temp_x;
				y[drawed_targets] = temp_y;
				drawed_targets++;
	               
				if(drawed_targets == targets_number)
				{
					// Integer division; the circle must fit in half of the shorter side.
					double max_radius         = container_width / 2;
	                if (container_width > container_height) {
	                        max_radius = container_height / 2;
	                }
	
	                double scale = 1;
	                // The outer extent is the last ring's radius plus half a target, and the scale
	                // only ever shrinks so that extent plus margin fits max_radius.
	                calulcated_radius = radius + targets_size/2.0;
	                if ((margin+calulcated_radius) > max_radius) {
	                        scale = (max_radius-margin)/calulcated_radius;
	                }
	               
	                for (int k = 0; k < targets_number; ++k) {
	                    int temp_x2=0, temp_y2=0;
	                    if (orientation == 1) {
	                            temp_x2         = (int) (container_width/2 + x[k]*scale);
	                            // The ring centre sits calulcated_radius·scale above the bottom
	                            // gap, so the outermost target edge touches it.
	                            temp_y2         = (int) (container_height - distance_from_navbar - (y[k]+calulcated_radius)*scale);
	                    } else if (orientation == 2) {
	                            temp_x2         = (int) (container_width - distance_from_navbar - (calulcated_radius - x[k])*scale);
	                            temp_y2         = (int) (container_height/2 - y[k]*scale);
	                    }
	                    TargetToDraw targetToDraw = new TargetToDraw(k, temp_x2, temp_y2, (int) (targets_size*scale));
	                    targets_ToDraw.add(targetToDraw);
	            	}
							
					break totalloop;	
				}
			}
		}
	}

}
