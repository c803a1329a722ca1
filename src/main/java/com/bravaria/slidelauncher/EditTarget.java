/*
 * Lets the user create or customise one target, chosen by the "id" extra, where -1 means no target
 * row exists yet. onCreate binds the preference items and setup_listeners wires them.
 * reload_screen fills the items from the target's database row and enables them only once an id
 * exists, and refresh_preview then draws the cached icon and name. Pickers are started for results
 * under a non-cancelable wait dialog, and onActivityResult adopts the returned id, rebuilds the
 * icon cache when needed, reloads the screen and dismisses the dialog. Most edits write straight
 * to DbConnTargets and then regenerate the target's cache so the preview matches.
 */
package com.bravaria.slidelauncher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravaria.slidelauncher.customviews.ImageListArrayAdapter;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.db.DbRow;
import com.bravaria.slidelauncher.icons.Cache;
import com.bravaria.slidelauncher.picker.AppAndActivityPicker;
import com.bravaria.slidelauncher.picker.ContactPicker;
import com.bravaria.slidelauncher.picker.CustomPicker;
import com.bravaria.slidelauncher.picker.ImagePicker;
import com.bravaria.slidelauncher.picker.ShortcutPicker;
import com.bravaria.slidelauncher.picker.ThemePicker;
import com.bravaria.slidelauncher.target.LoadTarget;
import com.bravaria.slidelauncher.target.Target;
import com.bravaria.slidelauncher.utils.Constants;

public class EditTarget extends PreferenceActivity {
	private Context context;
	private ProgressDialog wait_dialog;
	/**
	 * Preview icon edge in pixels, computed once in onCreate and used as both width and height in
	 * refresh_preview.
	 */
	private int targets_size;
	/**
	 * Row being edited; -1 means a new target, for which customisation items stay disabled and no
	 * preview is drawn. A picker result replaces it.
	 */
	private int id;
	private PreferenceCategory new_target, customize_target;
	private Preference new_target_app, new_target_quick_contact, new_target_others;
	private CheckBoxPreference target_custom_name_enable, target_apply_theme;
	private EditTextPreference target_custom_name, target_custom_intent;
	private Preference target_icon_source;
	private ListPreference target_floating_mode;
	/**
	 * Stays true until an existing row has been shown; while true, the first picker result
	 * carrying a valid id offers to add another target. Choosing a custom intent clears it, so
	 * that path never prompts.
	 */
	private boolean startNew = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        // Cache of context
        context = this;
        
        // Preferences initialization
        addPreferencesFromResource(R.xml.preference_edit_target);            
        setContentView(R.layout.edit_target);
        
        // Get current settings
        if(savedInstanceState != null) {
        	// The dialog object is not restored, so a fresh one is shown when the previous
        	// instance was waiting on a picker; onActivityResult later dismisses this new one.
        	if (savedInstanceState.getBoolean("wait_dialog_showing", false)) create_progress_dialog();
        }        
        // The stored size is scaled by display density, e.g. 48 at density 1.5 becomes 72 pixels;
        // the cast drops any fraction.
        targets_size = (int) (PreferenceManager.getDefaultSharedPreferences(context).getInt("targets_size", 0)*context.getResources().getDisplayMetrics().density);
        
        // Intent information
        id = this.getIntent().getIntExtra("id", 0);
        
        // Preferences group
        new_target = (PreferenceCategory) getPreferenceScreen().findPreference("new_target");
        customize_target = (PreferenceCategory) getPreferenceScreen().findPreference("customize_target");

        // Preferences items
        new_target_app = getPreferenceScreen().findPreference("new_target_app");
        new_target_quick_contact = getPreferenceScreen().findPreference("new_target_quick_contact");
        new_target_others = getPreferenceScreen().findPreference("new_target_others");
        target_custom_name_enable = (CheckBoxPreference) getPreferenceScreen().findPreference("target_custom_name_enable");
        target_custom_name = (EditTextPreference) getPreferenceScreen().findPreference("target_custom_name");
        target_icon_source = getPreferenceScreen().findPreference("target_icon_source");
        target_apply_theme = (CheckBoxPreference) getPreferenceScreen().findPreference("target_apply_theme");
        target_floating_mode = (ListPreference) getPreferenceScreen().findPreference("target_floating_mode");
        target_custom_intent = (EditTextPreference) getPreferenceScreen().findPreference("target_custom_intent");
               
