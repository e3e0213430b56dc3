/*
 * Formats log messages as "[target]" followed by the arguments joined with commas. Every level
 * goes to android.util.Log under the one shared LoggerFactory tag. Each level has an overload that
 * also passes a Throwable so its stack trace is logged.
 */
package com.sdk.utils.log;

import android.util.Log;

public class Logger {

	private String _target;

	public Logger(String target) {
		_target = target;
	}

	public void debug(Object... msgs) {
		Log.d(LoggerFactory.TRACE_TAG, "[" + _target + "]" + getArgsString(msgs));
	}

	public void debug(Throwable tr, Object... msgs) {
		Log.d(LoggerFactory.TRACE_TAG, "[" + _target + "]" + getArgsString(msgs), tr);
	}

	public void error(Object... msgs) {
		Log.e(LoggerFactory.TRACE_TAG, "[" + _target + "]" + getArgsString(msgs));
	}

	public void error(Throwable tr, Object... msgs) {
		Log.e(LoggerFactory.TRACE_TAG, "[" + _target + "]" + getArgsString(msgs), tr);
	}

	public void info(Object... msgs) {
		Log.i(LoggerFactory.TRACE_TAG, "[" + _target + "]" + getArgsString(msgs));
	}

	public void info(Throwable tr, Object... msgs) {
		Log.i(LoggerFactory.TRACE_TAG, "[" + _target + "]" + getArgsString(msgs), tr);
	}

	public void warn(Object... msgs) {
		Log.w(LoggerFactory.TRACE_TAG, "[" + _target + "]" + getArgsString(msgs));
	}

	public void warn(Throwable tr, Object... msgs) {
		Log.w(LoggerFactory.TRACE_TAG, "[" + _target + "]" + getArgsString(msgs), tr);
	}

	/**
	 * Gives "" for no arguments; ("a", 3) becomes "a,3", so target "X" logs "[X]a,3". A null first
	 * argument throws NullPointerException, while later nulls print as "null".
	 */
	private String getArgsString(Object[] msgs) {
		String msgs_string = "";

		int count = msgs.length;
		if (count > 0) {
			msgs_string = msgs[0].toString();
			for (int i = 1; i < count; i++) {
				msgs_string += "," + msgs[i];
			}
		}
		return msgs_string;
	}

}
