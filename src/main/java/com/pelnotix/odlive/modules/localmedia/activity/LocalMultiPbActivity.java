/*
 * Shows a grid of one folder's photos or videos and opens the tapped one. onCreate reads the
 * folder bean and wires the grid to an adapter that reads the files list; onResume fills that list
 * from disk, so the grid is rebuilt each time the screen comes back to the front. Tapping a photo
 * passes only its path. Tapping a video copies every listed file into LocalMediaManager's shared
 * list in grid order, so the player's index and the grid position agree.
 */
package com.pelnotix.odlive.modules.localmedia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.baseutil.GlideUtils;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.FileType;
import com.pelnotix.odlive.engine.album.LocalPbItemInfo;
import com.pelnotix.odlive.modules.localmedia.Bean.MediaFolderBean;
import com.pelnotix.odlive.modules.localmedia.LocalMediaManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photos or the videos of one camera's folder on the phone (extra "MEDIA_FILE_BEAN", from
 * MediaRollActivity). A photo opens in LocalPhotoPlayerActivity; a video opens the folder's videos
 * in LocalVideoPlaybackActivity, which reads them from LocalMediaManager at "curfilePosition".
 */
public class LocalMultiPbActivity extends BaseActivity {
    private MediaFolderBean folder;
    private final List<File> files = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_multi_pb);
        // The extra must be present: with no bean, the getFileType call below throws
        // NullPointerException.
        folder = (MediaFolderBean) getIntent().getSerializableExtra("MEDIA_FILE_BEAN");
        ((TextView) findViewById(R.id.local_multi_pb_title)).setText(folder.getFileType() == FileType.FILE_PHOTO
                ? R.string.title_photo : R.string.title_video);
        findViewById(R.id.local_multi_pb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = findViewById(R.id.local_multi_pb_grid);
        // The adapter starts on an empty list; onResume, which runs after onCreate, loads the
        // files and notifies it.
        adapter = new FileAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up files that changed on disk while this screen was in
        // the background, such as videos deleted in a player screen.
        loadFiles();
    }

    /** The folder's files of this kind, sorted by name (the camera's names hold the time). */
    private void loadFiles() {
        final boolean photos = folder.getFileType() == FileType.FILE_PHOTO;
        File[] list = new File(folder.getDir()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matching ignores case, so "IMG.JPG" counts as a photo; any other extension, such
                // as ".gif", is left out of both kinds.
                String n = name.toLowerCase();
                return photos ? n.endsWith(".jpg") || n.endsWith(".png")
                        : n.endsWith(".mp4") || n.endsWith(".wmv") || n.endsWith(".3gp") || n.endsWith(".mov") || n.endsWith(".avi");
            }
        });
        files.clear();
        // listFiles returns null when the directory is missing or cannot be read; the grid then
        // shows nothing.
        if (list != null) {
            // File's natural order compares full path names, and all these files share one
            // directory, so this orders them by file name.
            Arrays.sort(list);
            files.addAll(Arrays.asList(list));
        }
        adapter.notifyDataSetChanged();
    }

    private void open(int position) {
        Intent intent = new Intent();
        if (folder.getFileType() == FileType.FILE_PHOTO) {
            intent.putExtra("filePath", files.get(position).getAbsolutePath());
            intent.setClass(this, LocalPhotoPlayerActivity.class);
        } else {
            List<LocalPbItemInfo> videos = LocalMediaManager.getInstance().getLocalVideoList();
            // Cleared first, so videos left from a previously opened folder cannot shift the
            // indexes.
            videos.clear();
            for (File file : files) {
                videos.add(new LocalPbItemInfo(file));
            }
            // A position in files equals the index in the shared list, because the list was filled
            // from files in the same order.
            intent.putExtra("curfilePosition", position);
            intent.setClass(this, LocalVideoPlaybackActivity.class);
        }
        startActivity(intent);
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalMultiPbActivity.this).inflate(R.layout.item_local_multi_pb, parent, false);
            }
            boolean photo = folder.getFileType() == FileType.FILE_PHOTO;
            GlideUtils.loadImageView(LocalMultiPbActivity.this, files.get(position),
                    (ImageView) convertView.findViewById(R.id.local_file_thumbnail),
                    photo ? R.drawable.camera_roll_btn_photo_loading : R.drawable.camera_roll_btn_video_loading);
            convertView.findViewById(R.id.local_file_video_flag).setVisibility(photo ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
