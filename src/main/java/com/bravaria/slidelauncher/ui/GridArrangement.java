/*
 * Lays targets in a grid whose rows run along the container's shorter side, usable length being
 * that side minus two margins. Rows stack one target size plus the row distance apart along the
 * longer side. Once every target has a position, the grid is scaled down if its depth plus two
 * margins exceeds the longer side. Rows are then centred along their length and mapped to screen
 * pixels from the bottom margin, or from the right margin in orientation 2.
 */
package com.bravaria.slidelauncher.ui;

import android.content.Context;

import java.util.ArrayList;

public class GridArrangement extends TargetsArrangement {

	public GridArrangement(Context context, int container_width, int container_height) {
		super(context, container_width, container_height);
	}
	
	@Override
	protected void arrange(ArrayList<TargetToDraw> targets_ToDraw){
		
		double base_targets_space = targets_size + targets_distance;
		double base_rows_space = targets_size + rows_distance;
		
		int drawed_target = 0;
		double calculated_horizontal = 0, calculated_vertical = 0;
		double max_horizontal = container_width;
		if (container_width > container_height) {
			max_horizontal = container_height;
		}
		max_horizontal = max_horizontal - 2*margin;
		
		// A row of n targets needs n·s + (n-1)·gap, hence the added gap; at least one target
		// always fits per row.
		int targets_per_row = Math.max(1, (int) Math.floor((max_horizontal + targets_distance)/base_targets_space));
				
		double x[] = new double[targets_number];
		double y[] = new double[targets_number];
		
		total_loop:
		for (int i = 0; ; ++i) {
			for (int j = 0; j < targets_per_row; ++j) {
				
				if (orientation == 1){
					x[drawed_target] = targets_size/2.0 + j*base_targets_space ;
					y[drawed_target] = targets_size/2.0 + i*base_rows_space;
					
				} else if (orientation == 2) {
					x[drawed_target] = targets_size/2.0 + i*base_rows_space;
					y[drawed_target] = targets_size/2.0 + j*base_targets_space;
					
				}
				drawed_target++;
				
				if (drawed_target == targets_number) {
					int rows = i+1;
					if (orientation == 1) {
						// The row length comes from the first row's last target when several rows
						// exist, otherwise from the last target drawn.
						if (drawed_target > targets_per_row){
							calculated_horizontal = x[targets_per_row-1];
						} else {
							calculated_horizontal = x[drawed_target-1];
						}
					} else if (orientation == 2) {
						if (drawed_target > targets_per_row){
							calculated_horizontal = y[targets_per_row-1];
						} else {
							calculated_horizontal = y[drawed_target-1];
						}
					}
					calculated_horizontal = calculated_horizontal + targets_size/2.0;
					// Grid depth: one target size plus one row step for each extra row.
					calculated_vertical = targets_size+(rows-1)*base_rows_space;
					
					double max_space = container_height;
					if (container_width > container_height) {
						max_space = container_width;
					}
					
					double scale = 1;
					// The scale only ever shrinks, and targets_per_row is not recomputed, so a
					// scaled grid becomes narrower and is centred.
					if ((2*margin + calculated_vertical) > max_space) {
						scale = (max_space-(2*margin))/calculated_vertical;
					}
					
					for (int k = 0; k < targets_number; ++k) {
						int temp_x=0, temp_y=0;
						if (orientation == 1) {
							// Half the unused row width plus the margin centres the scaled row; y
							// is measured upward from the bottom margin.
							temp_x = (int) ((max_horizontal - calculated_horizontal*scale)/2 + x[k]*scale + margin);
							temp_y = (int) (container_height - margin - y[k]*scale);
						} else if (orientation == 2) {
							// In orientation 2, rows grow leftward from the right margin and each
							// row is centred vertically.
							temp_x = (int) (container_width - margin - x[k]*scale);
							temp_y = (int) (container_height - (max_horizontal - calculated_horizontal*scale)/2 - margin - y[k]*scale);
						}
						
						TargetToDraw targetToDraw = new TargetToDraw(k, temp_x, temp_y, (int) (targets_size*scale));
						targets_ToDraw.add(targetToDraw);
					}
					break total_loop;
				}
			}
		}
	}
	
}
