/*
 * Runs the LED color cycle: each 0xFF00 message shows the next ColorService color and wraps to
 * index 0 after the last.
 */
package com.tw.calvofen;

import android.os.Handler;
import android.os.Message;

final class ColorCycleHandler extends Handler
{
	private ColorService service;
	
	ColorCycleHandler(ColorService service) { this.service = service; }
	
	public final void handleMessage(Message msg)
	{
		switch(msg.what){
		default: 
			break;
		case 0xFF00:
			service.colorIndex++;
			if(service.colorIndex >= ColorService.mColors.length){
				service.colorIndex = 0;
			}
			ColorActivity.writeLedColor(ColorService.mColors[service.colorIndex] & 0xFFFFFF);
			// Posting itself again every second keeps the loop going until ColorService.onDestroy
			// removes the pending message.
			Message msg2 = Message.obtain(service.mHandler, 0xFF00);
			service.mHandler.sendMessageDelayed(msg2, 1000);
			break;
		}
	}
}
