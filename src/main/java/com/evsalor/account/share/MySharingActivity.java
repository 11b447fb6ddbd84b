/*
 * Lists the cameras the current user administers, each expanded to show the subscribers it is
 * shared with, or a placeholder when there are none. Every resume starts a background thread that
 * gathers cameras and subscribers, then posts back through one Handler to show and close the
 * progress dialog and install a fresh adapter. The camera list and the per-camera subscriber lists
 * are built side by side and must stay index-aligned, because the adapter pairs them by group
 * position.
 */
package com.evsalor.account.share;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lannotix.smarthome.am.entity.Subscriber;
import com.evsalor.account.AccountManager;
import com.evsalor.account.R;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;

import java.util.ArrayList;
import java.util.List;

public class MySharingActivity extends BaseActivity {
    private ExpandableListView cameraListView;
    private ImageButton backBtn;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * the worker thread run on the UI thread.
     */
    private Handler handler = new Handler();
    private LinearLayout noSharingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sharing);
        cameraListView = findViewById(R.id.my_share_camera_list_view);
        backBtn = findViewById(R.id.arrow_back);
        noSharingLayout = findViewById(R.id.no_sharing);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Fetching subscribers may block, so it runs off the main thread, and every return to the
        // screen reloads the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshSubscribersList();
            }
        }).start();
        super.onResume();
    }

    private void refreshSubscribersList(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyProgressDialog.showProgressDialog(MySharingActivity.this);
            }
        });
        final List<SHCamera> adminList = new ArrayList<>();
        List<SHCamera> shCameraList = CameraManager.getInstance().getCameras();
        final List<List<Subscriber>>namelist = new ArrayList<>();
        // Only admin cameras are kept, and each one's subscriber list is added in the same
        // iteration, so index i of both lists refers to the same camera.
        for (final SHCamera shCamera: shCameraList){
            if (shCamera.isAdmin()){
                adminList.add(shCamera);
                List<Subscriber> subscribersList  = AccountManager.getInstance(this).
                        getCameraOperator().getSubscribers(shCamera);
                namelist.add(subscribersList);
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                MyProgressDialog.closeProgressDialog();
                if (adminList.size() > 0){
                    cameraListView.setVisibility(View.VISIBLE);
                    noSharingLayout.setVisibility(View.GONE);
                    cameraListView.setAdapter(new MySharingExpendablelistViewAdapter(MySharingActivity.this,adminList,namelist));
                    // Right after setAdapter all groups are collapsed, so getCount equals the
                    // number of groups; the count is captured once, so expanding groups inside the
                    // loop does not change how many times it runs.
                    int count = cameraListView.getCount();
                    for (int i = 0 ; i<count; i++){
                        cameraListView.expandGroup(i);
                    }
                }else {
                    cameraListView.setVisibility(View.GONE);
                    noSharingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
