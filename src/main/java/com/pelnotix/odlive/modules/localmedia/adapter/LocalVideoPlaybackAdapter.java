/*
 * RecyclerView adapter that shows one thumbnail per local playback item, loaded through GlideUtils
 * from the item's absolute file path with a video-loading placeholder. Tapping an item's play icon
 * reports that item's position, as a decimal string, through the supplied callback. The list is
 * kept by reference, so changes to it show up on the next count or bind.
 */
package com.pelnotix.odlive.modules.localmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsalor.baseutil.GlideUtils;
import com.evsalor.smarthome.engine.OnCallback;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.LocalPbItemInfo;

import java.util.List;

public class LocalVideoPlaybackAdapter extends RecyclerView.Adapter<LocalVideoPlaybackAdapter.ViewHolder> {

    private Context mContext;
    private List<LocalPbItemInfo> mLocalPbItemInfoList;
    private OnCallback<String> mOnCallback;
    private ViewHolder holder;

    public LocalVideoPlaybackAdapter(Context context, List<LocalPbItemInfo> localPbItemInfoList, OnCallback<String> onCallback) {
        mContext = context;
        mLocalPbItemInfoList = localPbItemInfoList;
        mOnCallback = onCallback;
    }

    @Override
    public LocalVideoPlaybackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_local_video_pager, parent, false);
        // Each call overwrites this field, so it refers only to the most recently created holder.
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LocalVideoPlaybackAdapter.ViewHolder holder, final int position) {
        // The position indexes the shared list directly, so the list must still hold that index
        // when binding happens.
        String filePath = mLocalPbItemInfoList.get(position).getFileAbsolutePath();
        GlideUtils.loadImageView(mContext, filePath, holder.mVideoView, R.drawable.camera_roll_btn_video_loading);
        // Each bind replaces the holder's previous listener, and the position captured here is the
        // one from this bind; for example, binding row 3 makes a tap send "3".
        holder.mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnCallback.onSuccess(String.valueOf(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call rather than cached.
        return mLocalPbItemInfoList.size();

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mVideoView;
        ImageView mPlayView;
        public ViewHolder(View view) {
            super(view);
            mVideoView = view.findViewById(R.id.imv_local_video_view);
            mPlayView = view.findViewById(R.id.imv_local_video_play_icon);
        }
    }
}
