/*
 * Groups stateless static helpers used across the screens: connectivity and analytics setup, a
 * font-number-to-Typeface map, date conversion between the server, upload and shown patterns,
 * picture resizing and saving under Const.DIR_USERDATA, address lookup and two dialogs. The date
 * helpers build a new SimpleDateFormat on every call, so no formatter is shared between calls or
 * threads. Parse failures come back as the input text or null rather than an exception. The
 * picture helpers only log an IOException, except getImageUri, which also returns null.
 */
package com.zalriza.mossapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: network state, fonts, dates, pictures and a few dialogs.
 *
 * Dates: the server sends "yyyy-MM-dd ..." and takes uploads as "dd-MM-yyyy"; the screens show
 * dates as "dd-MM-yyyy" when R.string.language is da_DK and as "MM-dd-yyyy" otherwise.
 */
public class Utils {

	/** Tag of the exit confirmation dialog; its Yes button is index 1. */
	private static final int EXIT_DIALOG_TAG = 999;

	/**
	 * Fixed whatever R.string.language says; getDateForUpload converts the shown form into it.
	 */
	private static final String UPLOAD_DATE_FORMAT = "dd-MM-yyyy";

	/** True when the device has a connected network. */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and that case counts as offline.
		if (cm == null)
			return false;
		// With no active network this is null, which also counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Starts the Flurry analytics agent with the app's key; screens then open and close sessions. */
	public static void flurryInit(Context context) {
		FlurryAgent.init(context, Const.FlurryAPIKey);
	}

	/**
	 * The typeface for a view's numeric font tag: 1 regular, 2 bold, 3 light, 4 italic, 5 medium,
	 * 6 bold italic; any other number gives the regular face.
	 */
	public static Typeface getFont(Context context, int font) {
		switch (font) {
		case 2:
			return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		case 3:
			return Typeface.create("sans-serif-light", Typeface.NORMAL);
		case 4:
			return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
		case 5:
			return Typeface.create("sans-serif-medium", Typeface.NORMAL);
		case 6:
			return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
		default:
			return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		}
	}

	/* ------------------------------ dates ------------------------------ */

	private static Locale getAppLocale(Context context) {
		// R.string.language holds a language and a country joined by "_", so "da_DK" gives
		// Locale("da", "DK"). Text without "_" gives a locale with the language only.
		String[] language = context.getString(R.string.language).split("_");
		return language.length > 1 ? new Locale(language[0], language[1]) : new Locale(language[0]);
	}

	/** The pattern dates are shown in: dd-MM-yyyy for da_DK, MM-dd-yyyy otherwise. */
	private static String getDisplayFormat(Context context) {
		return context.getString(R.string.language).equals("da_DK") ? "dd-MM-yyyy" : "MM-dd-yyyy";
	}

	/** Reformats a date string from one pattern to another; text that does not parse is returned as it is. */
	public static String convertDateStringToString(String date, String fromFormat, String toFormat) {
		try {
			// Locale.US keeps parsing independent of the device language. parse reads from the
			// start of the text and may leave a tail unread, so a server value with a time after
			// the date still parses with a date-only pattern.
			Date d = new SimpleDateFormat(fromFormat, Locale.US).parse(date);
			return new SimpleDateFormat(toFormat, Locale.US).format(d);
		} catch (ParseException e) {
			Log.error("convertDateStringToString", e);
			// The unparsed text is returned, so a bad value still shows or is sent on in its old
			// form.
			return date;
		}
	}

