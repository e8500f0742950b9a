/*
 * Keeps its on/off switch, directory and default tag in static fields set by init and setTAG,
 * which every later call reads. d and i go only to logcat. e also appends a timestamped entry,
 * with the stack trace if there is one, to the file, and a class-wide lock makes those writes one
 * at a time.
 */
package com.pelromex.base.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log wrapper over android.util.Log. Nothing is logged until init turns it on. Errors are also
 * appended to a small file under external storage logDir (error.log, restarted past 512 KB).
 */
public class DLog {

	private static final long MAX_FILE_SIZE = 512 * 1024;

	private static boolean enabled = false;
	private static String logDir = null;
	/**
	 * Default tag for i(msg) and for reporting failed file writes.
	 */
	private static String TAG = "DLog";

	public static void init(String logDir, boolean enabled) {
		DLog.logDir = logDir;
		DLog.enabled = enabled;
	}

	public static void setTAG(String tag) {
		TAG = tag;
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			// String.valueOf turns a null message into "null" before it is logged.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg), tr);
			writeFile(tag, msg, tr);
		}
	}

	private static synchronized void writeFile(String tag, String msg, Throwable tr) {
		// Without mounted external storage or a directory from init, errors go to logcat only.
		if (logDir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), logDir);
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			File file = new File(dir, "error.log");
			// Once the file reaches 512 KB (524,288 bytes), the next entry overwrites it instead
			// of appending, so the file restarts with that one entry.
			boolean append = file.length() < MAX_FILE_SIZE;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The whole entry is built in memory first, then written in one call.
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + tag + ": " + msg);
			if (tr != null) {
				tr.printStackTrace(pw);
			}
			pw.flush();
			FileWriter writer = new FileWriter(file, append);
			try {
				writer.write(sw.toString());
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			// Goes straight to Log rather than through e, so a failing write cannot call writeFile
			// again.
			Log.e(TAG, "DLog file write failed", e);
		}
	}
}
