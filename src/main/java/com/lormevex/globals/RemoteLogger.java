package com.lormevex.globals;

/**
 * Stand-in for the maker's remote logging, which is not rebuilt here. It sends nothing.
 */
public class RemoteLogger {
	public static void log(String message) {
	}

	public static void logOnMainThread(String message) {
	}
}
