/*
 * Extends the Universal Image Loader downloader so that three custom URI kinds recognised by
 * ImageUri are served from per-device message centers. TUTK and message-file URIs resolve to a
 * FileInfo, and its thumbnail bytes come from the MessageCenter for that device guid.
 * Device-message URIs first try the center's stored file for the push timestamp. On a miss, they
 * download the file over HTTP from the account's camera operator, re-encode it as JPEG, store it
 * and return it. Each path returns null when a lookup comes up empty.
 */
package com.pelnotix.odlive.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannotix.smarthome.am.entity.DeviceMessageFileInfo;
import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.account.AccountManager;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.MessageCenter;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.evsalor.smarthome.shdb.model.FileInfo;
import com.evsalor.smarthome.shdb.model.Message;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class EvsaLorImageDownloader extends BaseImageDownloader {
    private static String TAG = "EvsaLorImageDownloader";

    public EvsaLorImageDownloader(Context context) {
        super(context);
    }

    public EvsaLorImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        // Each check calls ImageUri.ofUri anew, and a URI of none of the three kinds goes to the
        // base implementation.
        if (ImageUri.ofUri(imageUri) == ImageUri.TUTK) {
            return getStreamFromTUTK(imageUri, extra);
        }
        if (ImageUri.ofUri(imageUri) == ImageUri.MSGFILE) {
            return getMsgFileThumbnail(imageUri, extra);
        }
        if (ImageUri.ofUri(imageUri) == ImageUri.DEVICEMSGFILE) {
            return getDeviceMsgFile(imageUri, extra);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }

    /**
     * Parses the URI into an ICatchFile and asks that device's message center for the thumbnail,
     * using only the file handle and thumb size; it returns null if the parse, the center or the
     * bytes are missing.
     */
    private InputStream getStreamFromTUTK(String imageUri, Object extra) throws IOException {
        InputStream stream = null;
        ICatchFile icatchFile = ImageUri.TUTK.parseUri(imageUri);
        if (icatchFile == null) {
            return null;
        }
        MessageCenter messageCenter = MessageCenterManager.getInstance(context).getMessageCenter(icatchFile.getGuid());
        if (messageCenter != null) {
            FileInfo info = new FileInfo();
            info.setFileHandle(icatchFile.getFileHandle());
            info.setThumbSize(icatchFile.getThumbSize());
            byte[] data = messageCenter.getThumbnail(info);
            if (data != null) {
                stream = new ByteArrayInputStream(data);
            }
        }
        return stream;
    }
    private InputStream getMsgFileThumbnail(String imageUri, Object extra) throws IOException {
        InputStream stream = null;
        String guid = ImageUri.MSGFILE.getUidOfUri(imageUri);
        if (guid == null) {
            return null;
        }
        int msgid = ImageUri.MSGFILE.getMsgidOfUri(imageUri);

        MessageCenter messageCenter = MessageCenterManager.getInstance(context).getMessageCenter(guid);
        if (messageCenter == null) {
            return null;
        }
        Message message = messageCenter.getMsgInfo(msgid);
        // When the message has no direct FileInfo, the first entry of its file list is used; a
        // null or empty list leaves fileinfo null, so null is returned.
        FileInfo fileinfo = messageCenter.getFileInfo(message);
        if (fileinfo == null) {
            List<FileInfo> infos = messageCenter.getFileInfoList(message);
            if (infos != null && infos.size() != 0) {
                fileinfo = infos.get(0);
            }
        }
        if (fileinfo != null) {
            byte[] data = messageCenter.getThumbnail(fileinfo);
            if (data != null) {
                stream = new ByteArrayInputStream(data);
            }
        }
        return stream;
    }

    private InputStream getDeviceMsgFile(String imageUri, Object extra) throws IOException {
        InputStream stream = null;
        PushMessage pushMsg = ImageUri.DEVICEMSGFILE.getDeviceMsgOfUri(imageUri);
        if (pushMsg == null) {
            return null;
        }
        String guid = pushMsg.devID;
        long timeInSecs = pushMsg.timeInSecs;
        // A missing device id or a non-positive timestamp cannot name a stored file, so the lookup
        // stops here.
        if (guid == null || guid.isEmpty() || timeInSecs <= 0) {
            return null;
        }

        MessageCenter messageCenter = MessageCenterManager.getInstance(context).getMessageCenter(guid);
        if (messageCenter == null) {
            return null;
        }
        // The multiplication is done in long arithmetic, so 1500 seconds becomes 1,500,000 ms
        // without int overflow; the same Date keys both the store read below and addMsgFile later.
        Date msgtime = new Date(timeInSecs * 1000);
        // A hit in the message center's store skips the camera lookup and the network entirely.
        byte[] data = messageCenter.getMsgFile(msgtime);
        if (data != null) {
            return new ByteArrayInputStream(data);
        }
        SHCamera camera = CameraManager.getInstance().getCamera(guid);
        if (camera == null) {
            return null;
        }

        HttpURLConnection conn = null;
        try {
            // A null file info from the camera operator means there is nothing to download.
            DeviceMessageFileInfo deviceMessageFileInfo = AccountManager.getInstance(context).getCameraOperator().getMessageFileInfoByName(camera, timeInSecs);
            if (deviceMessageFileInfo == null) {
                return null;
            }
            AppLog.i(TAG, "getDeviceMsgFile[" + timeInSecs + ".jpg] start");
            URL deviceUrl = new URL(deviceMessageFileInfo.getUrl());
            conn = (HttpURLConnection) deviceUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(HTTP_SOCKET_TIMEOUT_MS);
            conn.setReadTimeout(HTTP_SOCKET_TIMEOUT_MS);
            conn.connect();
            AppLog.i(TAG, "getDeviceMsgFile[" + timeInSecs + ".jpg] connect succeed");

            stream = conn.getInputStream();
            // The response is decoded and re-encoded at JPEG quality 100, so the stored bytes are
            // JPEG whatever the server sent; if decoding yields null, compress throws and the
            // catch returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            AppLog.i(TAG, "getDeviceMsgFile[" + timeInSecs + ".jpg] getBitmap");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] compressData = bos.toByteArray();
            // The bitmap is recycled once its bytes are copied out, because only compressData is
            // used after this point.
            bitmap.recycle();
            AppLog.i(TAG, "getDeviceMsgFile[" + timeInSecs + ".jpg] bitmap.compress to jpg");
            if (compressData == null) {
                AppLog.e(TAG, "getDeviceMsgFile[" + timeInSecs + ".jpg] failed, data = null");
                return null;
            }
            // Storing the bytes under msgtime lets the next request for this push message return
            // at the getMsgFile check above.
            messageCenter.addMsgFile(msgtime, compressData);
            return new ByteArrayInputStream(compressData);
        } catch (Exception e) {
            AppLog.e(TAG, "getDeviceMsgFile[" + timeInSecs + ".jpg] failed, " + e.getClass().getSimpleName() + ": " + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Milliseconds, applied to both the connect and read timeouts of the device file download.
     */
    private static final int HTTP_SOCKET_TIMEOUT_MS = 10000;
}
