/*
 * Shows the list of completed downloads through a presenter, which fills the list and toggles the
 * empty-text and list-layout visibility via this fragment's view-interface methods. Loading needs
 * both a created view and visibility. setUserVisibleHint records visibility and loads only once
 * onCreateView has run, and onResume loads only when the last hint was visible. Tapping a row asks
 * the presenter for that row's file and opens either the local video player or the local photo
 * player with the file's path.
 */
package com.pelnotix.odlive.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.download.DownloadFileInfo;
import com.pelnotix.odlive.interfaces.IDownloadingCompletedListView;
import com.pelnotix.odlive.modules.localmedia.activity.LocalPhotoPlayerActivity;
import com.pelnotix.odlive.modules.localmedia.activity.LocalVideoPlayerActivity;
import com.pelnotix.odlive.presenter.DownloadCompletedPresenter;
import com.lannotix.smarthome.type.ICatchFileType;

/**
 * A simple {@link Fragment} subclass.
 */
public class DownloadCompletedFragment extends Fragment
    implements IDownloadingCompletedListView {
    private TextView noContentTxv;
    private ListView downloadFileListV;
    private LinearLayout downloadFileLayout;
    private DownloadCompletedPresenter presenter;
    /**
     * Guards setUserVisibleHint, which can be called before onCreateView while presenter is still
     * null.
     */
    private boolean isCreated = false;
    /**
     * Last value passed to setUserVisibleHint; read by onResume to decide whether to reload.
     */
    private boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_download_completed, container, false);
        noContentTxv =  view.findViewById(R.id.no_content_txv);
        downloadFileListV = view.findViewById(R.id.download_file_list_view);
        downloadFileLayout = view.findViewById(R.id.download_file_layout);
        // A new presenter is made each time the view is created, and it is bound to this fragment
        // before any load can happen.
        presenter = new DownloadCompletedPresenter(getActivity());
        presenter.setView(this);
        // Set only after the presenter exists, so a later visibility hint can call loadList
        // without a null presenter.
        isCreated = true;

        downloadFileListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row position is mapped to a file by the presenter, which owns the
                // list data behind the adapter.
                DownloadFileInfo destDownloadFile = presenter.getDestDownloadFileInfo(position);
                startPlayVideo(destDownloadFile);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isVisible){
            presenter.loadList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if(!isCreated){
            return;
        }
        if(isVisibleToUser){
            presenter.loadList();
        }
    }

    @Override
    public void setListViewAdapter(BaseAdapter adapter) {
        downloadFileListV.setAdapter(adapter);
    }

    @Override
    public void setNoContentTxvVisibility(int visibility) {
        noContentTxv.setVisibility(visibility);
    }

    @Override
    public void setListLayoutVisibility(int visibility) {
        downloadFileLayout.setVisibility(visibility);
    }

    /**
     * Starts a player for one downloaded file; called from the row click handler with the
     * presenter's item for that row.
     */
    void startPlayVideo(DownloadFileInfo item) {
        // Both extras are set before the type check, so either player receives the same keys; a
        // file of any other type starts no activity.
        Intent intent = new Intent();
        intent.putExtra("isFromDownloadList", true);
        intent.putExtra("filePath", item.getDestFilePath());

        // file type 1 is video, 4 is photo
        if (item.getFile().getFileType() == ICatchFileType.ICH_TYPE_VIDEO) {
            intent.setClass(getActivity(), LocalVideoPlayerActivity.class);
            startActivity(intent);
        } else if (item.getFile().getFileType() == ICatchFileType.ICH_TYPE_IMAGE) {
            intent.setClass(getActivity(), LocalPhotoPlayerActivity.class);
            startActivity(intent);
        }
    }
}
