/*
 * Keeps per-device settings and stream formats in one SharedPreferences file, whose directory is
 * switched by reflection to a folder under the app's external files directory. Every typed read
 * and write goes through getSharedPreferences and commits synchronously. Audio and video formats
 * are copied field by field from the ICatch types into the local AudioFormat or VideoFormat. They
 * are then Java-serialized, turned into text and URL-encoded, and stored under the uid plus
 * "_audioFormat" or "_videoFormat". Reading reverses these steps through an object stream that
 * resolves only allowed classes, and returns null on any failure, while a failed write is only
 * logged.
 */
package com.evsalor.smarthome.engine.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchVideoFormat;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.streaming.AudioFormat;
import com.evsalor.smarthome.engine.streaming.VideoFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class CameraPreferences
{
	private static final String TAG = "CameraPreferences";
	public static final boolean isDebug = true;
	public static final String PUSH_TEST = "pushTest";
	public static final String FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/ODLiveResoure/databases";
	/**
	 * Name of the single preference file that every method here reads and writes.
	 */
	private static final String FILE_NAME = "storeInfo";

	
	/**
	 * commit writes synchronously, but its boolean result is ignored, so a failed write goes
	 * unnoticed by callers.
	 */
	public static void writeDataByName(Context context, String key, String value) {
		SharedPreferences preferences = getSharedPreferences(context, FILE_NAME);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * An absent key yields "", which the format readers below treat as nothing stored.
	 */
	public static String readStringDataByName(Context context, final String name) {
		SharedPreferences preferences = getSharedPreferences(context, FILE_NAME);
		String value = preferences.getString(name, "");
		return value;
	}

	public static void writeDataByName(Context context, String key, int value) {
		SharedPreferences preferences = getSharedPreferences(context, FILE_NAME);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void writeDataByName(Context context, String key, boolean value) {
		SharedPreferences preferences = getSharedPreferences(context, FILE_NAME);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * An absent key yields 0, which cannot be told apart from a stored 0.
	 */
	public static int readIntDataByName(Context context, final String name) {
		SharedPreferences preferences = getSharedPreferences(context, FILE_NAME);
		int value = preferences.getInt(name, 0);
		AppLog.d(TAG, "readIntDataByName name=" + name + " value=" + value);
		return value;
	}
	
	public static void writeIntDataByName(Context context, String key, int value) {
		AppLog.d(TAG, "writeIntDataByName name=" + key + " value=" + value);
		SharedPreferences preferences = getSharedPreferences(context, FILE_NAME);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * An absent key yields true; use the three-argument overload when another default is needed.
	 */
	public static boolean readBoolDataByName(Context context, final String name) {
		SharedPreferences preferences = getSharedPreferences(context, FILE_NAME);
		boolean value = preferences.getBoolean(name, true);
		return value;
	}
	
	/**
	 * 读取对应name的值,如果name没有对应的值,则返回value
	 *
	 * @param context
	 * @param name
	 * @param value 默认值
	 */
	public static boolean readBoolDataByName(Context context, final String name, boolean value) {
		SharedPreferences preferences = getSharedPreferences(context, FILE_NAME);
		return preferences.getBoolean(name, value);
	}
	

	
	
	public static String serialize(AudioFormat audioFormat) throws IOException {
		//序列化
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(bo); 
		oo.writeObject(audioFormat); 
		// Decoding as ISO-8859-1 maps each byte 0 to 255 onto exactly one char, so no byte is
		// lost; URL-encoding then gives plain ASCII text for storage. Example: byte 0xAC becomes
		// char U+00AC, which is encoded as "%C2%AC".
		String str = URLEncoder.encode(bo.toString("ISO-8859-1"), "UTF-8");
		oo.close();
		bo.close();
		Log.d("serial", "serialize str =" + str);
		return str;
	}
	
	public static AudioFormat deSerializationAudioFormat(String strSerialize) throws Exception {
		String newStr = URLDecoder.decode(strSerialize, "UTF-8");
		// URL-decoding followed by getBytes("ISO-8859-1") restores the exact serialized bytes, so
		// "%C2%AC" gives back byte 0xAC. A stored string in the wrong class or format makes
		// readObject or the cast throw, and that exception goes to the caller.
		ByteArrayInputStream bi = new ByteArrayInputStream(newStr.getBytes("ISO-8859-1")); 
		ObjectInputStream oi = createRestrictedInputStream(bi, AudioFormat.class); 
		AudioFormat audioFormat = (AudioFormat) oi.readObject();
		oi.close();
		bi.close();
		return audioFormat;
	}
	
	/**
	 * Uses the same encoding as the AudioFormat overload; its output must be read back with
	 * deSerializationVideoFormat.
	 */
	private static String serialize(VideoFormat videoFormat) throws IOException {
		//序列化
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(bo); 
		oo.writeObject(videoFormat); 
		String str = URLEncoder.encode(bo.toString("ISO-8859-1"), "UTF-8");
		oo.close();
		bo.close();
		Log.d("serial", "serialize str =" + str);
		return str;
	}

	private static VideoFormat deSerializationVideoFormat(String strSerialize) throws Exception {
		String newStr = URLDecoder.decode(strSerialize, "UTF-8");
		ByteArrayInputStream bi = new ByteArrayInputStream(newStr.getBytes("ISO-8859-1")); 
		ObjectInputStream oi = createRestrictedInputStream(bi, VideoFormat.class); 
		VideoFormat videoFormat = (VideoFormat) oi.readObject();
		oi.close();
		bi.close();
		return videoFormat;
	}
	
	/**
	 * resolveClass runs for each class descriptor in the stream, including the types of nested
	 * fields, and throws InvalidClassException for any name outside the allowed set. That set
	 * holds the expected class, classes directly in its package, top-level java.lang classes and
	 * two-character primitive array names such as "[B". Object arrays like "[Ljava.lang.String;"
	 * are longer than two chars and are rejected.
	 */
	private static ObjectInputStream createRestrictedInputStream(ByteArrayInputStream bi, final Class<?> expected) throws IOException {
		final String expectedName = expected.getName();
		// Keeps the trailing dot, for example "com.evsalor.smarthome.engine.streaming.". A class
		// in a subpackage such as "...streaming.sub.X" fails the check below, because another '.'
		// follows the prefix. For a class with no package, lastIndexOf gives -1 and the prefix
		// becomes "".
		final String expectedPkg = expectedName.substring(0, expectedName.lastIndexOf('.') + 1);
		return new ObjectInputStream(bi) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				boolean allowed = name.equals(expectedName)
						|| (name.startsWith(expectedPkg) && name.indexOf('.', expectedPkg.length()) < 0)
						|| (name.startsWith("java.lang.") && name.indexOf('.', 10) < 0)
						|| (name.length() == 2 && name.charAt(0) == '[');
				if (!allowed) {
					throw new InvalidClassException(name, "Unexpected class");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Returns null when no string is stored, decoding throws, or the result is null. For uid
	 * "cam1" the key is "cam1_audioFormat".
	 */
	public static ICatchAudioFormat getAudioFormatFromPreferences(Context context, String uid) {
		AudioFormat audioFormat = null;
		ICatchAudioFormat iCatchAudioFormat = null;
		String formatString = readStringDataByName(context,uid + "_audioFormat");
		// The reader returns "" rather than null for a missing key, so the equals test is the one
		// that catches the not-stored case.
		if (formatString == null || formatString.equals("")) {
			Log.d(TAG, "end getAudioFormatFromPreferences formatString is null");
			return null;
		}
		try {
			audioFormat = deSerializationAudioFormat(formatString);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.d(TAG, "end getAudioFormatFromPreferences Exception:" + e.getClass().getSimpleName());
			return null;
		}
		if (audioFormat == null) {
			AppLog.d(TAG, "end getAudioFormatFromPreferences audioFormat is null!");
			return null;
		}
		// The argument order codec, frequency, channels, sample bits matches the order used by
		// setAudioFormatToPreferences when building AudioFormat.
		iCatchAudioFormat = new ICatchAudioFormat(audioFormat.getCodec(), audioFormat.getFrequency(), 
				audioFormat.getNChannels(), audioFormat.getSampleBits());
		AppLog.d(TAG, "end getAudioFormatFromPreferences iCatchAudioFormat=" + iCatchAudioFormat);
		return iCatchAudioFormat;
	}
	
	/**
	 * A null format returns without writing, so any earlier stored value stays. The stored object
	 * must be an AudioFormat, because the reader restricts classes to that type and its package.
	 */
	public static void setAudioFormatToPreferences(Context context, String uid, ICatchAudioFormat iCatchAudioFormat) {
		AppLog.d(TAG, "begin setAudioFormatToPreferences uid=" + uid + " iCatchAudioFormat=" + iCatchAudioFormat);
		if (iCatchAudioFormat == null) {
			return;
		}
		AudioFormat audioFormat = new AudioFormat(iCatchAudioFormat.getCodec(), 
				iCatchAudioFormat.getFrequency(), iCatchAudioFormat.getNChannels(), iCatchAudioFormat.getSampleBits());
	
		String formatString;
		try {
			formatString = serialize(audioFormat);
			if (formatString != null) {
				writeDataByName(context, uid + "_audioFormat", formatString);
			}
		} catch (IOException e) {
			AppLog.d(TAG, "begin setAudioFormatToPreferences IOException");
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * The setters here must mirror the getters in setVideoFormatToPreferences. Any field copied on
	 * one side only is lost or left at its default after a round trip. Each csd setter takes its
	 * data together with its size.
	 */
	public static ICatchVideoFormat getVideoFormatFromPreferences(Context context, String uid) {
		AppLog.d(TAG, "begin getVideoFormatFromPreferences uid=" + uid);
		VideoFormat videoFormat = null;
		ICatchVideoFormat iCatchVideoFormat = null;
		String formatString = readStringDataByName(context,uid + "_videoFormat");
		if (formatString == null || formatString.equals("")) {
			AppLog.d(TAG, "end getVideoFormatFromPreferences formatString is null");
			return null;
		}
		try {
			videoFormat = deSerializationVideoFormat(formatString);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.d(TAG, "end getVideoFormatFromPreferences Exception:" + e.getClass().getSimpleName());
			return null;
		}
		if (videoFormat == null) {
			AppLog.d(TAG, "end getVideoFormatFromPreferences videoFormat is null!");
			return null;
		}
		iCatchVideoFormat = new ICatchVideoFormat();
		iCatchVideoFormat.setBitrate(videoFormat.getBitrate());
		iCatchVideoFormat.setCodec(videoFormat.getCodec());
		iCatchVideoFormat.setCsd_0(videoFormat.getCsd_0(), videoFormat.getCsd_0_size());
		iCatchVideoFormat.setCsd_1(videoFormat.getCsd_1(), videoFormat.getCsd_1_size());
		iCatchVideoFormat.setDurationUs(videoFormat.getDurationUs());
		iCatchVideoFormat.setFps(videoFormat.getFps());
		iCatchVideoFormat.setGOP(videoFormat.getGOP());
		iCatchVideoFormat.setMaxInputSize(videoFormat.getMaxInputSize());
		iCatchVideoFormat.setMineType(videoFormat.getMineType());
		iCatchVideoFormat.setVideoH(videoFormat.getVideoH());
		iCatchVideoFormat.setVideoW(videoFormat.getVideoW());
		AppLog.d(TAG, "end getVideoFormatFromPreferences iCatchVideoFormat=" + iCatchVideoFormat);
		return iCatchVideoFormat;
	}
	
	/**
	 * A null format returns without writing and keeps the earlier value. The eleven values are
	 * copied into a VideoFormat, which is the class the reader expects.
	 */
	public static void setVideoFormatToPreferences(Context context, String uid, ICatchVideoFormat iCatchVideoFormat) {
		AppLog.d(TAG, "begin setVideoFormatToPreferences uid=" + uid +  " iCatchVideoFormat=" + iCatchVideoFormat);
		if (iCatchVideoFormat == null) {
			return;
		}
		VideoFormat videoFormat = new VideoFormat();
		videoFormat.setBitrate(iCatchVideoFormat.getBitrate());
		videoFormat.setCodec(iCatchVideoFormat.getCodec());
		videoFormat.setCsd_0(iCatchVideoFormat.getCsd_0(), iCatchVideoFormat.getCsd_0_size());
		videoFormat.setCsd_1(iCatchVideoFormat.getCsd_1(), iCatchVideoFormat.getCsd_1_size());
		videoFormat.setDurationUs(iCatchVideoFormat.getDurationUs());
		videoFormat.setFps(iCatchVideoFormat.getFps());
		videoFormat.setGOP(iCatchVideoFormat.getGOP());
		videoFormat.setMaxInputSize(iCatchVideoFormat.getMaxInputSize());
		videoFormat.setMineType(iCatchVideoFormat.getMineType());
		videoFormat.setVideoH(iCatchVideoFormat.getVideoH());
		videoFormat.setVideoW(iCatchVideoFormat.getVideoW());
		
		// An IOException from serialize is logged and swallowed, so the caller cannot tell that
		// nothing was stored.
		try {
			String formatString = serialize(videoFormat);
			if (formatString != null) {
				writeDataByName(context, uid + "_videoFormat", formatString);
			}
		} catch (IOException e) {
			AppLog.d(TAG, "begin setVideoFormatToPreferences IOException");
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * 切换SharedPreferences的存储路径,从手机内存到外部存储的应用目录<br>
	 *
	 * @param preName:SharedPreferences 名称
	 */
	private static SharedPreferences getSharedPreferences(Context context, String preName) {
		// Reads the private mBase of ContextWrapper, then overwrites mPreferencesDir on that
		// object with the external files directory plus "/ODLiveResoure/databases". This makes
		// getSharedPreferences open the file there. The changed field stays on that shared object
		// after return. A context that is not a ContextWrapper, or a base object without that
		// field, lands in the catch blocks below.
		try {
			Field field = ContextWrapper.class.getDeclaredField("mBase");
			field.setAccessible(true);
			// 获取ContextWrapper对象中的mBase变量。该变量保存了ContextImpl对象
			Object obj = field.get(context);
			// 获取ContextImpl。mPreferencesDir变量，该变量保存了数据文件的保存路径
			field = obj.getClass().getDeclaredField("mPreferencesDir");
			field.setAccessible(true);
			// 创建自定义路径
			String path = context.getExternalFilesDir(null).getAbsolutePath() + "/ODLiveResoure/databases";
			// 修改mPreferencesDir变量的值
			field.set(obj, new File(path));
			// 返回修改路径以后的 SharedPreferences操作对象
			return context.getSharedPreferences(preName, Context.MODE_PRIVATE);
			
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// 以上出错则使用原先生成 SharedPreferences 文件的方法
		return context.getSharedPreferences(preName, Context.MODE_PRIVATE);
	}

}
