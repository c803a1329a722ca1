/*
 * Shows the saved launch targets as icons over a fading background and starts the tapped target's
 * app, then closes itself. Heavy setup waits for the first window focus. That setup sets the
 * background, wires the action-bar handle and the exit listeners, draws targets through
 * DrawTargets, and may schedule an icon cache rebuild. Display preferences read in create_launcher
 * land in fields that the touch, click and long-click callbacks read later. Child screens (target
 * editor, edit mode, settings) are started for a result. wait_for_close stops onStop from closing
 * this activity while a child is in front. In preview mode, targets are drawn and react to touch
 * but nothing launches.
 */
package com.bravaria.slidelauncher;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.bravaria.slidelauncher.icons.Cache;
import com.bravaria.slidelauncher.settings.Settings;
import com.bravaria.slidelauncher.target.Target;
import com.bravaria.slidelauncher.ui.DrawTargets;
import com.bravaria.slidelauncher.utils.Constants;
import com.bravaria.slidelauncher.utils.Maintance;

import java.io.File;

public class Launcher extends Activity implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener
{
    /**
     * Holds this activity itself, so it can be passed wherever helpers need an Activity or
     * Context.
     */
    private Activity 					context;

    private ImageView					background;
    private RelativeLayout				main_container;
    private RelativeLayout				launcher_container;
    private ActionBar 					actionBar;

    private SharedPreferences 			prefs;
    private TranslateAnimation			hand_up_down;

    private ToolTipRelativeLayout		toolTipRelativeLayout;
    private ToolTipView					myToolTipView;

    /**
     * Comes from the "is_preview" intent extra. When true, the system bars are not dimmed, the
     * handle and exit listeners are not set, taps launch nothing and onStop does not finish.
     */
    private boolean 					is_preview;

    /**
     * Set at the end of the first focused onWindowFocusChanged, so setup runs only once;
     * onActivityResult also checks it so that create_launcher never runs before launcher_container
     * has been looked up.
     */
    private boolean 					drawed 					= false;
    /**
     * Tracks whether the action bar is showing; finishOrHideBar and the target long-press both
     * branch on it.
     */
    private boolean 					toolbarVisible 			= false;
    /**
     * Set just before a child activity is started for a result and cleared in onActivityResult, so
     * that onStop does not finish this activity while the child is in front.
     */
    private boolean						wait_for_close			= false;

    private boolean 					show_title;
    private int							toolTipBgColor;
    private int							toolTipTextColor;
    /**
     * The "targets_alpha" percentage as a fraction, for example 70 becomes 0.7; onTouch dims a
     * pressed icon to 0.7 × 0.6 = 0.42 and restores 0.7 on release.
     */
    private float 						targets_alpha;
    private int 						haptic_feedback_duration;
    private Vibrator					vibrator;
    /**
     * Either Constants.FLOATING_DISABLED or FLOATING_ENABLED, taken from the "floating_mode"
     * preference; onClick consults it for targets set to FLOATING_GLOBAL.
     */
    private int							global_floating;

    private ImageView					tutorial_showActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.context = this;

        // Check if this is a preview. If it is not, dim the system bars.
        Intent intent = getIntent();
        is_preview = intent.getBooleanExtra("is_preview", false);

        // In landscape the window goes fullscreen and may lay out past the screen insets.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if(!is_preview)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        setContentView(R.layout.launcher);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if(!Maintance.install_check(context))
            finish();

        actionBar = getActionBar();
        // The bar starts hidden; the handle tap or a long press on empty space shows it again.
        actionBar.hide();

