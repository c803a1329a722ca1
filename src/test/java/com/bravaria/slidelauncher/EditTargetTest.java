/*
 * Drives EditTarget through creating targets with each picker and through customizing a stored
 * target, then reads the outcome back from DbConnTargets and the app's files directory. Most tests
 * follow the same path: editor, picker request, the system's request from the picker, an answer,
 * then returnTo, so each result comes back through the activity that asked for it. The helpers
 * open the editor for an id, where -1 means a new target, read one row, and take the first stored
 * row's id.
 */
package com.bravaria.slidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.picker.AppAndActivityPicker;
import com.bravaria.slidelauncher.picker.ContactPicker;
import com.bravaria.slidelauncher.picker.CustomPicker;
import com.bravaria.slidelauncher.picker.ImagePicker;
import com.bravaria.slidelauncher.picker.ShortcutPicker;
import com.bravaria.slidelauncher.picker.ThemePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 5 to 10: new targets through each picker, and what EditTarget customizes. */
public class EditTargetTest extends AppTest {

	private EditTarget edit(int id) throws Exception {
		return (EditTarget) open(new Intent(app, EditTarget.class).putExtra("id", id));
	}

	private DbRow row(int id) {
		return DbConnTargets.getInstance(app).getRow(id);
	}

	/**
	 * Throws when no row is stored, since get(0) fails on an empty list; the tests treat the first
	 * row as the only one.
	 */
	private int onlyId() {
		return DbConnTargets.getInstance(app).getRows().get(0).getId();
	}

