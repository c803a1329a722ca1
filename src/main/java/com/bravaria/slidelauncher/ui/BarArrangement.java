/*
 * Lays targets in straight rows that run along the container's longer side, usable length being
 * that side minus two margins. Rows stack one target size plus the row distance apart along the
 * other axis. Once every target has a position, the layout is scaled down if the stack is too deep
 * for the shorter side. The rows are then centred along their length and mapped to screen pixels
 * from the bottom-right margins.
 */
package com.bravaria.slidelauncher.ui;

import android.content.Context;

import java.util.ArrayList;

public class BarArrangement extends TargetsArrangement {

	public BarArrangement(Context context, int container_width, int container_height) {
		super(context, container_width, container_height);
	}
	
	@Override
	protected void arrange(ArrayList<TargetToDraw> targets_ToDraw){

		double base_targets_space = targets_size + targets_distance;
		double base_rows_space = targets_size + rows_distance;
		
		int drawed_target = 0;
		double calculated_horizontal = 0, calculated_vertical = 0;
		double max_vertical = container_height;
		if (container_width > container_height) {
			max_vertical = container_width;
		}
		max_vertical = max_vertical - 2*margin;
		
		// A row of n targets needs n·s + (n-1)·gap, hence the added gap; with length 1000, s = 100
		// and gap = 20, floor(1020/120) = 8, which fills 940.
		int targets_per_row = Math.max(1, (int) Math.floor((max_vertical + targets_distance)/base_targets_space));
				
		double x[] = new double[targets_number];
		double y[] = new double[targets_number];
		
		total_loop:
		for (int i = 0; ; ++i) {
			for (int j = 0; j < targets_per_row; ++j) {				
				if (orientation == 1){
					x[drawed_target] = targets_size/2.0 + i*base_rows_space;
					y[drawed_target] = targets_size/2.0 + j*base_targets_space;
										
				} else if (orientation == 2) {
					x[drawed_target] = targets_size/2.0 + j*base_targets_space;
					y[drawed_target] = targets_size/2.0 + i*base_rows_space;
					
				}
				drawed_target++;
				
				if (drawed_target == targets_number) {
					int rows = i+1;
					if (orientation == 1) {
						// The row length is taken from the first row's last target when more than
						// one row exists, otherwise from the last target drawn.
						if (drawed_target > targets_per_row){
							calculated_vertical = y[targets_per_row-1];
						} else {
							calculated_vertical = y[drawed_target-1];
						}
					} else if (orientation == 2) {
						if (drawed_target > targets_per_row){
							calculated_vertical = x[targets_per_row-1];
						} else {
							calculated_vertical = x[drawed_target-1];
						}
					}
					calculated_vertical = calculated_vertical + targets_size/2.0;
					// Depth across rows: one target size plus one row step for each extra row;
					// three rows of s = 100 with row distance 20 give 340.
					calculated_horizontal = targets_size+(rows-1)*base_rows_space;
					
					// Depth is limited by the shorter side, and the scale only ever shrinks;
					// targets_per_row is not recomputed, so scaled rows get shorter and are
					// centred.
					double max_space = container_width;
					if (container_width > container_height) {
						max_space = container_height;
					}
					
					double scale = 1;
					if ((2*margin + calculated_horizontal) > max_space) {
						scale = (max_space-(2*margin))/calculated_horizontal;
					}
					
					for (int k = 0; k < targets_number; ++k) {
						int temp_x=0, temp_y=0;
						if (orientation == 1) {
							temp_x = (int) (container_width - margin - x[k]*scale) ;
							// Half the unused row length is added so the scaled row sits centred
							// within the usable length.
							temp_y = (int) (container_height - margin - (max_vertical - calculated_vertical*scale)/2 - y[k]*scale);
						} else if (orientation == 2) {
							temp_x = (int) (container_width - margin - (max_vertical - calculated_vertical*scale)/2 - x[k]*scale);
							temp_y = (int) (container_height - margin - y[k]*scale);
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
