/*
 * Lists finished downloads, one row per DownloadFileInfo, showing the file name and the file size
 * as text formatted by ConvertTools.ByteConversionGBMBKB. Rows reuse convertView when one is
 * passed in, and a null list is shown as empty.
 */
package com.pelnotix.odlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotix.smarthome.type.ICatchFile;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.download.DownloadFileInfo;
import com.pelnotix.odlive.utils.convert.APPConvert.ConvertTools;

import java.util.List;

/**
 * 下载完成列表的适配器
 */
public class DownloadComletedListAdapter extends BaseAdapter {
    private static final String TAG = "DownloadComletedListAdapter";

    private Context context;
    private List<DownloadFileInfo> actList;

    public DownloadComletedListAdapter(Context context, List<DownloadFileInfo> actList) {
        this.context = context;
        this.actList = actList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        if (actList == null) {
            return 0;
        } else {
            return actList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // getItem and getView index the list directly; they need a non-null list and a position in
        // range.
        return actList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownloadFileInfo downloadFileInfo = actList.get(position);
        ICatchFile file = downloadFileInfo.getFile();
        // Inflates only when no recycled row is given; otherwise the passed view is filled in
        // place.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_comleted_file_item,
                    null);
        }
        ImageButton cancelBtn = (ImageButton) convertView.findViewById(R.id.file_action);
        TextView fileNameTxt = (TextView) convertView.findViewById(R.id.fileName);
        TextView fileSizeTxt = (TextView) convertView.findViewById(R.id.file_size);
        fileNameTxt.setText(file.getFileName());
        fileSizeTxt.setText(ConvertTools.ByteConversionGBMBKB(file.getFileSize()));
        return convertView;
    }

}
