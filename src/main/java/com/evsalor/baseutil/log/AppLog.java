/*
 * Writes leveled log lines both to Android logcat and to a timestamped file under the app's
 * external files directory, gated by the static enableLog flag. The first e, i, w or d call after
 * startup or after closeWriteStream runs initConfiguration, which creates the file, opens a stream
 * and writes a header block through tmpi. Every later call checks the current file's size and
 * existence and starts a fresh file when needed. All state lives in static fields shared across
 * callers.
 */
package com.evsalor.baseutil.log;

import android.content.Context;
import android.util.Log;

import com.evsalor.baseutil.info.AppInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLog {

	private static final String TAG = AppLog.class.getSimpleName();

	/**
	 * Used by initConfiguration to resolve the external files directory, so it must be set before
	 * the first log call that triggers configuration.
	 */
	private static Context context;
	/**
	 * The open stream to the current log file; null means file output is skipped and only logcat
	 * gets the line.
	 */
	private static FileOutputStream out;

	/**
	 * Cleared by closeWriteStream so the next e, i, w or d call opens a new file.
	 */
	private static boolean hasConfiguration = false;

	private static boolean enableLog = false;

	private static String writeFile;
	private static File writeLogFile;
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; a file at or past this length is replaced on the next
	 * leveled call.
	 */
	private static final long maxFileSize = 50 * 1024 * 1024L;// 50 M

	public static void enableAppLog(Context context1) {
		Log.i("1111","enableAppLog :"+enableLog);

	}

	private static void initConfiguration() {
		Log.i("1111","initConfiguration");

		final long timestamp = System.currentTimeMillis();
		final Date date = new Date(timestamp);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);

			// getExternalFilesDir(null) is the app-specific external directory, so the log folder
			// sits beneath it.
			String AppLogPath = context.getExternalFilesDir(null).getAbsolutePath() + "/ODLive_APP_Log/";
		Log.i("1111","AppLogPath = "+AppLogPath);

		// The name carries the time to the second, so two rotations within the same second produce
		// the same name and the new stream truncates that file.
		String fileName = "ODLive_" + sdf.format(date) + ".log";

		createFile(AppLogPath, fileName);

		writeFile = AppLogPath + fileName;
		Log.d("1111","writeFile ="+writeFile);
		writeLogFile = new File(writeFile);

		// Closing here also clears hasConfiguration, which is why the flag is set true only after
		// the new stream is opened.
		if (out != null) {
			closeWriteStream();
		}

		try {
			out = new FileOutputStream(writeFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		hasConfiguration = true;
		
		// The header goes through tmpi because tmpi skips the configuration and rotation checks,
		// so calling it here cannot re-enter initConfiguration.
		tmpi("AppInfo", "========================================================");
		tmpi("AppInfo", "-- Date Time: " + sdf.format(date) + " --");
		tmpi("AppInfo", "-- APP Version: " + AppInfo.APP_VERSION + " --");
		tmpi("AppInfo", "-- Android OS: " + android.os.Build.VERSION.RELEASE + " ("+ android.os.Build.BRAND + " " + android.os.Build.MODEL + ") --");
		tmpi("AppInfo", "-- SDK Version: " + AppInfo.SDK_VERSION + " --");
		tmpi("AppInfo", "========================================================");
	}
	
	public static String getSystemDate() {
		final long timestamp = System.currentTimeMillis();
		final Date date = new Date(timestamp);
		// Gives lines like "yyyy-MM-dd HH:mm:ss:SSS", with milliseconds after a colon.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		return sdf.format(date);
	}

	public static void e(String className, String str) {

		if (!enableLog) {
			return;
		}

		if (!hasConfiguration) {
			initConfiguration();
		}

		// Rotates when the file reaches maxFileSize or was deleted from disk while the stream
		// stayed open.
		if (writeLogFile.length() >= maxFileSize || !writeLogFile.exists()) {
			initConfiguration();
		}

		String message = getSystemDate() + " [Error] [" + className + "] [" + str + "]\n";

		Log.e(TAG, message);

		try {
			if (out == null) {
				return;
			}
			// getBytes uses the platform default charset to encode the line.
			out.write(message.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void i(String className, String str) {

		if (!enableLog) {
			return;
		}

		if (!hasConfiguration) {
			initConfiguration();
		}

		if (writeLogFile.length() >= maxFileSize || !writeLogFile.exists()) {
			initConfiguration();
		}

		String message = getSystemDate() + " [Info ] [" + className + "] [" + str + "]\n";
		Log.i(TAG, message);
		
		try {
			if (out == null) {
				return;
			}
			out.write(message.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike e, i and d, this writes only to the file and sends nothing to logcat.
	 */
	public static void w(String className, String str) {

		if (!enableLog) {
			return;
		}

		if (!hasConfiguration) {
			initConfiguration();
		}

		if (writeLogFile.length() >= maxFileSize || !writeLogFile.exists()) {
			initConfiguration();
		}

		String message = getSystemDate() + " [Warn ] [" + className + "] [" + str + "]\n";
		try {
			if (out == null) {
				return;
			}
			out.write(message.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips configuration and rotation, so it writes only while a stream is already open and
	 * otherwise just logs to logcat.
	 */
	public static void tmpi(String className, String str) {

		if (!enableLog) {
			return;
		}

		String message = getSystemDate() + " [Info ] [" + className + "] [" + str + "]\n";
		Log.i(TAG, message);
		
		try {
			if (out == null) {
				return;
			}
			out.write(message.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭输出流
	 */
	public static void closeWriteStream() {

		Log.i("1111","closeWriteStream");
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
			hasConfiguration = false;
		}
	}
	
	/**
	 * Debug lines are echoed to logcat at info priority, not debug.
	 */
	public static void d(String className, String str) {
		if (!enableLog) {
			return;
		}

		if (!hasConfiguration) {
			initConfiguration();
		}

		if (writeLogFile.length() >= maxFileSize || !writeLogFile.exists()) {
			initConfiguration();
		}

		String message = getSystemDate() + " [Debug] [" + className + "] [" + str + "]\n";

		Log.i(TAG, message);

		try {
			if (out == null) {
				return;
			}
			out.write(message.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public static void createFile(String path, String fileName) {
		Log.i("FileOper", "start createFile");
		if (null != path) {
			File file = new File(path);		
			if (!file.exists()) {
				try {
					boolean ret = file.mkdirs();
					Log.i("FileOper", "mkdirs: " + path + ", ret = " + ret);
					// A failed mkdirs ends the method without trying to create the file.
					if (!ret) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("FileOper", "mkdirs: " + path + ", Exception = " + e.getMessage());
				}
			}
		}
		File mFile=new File(path+fileName);
		Log.i("FileOper", "directoryPath+fileName ="+path+fileName);
		if (!mFile.exists()) {
			Log.i("FileOper", "file is not exists,need to create!");
			try {
				mFile.createNewFile();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i("FileOper", "FileNotFoundException");
			} catch (IOException e) {
				Log.i("FileOper", "IOException");
				e.printStackTrace();

			}
		}
	}
}
