/*
 * Takes a color picked on the wheel, drops its alpha, sends it to the LED and saves it as "color"
 * so ColorActivity.onResume can restore it.
 */
package com.tw.calvofen;

public class ColorListener
{
	final ColorActivity activity;
	
	ColorListener(ColorActivity activity){
		this.activity = activity;
	}
	
	public void onColorPicked(int color){
		activity.selectedColor = (color & 0xFFFFFF);
		ColorActivity.writeLedColor(activity.selectedColor);
		ColorActivity.writeIntPref(activity, "color", activity.selectedColor);
	}
}
