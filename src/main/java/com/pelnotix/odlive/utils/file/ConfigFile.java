/*
 * Creates and maintains the app's netconfig.properties file under the external files directory,
 * then loads its flags into static AppInfo fields and starts push setup. initCfgInfo must run
 * first. It writes default key=value lines when the file is missing, or when the file's appVersion
 * differs from the installed version, then reads every key back and applies it. saveConfigProperty
 * changes one entry of the in-memory default list, merges the other entries with the file's
 * current values and rewrites the whole file. readConfig answers a single boolean key from the
 * file through ConfigProperty's cache.
 */
package com.pelnotix.odlive.utils.file;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.io.FileOper;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushManager;
import com.evsalor.baseutil.push.PushServer;
import com.evsalor.baseutil.push.PushType;
import com.evsalor.baseutil.push.PushUtil;
import com.evsalor.smarthome.engine.SdkLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class ConfigFile {
    private static final String TAG = "ConfigFile";


    /**
     * Lazily created singleton; every caller shares its cfgTopic list.
     */
    private static ConfigFile configFile = null;
    private String appVersion = "";
    private String configVersion = "1.0";
    /**
     * Default config lines in key=value form, built by initCfgInfo and later edited in place by
     * saveConfigProperty; null until initCfgInfo runs, and saveConfigProperty does nothing while
     * it is null.
     */
    private String[] cfgTopic;

    private ConfigFile() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ConfigFile getInstance() {
        if (configFile == null) {
            configFile = new ConfigFile();
        }
        return configFile;
    }

    /**
     * Reads the installed versionName, brings the config file in line with it, then applies every
     * flag to AppInfo; push setup uses the enableGCM and enableTUTKPush values, so it runs only
     * after the file has been read.
     */
    public void initCfgInfo(Context content) {
        AppLog.d(TAG, "readCfgInfo..........");
        FileOutputStream fis = null;

        String cfgPath = "";
        String cfgContent = "";
        PackageInfo packageInfo = null;
        try {
            packageInfo = content.getPackageManager().getPackageInfo(content.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        // The version is published to AppInfo before the file is touched, and the same value is
        // stamped into the file as appVersion below.
        AppInfo.APP_VERSION = appVersion;

        AppLog.d(TAG, "readCfgInfo..........appVersion =" + appVersion);
        String rootPath = content.getExternalFilesDir(null).getAbsolutePath() + "/";
        String directoryPath = rootPath + "ODLiveResoure/";
        AppLog.d(TAG, "readCfgInfo..........directoryPath=" + directoryPath);
        // Defaults written whenever the file is created or replaced; the first line records the
        // current version so a launch of a different build detects the change.
        cfgTopic = new String[]{
                "appVersion=" + appVersion,
                "SupportAutoReconnection=false",
                "SaveStreamVideo=false",
                "SaveStreamAudio=false",
                "broadcast=false",
                "SupportSetting=false",
                "SaveSDKLog=false",
                "audioSampleRate=48000",
                "pushToTalk=false",
                "autoConfigPushType=false",
                "enableGCM=false",
                "enableTUTKPush=false" //false: Non TUTK Service
        };
        // Each entry gets a trailing newline, e.g.
        // "appVersion=3.0\nSupportAutoReconnection=false\n...", which is the line format
        // Properties.load reads back.
        for (int i = 0; i < cfgTopic.length; i++) {
            cfgContent = cfgContent + cfgTopic[i] + "\n";
        }

        cfgPath = directoryPath + "netconfig.properties";
        File file = new File(cfgPath);
        // First run: the file is created through FileOper and filled with the defaults.
        if (!file.exists()) {
            FileOper.createFile(directoryPath, "netconfig.properties");
            try {
                fis = new FileOutputStream(cfgPath);
                fis.write(cfgContent.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Existing file: its stored appVersion decides whether it is kept.
            ConfigProperty configProperty = new ConfigProperty(cfgPath);
            String cfgVersion = null;
            try {
                cfgVersion = configProperty.getProperty("appVersion");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (cfgVersion != null) {
                AppLog.d(TAG, "cfgVersion..........=" + cfgVersion);
                // A stored version that differs from the installed one, e.g. 1.0 on disk with 1.1
                // installed, overwrites the file with the defaults, so every flag saved under the
                // previous build returns to its default.
                if (!cfgVersion.equals(appVersion)) {
                    writeCfgInfo(cfgPath, cfgContent);
                }
                AppLog.d(TAG, "cfgVersion=" + cfgVersion + " appVersion=" + appVersion);
            } else {
                // No appVersion key in the file, or the read failed: the file is also replaced
                // with the defaults.
                writeCfgInfo(cfgPath, cfgContent);
                AppLog.d(TAG, "cfgVersion=" + cfgVersion + " appVersion=" + appVersion);
            }
        }

        // Reads each key back from the file ensured above; if one read throws, that key and every
        // key after it stay null, and their AppInfo fields keep their previous values unless a
        // fallback is set below.
        ConfigProperty configProperty = new ConfigProperty(cfgPath);
        String autoConfigPushType = null;
        String supportAutoReconnection = null;
        String saveStreamVideo = null;
        String saveStreamAudio = null;
        String broadcast = null;
        String supportSetting = null;
        String saveSDKLog = null;
        String pushToTalk = null;
        String enableGCM = null;
        String enableTUTKPush = null;
        try {
            supportAutoReconnection = configProperty.getProperty("SupportAutoReconnection");
            saveStreamVideo = configProperty.getProperty("SaveStreamVideo");
            saveStreamAudio = configProperty.getProperty("SaveStreamAudio");
            broadcast = configProperty.getProperty("broadcast");
            supportSetting = configProperty.getProperty("SupportSetting");
            saveSDKLog = configProperty.getProperty("SaveSDKLog");
            configProperty.getProperty("audioSampleRate");
            pushToTalk = configProperty.getProperty("pushToTalk");
            enableGCM = configProperty.getProperty("enableGCM");
            autoConfigPushType = configProperty.getProperty("autoConfigPushType");
            enableTUTKPush = configProperty.getProperty("enableTUTKPush");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOper.createDirectory(content.getExternalFilesDir(null).getAbsolutePath() + "/ODLiveResoure/Raw/");
        // Most flags here count only when the text equals "true" exactly, so "True" is treated as
        // false.
        if (autoConfigPushType != null) {
            if (autoConfigPushType.equals("true")) {
                AppInfo.autoConfigPushType = true;
            } else {
                AppInfo.autoConfigPushType = false;
            }
            AppLog.i(TAG, "autoConfigPushType=" + AppInfo.autoConfigPushType);
        }
        // enableGCM "true" selects pushType 1; any other value, or a missing key, selects 2.
        if ( enableGCM != null){
            if (enableGCM.equals("true")) {
                AppInfo.pushType = 1;
            } else {
                AppInfo.pushType = 2;
            }
            AppLog.i(TAG, "pushType = " + PushType.getPushTypeStr(AppInfo.pushType));
        } else {
            AppInfo.pushType = 2;
            AppLog.i(TAG, "enableGCM == null, default pushType = " + PushType.getPushTypeStr(AppInfo.pushType));
        }
        AppInfo.uniqueDeviceId = SystemInfo.getDeviceUniqueLabel(content);
        // The registration id is fetched for the pushType chosen just above, so this line must
        // stay after that block.
        AppInfo.pushToken = PushUtil.getPushRegistrationId(TAG, AppInfo.pushType, content);
        // enableTUTKPush "true" selects push server 2; any other value, or a missing key, selects
        // server 1, matching the default file's false.
        if (enableTUTKPush != null){
            if (enableTUTKPush.equals("true")) {
                AppInfo.PUSH_SERVER = 2;
            } else {
                AppInfo.PUSH_SERVER = 1;
            }
        } else {
            AppInfo.PUSH_SERVER = 1;
        }
        AppLog.i(TAG, "pushServer = " + PushServer.getPushServerStr(AppInfo.PUSH_SERVER)
                + ", pushType = " + PushType.getPushTypeStr(AppInfo.pushType)
                + ", uniqueDeviceId = " + AppInfo.uniqueDeviceId
                + ", pushToken = " + AppInfo.pushToken);
        // PushManager receives server, type, token and device id together, so all four must be set
        // before this call.
        PushManager.getInstance().init(AppInfo.PUSH_SERVER, AppInfo.pushType, AppInfo.pushToken, AppInfo.uniqueDeviceId);

        if (pushToTalk != null) {
            // Unlike the other flags, Boolean.parseBoolean ignores case, so "True" also enables
            // push-to-talk.
            AppInfo.PUSH_TO_TALK = Boolean.parseBoolean(pushToTalk);
            AppLog.i(TAG, "TempData.audioSampleRate..........=" + AppInfo.PUSH_TO_TALK);

        }
        // A "true" value sets the flag and also turns on SDK logging; any other value leaves
        // AppInfo.saveSDKLog as it was instead of clearing it.
        if (saveSDKLog != null) {
            if (saveSDKLog.equals("true")) {
                AppInfo.saveSDKLog = true;
                SdkLog.getInstance().enableSDKLog(content);
            }
            AppLog.i(TAG, "TempData.saveSDKLog..........=" + AppInfo.saveSDKLog);

        }
        if (supportAutoReconnection != null) {
            if (supportAutoReconnection.equals("true")) {
                AppInfo.isSupportAutoReconnection = true;
            } else {
                AppInfo.isSupportAutoReconnection = false;
            }
            AppLog.i(TAG, " end isSupportAutoReconnection = " + AppInfo.isSupportAutoReconnection);
        }
        AppLog.d(TAG, "saveStreamVideo..........=" + saveStreamVideo);
        // saveVideo, saveAudio, isSupportBroadcast and isSupportSetting are only ever set to true
        // here, so a false in the file does not undo an earlier true in the same process.
        if (saveStreamVideo != null) {
            if (saveStreamVideo.equals("true")) {
                AppLog.d(TAG, "saveStreamVideo..........=true");
                AppInfo.saveVideo = true;
            }
        }
        AppLog.d(TAG, "saveStreamAudio..........=" + saveStreamAudio);
        if (saveStreamAudio != null) {
            if (saveStreamAudio.equals("true")) {
                AppLog.d(TAG, "enableDumpMediaStream..........=true");
                AppInfo.saveAudio = true;
            }
        }
        if (broadcast != null) {
            AppLog.d(TAG, "broadcast..........=" + broadcast);
            if (broadcast.equals("true")) {
                AppLog.d(TAG, "broadcast..........=" + broadcast);
                AppInfo.isSupportBroadcast = true;
            }
            AppLog.d(TAG, "TempData.isSupportBroadcast..........=" + AppInfo.isSupportBroadcast);
        }
        if (supportSetting != null) {
            AppLog.i(TAG, "supportSetting..........=" + supportSetting);
            if (supportSetting.equals("true")) {
                AppLog.i(TAG, "supportSetting..........=" + supportSetting);
                AppInfo.isSupportSetting = true;
            }
            AppLog.i(TAG, "TempData.isSupportSetting..........=" + AppInfo.isSupportSetting);
        }
    }

    /**
     * Replaces the whole file with cfgContent, encoded in the platform default charset; an
     * IOException is only logged and is not passed to the caller.
     */
    private void writeCfgInfo(String cfgPath, String cfgContent) {
        FileOutputStream fis;
        try {
            fis = new FileOutputStream(cfgPath);
            fis.write(cfgContent.getBytes(), 0, cfgContent.getBytes().length);
            fis.close();
        } catch (IOException e) {
            AppLog.i(TAG, "end writeCfgInfo :IOException ");
            e.printStackTrace();
        }
    }

    /**
     * Sets one entry's value and rewrites the file; it needs cfgTopic from initCfgInfo and does
     * nothing for a null key or a key that no entry contains.
     */
    public void saveConfigProperty(Context content, String key, String value) {
        if (cfgTopic == null) {
            return;
        }
        if (key == null) {
            return;
        }
        int ii = 0;
        for (ii = 0; ii < cfgTopic.length; ii++) {
            String confContent = cfgTopic[ii];
            if (confContent == null) {
                continue;
            }
            // Matching is by substring anywhere in the line, and the first match wins: key
            // "SaveStream" hits "SaveStreamVideo=false" before the SaveStreamAudio entry.
            if (confContent.contains(key)) {
                // The entry's own key text is kept and only the value changes; a null value is
                // written as the text "null".
                int endIndex = confContent.indexOf("=");
                String key_ = confContent.substring(0, endIndex);
                confContent = key_ + "=" + value;
                cfgTopic[ii] = confContent;
                AppLog.d(TAG, "cfgTopic[ii]=" + cfgTopic[ii]);
                String rootPath = content.getExternalFilesDir(null).getAbsolutePath() + "/";
                String directoryPath = rootPath + "ODLiveResoure/";
                String cfgContent = "";
                ConfigProperty savedProperty = new ConfigProperty(directoryPath + "netconfig.properties");
                // Every other entry takes its value from the file, read fresh through the list
                // form of getProperty, so values saved by earlier calls survive this rewrite;
                // entries missing from the file keep their in-memory text.
                for (int jj = 0; jj < cfgTopic.length; jj++) {
                    if (jj != ii && cfgTopic[jj] != null && cfgTopic[jj].contains("=")) {
                        String topicKey = cfgTopic[jj].substring(0, cfgTopic[jj].indexOf("="));
                        try {
                            String savedValue = savedProperty.getProperty(Collections.singletonList(topicKey)).get(topicKey);
                            if (savedValue != null) {
                                cfgTopic[jj] = topicKey + "=" + savedValue;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cfgContent = cfgContent + cfgTopic[jj] + "\n";
                }
                String cfgPath = directoryPath + "netconfig.properties";
                writeCfgInfo(cfgPath, cfgContent);
                // Only the first matching entry is updated.
                break;
            }
        }
    }

    /**
     * Returns true only when the file exists and the key's value is exactly "true"; a missing
     * file, a missing key or a read error gives false.
     */
    public boolean readConfig(Context content, String key) {
        if (key == null) {
            return false;
        }

        String confPath = null;
        String saveStreamVideo = null;

        String rootPath = content.getExternalFilesDir(null).getAbsolutePath() + "/";
        String directoryPath = rootPath + "ODLiveResoure/";
        confPath = directoryPath + "netconfig.properties";
        File file = null;

        file = new File(confPath);
        if (!file.exists()) {
            return false;
        }

        ConfigProperty configProperty = new ConfigProperty(confPath);

        try {
            // Goes through ConfigProperty's static cache, so a value already cached for this key
            // is returned even if the file has been rewritten since.
            saveStreamVideo = configProperty.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean value = false;
        if (saveStreamVideo != null) {
            if (saveStreamVideo.equals("true")) {
                value = true;
            }
        }
        AppLog.d(TAG, "readConfig key=" + key + " value=" + value);
        return value;
    }


}
