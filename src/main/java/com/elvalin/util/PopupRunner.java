/*
 * Shows an error popup with a header and an optional body, filling the screen and dropping down
 * from the action bar's custom view. The activity and both texts are fixed in the constructor, and
 * the popup is built only when run() executes, which must be on the UI thread because it creates
 * and shows views. Touching anywhere on the popup closes it.
 */
package com.elvalin.util;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvalin.missions.R;
import com.elvalin.ui.LaunchActivity;

public class PopupRunner implements Runnable {
	
	LaunchActivity mActivity;
	SpannableString mBody;
	SpannableString mHeader;
	
	public PopupRunner(LaunchActivity activity, SpannableString heading, SpannableString error ) {
		mActivity = activity;
		mBody = error;
		mHeader = heading;
	}
	
	@Override
	public void run() {
		// The view is inflated with no parent, so its size comes from the PopupWindow constructor
		// below. That window fills the parent in both directions and is focusable (the final
		// true), so it receives input ahead of the activity.
		final View layout = View.inflate(mActivity, R.layout.layout_system_error, null);
		final PopupWindow popup = new PopupWindow(layout , LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		// If the header is null or empty, the layout's own header text stays as it is.
		if(!TextUtils.isEmpty(mHeader)) {
			TextView text = (TextView) popup.getContentView().findViewById(R.id.error_header);
			text.setText(mHeader);
		} 
		if(!TextUtils.isEmpty(mBody)) {
			TextView text = (TextView) popup.getContentView().findViewById(R.id.error_body);
			text.setText(mBody);
		} else {
			TextView text = (TextView) popup.getContentView().findViewById(R.id.error_body);
			text.setVisibility(View.GONE);			
		}
		
		// The content view covers the whole screen, so a touch anywhere closes the popup.
		// Returning true consumes that touch so it does not reach anything else.
		popup.getContentView().setOnTouchListener( new  OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		         if( popup != null && popup.isShowing() ) {
		            popup.dismiss();
		            return true;
		         }
		        return false;
		    }
		});
		
		popup.setAnimationStyle(R.style.ErrorAnimation);
		
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());

		// The activity must have a support action bar with a custom view set, because that view is
		// the anchor the popup drops down from.
		View v = mActivity.getSupportActionBar().getCustomView();
		popup.showAsDropDown(v);
	}

}
