package com.pelnotix.odlive.imageloader;

import com.evsalor.baseutil.push.PushMessage;
import com.lannotix.smarthome.type.ICatchFile;

/**
 * The image URIs the app's own downloader serves (schemes the image loader does not know, so they
 * reach EvsaLorImageDownloader): a camera file's thumbnail, a message's file, a device message's
 * picture. Their paths are "/key=value/..." segments, e.g.
 * tutk:///uid=CAM1/handle=3/thumbSize=2048 and devicemsgfile:///uid=CAM1/timeInSecs=1700000000/thumb_1700000000.jpg.
 */
public enum ImageUri {
    TUTK("tutk"), MSGFILE("msgfile"), DEVICEMSGFILE("devicemsgfile");

    private final String prefix;

    ImageUri(String scheme) {
        this.prefix = scheme + "://";
    }

    public static ImageUri ofUri(String uri) {
        if (uri != null) {
            for (ImageUri u : values()) {
                if (uri.startsWith(u.prefix)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** TUTK: the thumbnail of a file on a camera's SD card. */
    public String getUri(String guid, int fileHandle, int thumbSize) {
        return prefix + "/uid=" + guid + "/handle=" + fileHandle + "/thumbSize=" + thumbSize;
    }

    public ICatchFile parseUri(String uri) {
        String guid = value(uri, "uid");
        String handle = value(uri, "handle");
        String thumbSize = value(uri, "thumbSize");
        if (guid == null || handle == null || thumbSize == null) {
            return null;
        }
        try {
            return new ICatchFile(Integer.parseInt(handle), 0, null, null, guid, 0, null, null, 0, 0, 0, 0,
                    false, 0, false, Integer.parseInt(thumbSize));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getUidOfUri(String uri) {
        return value(uri, "uid");
    }

    /** MSGFILE: -1 when the URI has no message id. */
    public int getMsgidOfUri(String uri) {
        String msgid = value(uri, "msgid");
        try {
            return msgid == null ? -1 : Integer.parseInt(msgid);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** DEVICEMSGFILE: the device and time of the message, or null. */
    public PushMessage getDeviceMsgOfUri(String uri) {
        String devID = value(uri, "uid");
        String time = value(uri, "timeInSecs");
        if (devID == null || time == null) {
            return null;
        }
        PushMessage message = new PushMessage();
        message.devID = devID;
        try {
            message.timeInSecs = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return null;
        }
        return message;
    }

    /** The value of "/key=value" in this kind of URI, or null. */
    private String value(String uri, String key) {
        if (ofUri(uri) != this) {
            return null;
        }
        for (String part : uri.substring(prefix.length()).split("/")) {
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1);
            }
        }
        return null;
    }
}
