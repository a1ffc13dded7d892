/*
 * Declares an empty utility class that has no members.
 */
package com.evvovex.lib.utils;

public class FontUtils {
}
