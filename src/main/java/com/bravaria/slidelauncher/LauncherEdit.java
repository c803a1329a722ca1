/*
 * Edit-mode screen for the target grid. Once the window first gains focus, it wires the "new
 * target" button and the delete bar, then draws the targets through DrawTargets with the edit flag
 * set. Tapping a target or the new button opens EditTarget, and its result triggers a redraw.
 * Long-pressing a target starts a drag that carries the target id and its source position, which
 * is the view's id. Dropping on another target swaps their stored positions, and dropping on the
 * delete bar deletes the target. Either drop redraws the grid.
 */
package com.bravaria.slidelauncher;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.bravaria.slidelauncher.db.DbConnTargets;
import com.bravaria.slidelauncher.target.Target;
import com.bravaria.slidelauncher.ui.DrawTargets;
import com.bravaria.slidelauncher.utils.Constants;
import com.bravaria.slidelauncher.utils.Maintance;

public class LauncherEdit extends Activity implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener, View.OnDragListener
{
	private Activity					context;
	
	private ImageView					background;
	private RelativeLayout				launcher_container;
	
	private ToolTipRelativeLayout		toolTipRelativeLayout;
    private ToolTipView					myToolTipView;

    private Vibrator					vibrator;

	private RelativeLayout				new_target;
	private RelativeLayout				delete_target;
	private RelativeLayout				red_delete_bar;
	
	/**
	 * Guards the one-time setup in onWindowFocusChanged and keeps onActivityResult from redrawing
	 * before launcher_container exists.
	 */
	private boolean						drawed								= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		setContentView(R.layout.launcher_edit);
		
		context = this;

		getActionBar().hide();

		background = (ImageView)findViewById(R.id.background);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if(hasFocus && !drawed)
		{

			// Used only for the short buzz when a drag enters the delete bar.
			vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

			AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f); // Start from completely transparent and focus in.
			fadeAnimation.setDuration(300);
			fadeAnimation.setFillAfter(true);
			background.startAnimation(fadeAnimation);
			background.setVisibility(View.VISIBLE);
			
			
			launcher_container = (RelativeLayout)findViewById(R.id.launcher_container);
			
			toolTipRelativeLayout = (ToolTipRelativeLayout)findViewById(R.id.activity_main_tooltip);

			red_delete_bar = (RelativeLayout)findViewById(R.id.red_delete_bar);
			
			new_target = (RelativeLayout)findViewById(R.id.new_target);
			
			new_target.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
	        		Intent intent = new Intent(context, EditTarget.class);
	        		// An id of -1 asks EditTarget for a new target rather than an existing one.
	        		intent.putExtra("id", -1);
					startActivityForResult(intent, Constants.REQUEST_EDIT_TARGET);
				}
			});
			
			delete_target = (RelativeLayout)findViewById(R.id.delete_target);
			
			delete_target.setOnDragListener(this);
			
			create_launcher();

			drawed = true;
		}
	}
	
	private void create_launcher()
	{
		launcher_container.removeAllViews();
		// Same drawing routine as the launcher, but with true for the last argument, where
		// Launcher passes false.
		DrawTargets.drawTargets(context, launcher_container, true);
	}
	
	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(context, EditTarget.class);
		int id = ((Target)view.getTag()).id;
		intent.putExtra("id", id);
		startActivityForResult(intent, Constants.REQUEST_EDIT_TARGET);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
        	view.setAlpha(0.3f);
        	
        	if(view.getTag() != null)
        	{
            	myToolTipView = toolTipRelativeLayout.showToolTipForView(
            	new ToolTip()
            	.withText(((Target)view.getTag()).name)
            	.withColor(0xFFFFFFFF)
            	.withAnimationType(ToolTip.AnimationType.FROM_TOP)
            	.withTextColor(0xFF000000), findViewById(view.getId()));
        	}
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
        	view.setAlpha(1.0f);
        	
        	if(myToolTipView != null)
        		myToolTipView.remove();
        }
        
		return super.onTouchEvent(event);
	}
	
	/*
	 * 
	 * Drag and Drop actions.
	 * 
	 */
	
	@Override
	public boolean onLongClick(View view)
	{
		Target target = (Target)view.getTag();
		
		if(target != null) // Only views tagged with a target can be dragged.
		{
			int initial_position = view.getId();
			
			if(myToolTipView != null)
				myToolTipView.remove();

			ClipData data = ClipData.newPlainText("drag", String.valueOf(target.id));
			data.addItem(new ClipData.Item(String.valueOf(initial_position)));
			
			View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
			
			new_target.setVisibility(View.INVISIBLE);
			delete_target.setVisibility(View.VISIBLE);

			view.startDrag(data, shadow, view, 0);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onDrag(View view, DragEvent dragEvent)
	{
		switch (dragEvent.getAction())
		{
			case DragEvent.ACTION_DRAG_ENTERED:
				if(view.getTag() instanceof Target) // If hovering on a target, set transparency to indicate it.
					view.setAlpha(0.2f);
				else if(view.getId() == R.id.delete_target)
                {
                    // Entering the delete bar buzzes for 50 ms and tints the red bar; leaving it
                    // clears the tint.
                    vibrator.vibrate(50);
					red_delete_bar.setBackgroundColor(Color.parseColor("#50ff0000"));
                }
				break;
			case DragEvent.ACTION_DRAG_EXITED:
                if(view.getTag() instanceof Target) // Leaving a target, reset its transparency.
                    view.setAlpha(1);
                else if(view.getId() == R.id.delete_target)
					red_delete_bar.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				delete_target.setVisibility(View.INVISIBLE);
				// The "new target" button is made visible through a post, so it returns on a later
				// pass of the message queue while the delete bar hides at once.
				new_target.post(new Runnable()
				{
					@Override
					public void run()
					{
						new_target.setVisibility(View.VISIBLE);
					}
				});
				red_delete_bar.setBackgroundColor(Color.parseColor("#00000000"));
				view.setAlpha(1.0f); // Reset transparency, in case target didn't moved for whatever reason.
				break;
			case DragEvent.ACTION_DROP:
				// Example: dragging target 5 from position 2 onto target 9 at position 7 stores
				// setPosition(5, 7) and setPosition(9, 2), swapping the two.
				int start_id = Integer.parseInt((String) dragEvent.getClipData().getItemAt(0).getText());
				if(view.getTag() instanceof Target) // If dropping into a target, swap positions with source; if dropping on the delete bar, delete it.
				{
					view.setAlpha(1.0f);
					Target target = (Target)view.getTag();
    				int initial_position = Integer.parseInt((String) dragEvent.getClipData().getItemAt(1).getText());	
    				int end_id = target.id;
					int end_position = view.getId();
					DbConnTargets.getInstance(context).setPosition(start_id, end_position);
					DbConnTargets.getInstance(context).setPosition(end_id, initial_position);
				}
				else if(view.getId() == R.id.delete_target)
				{

						red_delete_bar.setBackgroundColor(Color.parseColor("#00000000"));
						Maintance.delete_target(context, start_id);
				}
				// The grid is redrawn from the stored positions after any drop, including a drop
				// that changed nothing.
				create_launcher();
				break;
			default:
		}
		// Returning true for every event, ACTION_DRAG_STARTED included, keeps this listener
		// receiving the rest of the drag's events.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			// Redraws after EditTarget returns, whether a target was added or changed, but only
			// once the first setup has run.
			case Constants.REQUEST_EDIT_TARGET:
				if(drawed)
				    create_launcher();
				break;
			default:
				break;
		}
	}
}
