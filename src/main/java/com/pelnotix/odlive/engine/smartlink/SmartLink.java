/*
 * Thin wrapper over the SimpleLink library that logs each call and its return value.
 * SmartLinkControl drives it in the order init, setSendContent, link, and stops it with cancel and
 * release. The two setSendContent overloads pass six or seven strings through to the library's
 * setContent unchanged.
 */
package com.pelnotix.odlive.engine.smartlink;

import com.evsalor.baseutil.log.AppLog;
import com.evsalor.simplelink.SimpleLink;

public class SmartLink {
    private final String TAG = SmartLink.class.getSimpleName();
    private SimpleLink simpleLink = null;

    public SmartLink() {
        simpleLink = new SimpleLink();
    }

    /**
     * Note the order change. The library's init takes the key and key length before the encrypt
     * type, while this method takes encryptType fourth.
     */
    public int init(int linkMode, int timeOut, int countMax, int encryptType, byte[] cryptKey, int cryptKeyLen) {
        return this.simpleLink.init(linkMode, timeOut, countMax, cryptKey, cryptKeyLen, encryptType);
    }

    public int setSendContent(String smartLinkAirkiss, String linkSsid, String linkPasswd, String smartLinkAddr, String liveUrl, String liveDevAddr) {
        AppLog.d(TAG, "start setSendContent ssid=" + smartLinkAirkiss);
        int ret = this.simpleLink.setContent(smartLinkAirkiss, linkSsid, linkPasswd, smartLinkAddr, liveUrl, liveDevAddr);
        AppLog.d(TAG, "end setSendContent ret=" + ret);
        return ret;
    }

    public int setSendContent(String smartLinkAirkiss, String linkSsid, String linkPasswd, String smartLinkAddr, String mode, String type ,String magneticStatus) {
        AppLog.d(TAG, "start setSendContent ssid=" + smartLinkAirkiss);
        int ret = this.simpleLink.setContent(smartLinkAirkiss, linkSsid, linkPasswd, smartLinkAddr, mode, type, magneticStatus);
        AppLog.d(TAG, "end setSendContent ret=" + ret);
        return ret;
    }

    /**
     * Returns the library's result string unchanged. SmartLinkControl treats null or empty as a
     * failed link.
     */
    public String link() {
        AppLog.d(TAG, "begin link");
        String ret = this.simpleLink.link();
        AppLog.d(TAG, "end link ret=" + ret);
        return ret;
    }

    /**
     * Reports 0 whatever the library did, since SimpleLink.cancel's result is not read.
     */
    public int cancel() {
        AppLog.d(TAG, "begin cancel");
        this.simpleLink.cancel();
        AppLog.d(TAG, "end cancel ret=" + 0);
        return 0;
    }

    /**
     * Performs the same library cancel as cancel, differing only in its log line and having no
     * return value.
     */
    public void release() {
        AppLog.d(TAG, "release");
        this.simpleLink.cancel();
    }
}
