package com.pelnotix.odlive.imageloader;

import com.evsalor.baseutil.push.PushMessage;
import com.lannotix.smarthome.type.ICatchFile;

import java.util.Locale;

/**
 * The app's own image uris, served by EvsaLorImageDownloader (UIL knows none of these schemes, so
 * they reach its getStreamFromOtherSource):
 * TUTK "tutk://&lt;guid&gt;/&lt;fileHandle&gt;/&lt;thumbSize&gt;" (a camera file's thumbnail),
 * MSGFILE "msgfile://&lt;guid&gt;/&lt;msgid&gt;" (a message's file thumbnail),
 * DEVICEMSGFILE "devicemsgfile:///uid=&lt;devID&gt;/timeInSecs=&lt;n&gt;/thumb_&lt;n&gt;.jpg" (as DeviceMessage builds it).
 */
public enum ImageUri {
    TUTK("tutk"), MSGFILE("msgfile"), DEVICEMSGFILE("devicemsgfile");

    private final String uriPrefix;

    ImageUri(String scheme) {
        uriPrefix = scheme + "://";
    }

    /**
     * Null when the uri is none of ours.
     */
    public static ImageUri ofUri(String uri) {
        if (uri != null) {
            for (ImageUri imageUri : values()) {
                if (uri.toLowerCase(Locale.US).startsWith(imageUri.uriPrefix)) {
                    return imageUri;
                }
            }
        }
        return null;
    }

    public String getUri(String guid, int fileHandle, int thumbSize) {
        return uriPrefix + guid + "/" + fileHandle + "/" + thumbSize;
    }

    /**
     * The file a TUTK uri names (guid, handle and thumbnail size only), or null.
     */
    public ICatchFile parseUri(String uri) {
        String[] parts = parts(uri);
        if (parts.length != 3) {
            return null;
        }
        try {
            return new ICatchFile(Integer.parseInt(parts[1]), 0, null, null, parts[0], 0, null, null, 0, 0, 0, 0,
                    false, 0, false, Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getUidOfUri(String uri) {
        String[] parts = parts(uri);
        return parts.length == 2 ? parts[0] : null;
    }

    public int getMsgidOfUri(String uri) {
        String[] parts = parts(uri);
        return parts.length == 2 ? Integer.parseInt(parts[1]) : -1;
    }

    /**
     * The device id and time of a DEVICEMSGFILE uri, or null.
     */
    public PushMessage getDeviceMsgOfUri(String uri) {
        PushMessage msg = new PushMessage();
        for (String part : parts(uri)) {
            if (part.startsWith("uid=")) {
                msg.devID = part.substring(4);
            } else if (part.startsWith("timeInSecs=")) {
                try {
                    msg.timeInSecs = Long.parseLong(part.substring(11));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return msg.devID == null ? null : msg;
    }

    private String[] parts(String uri) {
        if (ofUri(uri) != this) {
            return new String[0];
        }
        String rest = uri.substring(uriPrefix.length());
        return (rest.startsWith("/") ? rest.substring(1) : rest).split("/");
    }
}
