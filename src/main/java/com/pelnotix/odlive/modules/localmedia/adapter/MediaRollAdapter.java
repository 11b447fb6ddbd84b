/*
 * Adapter for a list of media folder rows, where each row shows a photo or video label and icon,
 * its file count in parentheses, a thumbnail of its first file, and a group header. A row's header
 * appears only when its group name differs from the row before it. Consecutive rows with the same
 * group name therefore share one header, and a group split across the list shows its header again
 * at each split. Rows whose count is zero or less are disabled.
 */
package com.pelnotix.odlive.modules.localmedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalor.baseutil.GlideUtils;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.FileType;
import com.pelnotix.odlive.engine.type.OperationMode;
import com.pelnotix.odlive.modules.localmedia.Bean.MediaFolderBean;

import java.io.File;
import java.util.List;

public class MediaRollAdapter extends BaseAdapter {
    private String TAG = MediaRollAdapter.class.getSimpleName();
    private List<MediaFolderBean> list;
    private Context context;
    private OperationMode curMode = OperationMode.MODE_BROWSE;

    public MediaRollAdapter(Context context, List<MediaFolderBean> list) {
        this.context = context;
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

        // The row id is simply the position, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as is, and every child view is looked up again on
            // each call.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_media_roll_list, null);
        }
        ImageView fileThumbnail = convertView.findViewById(R.id.file_thumbnail);
        TextView headerTxv = convertView.findViewById(R.id.header_txv);
        LinearLayout headerLayout = convertView.findViewById(R.id.header_layout);
        TextView fileTypeTxv = convertView.findViewById(R.id.file_type_txv);
        TextView fileCountTxv = convertView.findViewById(R.id.file_count_txv);
        ImageView fileTypeImv = convertView.findViewById(R.id.file_type_imv);
        int fileCount = list.get(position).getCount();
        // The enabled state is set in both branches, so a recycled view never keeps a stale state;
        // a count of 0 shows "( 0 )" on a disabled row.
        if (fileCount <= 0 ) {
            convertView.setEnabled(false);
        } else {
            convertView.setEnabled(true);
        }
        fileCountTxv.setText("( " + fileCount + " )");
        // 照片类型
        int defaultIconId ;
        // Any file type other than FILE_PHOTO falls through to the video label, icon and
        // placeholder.
        if (list.get(position).getFileType() == FileType.FILE_PHOTO) {
            fileTypeTxv.setText(R.string.title_photo);
            fileTypeImv.setImageResource(R.drawable.selector_roll_photo_btn);
            defaultIconId = R.drawable.camera_roll_btn_photo_loading;
        } else {
            fileTypeTxv.setText(R.string.title_video);
            fileTypeImv.setImageResource(R.drawable.selector_roll_video_btn);
            defaultIconId = R.drawable.camera_roll_btn_video_loading;
        }

        String headerTxt = list.get(position).getGroupName();
        // With group names A, A, B, headers show at positions 0 and 2 and are hidden at 1. The
        // previous row's name must be non-null for equals to run.
        if (position == 0 || !list.get(position - 1).getGroupName().equals(headerTxt)) {
            headerLayout.setVisibility(View.VISIBLE);
            headerTxv.setText(headerTxt);
        } else {
            headerLayout.setVisibility(View.GONE);
        }

        File firstFile = list.get(position).getFirstFile();
        // Without a first file, the type-specific placeholder is shown directly instead of going
        // through GlideUtils.
        if( firstFile != null ) {
            GlideUtils.loadImageView(context, firstFile, fileThumbnail,
                    defaultIconId);
        } else {
            fileThumbnail.setImageResource(defaultIconId);
        }
        return convertView;
    }

    public void setOperationMode(OperationMode operationMode) {
        this.curMode = operationMode;
    }
}
