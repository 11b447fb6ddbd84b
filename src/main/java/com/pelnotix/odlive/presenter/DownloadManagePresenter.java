/*
 * Sets up the download management screen as a pager with two tabs: the in-progress list first and
 * the completed list second. Each fragment is created once and kept, while the adapter is rebuilt
 * on every loadViewPage. The tab recorded through updateViewpagerStatus is restored after each
 * rebuild. reback finishes the activity in browse mode and returns to browse mode from edit mode.
 */
package com.pelnotix.odlive.presenter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.adapter.ViewPagerAdapter;
import com.pelnotix.odlive.engine.type.OperationMode;
import com.pelnotix.odlive.interfaces.IDownloadManageView;
import com.pelnotix.odlive.ui.fragment.DownloadCompletedFragment;
import com.pelnotix.odlive.ui.fragment.DownloadingListFragment;

public class DownloadManagePresenter extends BasePresenter {
    private static final String TAG = "MultiPbPresenter";
    private IDownloadManageView manageView;
    /**
     * Tab index in adapter order: 0 is the downloading list and 1 is the completed list.
     */
    private int currentViewpagerPosition = 0;
    private ViewPagerAdapter adapter;
    private OperationMode curOperationMode= OperationMode.MODE_BROWSE;
    DownloadCompletedFragment downloadCompletedFragment;
    DownloadingListFragment downloadingFragment;
    private Activity activity;

    public DownloadManagePresenter(Activity activity) {
        super(activity);
        this.activity = activity;
        // The "uid" extra is only logged here.
        String uid = activity.getIntent().getStringExtra("uid");
        AppLog.d(TAG, "intent uid is :" + uid);
    }

    public void setView(IDownloadManageView view) {
        this.manageView = view;
        initActivityCfg();
    }


    public void updateViewpagerStatus(int viewpagerStatus) {
        currentViewpagerPosition = viewpagerStatus;
    }

    /**
     * Requires setView first, since manageView receives the adapter, the tab setup and the
     * restored position.
     */
    public void loadViewPage() {
        if (downloadingFragment == null) {
            downloadingFragment = DownloadingListFragment.newInstance(0);
        }
        if (downloadCompletedFragment == null) {
            downloadCompletedFragment = new DownloadCompletedFragment();
        }

        // The hosting activity must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFragment(downloadingFragment, activity.getResources().getString(R.string.title_downloading));
        adapter.addFragment(downloadCompletedFragment, activity.getResources().getString(R.string.title_download_completed));

        manageView.setViewPageAdapter(adapter);
        manageView.setupWithViewPager();
        manageView.setViewPageCurrentItem(currentViewpagerPosition);
    }

    /**
     * In edit mode, pressing back switches to browse mode instead of finishing, whichever tab is
     * showing.
     */
    public void reback() {
        if (curOperationMode == OperationMode.MODE_BROWSE) {
            activity.finish();
        } else if (curOperationMode == OperationMode.MODE_EDIT) { // back to brower mode
                curOperationMode = OperationMode.MODE_BROWSE;
                if (currentViewpagerPosition == 0) {

                } else {

                }
            }
        }
}
