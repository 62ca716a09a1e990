/*
 * A started service that cycles the LED through seven colors, since onBind returns null. onCreate
 * shows the first color at once and posts the first tick. ColorCycleHandler then advances
 * colorIndex every second, and onDestroy removes the pending tick to end the loop.
 */
package com.tw.calvofen;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class ColorService extends Service
{
	static final int[] mColors = new int[] {
		0xFF0000, 0xFF7F00, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0x8B00FF,
	};
	
	int colorIndex = 0;
		
	Handler mHandler = new ColorCycleHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		ColorActivity.writeLedColor(mColors[colorIndex] & 0xFFFFFF);
		Message msg = Message.obtain(mHandler, 0xFF00);
		mHandler.sendMessageDelayed(msg, 1000);
	}
	
	@Override
	public void onDestroy(){
		mHandler.removeMessages(0xFF00);
		super.onDestroy();
	}
}
