/*
 * Handles the three-second center hold posted by ColorWheelView. It flips the "pmd" preference
 * between 0 and 1 and stops or starts ColorService to match. ColorActivity.onCreate checks the
 * same flag to restart cycling.
 */
package com.tw.calvofen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class LongPressHandler extends Handler
{
	private ColorWheelView view;
	
	LongPressHandler(ColorWheelView view) { this.view = view; }
	
	public final void handleMessage(Message msg)
	{
		switch(msg.what){
		default: 
			break;

		case 0xFF01:
			Log.d("AAA", "Tracking Center Long");
			int cycling = ColorActivity.readIntPref(view.getContext(), "pmd", 0);
			if(cycling!=0){
				ColorActivity.writeIntPref(view.getContext(), "pmd", 0);
				view.getContext().stopService(new Intent(view.getContext(), ColorService.class));
			}else{
				ColorActivity.writeIntPref(view.getContext(), "pmd", 1);
				view.getContext().startService(new Intent(view.getContext(), ColorService.class));
			}
			break;

		}
	}
}
