/*
 * Shows downloads still in progress, with a cancel-all button and a pending-or-resume-all label,
 * all driven by a presenter through the view-interface methods. newInstance stores an int under
 * DOWNLOAD_FILE_STATE in the arguments, and onCreate reads it back into mParam1. onCreateView
 * binds the views and creates the presenter, wires cancel-all to it and then calls initUi. Loading
 * follows the same rule as the completed list: a visibility hint loads only after the view exists,
 * and onResume loads only when the fragment was last marked visible. The presenter is released in
 * onDestroy.
 */
package com.pelnotix.odlive.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.interfaces.IDownloadingListFragmentView;
import com.pelnotix.odlive.presenter.DownloadingListFragmentPresenter;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DownloadingListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DownloadingListFragment extends Fragment
    implements IDownloadingListFragmentView {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "DOWNLOAD_FILE_STATE";

    /**
     * Holds the DOWNLOAD_FILE_STATE argument; it stays 0 when the fragment was built without
     * arguments.
     */
    private int mParam1;
    private TextView noContentTxv;
    private ListView downloadFileListV;
    private LinearLayout downloadFileLayout;
    private Button cancalAllBtn;
    private TextView pendingOrResumeAllTxv;
    private DownloadingListFragmentPresenter presenter;
    private boolean isCreated = false;
    private boolean isVisible = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param Param1 Parameter 1.
     * @return A new instance of fragment DownloadingListFragment.
     */
    public static DownloadingListFragment newInstance(int Param1) {
        // The value goes into the arguments bundle rather than a field, so it is still available
        // when the framework re-creates the fragment.
        DownloadingListFragment fragment = new DownloadingListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, Param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is constructed directly instead of through
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_download_list, container, false);
        noContentTxv =  view.findViewById(R.id.no_content_txv);
        downloadFileListV = view.findViewById(R.id.download_file_list_view);
        downloadFileLayout = view.findViewById(R.id.download_file_layout);
        pendingOrResumeAllTxv = view.findViewById(R.id.pending_or_resume_all_txv);
        cancalAllBtn = view.findViewById(R.id.cancal_all_btn);
        // A fresh presenter per view creation; the click listener below reaches it through the
        // field, so it calls whichever presenter is current.
        presenter = new DownloadingListFragmentPresenter(getActivity());
        presenter.setView(this);

        cancalAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancalAll();
            }
        });

        // Set before initUi so that the fragment counts as created once the presenter is bound;
        // initUi runs on each view creation, after every view reference is assigned.
        isCreated = true;
        presenter.initUi();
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
    public void onDestroy() {
        super.onDestroy();
        // Uses the presenter made in onCreateView, so this depends on the view having been created
        // at least once.
        presenter.destroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Before onCreateView the hint is only stored; onResume then acts on it.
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

    @Override
    public void setPendOrResumeAllTxv(int resourceId) {
        pendingOrResumeAllTxv.setText(resourceId);
    }

    @Override
    public String getPendOrResumeAllTxv() {
        return pendingOrResumeAllTxv.getText().toString();
    }

    @Override
    public void setActionBarVisibility(int visibility) {
    }
}
