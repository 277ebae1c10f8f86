package com.priterio;

/**
 * Holds the answer of the last SMS check made over HTTP, shown by MScreen.showHttpEnd.
 */
public final class SmsChecker
{
	/**
	 * This is static and shared, and it stays "" until a check writes it.
	 */
	public static String output = "";
}
