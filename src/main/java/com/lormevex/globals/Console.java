/*
 * Writes each log message to standard output as its own line.
 */
package com.lormevex.globals;

public class Console {
	public static void log(String message) {
		System.out.println(message);
	}
}
