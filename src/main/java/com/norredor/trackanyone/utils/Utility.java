/*
 * Static screen helpers with no state of their own. The media helpers build on one naming method,
 * which only picks a fresh timestamped name in the app folder. The Uri, copy and bitmap helpers
 * then wrap or fill that name, so each call yields a new file.
 */
package com.norredor.trackanyone.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers of the screens: connectivity, messages, sharing, image options and the app's own
 * media folder (type 20 is an image, 40 a video).
 */
public class Utility {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and a missing
		// ConnectivityManager is treated the same way; both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showDialogBoxTrack(Activity activity, String message) {
		// A null listener on the positive button makes the button simply close the dialog.
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("Ok", null).show();
	}

	public static void shareIt(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "Join me on TrackAnyOne to share where we are and chat.");
		// Wrapping the intent in a chooser shows the app picker each time rather than going
		// straight to a default app.
		context.startActivity(Intent.createChooser(intent, "Invite via"));
	}

	public static String getUserNameInitial(String name) {
		StringBuilder initials = new StringBuilder();
		if (name != null) {
			// Trimming and splitting on runs of whitespace gives one capital per word, for example
			// "track  any one" gives "TAO". A null name gives "".
			for (String word : name.trim().split("\\s+")) {
				// Splitting an empty or all-blank name yields one empty word, which this check
				// skips.
				if (word.length() > 0) {
					initials.append(Character.toUpperCase(word.charAt(0)));
				}
			}
		}
		return initials.toString();
	}

	public static DisplayImageOptions getDisplayRoundedImageOptions(int radius, int placeholder) {
		// The same drawable shows while loading, for an empty Uri and on failure. Images are
		// cached in memory and on disk and drawn with the given corner radius.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	public static void hideKeyboard(Context context) {
		// Only an Activity has a focused view whose window token the keyboard can be hidden from.
		// Other contexts, or no focused view, leave the keyboard as it is.
		if (context instanceof Activity) {
			View view = ((Activity) context).getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/** A new file in the app's media folder: .jpg for type 20, .mp4 for 40; null otherwise or when the folder can't be made. */
	public static File getSelectedImagePathWithFileName(Context context, int type) {
		// getExternalFilesDir returns null when external storage is unavailable, and then the
		// internal files directory is used instead.
		File base = context.getExternalFilesDir(null);
		File dir = new File(base != null ? base : context.getFilesDir(), "TrackAnyOne");
		// An existing folder skips mkdirs, so only a folder that can't be created returns null.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		// The name uses the current time in milliseconds. The file itself is not created here;
		// callers create it by writing to it.
		String time = String.valueOf(System.currentTimeMillis());
		if (type == 20) {
			return new File(dir, "IMG_" + time + ".jpg");
		} else if (type == 40) {
			return new File(dir, "VID_" + time + ".mp4");
		}
		return null;
	}

	public static Uri getOutputMediaFileUri(Context context, int type) {
		File file = getSelectedImagePathWithFileName(context, type);
		return file != null ? Uri.fromFile(file) : null;
	}

	/** A content Uri's display name; for a file Uri the file's path, which the callers send and store. */
	public static String getFileNameFromUri(Context context, Uri uri) {
		// For a content Uri the provider's display name is used. With no cursor or no row, the
		// code falls through to the scheme check below.
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		// A file Uri gives its whole path, for example "/a/b.jpg". Any other scheme gives only the
		// last path segment.
		return "file".equals(uri.getScheme()) ? uri.getPath() : uri.getLastPathSegment();
	}

	public static String getRealPathFromURI(Context context, Uri uri) {
		// A file Uri already carries its path. Other Uris ask the content resolver for the DATA
		// column, returning null when there is no cursor.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// finally closes the cursor whether or not a row was found.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Copies the picked file into the media folder and returns the copy's path, or null. */
	public static String getGallerySelectedImagePathFileName(String path, Context context, int type) {
		File copy = getSelectedImagePathWithFileName(context, type);
		// A null path or no media folder returns null before any stream opens.
		if (path == null || copy == null) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(copy);
			try {
				// Copies in 8 KB chunks until read returns -1 at the end of the file.
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				// The streams are closed even when the copy throws. The IOException then reaches
				// the catch and the method returns null.
				in.close();
				out.close();
			}
			return copy.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Stores the bitmap as a JPEG in the media folder and returns its file Uri, or null. */
	public static Uri getImageUri(Context context, Bitmap bitmap) {
		// Always uses type 20, so the bitmap gets a new .jpg name.
		File file = getSelectedImagePathWithFileName(context, 20);
		if (file == null) {
			return null;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Quality 100 is the highest JPEG setting; the Uri is returned once the stream
				// closes without an IOException.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			return Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
