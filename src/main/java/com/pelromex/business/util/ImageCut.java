package com.pelromex.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.pelromex.base.util.DLog;

import java.io.ByteArrayOutputStream;

/**
 * Turns local pictures into Base64 JPEG text for uploads.
 */
public class ImageCut {
	private static final String TAG = "ImageCut";
	private static final int MAX_SIZE = 1000;

	/**
	 * Decodes the picture at path scaled down so its longer side is at most about 1000 px, and
	 * returns it as Base64 JPEG text (null when it cannot be read).
	 */
	public static String revitionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			DLog.d(TAG, "revitionImageSize##cannot decode " + path);
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer > MAX_SIZE) {
			float scale = MAX_SIZE / (float) longer;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return toBase64(bitmap, 80);
	}

	/**
	 * The picture at path as Base64 JPEG text, at its own size (null when it cannot be read).
	 */
	public static String bitmapToString(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			DLog.d(TAG, "bitmapToString##cannot decode " + path);
			return null;
		}
		return toBase64(bitmap, 80);
	}

	private static String toBase64(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		bitmap.recycle();
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}
}