        main_container = (RelativeLayout)findViewById(R.id.main_container);
        background = (ImageView)findViewById(R.id.background);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus && !drawed)
        {
            setBackground();

            // Background animation

            AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, prefs.getInt("background_alpha", 100) / 100.0f); // Start from completely transparent and focus in.
            fadeAnimation.setDuration(300);
            // Fill-after keeps the end alpha once the 300 ms fade is done, for example 0.8 when
            // background_alpha is 80; without it the image would snap back to its own alpha.
            fadeAnimation.setFillAfter(true);
            background.startAnimation(fadeAnimation);

            // Look up launcher_container and the tooltip layout once the window has focus.

            launcher_container = (RelativeLayout)findViewById(R.id.launcher_container);

            toolTipRelativeLayout = (ToolTipRelativeLayout)context.findViewById(R.id.activity_main_tooltip);

            if(!is_preview)
            {
                ImageView showActionBar = (ImageView)findViewById(R.id.showActionBar);
                showActionBar.setVisibility(View.VISIBLE);

                // Listeners for "show action bar" press.

                showActionBar.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        if(tutorial_showActionBar != null)
                        {
                            tutorial_showActionBar.setVisibility(View.GONE);
                            tutorial_showActionBar.clearAnimation();
                        }

                        ActionBar actionBar = getActionBar();
                        actionBar.show();
                        toolbarVisible = true;
                    }
                });

                tutorial_showActionBar = (ImageView)findViewById(R.id.tutorial_showActionBar);
                // Moves the tutorial hand down by 40% of its own height and back, 800 ms each way,
                // forever; create_launcher attaches it only when no targets were drawn.
                hand_up_down = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.4f);
                hand_up_down.setDuration(800);
                hand_up_down.setRepeatCount(Animation.INFINITE);
                hand_up_down.setRepeatMode(Animation.REVERSE);
                hand_up_down.setInterpolator(new AccelerateDecelerateInterpolator());

                // Listener for absolutely everything else to exit this activity.

                main_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishOrHideBar();
                    }
                });

                // A long press anywhere on the empty area also reveals the action bar, and
                // consuming it keeps the exit click from firing.
                main_container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ActionBar actionBar = getActionBar();
                        actionBar.show();
                        toolbarVisible = true;
                        return true;
                    }
                });
            }

            create_launcher();

            // The interval is stored as a string and compared in milliseconds against the time
            // since last_cache_time; -1 turns rebuilding off. Example: an interval of 3600000 and
            // a last cache 4000000 ms ago gives 4000000 > 3600000, so a rebuild is scheduled.
            // Math.abs also triggers it if the clock has moved backwards.
            int caching_interval = Integer.parseInt(prefs.getString("caching_interval", ""));

            if(caching_interval != -1)
            {
                long last_cache = prefs.getLong("last_cache_time", 0);
                long now = System.currentTimeMillis();

                if(Math.abs(now - last_cache) > caching_interval)
                    create_cache();
            }

            drawed = true;
        }
    }

    /**
     * Back, the home button and empty-area taps first close a visible action bar; only the next
     * one closes the launcher, with a fade.
     */
    private void finishOrHideBar()
    {
        if(toolbarVisible)
        {
            actionBar.hide();
            toolbarVisible = false;
        }
        else
        {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onBackPressed()
    {
        finishOrHideBar();
    }

    /**
     * Rebuilds all target views from scratch and reloads the display settings that the touch and
     * click callbacks use, so it can be called again after settings or targets change.
     */
    private void create_launcher()
    {
        launcher_container.removeAllViews();

        show_title = prefs.getBoolean("show_title", false);

        if(show_title)
        {
            toolTipBgColor = prefs.getInt("tooltip_bg_color", 0);
            toolTipTextColor = prefs.getInt("tooltip_text_color", 0);
        }

        targets_alpha = (float) prefs.getInt("targets_alpha", 100) / 100;
        haptic_feedback_duration = prefs.getInt("haptic_feedback_duration", 0);

        // The vibrator is only fetched when the duration is positive; onClick checks the same
        // condition before using it.
        if(haptic_feedback_duration > 0)
            vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        // Set a global flag. If true, targets don't really need FLAG_ACTIVITY_FLOATING
        // command, because it is set globally for everything.
        boolean global_floating_boolean = prefs.getBoolean("floating_mode", false);

                global_floating = Constants.FLOATING_DISABLED; // normal mode

        if(global_floating_boolean ==  true)
                global_floating = Constants.FLOATING_ENABLED; // floating mode

        // Draw targets.

        int targets_number = DrawTargets.drawTargets(context, launcher_container, false);

        // When no targets are drawn outside a preview, an animated hand points at the action-bar
        // handle; a redraw with targets takes it away.
        if(targets_number == 0 && tutorial_showActionBar != null)
        {
            tutorial_showActionBar.setVisibility(View.VISIBLE);
            tutorial_showActionBar.setAnimation(hand_up_down);
        }
        else if(tutorial_showActionBar != null)
        {
            tutorial_showActionBar.setVisibility(View.GONE);
            tutorial_showActionBar.clearAnimation();
        }
    }

    /**
     * When background_type is true, the image is custom_background.png in the app's files
     * directory, and a toast is shown if that file is absent. Otherwise a solid colour from the
     * background_color preference is used.
     */
    private void setBackground()
    {
        if(prefs.getBoolean("background_type", false) == true)
        {
            Uri uri = Uri.parse(context.getFilesDir() + "/" + "custom_background.png");
            File file = new File(uri.toString());

            if(file.exists())
                background.setImageURI(uri);
            else
                Toast.makeText(this, getResources().getString(R.string.no_background), Toast.LENGTH_SHORT).show();
        }
        else
            background.setImageDrawable(new ColorDrawable(prefs.getInt("background_color", 0)));
    }

    private void create_cache()
    {
        // The Handler binds to the looper of the calling thread, which is the UI thread here, so
        // the cache rebuild runs on that thread 6000 ms later.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Cache.getInstance(context).update().generateCache();
            }
        }, 6000);
    }

    @Override
    public void onClick(View view)
    {
        // The clicked view's tag carries its Target; untagged views do nothing. In preview only
        // the haptic feedback happens.
        Target target = (Target)view.getTag();

        if(target != null)
        {
            if(haptic_feedback_duration > 0)
                vibrator.vibrate(haptic_feedback_duration);

            if(!is_preview)
            {
                Intent intent = target.intent;

                // FLAG_FLOATING (8192) is the FLAG_ACTIVITY_FLOATING intent flag.
                switch(target.floating_mode)
                {
                    case Constants.FLOATING_GLOBAL: // follow the global setting
                        if(global_floating ==  Constants.FLOATING_ENABLED)
                            intent.addFlags(Constants.FLAG_FLOATING);
                        break;
                    case Constants.FLOATING_ENABLED: // floating mode
                        intent.addFlags(Constants.FLAG_FLOATING);
                        break;
                    default:
                        break;
                }

                try
                {
                    // The target is started in a new task, then the launcher finishes with a fade.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                catch(Exception e)
                {
                    Cache.getInstance(context).update().generateCache(target.id);
                }
            }
        }
    }

    /**
     * Opening the target editor from a long press works only while the action bar is showing.
     * Otherwise false is returned, so the press is not consumed and the normal click may still
     * follow.
     */
    @Override
    public boolean onLongClick(View view)
    {
        if(toolbarVisible == true)
        {
            wait_for_close = true;
            Intent intent = new Intent(context, EditTarget.class);
            int id = ((Target)view.getTag()).id;
            intent.putExtra("id", id);
            startActivityForResult(intent, Constants.REQUEST_EDIT_TARGET);

            return true;
        }

        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // On press the icon dims and, if titles are enabled, a tooltip with the target's name
        // drops from the top. Release or cancel restores the alpha and removes the tooltip.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            ((ImageView)view).setAlpha(targets_alpha * 0.6f);

            if(view.getTag() != null && show_title == true)
            {
                myToolTipView = toolTipRelativeLayout.showToolTipForView(
                new ToolTip()
                .withText(((Target)view.getTag()).name)
                .withColor(toolTipBgColor)
                .withAnimationType(ToolTip.AnimationType.FROM_TOP)
                .withTextColor(toolTipTextColor), findViewById(view.getId()));
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            ((ImageView)view).setAlpha(targets_alpha);

            if(myToolTipView != null)
                myToolTipView.remove();
        }

        // The result comes from Activity.onTouchEvent rather than a fixed true; when that is
        // false, the view's own click and long-click handling still runs.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        wait_for_close = false;

        switch(requestCode)
        {
            // After edit mode or settings, the background is reapplied and its fade animation is
            // replaced by a direct alpha. With no break, the case falls through to redraw the
            // targets just as after a single target edit.
            case Constants.REQUEST_LAUNCHER_CONFIGURATION:
                setBackground();
                background.clearAnimation();
                background.setAlpha((float)prefs.getInt("background_alpha", 100) / 100);
            case Constants.REQUEST_EDIT_TARGET:
                if(drawed)
                    create_launcher();
                break;
            default:
                break;
        }
    }

    /*
     *
     * ACTION BAR
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.launcher, menu); // Inflate the launcher menu.

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        return true; // Force visibility.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent;

        switch (item.getItemId())
        {
            // Edit mode and settings both return REQUEST_LAUNCHER_CONFIGURATION. finishOrHideBar
            // hides the bar when it is showing, and wait_for_close keeps onStop from closing the
            // launcher behind the child.
            case R.id.edit_targets:
                finishOrHideBar();
                wait_for_close = true;
                intent = new Intent(context, LauncherEdit.class);
                startActivityForResult(intent, Constants.REQUEST_LAUNCHER_CONFIGURATION);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return super.onOptionsItemSelected(item);
            case R.id.go_settings:
                finishOrHideBar();
                wait_for_close = true;
                intent = new Intent(context, Settings.class);
                startActivityForResult(intent, Constants.REQUEST_LAUNCHER_CONFIGURATION);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                finishOrHideBar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Leaving the screen for anything other than a child started here closes the launcher;
        // previews stay alive.
        if(!wait_for_close && !is_preview)
            finish(); // If application is going to background and is not for an activity, exit.
    }
}
