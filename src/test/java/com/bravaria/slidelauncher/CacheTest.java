/*
 * Checks what Cache renders. render feeds the launcher icon through the current frame settings,
 * and the tests read single pixels and compare them within a tolerance. This is done for one
 * stored target and for several frame and background settings.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.icons.Cache;

import org.junit.Test;

import java.io.File;

/** Job 11 and the frames that Cache draws: shapes, borders, padding, flat, full and gradients. */
public class CacheTest extends AppTest {

	/** Renders the launcher icon through the cache with the frame of value frame, as the preview does. */
	private Bitmap render(String frame) {
		// commit writes at once, so the update call below sees the new frame.
		prefs.edit().putString("target_frame", frame).commit();
		Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_launcher);
		return Cache.getInstance(app).update().generateCache(new BitmapDrawable(app.getResources(), icon));
	}

	private static boolean near(int expected, int actual) {
		// Compares the four 8-bit channels one by one, allowing a difference of 24 in each. For
		// example, 0xff33b5e5 against 0xff30b0e0 differs by 0, 3, 5 and 5, so it passes.
		for (int shift = 0; shift < 32; shift += 8)
			if (Math.abs(((expected >>> shift) & 0xff) - ((actual >>> shift) & 0xff)) > 24)
				return false;
		return true;
	}

	@Test
	public void everyTargetIsRenderedIntoItsCacheFile() throws Exception {
		installed();
		int id = storeAppTarget(settingsComponent());
		prefs.edit().putString("target_frame", "706").commit();
		// The stored name and the file are cleared first, so the checks below pass only if
		// generateCache wrote both again.
		DbConnTargets.getInstance(app).setCache_name(id, "");
		new File(app.getFilesDir(), "target_cache_" + id + ".png").delete();
		Cache.getInstance(app).update().generateCache();
		Bitmap cache = cache(id);
		assertEquals(100, cache.getWidth());
		assertEquals("Settings", DbConnTargets.getInstance(app).getRow(id).getCache_name());
		assertTrue(near(0xff33b5e5, cache.getPixel(50, 50)));
		assertTrue(near(0xff232323, cache.getPixel(50, 7)));
		// The run must have stamped last_cache_time within the last minute.
		assertTrue(System.currentTimeMillis() - prefs.getLong("last_cache_time", 0) < 60000);
	}

	@Test
	public void onlyTheSquareFillsItsCorners() {
		installed();
		// Pixel (8, 8) sits near the corner, and of these frames only 706 leaves it painted.
		assertTrue(Color.alpha(render("706").getPixel(8, 8)) > 0);
		assertEquals(0, Color.alpha(render("702").getPixel(8, 8)));
		assertEquals(0, Color.alpha(render("708").getPixel(8, 8)));
		assertEquals(0, Color.alpha(render("710").getPixel(8, 8)));
		// Unknown frames draw no shape, so the icon is clipped away.
		assertEquals(0, Color.alpha(render("799").getPixel(50, 50)));
	}

	@Test
	public void customFrameDrawsBorderAndGradientAroundTheIcon() {
		installed();
		prefs.edit().putString("target_shape", "901").putInt("target_border_size", 10).putInt("target_padding", 0)
				.putString("target_bg_gradient_style", "1102").putInt("target_bg_color_1", 0xffff0000)
				.putInt("target_bg_color_2", 0xff0000ff).putInt("target_border_color", 0xff00ff00).commit();
		Bitmap custom = render("701");
		// With a 10-pixel border, (2, 50) lies inside the border on the left edge. The two
		// gradient checks expect red above and blue below.
		assertTrue(near(0xff00ff00, custom.getPixel(2, 50)));
		assertTrue(Color.red(custom.getPixel(22, 22)) > Color.blue(custom.getPixel(22, 22)));
		assertTrue(Color.blue(custom.getPixel(22, 78)) > Color.red(custom.getPixel(22, 78)));
		assertTrue(near(0xff33b5e5, custom.getPixel(50, 50)));

		// Flat keeps one colour; full paints the whole icon square over the background.
		prefs.edit().putString("target_bg_gradient_style", "1101").commit();
		assertTrue(near(0xffff0000, render("701").getPixel(22, 78)));
		prefs.edit().putString("target_bg_gradient_style", "1100").commit();
		assertEquals(0, Color.alpha(render("701").getPixel(22, 78)));
	}
}
