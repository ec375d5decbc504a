/*
 * Creates the app's three storage folders on demand and stops with an IOException at the first one
 * that is neither present nor creatable. Utils.getImageUri calls it before writing a picture.
 */
package com.zalriza.mossapp.util;

import java.io.File;
import java.io.IOException;

/**
 * The app's folders on external storage (Const.APP_HOME and the ones under it).
 */
public class Storage {

	/**
	 * Makes sure Const.APP_HOME, Const.DIR_USERDATA and Const.DIR_LOG exist, creating them when
	 * needed; throws IOException when one cannot be created.
	 */
	public static void verifyDataPath() throws IOException {
		String[] dirs = { Const.APP_HOME, Const.DIR_USERDATA, Const.DIR_LOG };
		for (String path : dirs) {
			File dir = new File(path);
			if (!dir.isDirectory() && !dir.mkdirs())
				throw new IOException("Cannot create directory " + path);
		}
	}
}
