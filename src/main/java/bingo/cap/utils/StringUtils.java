/*
 * Null-safe test that a string holds at least one character.
 */
package bingo.cap.utils;

public final class StringUtils {

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