	@Test
	public void newAppTargetIsStoredPreviewedAndOffersAnother() throws Exception {
		installed();
		EditTarget edit = edit(-1);
		// Icon source stays disabled until the new target has a stored row.
		assertFalse(edit.findPreference("target_icon_source").isEnabled());
		tap(edit.getListView(), "new_target_app");
		IntentForResult toPicker = shadowOf(edit).peekNextStartedActivityForResult();
		// The editor passes the target type to the picker in the type extra; an app target uses
		// 101.
		assertEquals(101, toPicker.intent.getIntExtra("type", 0));
		Activity picker = open(toPicker.intent);
		// The picker in turn asks the system to pick an activity, limited to those in the launcher
		// category.
		Intent system = request(picker).intent;
		assertEquals(Intent.ACTION_PICK_ACTIVITY, system.getAction());
		assertTrue(((Intent) system.getParcelableExtra(Intent.EXTRA_INTENT)).hasCategory(Intent.CATEGORY_LAUNCHER));
		// Plays the system's answer to the picker's request code 202, choosing the settings
		// component.
		shadowOf(picker).callOnActivityResult(202, Activity.RESULT_OK, new Intent().setComponent(settingsComponent()));
		returnTo(edit, request(edit), picker);

		// The row keeps type 101, the class name in data2 and the label as cache name. It also has
		// a cached icon file named by row id, such as target_cache_1.png for id 1.
		DbRow row = row(onlyId());
		assertEquals(101, row.getType());
		assertEquals(settingsComponent().getClassName(), row.getData2());
		assertEquals("Settings", row.getCache_name());
		assertTrue(new File(app.getFilesDir(), "target_cache_" + row.getId() + ".png").exists());
		RelativeLayout preview = edit.findViewById(R.id.target_preview_container);
		assertEquals("Settings", ((TextView) preview.getChildAt(1)).getText().toString());
		assertTrue(edit.findPreference("target_icon_source").isEnabled());

		// The dialog that follows offers another target: its positive button starts a fresh editor
		// with id -1 and finishes this one.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent another = shadowOf(edit).getNextStartedActivity();
		assertEquals(EditTarget.class.getName(), another.getComponent().getClassName());
		assertEquals(-1, another.getIntExtra("id", 0));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void activityTargetAsksForAnyActivityAndReachesARecreatedEditor() throws Exception {
		installed();
		// Built through a controller so the editor can be recreated while the picker is open.
		ActivityController<EditTarget> editor = Robolectric.buildActivity(EditTarget.class, new Intent(app, EditTarget.class).putExtra("id", -1)).setup();
		tap(editor.get().getListView(), "new_target_others");
		// The second entry in the others dialog makes an activity target, type 106.
		chooseInDialog(1);
		IntentForResult toPicker = request(editor.get());
		assertEquals(106, toPicker.intent.getIntExtra("type", 0));
		Activity picker = open(toPicker.intent);
		IntentForResult system = request(picker);
		// Unlike the app picker's request, this one has no launcher category, so any activity can
		// be chosen.
		assertFalse(((Intent) system.intent.getParcelableExtra(Intent.EXTRA_INTENT)).hasCategory(Intent.CATEGORY_LAUNCHER));
		answer(picker, system, Activity.RESULT_OK, new Intent().setComponent(settingsComponent()));
		// The row is stored as soon as the picker gets its answer, before the editor has seen any
		// result.
		assertEquals(106, row(onlyId()).getType());

		// Android rebuilt the editor while the picker was open; the result still reaches it.
		EditTarget edit = editor.recreate().get();
		// The recreated editor receives the result under the request the old editor made.
		returnTo(edit, toPicker, picker);
		assertTrue(edit.findPreference("target_icon_source").isEnabled());
	}

	@Test
	public void contactTargetsViewMessageOrCallTheContact() throws Exception {
		installed();
		// Contacts queries are answered by ContactsProvider, which holds contact 7 with phone row
		// 12 and contact 8 with no number.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		EditTarget edit = edit(-1);
		tap(edit.getListView(), "new_target_quick_contact");
		chooseInDialog(0);
		// The first choice views a contact. The row stores the lookup key and name, and its intent
		// views the contact URI built from id 7.
		pick(edit, ContactPicker.class, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		int id = onlyId();
		assertEquals("ada", row(id).getData1());
		assertEquals("Ada Lovelace", row(id).getCache_name());
		assertEquals(Intent.ACTION_VIEW, Intent.parseUri(row(id).getCache_intent(), 0).getAction());
		assertEquals("content://com.android.contacts/contacts/7", Intent.parseUri(row(id).getCache_intent(), 0).getDataString());

		// The same target now calls the contact's number.
		tap(edit.getListView(), "new_target_quick_contact");
		// The third choice calls. Phone row 12 gives contact 7, whose number becomes the tel: URI.
		// The count check below shows the target was rewritten, not added again.
		chooseInDialog(2);
		pick(edit, ContactPicker.class, new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "12")));
		Intent call = Intent.parseUri(row(id).getCache_intent(), 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-0100", call.getDataString());
		assertEquals(1, DbConnTargets.getInstance(app).getSize());
	}

	@Test
	public void unknownNumberRemovesTheNewRowAndAContactWithNoNumberIsKept() throws Exception {
		installed();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		EditTarget edit = edit(-1);
		tap(edit.getListView(), "new_target_quick_contact");
		chooseInDialog(2);
		// Row 99 matches nothing in the provider. The new row is removed, a toast is shown and
		// icon source is disabled again.
		pick(edit, ContactPicker.class, new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "99")));
		assertEquals(0, DbConnTargets.getInstance(app).getSize());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("2000"));
		assertFalse(edit.findPreference("target_icon_source").isEnabled());

		tap(edit.getListView(), "new_target_quick_contact");
		chooseInDialog(0);
		// Contact 8 has no phone row, yet viewing it still stores a row with its lookup key and
		// name.
		pick(edit, ContactPicker.class, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
		assertEquals("grace", row(onlyId()).getData1());
		assertEquals("Grace Hopper", row(onlyId()).getCache_name());
	}

	@Test
	public void shortcutTargetKeepsNameIntentAndIcon() throws Exception {
		installed();
		EditTarget edit = edit(-1);
		tap(edit.getListView(), "new_target_others");
		chooseInDialog(0);
		IntentForResult toPicker = request(edit);
		Activity picker = open(toPicker.intent);
		IntentForResult providers = request(picker);
		// The shortcut picker first asks for a shortcut provider among the activities handling
		// create-shortcut.
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) providers.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Intent provider = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName("com.example.mail", "com.example.mail.Shortcuts"));
		answer(picker, providers, Activity.RESULT_OK, provider);
		// The chosen provider is then started directly by its own component.
		IntentForResult shortcut = request(picker);
		assertEquals(provider.getComponent(), shortcut.intent.getComponent());
		// A solid red 48×48 icon, so the centre pixel of the cached image shows whether this
		// bitmap was used.
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.RED);
		answer(picker, shortcut, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:ada@example.com")))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
		returnTo(edit, toPicker, picker);
		int id = onlyId();
		assertEquals(105, row(id).getType());
		assertEquals("Inbox", row(id).getCache_name());
		assertEquals("mailto:ada@example.com", Intent.parseUri(row(id).getCache_intent(), 0).getDataString());
		// Type 105 rows keep the shortcut bitmap as target_shortcut_<id>.png, besides the cache
		// image.
		assertTrue(new File(app.getFilesDir(), "target_shortcut_" + id + ".png").exists());
		assertEquals(Color.RED, cacheCentre(id));
	}

	@Test
	public void shortcutWithIconResourceStoresItsName() throws Exception {
		installed();
		// Opens ShortcutPicker directly for a new target without the editor; the first, empty
		// answer takes the place of the provider choice.
		Activity picker = open(new Intent(app, ShortcutPicker.class).putExtra("type", 105).putExtra("id", -1));
		answer(picker, request(picker), Activity.RESULT_OK, new Intent());
		answer(picker, request(picker), Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Launcher")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(app, Launcher.class))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(app, R.drawable.ic_launcher)));
		DbRow row = row(onlyId());
		// An icon given as a resource is stored as names instead of a bitmap: the package in data4
		// and the full resource name in data3.
		assertEquals(app.getPackageName(), row.getData4());
		assertEquals(app.getResources().getResourceName(R.drawable.ic_launcher), row.getData3());
		assertEquals("Launcher", row.getCache_name());
	}

	@Test
	public void customTargetTakesItsIntentInTheEditor() throws Exception {
		installed();
		EditTarget edit = edit(-1);
		tap(edit.getListView(), "new_target_others");
		chooseInDialog(2);
		// Choosing the custom entry shows a hint toast before the picker opens.
		assertEquals(app.getString(R.string.toast_custom_intent_hint), ShadowToast.getTextOfLatestToast());
		pick(edit, CustomPicker.class, null);
		int id = onlyId();
		assertEquals(107, row(id).getType());
		EditTextPreference intent = (EditTextPreference) edit.findPreference("target_custom_intent");
		// Once the row is stored as type 107, the custom-intent preference is part of the screen.
		assertTrue(intent.getParent() != null);
		tap(edit.getListView(), "target_custom_intent");
		// An intent URI whose action is DIAL. data2 keeps the text as typed, and the cached intent
		// is parsed from it.
		intent.getEditText().setText("intent:#Intent;action=android.intent.action.DIAL;end");
		((AlertDialog) intent.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog click before the row is read.
		idle();
		assertEquals("intent:#Intent;action=android.intent.action.DIAL;end", row(id).getData2());
		assertEquals(Intent.ACTION_DIAL, Intent.parseUri(row(id).getCache_intent(), 0).getAction());
	}

	@Test
	public void customizingStoresNameThemeAndFloatingMode() throws Exception {
		installed();
		// Customizing starts from a stored app target, not from one made through a picker.
		int id = storeAppTarget(settingsComponent());
		EditTarget edit = edit(id);
		tap(edit.getListView(), "target_custom_name_enable");
		assertTrue(row(id).getCustom_name_enable());

		tap(edit.getListView(), "target_custom_name");
		EditTextPreference name = (EditTextPreference) edit.findPreference("target_custom_name");
		// Trailing spaces are trimmed: "Mail" followed by two spaces is stored, cached and shown
		// as Mail.
		name.getEditText().setText("Mail  ");
		((AlertDialog) name.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Mail", row(id).getCustom_name());
		assertEquals("Mail", row(id).getCache_name());
		assertEquals("Mail", name.getSummary());
		assertEquals("Mail", ((TextView) ((RelativeLayout) edit.findViewById(R.id.target_preview_container)).getChildAt(1)).getText().toString());

		// Turning the custom name off brings back the app label, both as cache name and in the
		// preview.
		tap(edit.getListView(), "target_custom_name_enable");
		assertFalse(row(id).getCustom_name_enable());
		assertEquals("Settings", row(id).getCache_name());
		assertEquals("Settings", ((TextView) ((RelativeLayout) edit.findViewById(R.id.target_preview_container)).getChildAt(1)).getText().toString());

		// One tap leaves theme application off, so it starts on for a stored target.
		tap(edit.getListView(), "target_apply_theme");
		assertFalse(row(id).getApply_theme());

		tap(edit.getListView(), "target_floating_mode");
		// The second floating-mode choice stores 301 and shows Floating as the summary.
		chooseInDialog(1);
		assertEquals(301, row(id).getFloating());
		assertEquals("Floating", edit.findPreference("target_floating_mode").getSummary());
	}

	@Test
	public void iconComesFromAnIconPackOrTheCameraAndBackToDefault() throws Exception {
		installed();
		installIconPack();
		ComponentName cropper = installCropper();
		int id = storeAppTarget(settingsComponent());
		EditTarget edit = edit(id);
		Preference source = edit.findPreference("target_icon_source");

		// Icon pack: ThemePicker, then the pack's icons.
		tap(edit.getListView(), "target_icon_source");
		// Icon source choices in the dialog are 0 for default, 1 for icon pack and 2 for an image.
		chooseInDialog(1);
		IntentForResult toThemes = request(edit);
		assertEquals(1201, toThemes.intent.getIntExtra("type", 0));
		Activity themes = open(toThemes.intent);
		// The first theme in ThemePicker's dialog is the installed icon pack, whose icon grid is
		// requested next.
		chooseInDialog(0);
		IntentForResult toIcons = request(themes);
		assertEquals(ICON_PACK, toIcons.intent.getStringExtra("package"));
		Activity icons = open(toIcons.intent);
		((GridLayout) icons.findViewById(R.id.icons_container)).getChildAt(0).performClick();
		// After the first icon in the grid is chosen, results return step by step: icons to
		// ThemePicker, which finishes, then ThemePicker to the editor.
		returnTo(themes, toIcons, icons);
		assertTrue(themes.isFinishing());
		returnTo(edit, toThemes, themes);
		assertEquals(1302, row(id).getIcon_source());
		assertEquals(ICON_PACK, row(id).getIcon_theme_package());
		// The cache image now takes its centre colour from the pack icon.
		assertEquals(0xff00aa00, cacheCentre(id));
		assertTrue(source.getSummary().toString().endsWith(app.getString(R.string.icon_source_theme)));

		// Camera, then the crop screen.
		tap(edit.getListView(), "target_icon_source");
		chooseInDialog(2);
		IntentForResult toImage = request(edit);
		// Image mode 1050 goes through the camera first, then the cropper installed above.
		assertEquals(1050, toImage.intent.getIntExtra("mode", 0));
		Activity image = open(toImage.intent);
		IntentForResult camera = request(image);
		// Each step's image is written for its request before the answer: red for the camera, blue
		// for the crop.
		writeImage(camera, Color.RED);
		answer(image, camera, Activity.RESULT_OK, null);
		IntentForResult crop = request(image);
		assertEquals(cropper, crop.intent.getComponent());
		writeImage(crop, Color.BLUE);
		answer(image, crop, Activity.RESULT_OK, null);
		returnTo(edit, toImage, image);
		assertEquals(1301, row(id).getIcon_source());
		assertTrue(new File(app.getFilesDir(), "target_custom_" + id + ".png").exists());
		// A blue centre shows that the cropped image, not the camera one, became the icon.
		assertEquals(Color.BLUE, cacheCentre(id));

		tap(edit.getListView(), "target_icon_source");
		chooseInDialog(0);
		// Going back to default also clears the theme package to an empty string.
		assertEquals(1300, row(id).getIcon_source());
		assertEquals("", row(id).getIcon_theme_package());
		assertTrue(source.getSummary().toString().endsWith(app.getString(R.string.icon_source_default)));
	}
}
