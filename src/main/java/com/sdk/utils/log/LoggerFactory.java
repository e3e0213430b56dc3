/*
 * Keeps one Logger per class name in a static map, so repeated getLogger calls for a class return
 * the same instance.
 */
package com.sdk.utils.log;

import java.util.HashMap;

public class LoggerFactory {
	private static final HashMap<String, Logger> _logs = new HashMap<String, Logger>();
	public static final String TRACE_TAG = "Snail_TraceLog";
	
	public static Logger getLogger(Class<?> clz) {

		String key = clz.getName();
		if (!_logs.containsKey(key)) {
			_logs.put(key, new Logger(key));
		}
		return _logs.get(key);
	}
}
