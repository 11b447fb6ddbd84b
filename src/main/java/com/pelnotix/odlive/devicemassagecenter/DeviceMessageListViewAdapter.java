/*
 * getView reuses a recycled row when it is given one. It maps the push message's type code to a
 * label and an icon, sets the time, and then loads the thumbnail URL through the image loader with
 * that icon; without a URL it shows the icon alone.
 */
package com.pelnotix.odlive.devicemassagecenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalor.baseutil.imageloader.ImageLoaderUtil;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.DeviceMessage;
import com.evsalor.smarthome.shdb.api.DateUtil;
import com.pelnotix.odlive.R;

import java.util.List;

/**
 * One row per device message: its picture (or the icon of its type), what happened and when.
 * The list is the message center's live list, so it is read again on every notifyDataSetChanged.
 */
public class DeviceMessageListViewAdapter extends BaseAdapter {
    private final Activity activity;
    private final SHCamera shCamera;
    private final List<DeviceMessage> list;

    public DeviceMessageListViewAdapter(Activity activity, SHCamera shCamera, List<DeviceMessage> list) {
        this.activity = activity;
        this.shCamera = shCamera;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled. A recycled row keeps its old text and
        // image until they are overwritten, which is why every branch below sets the type text and
        // both thumbnail paths set an image.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.device_message_item, parent, false);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.msg_thumb);
        TextView type = (TextView) convertView.findViewById(R.id.msg_type);
        TextView time = (TextView) convertView.findViewById(R.id.msg_time);

        DeviceMessage message = list.get(position);
        PushMessage pushMessage = message.getPushMessage();
        // Default icon for types that have no icon of their own, namely 103, 104 and any unknown
        // code.
        int icon = R.drawable.push_icon;
        if (pushMessage.msgType == 100) {
            icon = R.drawable.message_center_btn_action_detection;
            type.setText(R.string.device_msg_motion);
        } else if (pushMessage.msgType == 201 || pushMessage.msgType == 202 || pushMessage.msgType == 301) {
            icon = R.drawable.message_center_btn_ring;
            type.setText(R.string.someone_is_ringing_the_doorbell);
        } else if (pushMessage.msgType == 103) {
            type.setText(R.string.device_msg_sd_full);
        } else if (pushMessage.msgType == 104) {
            type.setText(R.string.device_msg_sd_error);
        } else {
            // For an unknown type, msgParam is shown, or the camera name when msgParam is null.
            type.setText(pushMessage.msgParam != null ? pushMessage.msgParam : shCamera.getCamName());
        }
        // A message with no date falls back to the push message's raw time text, unformatted.
        time.setText(message.getDate() != null ? DateUtil.toDisplayTimeStr(message.getDate()) : pushMessage.time);
        String url = message.getThumbUrl();
        if (url != null) {
            ImageLoaderUtil.loadImageView(url, thumb, icon);
        } else {
            // A message without a thumbnail URL shows only the type icon chosen above.
            thumb.setImageResource(icon);
        }
        return convertView;
    }
}
