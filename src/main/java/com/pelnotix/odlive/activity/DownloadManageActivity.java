/*
 * Shows download management as tabbed pages in a ViewPager, driven by DownloadManagePresenter. The
 * activity implements IDownloadManageView so the presenter can install the pager adapter, the tabs
 * and the current page through the view methods. Page changes are reported back to the presenter,
 * and both the toolbar up button and the back key are handed to presenter.reback. A receiver is
 * registered in onCreate and unregistered in onDestroy, which ties its lifetime to this activity.
 */
package com.pelnotix.odlive.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.githang.statusbar.StatusBarCompat;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.interfaces.IDownloadManageView;
import com.pelnotix.odlive.presenter.DownloadManagePresenter;

public class DownloadManageActivity extends BaseActivity
        implements IDownloadManageView {
    private String TAG = DownloadManageActivity.class.getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DownloadManagePresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.primary), false);
        setContentView(R.layout.activity_download_manage);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new DownloadManagePresenter(this);
        // The view is attached before the page listener, the page load or the receiver
        // registration can reach the presenter.
        presenter.setView(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only page selection is forwarded; the presenter receives the new index.
                presenter.updateViewpagerStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
        presenter.loadViewPage();
        // Matched by unregisterEntityKeysReceiver in onDestroy, so the receiver is registered only
        // while the activity exists.
        presenter.registerEntityKeysReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregisterEntityKeysReceiver();
    }

    @Override
    public void setViewPageAdapter(FragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    @Override
    public void setViewPageCurrentItem(int position) {
        AppLog.d(TAG, "setViewPageCurrentItem position=" + position);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setupWithViewPager() {
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Fills the tab strip from the adapter's pages, as an alternative to setupWithViewPager above.
     */
    @Override
    public void setTabsFromPagerAdapter(FragmentPagerAdapter mAdapter) {
        tabLayout.setTabsFromPagerAdapter(mAdapter);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow uses the same presenter.reback path as the back key, and the event is
        // consumed.
        if (item.getItemId() == android.R.id.home) {
            presenter.reback();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // HOME is only logged, and BACK is routed to presenter.reback. Both return true, so the
        // default back handling is skipped; every other key goes to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                Log.d("AppStart", "home");

                break;
            case KeyEvent.KEYCODE_BACK:
                Log.d("AppStart", "back");
                presenter.reback();

                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