	/** Parses a date string in the given pattern; null when it does not parse. */
	public static Date convertStringToDate(String date, String format) {
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
			// rolls into the next year instead of failing.
			return new SimpleDateFormat(format, Locale.US).parse(date);
		} catch (ParseException e) {
			Log.error("convertStringToDate", e);
			return null;
		}
	}

	/** Formats a time in milliseconds with the given pattern. */
	public static String millisToDate(long millis, String format) {
		// The result is in the device's default time zone, which SimpleDateFormat uses unless it
		// is told otherwise.
		return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
	}

	/**
	 * Whole calendar days from today to the given date: 0 for today, 1 for tomorrow, negative for
	 * past days.
	 */
	public static int getDaysDifference(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		// Both calendars are moved to midnight so the time of day does not count.
		setMidnight(day);
		Calendar today = Calendar.getInstance();
		setMidnight(today);
		long diff = day.getTimeInMillis() - today.getTimeInMillis();
		// Rounding instead of truncating absorbs the hour that a daylight-saving change adds or
		// removes. Three days is normally 259200000 ms; across a spring change it is 255600000 ms,
		// or 2.958 days, which still rounds to 3.
		return (int) Math.round(diff / (double) DateUtils.DAY_IN_MILLIS);
	}

	/**
	 * Clears the time fields in place and leaves the date and the time zone as they are.
	 */
	private static void setMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/** Turns a server date in the given pattern into the shown form; unparsable text comes back unchanged. */
	public static String getDateInFormat(String date, String format, Context context) {
		return convertDateStringToString(date, format, getDisplayFormat(context));
	}

	/** Turns a shown date into the upload form dd-MM-yyyy; unparsable text comes back unchanged. */
	public static String getDateForUpload(String date, Context context) {
		return convertDateStringToString(date, getDisplayFormat(context), UPLOAD_DATE_FORMAT);
	}

	/** Parses a shown date; null when it does not parse. */
	public static Date getDateFromString(String date, Context context) {
		return convertStringToDate(date, getDisplayFormat(context));
	}

	/** Parses a date in the given pattern, reading month names in the app's language. */
	public static Date getDateFromStringInFormat(String date, String format, Context context) {
		try {
			return new SimpleDateFormat(format, getAppLocale(context)).parse(date);
		} catch (ParseException e) {
			Log.error("getDateFromStringInFormat", e);
			return null;
		}
	}

	/** Formats a date with the given pattern, writing month names in the app's language; "" for null. */
	public static String getStringFromDateInFormat(Date date, String format, Context context) {
		if (date == null)
			return "";
		return new SimpleDateFormat(format, getAppLocale(context)).format(date);
	}

	/** How long ago a time was, e.g. "5 minutes ago", in the device's language. */
	public static String getTimeAgo(long time, Context context) {
		// With MINUTE_IN_MILLIS as the smallest unit, seconds are never shown. Future times read
		// as "in ..." instead of "... ago".
		return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/** Keeps the picker's number fields from taking keyboard input, so dates are set by scrolling only. */
	public static void setDisabledDatepicker(DatePicker datePicker, Context context) {
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * A date picker dialog that writes the picked date into textView in the shown form. It opens
	 * at the date already in textView, or today.
	 */
	public static AlertDialog showDateAlertDailog(Context context, final TextView textView, String title) {
		// The listener formats the date later, so it reads the context through this final local.
		final Context ctx = context;
		final DatePicker datePicker = new DatePicker(context);
		setDisabledDatepicker(datePicker, context);
		Calendar cal = Calendar.getInstance();
		// Empty text, or text not in the shown pattern (getDateFromString then returns null),
		// leaves cal at today.
		Date current = textView.getText().toString().trim().equals("") ? null
				: getDateFromString(textView.getText().toString().trim(), context);
		if (current != null)
			cal.setTime(current);
		// Calendar months run from 0 to 11 like DatePicker's, so no offset is needed. The null
		// listener means nothing is reported while the picker turns.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

		// The dialog is only created here; the caller has to call show() on it.
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(datePicker)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh Calendar carries the current time of day, which the shown
						// pattern drops, so only the year, month and day are set.
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						// Uses the same shown pattern that getDateFromString parses, so reopening
						// the dialog starts at this date.
						textView.setText(new SimpleDateFormat(getDisplayFormat(ctx), Locale.US).format(picked.getTime()));
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.Cancel, null)
				.create();
	}

	/* ------------------------------ lists ------------------------------ */

	/** Position of value in array, or 0 when it is not there. */
	public static int indexOfArray(String[] array, String value) {
		// A null array and an absent value both give 0, the same as a match at the first position.
		// Null entries are skipped, and a null value matches nothing.
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] != null && array[i].equals(value))
					return i;
			}
		}
		return 0;
	}

	/* ------------------------------ pictures ------------------------------ */

	/**
	 * Sizes the image view to its current picture scaled to fit a square of boundBox pixels,
	 * keeping the picture's aspect ratio. A view without a picture is left as it is.
	 */
	public static void scaleImage(ImageView view, int boundBox) {
		Drawable drawable = view.getDrawable();
		// A drawable with no size, such as a plain color, reports -1, which would give a negative
		// scale.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return;
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// The smaller factor makes the longer side equal boundBox. For example, a 400 x 200
		// picture in a 100 box gives min(0.25, 0.5) = 0.25, so the view becomes 100 x 50. Pictures
		// smaller than the box are scaled up.
		float scale = Math.min((float) boundBox / width, (float) boundBox / height);

		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(0, 0);
		params.width = Math.round(width * scale);
		params.height = Math.round(height * scale);
		view.setLayoutParams(params);
	}

	/**
	 * Saves a bitmap as a JPEG: a bare file name goes into Const.DIR_USERDATA, an absolute path is
	 * used as it is. The folder is created when needed and an older file is replaced.
	 */
	public static void createDirectoryAndSaveFile(Bitmap bitmap, String fileName) {
		File file = new File(fileName).isAbsolute() ? new File(fileName) : new File(Const.DIR_USERDATA, fileName);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 keeps the most detail; JPEG holds no transparency.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			// A failed write is only logged, so the caller gets no sign of it.
			Log.error("createDirectoryAndSaveFile", e);
		}
	}

	/**
	 * Rewrites the camera picture at path as a VGA-size JPEG (at most 640 x 480, or 480 x 640 when
	 * upright), turned upright according to its EXIF orientation.
	 */
	public static void createVGAImage(String path, Context context) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
			// and outHeight, so a large photo is not loaded whole just to read its size.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			// A file that does not decode as a picture leaves the sizes not positive, and the file
			// is left untouched.
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
				return;

			// Decode at a power-of-two reduction that stays above the target, then scale exactly.
			int longSide = Math.max(bounds.outWidth, bounds.outHeight);
			int sample = 1;
			// The sample doubles while the halved long side stays at 640 or more, so the decode
			// never drops below the target. For a 4000-pixel long side: 2000 gives 2, 1000 gives
			// 4, 500 stops, so sample 4 decodes 1000 pixels.
			while (longSide / (sample * 2) >= 640)
				sample *= 2;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null)
				return;

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Fits the long side to 640 and the short side to 480, and the 1f cap keeps small
			// pictures from growing. A 1000 x 750 decode gives min(0.64, 0.64) = 0.64, so 640 x
			// 480; a 1000 x 500 one gives min(0.64, 0.96) = 0.64, so 640 x 320.
			float scale = Math.min(1f, Math.min(640f / Math.max(w, h), 480f / Math.min(w, h)));

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// The rotation is baked into the pixels here because the JPEG written by compress
			// carries no EXIF orientation.
			int rotation = getExifRotation(path);
			if (rotation != 0)
				matrix.postRotate(rotation);
			// filter true smooths the scaled pixels. With a 90 or 270 turn the matrix swaps the
			// width and height of the result.
			Bitmap vga = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

			// The result replaces the picture at the same path.
			FileOutputStream out = new FileOutputStream(path);
			vga.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.error("createVGAImage", e);
		}
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees. Mirrored orientations and an unreadable file
	 * give 0, which leaves the picture as it is.
	 */
	private static int getExifRotation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Saves the bitmap as a JPEG file in Const.DIR_USERDATA and returns its file Uri, or null. */
	public static Uri getImageUri(Context context, Bitmap bitmap) {
		try {
			// Runs first so the folder exists; an IOException from it also ends in the null
			// result.
			Storage.verifyDataPath();
			// The time in milliseconds gives each call its own file name, unless two calls fall in
			// the same millisecond.
			File file = new File(Const.DIR_USERDATA, "scaled_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return Uri.fromFile(file);
		} catch (IOException e) {
			Log.error("getImageUri", e);
			return null;
		}
	}

	/** Deletes every file kept in Const.DIR_USERDATA (the previous user's pictures). */
	public static void deleteAllDataFromUserDir() {
		deleteContents(new File(Const.DIR_USERDATA));
	}

	/**
	 * The recursion empties each subfolder before deleting it, because File.delete removes only
	 * empty folders; the top folder itself is kept. listFiles gives null for a missing or
	 * unreadable folder, which ends the walk there.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteContents(f);
			f.delete();
		}
	}

	/* ------------------------------ places ------------------------------ */

	/** The first place the Geocoder finds for a postal address, or null when none is found. */
	public static Address getLocationFromAddress(String address, Context context) {
		try {
			// Asks for at most one match. Geocoder throws IOException when the lookup service
			// cannot be reached and IllegalArgumentException for a null address; both are logged
			// and give null.
			List<Address> list = new Geocoder(context).getFromLocationName(address, 1);
			if (list != null && !list.isEmpty())
				return list.get(0);
		} catch (IOException e) {
			Log.error("getLocationFromAddress", e);
		} catch (IllegalArgumentException e) {
			Log.error("getLocationFromAddress", e);
		}
		return null;
	}

	/* ------------------------------ dialogs ------------------------------ */

	/**
	 * Asks whether to leave the app. The answer goes to listener.OnButtonClick with tag 999 and
	 * button 1 for Yes, 2 for No.
	 */
	public static void exitDialogBox(Context context, OnCustPopUpDialogButoonClickListener listener) {
		// The dialog is shown at once. EXIT_DIALOG_TAG lets a listener that handles several
		// dialogs pick out this one.
		AlertDailogView.showAlert(context, context.getString(R.string.exit_title),
				context.getString(R.string.exit_message), context.getString(R.string.Yes), true,
				context.getString(R.string.No), listener, EXIT_DIALOG_TAG).show();
	}
}
