/*
 * Wraps one device push message with its date and remote device id, and builds the URL of that
 * message's thumbnail image. getThumbUrl chooses by the process-wide Api.remoteFileType setting.
 * It either builds an S3 object URI from the device's S3 message folder plus the event time, or a
 * local devicemsgfile URL from the device id and time.
 */
package com.evsalor.smarthome.engine.messagecenter;

import com.google.gson.Gson;
import com.lannotix.smarthome.am.Api;
import com.lannotix.smarthome.am.aws.AmazonAwsUtil;
import com.lannotix.smarthome.am.aws.AwsPathManeger;
import com.lannotix.smarthome.am.aws.DeviceS3Info;
import com.lannotix.smarthome.am.aws.S3FileType;
import com.lannotix.smarthome.am.aws.S3UriUtil;
import com.evsalor.baseutil.push.PushMessage;

import java.util.Date;

public class DeviceMessage {
    private Date date;
    private PushMessage pushMessage;
    private String remoteId;

    public DeviceMessage(Date date, PushMessage pushMessage, String remoteId) {
        this.date = date;
        this.pushMessage = pushMessage;
        this.remoteId = remoteId;
    }

    /**
     * Parses the JSON push payload with Gson; this constructor sets no remoteId, so that field
     * stays null.
     */
    public DeviceMessage(Date date, String message) {
        this.date = date;
        Gson gson = new Gson();
        this.pushMessage = gson.fromJson(message, PushMessage.class);
    }

    public Date getDate() {
        return date;
    }

    public PushMessage getPushMessage() {
        return pushMessage;
    }

    /**
     * Returns null when there is no message or its timeInSecs is zero or negative. On the S3
     * branch it also returns null when no key can be built.
     */
    public String getThumbUrl() {
        if (pushMessage != null && pushMessage.timeInSecs > 0) {
            if (Api.remoteFileType == Api.RemoteFileType.AWS_S3) {
                String key = getS3Key(remoteId, pushMessage.timeInSecs);
                if (key != null) {
                    return S3UriUtil.getS3Uri(S3FileType.DEVICE, key, remoteId);
                } else {
                    return null;
                }
            } else {
                return getHttpDeviceMsgUrl(pushMessage.devID, pushMessage.timeInSecs);
            }
        } else {
            return null;
        }
    }

    /**
     * devicemsgfile:///uid=.../timeInSecs=.../thumb_....jpg
     */
    private String getHttpDeviceMsgUrl(String devID, long timeInSecs) {
        StringBuilder url = new StringBuilder();
        url.append("/uid=")
                .append(devID)
                .append("/timeInSecs=")
                .append(timeInSecs)
                .append("/thumb_")
                .append(timeInSecs)
                .append(".jpg");
        url.insert(0, "devicemsgfile://");
        return url.toString();
    }

    private String getS3Key(String remoteId, long timeInSecs) {
        String key;
        AwsPathManeger awsPathManeger = AmazonAwsUtil.getInstance().getAwsPathManeger();
        if (awsPathManeger != null) {
            DeviceS3Info deviceS3Info = awsPathManeger.getDeviceS3Info(remoteId);
            if (deviceS3Info != null) {
                key = deviceS3Info.getMessages();
                // Joins folder and file name with exactly one slash: folder msgs or msgs/ with
                // time 100 both give msgs/100.jpg.
                if (key.endsWith("/")) {
                    key += timeInSecs + ".jpg";
                } else {
                    key += "/" + timeInSecs + ".jpg";
                }
                return key;
            }
        }
        // Reached when either the path manager or the device's S3 info is not available.
        return null;
    }
}
