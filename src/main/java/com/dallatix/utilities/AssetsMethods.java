package com.dallatix.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for files shipped in the app's assets.
 */
public class AssetsMethods {

	private static final String TAG = "AssetsMethods";

	/**
	 * Decodes an asset image; null when it is missing or not an image.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e(TAG, fileName + ": " + e);
			return null;
		} finally {
			if (in != null)
				try { in.close(); } catch (IOException ignored) { }
		}
	}

	/**
	 * Copies one asset into folder under its own file name: "Highlights/a.json" into folder f
	 * gives f/a.json. The folder must exist. Failures are logged.
	 */
	public static void copyFromAssetsInSpecificFolder(Activity activity, String assetPath, String folder) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getAssets().open(assetPath);
			out = new FileOutputStream(new File(folder, new File(assetPath).getName()));
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		} catch (IOException e) {
			Log.e(TAG, assetPath + ": " + e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ignored) { }
		}
	}
}
