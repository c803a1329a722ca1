/*
 * Lays the launcher's targets out in a honeycomb pattern: full rows alternate with rows one target
 * shorter, shifted by half a spacing so they sit in the gaps. Positions are first computed in an
 * unscaled local frame with row 0 at the origin. Once the last target is placed, the whole pattern
 * is shrunk if it is too tall, centred across the short side, and flipped so row 0 sits at the
 * bottom in portrait or at the right in landscape. It reads only the fields set up by
 * TargetsArrangement.
 */
package com.bravaria.slidelauncher.ui;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;

public class HiveArrangement extends TargetsArrangement {

    public HiveArrangement(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void arrange(ArrayList<TargetToDraw> targets_ToDraw) {
        /*
         * --------------------------------------------------------------------
         * SETTING VARIABLES
         * --------------------------------------------------------------------
         */
        double draw_x = 0, draw_y = 0;

        // Row pitch is sqrt(3)/2 of the target pitch, as in a hexagonal lattice; adding
        // rows_distance - targets_distance cancels out when the distances are linked. Example:
        // size 100 and distance 15 give a 115 pitch and a row pitch of about 99.59.
        double base_targets_space = (targets_size + targets_distance);
        double base_rows_space = ((Math.sqrt(3) * base_targets_space) / 2) + rows_distance - targets_distance;
        int drawed_target = 0, targets_per_row, targets_per_row_temp;
        double offset;
        double max_horizontal = 0, maximum = 0, calculated_horizontal = 0, calculated_vertical = 0;
        // Rows always run across the shorter side of the container, so the row width is bounded by
        // that side minus both margins.
        max_horizontal = container_width;
        if (container_width > container_height) {
            max_horizontal = container_height;
        }

        max_horizontal -= (2 * margin);

        // At least one target per row. Example: 720 wide, margin 13, pitch 115 gives floor((694 +
        // 15) / 115) = 6.
        targets_per_row = Math.max(1, (int) Math.floor((double) (max_horizontal + targets_distance) / (double) base_targets_space));

        /*
         * --------------------------------------------------------------------
         * TARGETS PLACEMENT
         * --------------------------------------------------------------------
         */

        double[] x = new double[targets_number];
        double[] y = new double[targets_number];
        int j = 0;

        // The loop has no end test and leaves only through the return once the last target has
        // been placed.
        for (int i = 0; ; i++) {
            if (i % 2 == 0) {
                targets_per_row_temp = targets_per_row;
                offset = (targets_size / 2);
            } else {
                targets_per_row_temp = targets_per_row - 1;
                // Odd rows start half a pitch further in, for example 50 + 57.5 = 107.5 instead of
                // 50.
                offset = (targets_size / 2) + ((targets_size + targets_distance) / 2);
            }

            for (j = 0; j < targets_per_row_temp; j++) {
                // Portrait runs rows along x and stacks them along y; landscape swaps the axes.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    draw_x = (j * base_targets_space) + offset;
                    draw_y = (targets_size / 2) + (i * base_rows_space);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    draw_x = (targets_size / 2) + (i * base_rows_space);
                    draw_y = (j * base_targets_space) + offset;
                }

                x[drawed_target] = draw_x;
                y[drawed_target] = draw_y;
                drawed_target++;

                if (drawed_target == targets_number) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // With more than one row, the first full row is the widest, so its last
                        // target gives the pattern width. Example: 6 per row gives 5 * 115 + 50 +
                        // 50 = 675.
                        if (drawed_target > targets_per_row) {
                            calculated_horizontal = x[targets_per_row - 1];
                        } else {
                            calculated_horizontal = x[drawed_target - 1];
                        }
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (drawed_target > targets_per_row) {
                            calculated_horizontal = y[targets_per_row - 1];
                        } else {
                            calculated_horizontal = y[drawed_target - 1];
                        }
                    }

                    calculated_horizontal += targets_size / 2;
                    // Height spans from the top of row 0 to the bottom of the last row, for
                    // example 100 + 2 * 99.59 for three rows.
                    calculated_vertical = targets_size + (i * base_rows_space);

                    maximum = container_height;
                    if (container_width > container_height) {
                        maximum = container_width;
                    }

                    double scale = 1;
                    // Shrinks only when the pattern is too tall for the longer side; the scale is
                    // never above 1.
                    if (calculated_vertical + (2 * margin) > maximum) {
                        scale = (maximum - (2 * margin)) / calculated_vertical;
                    }

                    for (j = 0; j < targets_number; j++) {
                        int temp_x = 0, temp_y = 0;

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Adds half the unused row width, for example (694 - 675) / 2 = 9.5,
                            // plus the margin to centre the rows. Subtracting y from the height
                            // places row 0 at the bottom.
                            temp_x = (int) (((max_horizontal - (calculated_horizontal * scale)) / 2) + (x[j] * scale) + margin);
                            temp_y = (int) (container_height - margin - (y[j] * scale));
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            temp_x = (int) (container_width - margin - (x[j] * scale));
                            temp_y = (int) (container_height - ((max_horizontal - (calculated_horizontal * scale)) / 2) - margin - (y[j] * scale));
                        }

                        // The first argument is the placement order, which matches the order of
                        // the targets.
                        TargetToDraw targetToDraw = new TargetToDraw(j, temp_x, temp_y, (int) (targets_size * scale));
                        targets_ToDraw.add(targetToDraw);
                    }

                    return;
                }
            }
        }
    }
}
