/*
 * Shows one local photo full-screen, with its file name as the title and a back button that closes
 * the screen.
 */
package com.pelnotix.odlive.modules.localmedia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.baseutil.GlideUtils;
import com.pelnotix.odlive.R;

import java.io.File;

/**
 * Shows a photo stored on the phone, named by the extra "filePath".
 */
public class LocalPhotoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photo_player);
        // "filePath" is required, since new File(null) throws NullPointerException; the title
        // below is the bare file name, without its directory.
        File file = new File(getIntent().getStringExtra("filePath"));
        ((TextView) findViewById(R.id.local_player_title)).setText(file.getName());
        findViewById(R.id.local_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GlideUtils.loadImageView(this, file, (ImageView) findViewById(R.id.local_photo_view), R.drawable.ic_image_default);
    }
}
