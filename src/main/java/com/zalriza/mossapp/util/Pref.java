/*
 * Reads and writes single settings by key, and stores string arrays as a size key plus one key per
 * index, all in one private preferences file. Every method opens the file through getPref. Every
 * write uses commit, so the value is on disk before the call returns.
 */
package com.zalriza.mossapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the shared preferences file Const.PREF_FILE.
 */
public class Pref {

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defaultValue) {
		return getPref(context).getString(key, defaultValue);
	}

	public static int getValue(Context context, String key, int defaultValue) {
		return getPref(context).getInt(key, defaultValue);
	}

	public static boolean getValue(Context context, String key, boolean defaultValue) {
		return getPref(context).getBoolean(key, defaultValue);
	}

	public static void setValue(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Stores a string array under arrayName: its length as arrayName_size and each entry as
	 * arrayName_index. Entries beyond the new length are removed.
	 */
	public static boolean saveArray(String[] array, String arrayName, Context context) {
		SharedPreferences prefs = getPref(context);
		// The old size is read first so that entries left over from a longer array can be removed
		// below. For example, saving 2 entries over 4 stored ones rewrites name_0 and name_1 and
		// removes name_2 and name_3.
		int oldSize = prefs.getInt(arrayName + "_size", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(arrayName + "_size", array.length);
		for (int i = 0; i < array.length; i++)
			editor.putString(arrayName + "_" + i, array[i]);
		for (int i = array.length; i < oldSize; i++)
			editor.remove(arrayName + "_" + i);
		// All puts and removes go through one editor, so the size and the entries are written
		// together. The result is commit's success flag.
		return editor.commit();
	}

	/**
	 * Reads an array stored by saveArray; an unknown name gives an empty array and a missing
	 * entry gives "".
	 */
	public static String[] loadArray(String arrayName, Context context) {
		SharedPreferences prefs = getPref(context);
		// Only the size key sets the length, so entries written under the name without a size key
		// are never read.
		int size = prefs.getInt(arrayName + "_size", 0);
		String[] array = new String[size];
		for (int i = 0; i < size; i++)
			array[i] = prefs.getString(arrayName + "_" + i, "");
		return array;
	}
}
