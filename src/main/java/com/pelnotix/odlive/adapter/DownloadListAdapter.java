/*
 * Lists queued downloads, one row per DownloadFileInfo. Depending on its DownloadStatus, each row
 * shows either a status line or a progress bar with sizes. The cancel button and the status text
 * forward taps to two optional DownloadItemListener instances. Each add method holds a single
 * listener, so a later call replaces the earlier one. The adapter only reports taps; the listeners
 * decide what happens.
 */
package com.pelnotix.odlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotix.smarthome.type.ICatchFile;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.download.DownloadFileInfo;
import com.pelnotix.odlive.engine.album.download.DownloadStatus;
import com.pelnotix.odlive.utils.convert.APPConvert.ConvertTools;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    private static final String TAG = "DownloadListAdapter";

    private Context context;
    private List<DownloadFileInfo> actList;
    private DownloadItemListener cancelDownListener;
    private DownloadItemListener retryDownloadListener;

    public DownloadListAdapter(Context context, List<DownloadFileInfo> actList) {
        this.context = context;
        this.actList = actList;
    }

    @Override
    public int getCount() {
        if (actList == null) {
            return 0;
        } else {
            return actList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return actList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Callback for a row action; it receives the DownloadFileInfo of the row that was tapped.
     */
    public interface DownloadItemListener {
        void notify(DownloadFileInfo downloadFileInfo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownloadFileInfo downloadFileInfo = actList.get(position);
        ICatchFile file = downloadFileInfo.getFile();
        // Reuses the recycled row when one is given, so each branch below resets the views it
        // depends on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_file_item,
                    null);
        }
        ImageButton cancelBtn = (ImageButton) convertView.findViewById(R.id.cancel_download);
        TextView fileNameTxt = (TextView) convertView.findViewById(R.id.fileName);
        TextView statusTxt = (TextView) convertView.findViewById(R.id.status);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
        // Progress uses a 0 to 100 scale, filled from ConvertTools.percentConvert of the total and
        // downloaded byte counts.
        progressBar.setMax(100);
        TextView fileSizeTxt = (TextView) convertView.findViewById(R.id.file_size);
        LinearLayout progressLayout = (LinearLayout) convertView.findViewById(R.id.download_progress_layout);
        fileNameTxt.setText(file.getFileName());
        // Ready, Pending, Completed and Error show only the status text, while Downloading shows
        // only the progress layout. Both visibilities are set in each branch because a reused row
        // may come from another status. A status outside these five leaves the row as it was last
        // bound.
        if (downloadFileInfo.getStatus() == DownloadStatus.Ready) {
            progressLayout.setVisibility(View.GONE);
            statusTxt.setVisibility(View.VISIBLE);
            statusTxt.setText(R.string.title_waiting_for_download);
        } else if (downloadFileInfo.getStatus() == DownloadStatus.Pending) {
            progressLayout.setVisibility(View.GONE);
            statusTxt.setVisibility(View.VISIBLE);
            statusTxt.setText(R.string.title_paused_click_to_continue_to_download);
        } else if (downloadFileInfo.getStatus() == DownloadStatus.Downloading) {
            statusTxt.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(ConvertTools.percentConvert(file.getFileSize(), downloadFileInfo.getCurDownloadSize()));
            // The size text reads downloaded/total, each part formatted by ByteConversionGBMBKB.
            fileSizeTxt.setText(ConvertTools.ByteConversionGBMBKB(downloadFileInfo.getCurDownloadSize()) + "/" + ConvertTools.ByteConversionGBMBKB(file.getFileSize()));

        } else if (downloadFileInfo.getStatus() == DownloadStatus.Completed) {
            progressLayout.setVisibility(View.GONE);
            statusTxt.setVisibility(View.VISIBLE);
            statusTxt.setText(R.string.title_completed_download);
        } else if (downloadFileInfo.getStatus() == DownloadStatus.Error) {
            progressLayout.setVisibility(View.GONE);
            statusTxt.setVisibility(View.VISIBLE);
            statusTxt.setText(R.string.title_error_download);
        }
        // Listeners are attached on every bind and capture this row's DownloadFileInfo, so a
        // reused view reports the item it currently shows.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelDownListener != null) {
                    cancelDownListener.notify(downloadFileInfo);
                }
            }
        });
        // The status text acts as the retry target in every status, not only Pending; any
        // filtering by status is left to the listener.
        statusTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryDownloadListener != null) {
                    retryDownloadListener.notify(downloadFileInfo);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one cancel listener; while it is null, the cancel button does nothing.
     */
    public void addCancelDownloadListener(DownloadItemListener cancelDownListener) {
        this.cancelDownListener = cancelDownListener;
    }

    public void addRetryDownLoadListener(DownloadItemListener retryDownloadListener) {
        this.retryDownloadListener = retryDownloadListener;
    }
}
