/*
 * Turns a button into a countdown: it disables the button and shows the seconds left, then
 * restores the background, text colours and text captured in the constructor. A Timer ticks every
 * second from the moment start is called. Each tick is posted to the main thread, where the count
 * is shown and then decremented.
 */
package com.cyrorel.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class ButtonCountDown {

	private Button button;

	private Drawable buttonBackgroundColors;

	private ColorStateList buttonTextColors;

	private String buttonText;

	private Timer timer;

	private int leaveSeconds;

	private Handler handler;

	public ButtonCountDown(Button button) {
		this.button = button;
		buttonBackgroundColors = button.getBackground();
		buttonTextColors = button.getTextColors();
		buttonText = button.getText().toString();
		handler = new Handler(Looper.getMainLooper());
	}

	public void start() {
		start(60);
	}

	/**
	 * Calling start again cancels any running timer first. With start(3) the button shows 3, 2 and
	 * 1. It is restored on the fourth tick, when the count reaches 0, and the timer is cancelled
	 * on the fifth tick, at -1.
	 */
	public void start(int leaveSeconds) {
		this.leaveSeconds = leaveSeconds;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (ButtonCountDown.this.leaveSeconds <= 0) {
								if (ButtonCountDown.this.leaveSeconds == 0) {
									button.setClickable(true);
									button.setBackground(buttonBackgroundColors);
									button.setTextColor(buttonTextColors);
									button.setText(buttonText);
								} else {
									ButtonCountDown.this.stop();
								}
							} else {
								button.setClickable(false);
								button.setTextColor(Color.WHITE);
								button.setText(String.valueOf(ButtonCountDown.this.leaveSeconds));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ButtonCountDown.this.leaveSeconds--;
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
