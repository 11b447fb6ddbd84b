/*
 * Shows one card per camera with a 16:9 preview, the camera name, and buttons for album, share,
 * delete, Wi-Fi setup, live preview and message center. Each button is forwarded to the
 * OnMultiPreviewControlListener with that card's camera. The preview comes from the camera's
 * stored thumbnail bytes when present, then from its preview URL through the image loader. Share
 * and Wi-Fi are clickable only for admin cameras. A single Observer is registered on each camera's
 * message center during binding and posts notifyDataSetChanged through a Handler, so new messages
 * redraw the list and its new-message badges.
 */
package com.pelnotix.odlive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalor.basecomponent.utils.ClickUtils;
import com.evsalor.basecomponent.utils.LongClickUtils;
import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.baseutil.imageloader.ImageLoaderUtil;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.MessageCenter;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.listener.OnMultiPreviewControlListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MultiCameraListAdapter extends BaseAdapter {
	private String TAG = MultiCameraListAdapter.class.getSimpleName();
	
    private Context context;
    private List<SHCamera> list;
	private int maxCoverSize = 60;
	private final OnMultiPreviewControlListener controlListener;
	private Observer newMsgObserver;
	/**
	 * Created in the constructor, so the posted refreshes run on the thread that built the
	 * adapter, which must have a Looper.
	 */
	private Handler handler;
	
    public MultiCameraListAdapter(Context paramContext, java.util.List<SHCamera> paramList, final OnMultiPreviewControlListener listener) {
        this.context = paramContext;
        this.list = paramList;
		this.controlListener = listener;
		handler = new Handler();
		// Refresh the list on the main thread when a new message arrives
		newMsgObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		};
	}

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int paramInt) {
        return this.list.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.camera_item2, null);
		}
		// Guards against a position past the list's end and returns the card without binding it.
		if(position >= list.size()){
			return convertView;
		}
		final SHCamera camera = this.list.get(position);
		ImageView pvImageView = (ImageView) convertView.findViewById(R.id.camera_pv_image);

		TextView cameraNameTextView = (TextView) convertView.findViewById(R.id.name_txv);
		TextView previewText = (TextView) convertView.findViewById(R.id.last_preview_time);
        cameraNameTextView.setText(camera.getCamName());

		ImageButton playBtn = (ImageButton) convertView.findViewById(R.id.play_btn);
		LinearLayout albumLayout = (LinearLayout) convertView.findViewById(R.id.album_layout);
		LinearLayout shareLinearLayout = (LinearLayout) convertView.findViewById(R.id.share_layout);
		LinearLayout deleteLinearLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
		LinearLayout wifiLinearLayout = (LinearLayout) convertView.findViewById(R.id.wifi_layout);
		RelativeLayout messageLinearLayout = (RelativeLayout) convertView.findViewById(R.id.message_layout);
		final ImageView newMessageIcon = (ImageView) convertView.findViewById(R.id.message_new);
        RelativeLayout  relativeLayout = (RelativeLayout) convertView.findViewById(R.id.preview_container);
		ImageView shareImageView = (ImageView) convertView.findViewById(R.id.share_imv);
		ImageView wifiImageView = (ImageView) convertView.findViewById(R.id.wifi_imv);
		ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        // Width is the screen width less 20 px and height is 9/16 of that. On a 1080 px screen
        // this gives a card 1060 px wide and 1060*9/16 = 596 px high with integer division.
        params.width = SystemInfo.getScreenWidth(context) - 20;
        params.height = params.width * 9 /16;
        relativeLayout.setLayoutParams(params);

		byte[] thumbByte = camera.getPvThumb();
		// Stored thumbnail bytes are decoded and shown first. If there are none and the preview
		// URL has no disk-cached file, the image is cleared so a recycled card does not show
		// another camera's preview.
		if(thumbByte != null){
			Bitmap bitmap = BitmapFactory.decodeByteArray(thumbByte, 0, thumbByte.length);
			pvImageView.setImageBitmap(bitmap);
		} else {
			if (ImageLoaderConfig.getDiskCacheFile(camera.getPvUrl()) == null) {
				pvImageView.setImageDrawable(null);
			}
		}
		String pvUrl = camera.getPvUrl();
		// A null or empty URL skips loading and keeps whatever the previous step set; a failed
		// load clears the image.
		if (pvUrl!=null && (pvUrl.length() != 0)) {
			ImageLoaderUtil.MyLoadingListener loadingLis = new ImageLoaderUtil.MyLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}

				@Override
				public void onLoadingFailed(String s, View view) {
					pvImageView.setImageDrawable(null);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				}

			};
			// 重新获取图片
			ImageLoaderUtil.loadImageView(pvUrl, pvImageView, 0, loadingLis);
		}

		// Without a control listener, no clicks are wired at all. Each handler drops a fast repeat
		// click on the same view before forwarding the camera bound to this card.
		if (controlListener != null) {
			albumLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ClickUtils.isFastDoubleClick(view)) {
						AppLog.i(TAG, "isFastDoubleClick the v.id=" + view.getId());
						return;
					}
					controlListener.browserMedias(camera);
				}
			});
			shareLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ClickUtils.isFastDoubleClick(view)) {
						AppLog.i(TAG, "isFastDoubleClick the v.id=" + view.getId());
						return;
					}
					controlListener.shareCamera(camera);
				}
			});
			deleteLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ClickUtils.isFastDoubleClick(view)) {
						AppLog.i(TAG, "isFastDoubleClick the v.id=" + view.getId());
						return;
					}
					controlListener.deleteCamera(camera);
				}
			});
			wifiLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ClickUtils.isFastDoubleClick(view)) {
						AppLog.i(TAG, "isFastDoubleClick the v.id=" + view.getId());
						return;
					}
					controlListener.configWiFi(camera);
				}
			});
			playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ClickUtils.isFastDoubleClick(view)) {
						AppLog.i(TAG, "isFastDoubleClick the v.id=" + view.getId());
						return;
					}
					controlListener.singlePreview(camera);
				}
			});
			messageLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ClickUtils.isFastDoubleClick(view)) {
						AppLog.i(TAG, "isFastDoubleClick the v.id=" + view.getId());
						return;
					}
					controlListener.openMessageCenter(camera);
				}
			});
			// A long press on the preview image, with 2500 ms passed to LongClickUtils, also asks
			// to delete the camera, without the fast-click check. Returning true marks the long
			// click as handled.
			LongClickUtils.setLongClick(new Handler(), pvImageView, 2500L, new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					controlListener.deleteCamera(camera);
					return true;
				}
			});
		}
		// This runs after the click listeners are set, which matters because setOnClickListener
		// makes a view clickable again. For non-admin cameras, share and Wi-Fi end up not
		// clickable and their icons disabled.
		if (!camera.isAdmin()) {
			shareLinearLayout.setClickable(false);
			shareImageView.setEnabled(false);
			wifiLinearLayout.setClickable(false);
			wifiImageView.setEnabled(false);
		} else {
			shareLinearLayout.setClickable(true);
			shareImageView.setEnabled(true);
			wifiLinearLayout.setClickable(true);
			wifiImageView.setEnabled(true);
		}

		// The same observer is registered on each bind, and any new message refreshes the whole
		// list. Without a message center, the badge is hidden.
		MessageCenter messageCenter = MessageCenterManager.getInstance(context).getMessageCenter(camera.getUid());
		// The badge reflects whether the message center reports a new device message at bind time;
		// later changes reach it only through the observer's refresh.
		if (messageCenter != null){
			if (newMsgObserver != null) {
				messageCenter.addNewMsgObserver(newMsgObserver);
			}
			if (messageCenter.isHasNewDeviceMsg()) {
				newMessageIcon.setVisibility(View.VISIBLE);
			} else {
				newMessageIcon.setVisibility(View.GONE);
			}
		} else {
			newMessageIcon.setVisibility(View.GONE);
		}
        return convertView;
    }

}
