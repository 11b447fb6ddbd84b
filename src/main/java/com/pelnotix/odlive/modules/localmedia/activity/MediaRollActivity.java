/*
 * Lists the saved media folders of one camera, found under external storage at DCIM/ODLive/<remote
 * camera id>/, and opens a folder's contents when it is tapped. The camera comes from the "uid"
 * intent extra in onCreate, which must run before loadFile uses it. The list is rebuilt on every
 * onResume, so counts refresh after returning from a folder. Only folders whose count is above
 * zero open LocalMultiPbActivity, and the folder bean itself is passed in the intent.
 */
package com.pelnotix.odlive.modules.localmedia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.modules.localmedia.Bean.MediaFolderBean;
import com.pelnotix.odlive.modules.localmedia.FileManager;
import com.pelnotix.odlive.modules.localmedia.adapter.MediaRollAdapter;
import com.pelnotix.odlive.presenter.BasePresenter;

import java.util.List;

public class MediaRollActivity extends BaseActivity {
    ListView listView ;
    ImageButton backBtn ;
    String uid;
    SHCamera shCamera ;
    MediaRollAdapter adapter ;
    List<MediaFolderBean> mediaFolderBeanList ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_roll);

        listView = findViewById(R.id.media_list_view);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaRollActivity.this.finish();
            }
        });

        Intent intent = this.getIntent();
        uid= intent.getStringExtra("uid");
        // loadFile dereferences shCamera without a null check, so the uid must match a known
        // camera.
        shCamera = CameraManager.getInstance().getCamera(uid);

        presenter.registerEntityKeysReceiver();

        // 动态申请存储权限
        if (!PermissionTools.checkSelfPermission(MediaRollActivity.this, 103)) {
            PermissionTools.requestPermissions(MediaRollActivity.this, 103);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not just in onCreate, picks up files added or deleted while another
        // screen was on top.
        loadFile() ;
    }

    @Override
    protected void onDestroy() { presenter.unregisterEntityKeysReceiver();super.onDestroy(); }

    void loadFile() {
        // Folder names are keyed by the camera's remote id, not by the uid used to look the camera
        // up.
        String path = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/" +
                shCamera.getRemoteCamId() +"/" ;
        mediaFolderBeanList = FileManager.getInstance(this).getCameraMediaFoldersByDir(path, shCamera.getCamName());
        // On no folders it clears any adapter set on an earlier resume and returns early.
        if (mediaFolderBeanList == null || mediaFolderBeanList.size() < 1 ) {
            listView.setAdapter(null);
            return;
        }

        adapter = new MediaRollAdapter(this, mediaFolderBeanList);
        listView.setAdapter(adapter);

        // The listener reads mediaFolderBeanList at click time, so it uses the list from the
        // latest load.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Go to item detail page
                MediaFolderBean mediaFolderBean = mediaFolderBeanList.get(position);
                 // Empty folders are still listed, but tapping them does nothing.
                 if (mediaFolderBean.getCount() > 0) {
                     Intent intent = new Intent();
                     intent.setClass(MediaRollActivity.this, LocalMultiPbActivity.class);
                     // Passing the bean as an extra means MediaFolderBean must be Serializable or
                     // Parcelable for this putExtra call to compile.
                     intent.putExtra("MEDIA_FILE_BEAN", mediaFolderBean);
                     startActivity(intent); } }
        });
    }

    /**
     * Each override only forwards to BasePresenter.
     */
    private BasePresenter presenter = new BasePresenter(this) {
        @Override
        public void initActivityCfg() { super.initActivityCfg(); }

        @Override
        public void redirectToAnotherActivity(Context context, Class<?> class1) {
            super.redirectToAnotherActivity(context, class1); }

        @Override
        public void finishActivity() { super.finishActivity(); }

        @Override
        public void registerEntityKeysReceiver() { super.registerEntityKeysReceiver(); }

        @Override
        public void unregisterEntityKeysReceiver() { super.unregisterEntityKeysReceiver(); }
    };
}
