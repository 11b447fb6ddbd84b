/*
 * Binds a list of camera files to a sticky-header grid. Each cell shows a thumbnail loaded from a
 * URI built from the file's guid, handle and thumb size, plus the camera name and the file time.
 * Video files also get a duration line and a video flag. Selection lives in a map of file to
 * Boolean shared with the caller: in edit mode each cell shows a checkbox whose clicks write to
 * that map, report to the registered listener and redraw the grid, so thumbnail borders follow the
 * map. toEditMode and quitEditMode switch the mode and redraw, while setOperationMode only stores
 * it; every item reports header id 0, so the grid has one header.
 */
package com.pelnotix.odlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.baseutil.imageloader.ImageLoaderUtil;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.type.OperationMode;
import com.pelnotix.odlive.imageloader.ImageUri;
import com.pelnotix.odlive.ui.customcomponent.BorderImageView;
import com.pelnotix.odlive.utils.convert.APPConvert.ConvertTools;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashMap;
import java.util.List;
import com.lannotix.smarthome.type.ICatchFileType;

public class MediaGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private String TAG = MediaGridAdapter.class.getSimpleName();
	
	private boolean showMoreOpertaion = true;
	private Context context;
    private LayoutInflater mInflater;
    private List<ICatchFile> list;
    private int width;
    /**
     * Held by reference, so entries the checkboxes add or remove are seen by whoever passed the
     * map in. A file counts as selected only when its entry is present and its value is true.
     */
    private HashMap<ICatchFile, Boolean> selectedItemMap;
    private OnItemClickListener onItemClickListener;
    /**
     * Decides checkbox visibility on each bind; only MODE_EDIT and MODE_BROWSE change it.
     */
    private OperationMode curMode;
    private boolean scrollState = false;
    private final String cameraName;

	public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
	}

	public MediaGridAdapter(Context context, List<ICatchFile> list, HashMap<ICatchFile, Boolean> selectedItemMap,
                            OperationMode curMode, String cameraName) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.selectedItemMap = selectedItemMap;
        this.curMode = curMode;
        this.cameraName = cameraName;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
    	View view = null;
    	AppLog.d(TAG, "getView position="+position+" convertView="+convertView);
        ViewHolder mViewHolder = null;
        if (convertView == null) {
        	mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.media_file_griditem, viewGroup, false);
            view = convertView;
            mViewHolder.fileThumbnail = (BorderImageView) convertView.findViewById(R.id.media_thumbnail);
            mViewHolder.camName = (TextView) convertView.findViewById(R.id.cam_name_tv);
            mViewHolder.fileDescribe = (TextView) convertView.findViewById(R.id.file_describe);

            mViewHolder.moreOpertaion = (ImageView) convertView.findViewById(R.id.more_opertaion);
            mViewHolder.videoTypeFlag = (ImageView) convertView.findViewById(R.id.video_type_flag);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.mpb_media_checkBox);
            mViewHolder.favorite = (ImageView) convertView.findViewById(R.id.favorite);
            mViewHolder.checkBox.setFocusable(false);
            
            // Thumbnail height: half of a 16:9 frame at the grid's width
            ViewGroup.LayoutParams params = mViewHolder.fileThumbnail.getLayoutParams();
        	// For example, a grid 1080 px wide gives 1080*9/16 = 607 with integer division, then
        	// 607/2 = 303 px. A grid not yet laid out has width 0 and yields height 0. This runs
        	// only when a cell is inflated, so recycled cells keep the height computed when they
        	// were created.
        	params.height = (viewGroup.getWidth()*9/16)/2;
        	mViewHolder.fileThumbnail.setLayoutParams(params);
        	convertView.setTag(mViewHolder);
        } else {
        	view = convertView;
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalViewHolder = mViewHolder;

		final ICatchFile file = list.get(position);
        String path = ImageUri.TUTK.getUri(file.getGuid(), file.getFileHandle(), file.getThumbSize());
        ImageLoaderUtil.loadImageView(path, mViewHolder.fileThumbnail, R.drawable.ic_image_default);
		
		// In edit mode the checked state is reset from the map on every bind, because a recycled
		// cell still carries the previous file's state. Modes other than these two leave
		// visibility as it was.
		if (curMode == OperationMode.MODE_EDIT) {
			mViewHolder.checkBox.setVisibility(View.VISIBLE);
			if (selectedItemMap != null && selectedItemMap.containsKey(file) && selectedItemMap.get(file)) {
				mViewHolder.checkBox.setChecked(true);
			} else {
				mViewHolder.checkBox.setChecked(false);
			}
        } else if (curMode == OperationMode.MODE_BROWSE) {
			mViewHolder.checkBox.setVisibility(View.GONE);
		}

		mViewHolder.moreOpertaion.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});
		// The file captured here is the one bound now, so a recycled cell's new listener writes to
		// the current file. Unchecking removes the entry instead of storing false, and the redraw
		// afterwards updates the borders of all visible cells.
		mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checkedState = finalViewHolder.checkBox.isChecked();

				if(selectedItemMap != null) {
                    if(checkedState){
                        selectedItemMap.put(file,checkedState);
                    } else if(selectedItemMap.containsKey(file)){
                        selectedItemMap.remove(file);
                    }
                }
				// Called without a null check, so addOnItemClickListener must have run before any
				// checkbox can be tapped.
				onItemClickListener.onCheckBoxClick(checkedState);
				notifyDataSetChanged();
			}
		});
		mViewHolder.fileThumbnail.setTag(list.get(position).getFileHandle());
		
		// When no map was passed, the border is left as the recycled cell had it.
		if(selectedItemMap != null) {
            if (selectedItemMap.containsKey(file) && selectedItemMap.get(file)) {
                mViewHolder.fileThumbnail.showBorder(true);
            } else {
                mViewHolder.fileThumbnail.showBorder(false);
            }
        }
		String str = cameraName+"\n";
		mViewHolder.camName.setText(str);
		
		str = list.get(position).getFileTime()+"\n";
		// Only video files get the duration line; the duration is cast from long to int before
		// being formatted as hours, minutes and seconds.
		if (list.get(position).getFileType() == ICatchFileType.ICH_TYPE_VIDEO) {
			long duration = list.get(position).getFileDuration();
			AppLog.d(TAG, "cameraName="+cameraName+" fileDuration="+duration);
			str += ConvertTools.secondsToHoursHHMMSS((int)list.get(position).getFileDuration())+"\n";
			mViewHolder.videoTypeFlag.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.videoTypeFlag.setVisibility(View.GONE);
		}
		mViewHolder.fileDescribe.setText(str);

        return view;
    }

	/**
	 * Every position maps to the same header id, so all files fall under a single header.
	 */
	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	private String getSubString(String guid, int subCount) {
		if (guid == null) {
			AppLog.e(TAG,"Guid is null!");
			return null;
		}
		int guidLent = guid.length();
		if (guidLent < subCount)
			return null;
		
		return guid.substring(guidLent - subCount);
	}
	public static class ViewHolder {
		public BorderImageView fileThumbnail;
		public TextView camName;
		public TextView fileDescribe;
		public ImageView moreOpertaion;
		public ImageView videoTypeFlag;
		public CheckBox checkBox;
		public ImageView favorite;
    }
    public static class HeaderViewHolder {
        public TextView mTextView;
    }
    
	@Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate( R.layout.item_local_wall_grid_header, parent, false);

            holder.mTextView = (TextView) convertView.findViewById(R.id.photo_wall_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is always cleared, so the single header shows blank.
        holder.mTextView.setText("");
        return convertView;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Refreshes the stored screen width each time the grid is redrawn, including after
        // checkbox and mode changes.
        width = SystemInfo.getMetrics(context).widthPixels;
        super.notifyDataSetChanged();
    }

    public void toEditMode() {
    	showMoreOpertaion = false;
        curMode = OperationMode.MODE_EDIT;
        notifyDataSetChanged();
    }

	public void quitEditMode() {
		showMoreOpertaion = false;
        curMode = OperationMode.MODE_BROWSE;
        notifyDataSetChanged();
    }

	public interface OnItemClickListener {
		void onCheckBoxClick(boolean isChecked);
		void onItemClick(View view, int position, final int operation);
	}
    
	public void addOnItemClickListener(OnItemClickListener mListener) {
    	this.onItemClickListener = mListener;
    }
	
	public void showMoreOperation(Boolean param) {
    	showMoreOpertaion = param;
    	notifyDataSetChanged();
    }

	/**
	 * Unlike toEditMode and quitEditMode, this does not refresh, so the caller must call
	 * notifyDataSetChanged for visible cells to change.
	 */
	public void setOperationMode(OperationMode mode) {
		curMode = mode;
	}

}