        setup_listeners();        
        reload_screen();
    }
       
    /**
     * Runs again after every picker result and every icon reset, so it sets each item from the row
     * rather than relying on earlier state.
     */
    private void reload_screen() {
    	// Remove elements from screen
    	customize_target.removePreference(target_custom_intent);
    	
    	// New target: there is nothing to customise yet, so the items are disabled and the default
    	// title stays.
    	if (id == -1) {
    		target_custom_name_enable.setEnabled(false);
    		target_custom_name.setEnabled(false);
    		target_icon_source.setEnabled(false);
    		target_apply_theme.setEnabled(false);
    		target_floating_mode.setEnabled(false);
    	}
    	else {
    		// Once an existing row is shown, later picker results no longer offer to add another
    		// target.
    		startNew = false;
    		DbRow dbRow = DbConnTargets.getInstance(context).getRow(id);
    		int type = dbRow.getType();
    		
        	// Set customization form lists enabled
    		setTitle(getResources().getString(R.string.title_activity_edit_target_custom));
        	target_custom_name_enable.setEnabled(true);
			target_custom_name.setEnabled(true);
			target_icon_source.setEnabled(true);
			target_apply_theme.setEnabled(true);
			target_floating_mode.setEnabled(true);

        	// Build type string
    		String customize_target_extra = getResources().getString(R.string.title_activity_edit_target_custom)+"\n"+getResources().getString(R.string.pref_header_extra_current)+" ";
    		switch (type) {
	 			case Constants.TYPE_APP:
					customize_target_extra += getResources().getString(R.string.target_type_app);
					break;
				case Constants.TYPE_CONTACT_DETAILS:
					customize_target_extra += getResources().getString(R.string.target_type_contact_details);
					break;
				case Constants.TYPE_DIRECT_MESSAGE:
					customize_target_extra += getResources().getString(R.string.target_type_direct_message);
					break;
				case Constants.TYPE_DIRECT_CALL:
					customize_target_extra += getResources().getString(R.string.target_type_direct_call);
					break;
				case Constants.TYPE_SHORTCUT:
					customize_target_extra += getResources().getString(R.string.target_type_shortcut);
					break;
				case Constants.TYPE_ACTIVITY:
					customize_target_extra += getResources().getString(R.string.target_type_activity);
					break;
				case Constants.TYPE_CUSTOM:
					customize_target_extra += getResources().getString(R.string.target_type_custom);
					// Floating mode is taken out and added back after the custom intent, so the
					// intent field is added to the category before it.
					customize_target.removePreference(target_floating_mode);
					customize_target.addPreference(target_custom_intent);
					// For custom targets getData2 holds the intent text that this item edits.
					target_custom_intent.setText(dbRow.getData2());
					customize_target.addPreference(target_floating_mode);
					break;
			}
			
			new_target.setTitle(customize_target_extra);
			            
            // Custom name checkbox status
            if (dbRow.getCustom_name_enable()) {            	
                target_custom_name_enable.setChecked(true);
            }
            else {
            	target_custom_name_enable.setChecked(false);
            }
            
            // Custom name set
            target_custom_name.setText(dbRow.getCustom_name());
            // The summary mirrors the name so it shows without opening the editor.
            target_custom_name.setSummary(dbRow.getCustom_name());
            
            // Icons source set
            String icon_source_summary = "";
            // A source that matches no case leaves the summary suffix empty.
            switch (dbRow.getIcon_source()) {
				case Constants.ICON_SOURCE_DEFAULT:
					icon_source_summary = context.getResources().getString(R.string.icon_source_default);
					break;
				case Constants.ICON_SOURCE_CUSTOM:
					icon_source_summary = context.getResources().getString(R.string.icon_source_custom);
					break;
				case Constants.ICON_SOURCE_THEME:
					icon_source_summary = context.getResources().getString(R.string.icon_source_theme);
					break;
			}
            target_icon_source.setSummary(context.getResources().getString(R.string.pref_summary_target_icon_source)+" "+icon_source_summary);
            
            // Apply theme checkbox status
            if (dbRow.getApply_theme()) {            	
                target_apply_theme.setChecked(true);
            }
            else {
            	target_apply_theme.setChecked(false);
            }
            
            // Floating mode set (stored mode codes 300..302 map to list entries 0..2)
            switch (dbRow.getFloating()) {
				case Constants.FLOATING_GLOBAL:
					target_floating_mode.setValueIndex(0);
					break;
				case Constants.FLOATING_ENABLED:
					target_floating_mode.setValueIndex(1);
					break;
				case Constants.FLOATING_DISABLED:
					target_floating_mode.setValueIndex(2);
					break;
			}
            // getEntry reads the index just set, so the summary shows the readable label rather
            // than the stored code.
            target_floating_mode.setSummary(target_floating_mode.getEntry());       
    	}
        
        // Also runs for a new target, where it only empties the container.
        refresh_preview();
    }
    
    private void refresh_preview() {
    	RelativeLayout preview_container = (RelativeLayout) findViewById(R.id.target_preview_container);
        // Emptied first because this runs after every edit; without it each call would stack
        // another icon and label.
        preview_container.removeAllViews();
    	
    	if (id != -1) {
    		// The cached Target supplies only the name; the icon is read from
    		// target_cache_<id>.png in the app's files directory.
    		Target target = LoadTarget.loadCache(context, id);
    		
    		ImageView image = new ImageView(context);
    		image.setImageURI(Uri.parse(context.getFilesDir()+"/target_cache_"+id+".png"));
    		// A square of targets_size pixels, centred horizontally.
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targets_size, targets_size);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		preview_container.addView(image, params);
    		// The fixed view id lets the label's BELOW rule anchor to the image; rules are
    		// resolved at layout, so setting the id after addView still works.
    		image.setId(2048);
    		
    		TextView text = new TextView(context);
    		text.setText(target.name);
    		text.setTextAppearance(context, android.R.style.TextAppearance_Holo);
    		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params1.addRule(RelativeLayout.BELOW, 2048);
    		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		preview_container.addView(text, params1);
		}
    }
    
    private void setup_listeners() {	
    	// Intent app chooser listener
    	new_target_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Each picker launch shows the wait dialog first because onActivityResult
				// dismisses it unconditionally.
				Intent intent = new Intent(context, AppAndActivityPicker.class);
				intent.putExtra("type", Constants.TYPE_APP);
				// The current id, -1 for a new target, goes to the picker; onActivityResult reads
				// the id it sends back.
				intent.putExtra("id", id);
				create_progress_dialog();
				startActivityForResult(intent, Constants.REQUEST_TARGET_PICKER);
				return true;
			}
		});

    	// Intent quick contact chooser listener
    	new_target_quick_contact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {				
				String[] items = { context.getResources().getString(R.string.target_type_contact_details),
								   context.getResources().getString(R.string.target_type_direct_message),
								   context.getResources().getString(R.string.target_type_direct_call) };
				
				Drawable[] itemsIcons = { context.getResources().getDrawable(R.drawable.quick_contact_details),
										  context.getResources().getDrawable(R.drawable.quick_contact_message),
										  context.getResources().getDrawable(R.drawable.quick_contact_call) };
				
				ImageListArrayAdapter imageListAdapter = new ImageListArrayAdapter(context, 
																				   R.layout.image_list, 
																				   items, 
																				   itemsIcons,
																				   -1,
																				   false);
				
				AlertDialog.Builder quick_contact = new AlertDialog.Builder(context)
				.setAdapter(imageListAdapter, new DialogInterface.OnClickListener(){
			        public void onClick(DialogInterface dialog, int whichButton){
			        	Intent intent = new Intent(context, ContactPicker.class);
				        intent.putExtra("id", id);
				        
			        	// whichButton is the tapped row position, in item order: 0 details, 1
			        	// message, 2 call.
			        	switch (whichButton) {
							case 0:
								intent.putExtra("type", Constants.TYPE_CONTACT_DETAILS);
								break;
							case 1:
								intent.putExtra("type", Constants.TYPE_DIRECT_MESSAGE);
								break;
							case 2:
								intent.putExtra("type", Constants.TYPE_DIRECT_CALL);
								break;
						}
			        	create_progress_dialog();
						startActivityForResult(intent, Constants.REQUEST_TARGET_PICKER);
			        }
				});
				
				quick_contact.show();				
				
				return true;
			}
		});
    	
    	// Intent other apps chooser listener
    	new_target_others.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {				
				String[] items = { context.getResources().getString(R.string.target_type_shortcut),
								   context.getResources().getString(R.string.target_type_activity),
								   context.getResources().getString(R.string.target_type_custom) };
				
				Drawable[] itemsIcons = { context.getResources().getDrawable(R.drawable.others_shortcut),
										  context.getResources().getDrawable(R.drawable.others_activity),
										  context.getResources().getDrawable(R.drawable.others_custom_intent) };
				
				ImageListArrayAdapter imageListAdapter = new ImageListArrayAdapter(context, 
																				   R.layout.image_list, 
																				   items, 
																				   itemsIcons,
																				   -1,
																				   false);
				
				AlertDialog.Builder quick_contact = new AlertDialog.Builder(context)
				.setAdapter(imageListAdapter, new DialogInterface.OnClickListener(){
			        public void onClick(DialogInterface dialog, int whichButton){
			        	Intent intent = null;
			        	// Row positions follow the items: 0 shortcut picker, 1 app picker in
			        	// activity mode, 2 custom intent picker.
			        	switch (whichButton) {
							case 0:
								intent = new Intent(context, ShortcutPicker.class);
								intent.putExtra("type", Constants.TYPE_SHORTCUT);
								break;
							case 1:
								intent = new Intent(context, AppAndActivityPicker.class);
								intent.putExtra("type", Constants.TYPE_ACTIVITY);
								break;
							case 2:
								intent = new Intent(context, CustomPicker.class);
								intent.putExtra("type", Constants.TYPE_CUSTOM);
								Toast.makeText(context, context.getResources().getString(R.string.toast_custom_intent_hint), Toast.LENGTH_LONG).show();
								// Custom targets skip the add-another prompt, since startNew is
								// already false when their result arrives.
								startNew = false;
								break;
						} 
			        	intent.putExtra("id", id);
			        	create_progress_dialog();
						startActivityForResult(intent, Constants.REQUEST_TARGET_PICKER);
			        }
				});
				
				quick_contact.show();				
				
				return true;
			}
		});
    	
    	// Custom name enabling listener
    	target_custom_name_enable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the checkbox's new Boolean state; the cache is rebuilt before the
				// preview reads it.
				DbConnTargets.getInstance(context).setCustom_name_enable(id, (Boolean) newValue);
				Cache.getInstance(context).update().generateCache(id);
				refresh_preview();
				return true;
			}
		});
    	
    	// Custom name set listener
    	target_custom_name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Trim spaces from end
				String name = ((String) newValue).replaceAll("\\s+$", "");
				
				DbConnTargets.getInstance(context).setCustom_name(id, name);
				target_custom_name.setText(name);
				target_custom_name.setSummary(name);
				Cache.getInstance(context).update().generateCache(id);
				refresh_preview();
				// Returning false stops the preference from saving the untrimmed input itself; the
				// trimmed text was already applied above.
				return false;
			}
		});
    	
    	// Icon source listener
    	target_icon_source.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String[] items = { context.getResources().getString(R.string.image_picker_default),
								   context.getResources().getString(R.string.image_picker_theme),
								   context.getResources().getString(R.string.image_picker_capture),
								   context.getResources().getString(R.string.image_picker_gallery) };
				
				// The default row has no icon; positions 0 to 3 map to default, theme, camera and
				// gallery in the switch below.
				Drawable[] itemsIcons = { null,
										  context.getResources().getDrawable(R.drawable.ic_helper_icons_theme),
										  context.getResources().getDrawable(R.drawable.image_capture),
										  context.getResources().getDrawable(R.drawable.image_gallery) };
				
				ImageListArrayAdapter imageListAdapter = new ImageListArrayAdapter(context, 
																				   R.layout.image_list, 
																				   items, 
																				   itemsIcons,
																				   -1,
																				   false);
								
				AlertDialog.Builder choose_image_dialog = new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_helper_background_image)
		        .setTitle(R.string.image_picker_from)
		        .setAdapter(imageListAdapter, new DialogInterface.OnClickListener(){
		        	public void onClick(DialogInterface dialog, int whichButton){
		        		switch (whichButton) {
				 			// Resetting to default needs no other activity, so the cache is
				 			// rebuilt and the screen reloaded right here, with no wait dialog.
				 			case 0:
								DbConnTargets.getInstance(context).setIcon_source(id, Constants.ICON_SOURCE_DEFAULT);
								// Theme package and resource are cleared so no earlier theme icon
								// stays tied to the row.
								DbConnTargets.getInstance(context).setIcon_theme_package(id, "");
								DbConnTargets.getInstance(context).setIcon_theme_resource(id, 0);
								Cache.getInstance(context).update().generateCache(id);
								reload_screen();
								break;
				 			case 1:
								Intent intent = new Intent(context, ThemePicker.class);
								intent.putExtra("id", id);
								intent.putExtra("type", Constants.THEME_PICKER_TYPE_ICON);
								create_progress_dialog();
								// Theme, camera and gallery all return under REQUEST_IMAGE_PICKER,
								// where onActivityResult rebuilds the cache.
								startActivityForResult(intent, Constants.REQUEST_IMAGE_PICKER);
								break;
							case 2:
								// Image from camera
								Intent intent2 = new Intent(context, ImagePicker.class);
								intent2.putExtra("id", id);
								intent2.putExtra("type", Constants.IMAGE_PICKER_TYPE_ICON);
								intent2.putExtra("mode", Constants.IMAGE_PICKER_MODE_CAPTURE);
								create_progress_dialog();
								startActivityForResult(intent2, Constants.REQUEST_IMAGE_PICKER);
								break;
							case 3:
								// Image from gallery
								Intent intent3 = new Intent(context, ImagePicker.class);
								intent3.putExtra("id", id);
								intent3.putExtra("type", Constants.IMAGE_PICKER_TYPE_ICON);
								intent3.putExtra("mode", Constants.IMAGE_PICKER_MODE_GALLERY);
								create_progress_dialog();
								startActivityForResult(intent3, Constants.REQUEST_IMAGE_PICKER);
								break;
						}
	                }
		        });
				choose_image_dialog.show();
				return true;
			}
		});
    	
    	// Apply theme listener
    	target_apply_theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Same write-then-rebuild order as the custom name checkbox.
				DbConnTargets.getInstance(context).setApply_theme(id, (Boolean) newValue);
				Cache.getInstance(context).update().generateCache(id);
				refresh_preview();
				return true;
			}
		});
    	
    	// Custom intent listener
    	target_custom_intent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The cache is rebuilt, since the Launcher starts the cached intent.
				DbConnTargets.getInstance(context).setData2(id, (String) newValue);
				Cache.getInstance(context).update().generateCache(id);
				// No preview refresh follows, since the preview shows only the icon and name.
				return true;
			}
		});
    	
    	// Floating mode listener
    	target_floating_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {					
				// List values are numeric strings parsed into the stored floating code; the
				// summary is looked up by the new value's index because the preference has not
				// stored it yet while this listener runs.
				DbConnTargets.getInstance(context).setFloating(id, Integer.parseInt((String) newValue));
				target_floating_mode.setSummary(target_floating_mode.getEntries()[target_floating_mode.findIndexOfValue(newValue.toString())]);
				return true;
			}
		});
	}
    
    private void create_progress_dialog() {
    	wait_dialog = new ProgressDialog(EditTarget.this);
	    wait_dialog.setMessage(context.getResources().getString(R.string.wait_dialog_message));
	    // Not cancelable, so it stays up until onActivityResult dismisses it.
	    wait_dialog.setCancelable(false);
	    wait_dialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Set only when a picker turns a new target into a saved row while startNew is still true.
    	boolean promptAddNew = false;
    	switch (requestCode) {
			case Constants.REQUEST_TARGET_PICKER:
				// Target picked or edited
				if (data != null) {
					// If the data lacks the extra, id becomes -1 and the screen returns to
					// new-target mode.
					id = data.getIntExtra("id", -1);
					
					if (id != -1 && startNew) {
						startNew = false;
						promptAddNew = true;
					}
				}
				break;
			case Constants.REQUEST_IMAGE_PICKER:
				// Custom icon chosen
				Cache.getInstance(context).update().generateCache(id);
				break;
		}
    	
    	// Runs for every request and result code, including cancelled ones.
    	reload_screen();
    	// Every startActivityForResult here is preceded by create_progress_dialog, and a recreated
    	// activity shows a new one in onCreate, so wait_dialog is set when this runs.
    	wait_dialog.dismiss();
		
    	if (promptAddNew) {			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.dialog_another_target_title));
			builder.setMessage(context.getResources().getText(R.string.dialog_another_target_message));
			builder.setNegativeButton(context.getResources().getString(R.string.dialog_another_target_no), null);
			builder.setPositiveButton(context.getResources().getString(R.string.dialog_another_target_add), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Start new Activity setting id to -1 (like new target)
					Intent activity = new Intent(context, EditTarget.class);
					activity.putExtra("id", -1);
					// FORWARD_RESULT passes this activity's result target to the new instance, so
					// whoever started the editor receives the replacement's result.
					activity.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(activity);
					// The current screen closes so Back does not return to the target just saved.
					finish();
				}
			});
			builder.create().show();
    	}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Shows the up arrow in the action bar; tapping it arrives as android.R.id.home below.
		getActionBar().setDisplayHomeAsUpEnabled(true);		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up only closes the editor; each edit was written to the database as it was made.
				finish();
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here, not at stop, so onSaveInstanceState, which may run after onStop, still
		// records that the dialog was showing; onCreate reads that flag.
		if (wait_dialog != null && wait_dialog.isShowing()) wait_dialog.dismiss();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Written only once a dialog has been created; otherwise onCreate reads the default false.
		if (savedInstanceState != null && wait_dialog != null) savedInstanceState.putBoolean("wait_dialog_showing", wait_dialog.isShowing());
	}
}
