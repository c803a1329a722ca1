/*
 * Tests LauncherEdit on stored app targets. launchEdit builds the screen, gives it window focus
 * and runs queued work, and slot reads the target views from the container by position. drop plays
 * a whole drag: a long click, then drag-started, drop and drag-ended events sent to the window's
 * decor view. The helpers all read the field edit, so each test sets it before calling them.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.picker.AppAndActivityPicker;
import com.bravaria.slidelauncher.target.Target;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

/** Job 4: editing the targets by tap, new target, drag to swap and drag to delete. */
public class LauncherEditTest extends AppTest {

	private LauncherEdit edit;

	private LauncherEdit launchEdit() {
		ActivityController<LauncherEdit> controller = Robolectric.buildActivity(LauncherEdit.class).setup();
		// The screen gets window focus and queued work is run, so the tests see it after both.
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	private View slot(int position) {
		return ((RelativeLayout) edit.findViewById(R.id.launcher_container)).getChildAt(position);
	}

	/** Drops the target of slot from onto view, as the drag framework does. */
	private void drop(int from, View onto) {
		Target dragged = (Target) slot(from).getTag();
		// The long click must be accepted and must show the delete bar, which is the drop target
		// for deleting.
		assertTrue(slot(from).performLongClick());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_target).getVisibility());
		// The clip holds the dragged target's id as its first item and the source slot index as
		// its second.
		ClipData data = ClipData.newPlainText("drag", String.valueOf(dragged.id));
		data.addItem(new ClipData.Item(String.valueOf(from)));
		int[] at = new int[2];
		onto.getLocationInWindow(at);
		// The drop point is the view's centre in window coordinates: a view at (100, 200) sized
		// 80×60 gives (140, 230).
		float x = at[0] + onto.getWidth() / 2f, y = at[1] + onto.getHeight() / 2f;
		View window = edit.getWindow().getDecorView();
		window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setClipDescription(data.getDescription()).build());
		window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(y).setClipData(data).build());
		window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
		// Runs what the drop posted before the slots are read again.
		idle();
	}

	private int idAt(int position) {
		return ((Target) slot(position).getTag()).id;
	}

	@Test
	public void tapEditsTheTargetAndNewTargetsShowWhenTheLastEditorCloses() throws Exception {
		installed();
		int id = storeAppTarget(settingsComponent());
		edit = launchEdit();
		slot(0).performClick();
		IntentForResult editor = request(edit);
		assertEquals(EditTarget.class.getName(), editor.intent.getComponent().getClassName());
		// Tapping a slot asks for the editor with that target's stored id.
		assertEquals(id, editor.intent.getIntExtra("id", 0));

		edit.findViewById(R.id.new_target).performClick();
		IntentForResult toNew = request(edit);
		// The new-target button asks for an editor with id -1.
		assertEquals(-1, toNew.intent.getIntExtra("id", 0));
		EditTarget first = (EditTarget) open(toNew.intent);
		tap(first.getListView(), "new_target_app");
		pick(first, AppAndActivityPicker.class, new Intent().setComponent(settingsComponent()));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent another = shadowOf(first).getNextStartedActivity();
		assertTrue(first.isFinishing());
		// Android hands request 600 on to the next editor, and its result back to this screen.
		assertTrue((another.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		EditTarget second = (EditTarget) open(another);
		tap(second.getListView(), "new_target_app");
		pick(second, AppAndActivityPicker.class, new Intent().setComponent(settingsComponent()));
		press(DialogInterface.BUTTON_NEGATIVE);
		// The second editor declines another target and is closed with Back; its result then
		// returns to this screen under the first request.
		second.onBackPressed();
		returnTo(edit, toNew, second);
		// One stored target plus the two new ones gives three slots after the redraw.
		assertEquals(3, ((RelativeLayout) edit.findViewById(R.id.launcher_container)).getChildCount());
	}

	@Test
	public void dropOnATargetSwapsThemAndOnTheBarDeletes() throws Exception {
		installed();
		// The targets are stored in order, so slots 0 to 3 hold a, b, c and d before any drag.
		int a = storeAppTarget(settingsComponent());
		int b = storeAppTarget(settingsComponent());
		int c = storeAppTarget(settingsComponent());
		int d = storeAppTarget(settingsComponent());
		edit = launchEdit();
		drop(0, slot(1));
		assertEquals(b, idAt(0));
		assertEquals(a, idAt(1));

		// After the swap slot 0 holds b, so b is deleted along with its cached icon file.
		drop(0, edit.findViewById(R.id.delete_target));
		assertEquals(3, DbConnTargets.getInstance(app).getSize());
		assertFalse(new File(app.getFilesDir(), "target_cache_" + b + ".png").exists());
		assertEquals(3, ((RelativeLayout) edit.findViewById(R.id.launcher_container)).getChildCount());

		// The slots after the deleted one moved up, so a swap still swaps.
		drop(0, slot(2));
		// Before this drop the order is a, c, d, so swapping slots 0 and 2 gives d, c, a.
		assertEquals(d, idAt(0));
		assertEquals(c, idAt(1));
		assertEquals(a, idAt(2));
	}
}
