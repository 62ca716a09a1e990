/*
 * Shows a color wheel as the whole screen and sets an LED color through a sysfs file. The static
 * helpers read and write integer preferences in a private store named after the package, and
 * format colors for the LED; the other classes call them too. On create, the cycling service is
 * started when the "pmd" preference is nonzero. On resume, the saved "color" is sent to the LED
 * again and shown in the wheel's center.
 */
package com.tw.calvofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.util.Locale;

public class ColorActivity extends Activity {

	private ColorWheelView colorWheel;
	/**
	 * The last picked color as 0x00RRGGBB; ColorListener overwrites it on each pick.
	 */
	int selectedColor = 0x000000;

	public static int readIntPref(Context context, String key, int defaultValue) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(context.getPackageName(),
						Activity.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}

	public static void writeIntPref(Context context, String key, int value) {
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(context.getPackageName(),
						Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Takes 0x00RRGGBB: orange 0xFF7F00 becomes 0x0000FF7F and is written as the text
	 * "0x0000ff7f". Exceptions from opening, writing or closing are swallowed, so callers never
	 * see a failure.
	 */
	public static void writeLedColor(int color) {
		try {
			FileOutputStream ledFile = new FileOutputStream(
					"/sys/class/tw/misc/led");
			// the LED driver expects the channels as 0x00BBRRGG
			color = (((color >> 16) & 0xff) << 8) | ((color >> 8) & 0xff)
					| ((color & 0xff) << 16);
			try {
				ledFile.write(String.format(Locale.US, "0x%08x", color)
						.getBytes());
			} catch (Exception e) {
			} finally {
				ledFile.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.colorWheel = new ColorWheelView(this);
		this.colorWheel.setListener(new ColorListener(this));
		setContentView(this.colorWheel);

		int cycling = readIntPref(this, "pmd", 0);
		if(cycling!=0){
            startService(new Intent(this, ColorService.class));
		}
	}

	@Override
	protected void onResume() {
		selectedColor = readIntPref(this, "color", 0);
		// Alpha is stripped for the LED, which takes 24 bits, then set back to opaque for the
		// center disc.
		selectedColor = selectedColor & 0xFFFFFF;
		writeLedColor(selectedColor);
		this.colorWheel.setCenterColor(selectedColor | 0xFF000000);
		super.onResume();
	}

}
