/*
 * Shows a list of DateSort entries as day cells in a RecyclerView. Each cell displays the day of
 * the month, a marker when the day has media, and a highlight when it is checked. Taps on allowed
 * days go to the OnDateSelectedListener set through setOnDateSelectedListener. The adapter never
 * changes which day is checked, so the highlight moves only after the caller updates isChecked and
 * the adapter rebinds.
 */
package com.pelnotix.odlive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalor.baseutil.date.DateUtils;
import com.evsalor.baseutil.info.SystemInfo;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.entity.DateSort;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateGalleryAdapter extends RecyclerView.Adapter<DateGalleryAdapter.ViewHolder> {

    private static final String TAG = "DateGalleryAdapter";

    private final Context context;
    private LayoutInflater mInflater;
    private List<DateSort> dateList;
    private OnDateSelectedListener onDateSelectedListener;

    public interface OnDateSelectedListener {
        /**
         * Receives the tapped day as a Date together with its adapter position.
         */
        void onDateSelected(Date date, int position);
    }


    public DateGalleryAdapter(Context context, List<DateSort> dateList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dateList = dateList;
    }

    @Override
    public int getItemCount() {
        return dateList.size();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.date_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.floatingActionButton = view.findViewById(R.id.date_floating_action);
        viewHolder.dateText = (TextView) view.findViewById(R.id.media_date);
        viewHolder.hasMedia = (ImageView) view.findViewById(R.id.has_media);
        viewHolder.view = view;
        // 改变item所在区域的大小
        int screenWidth = SystemInfo.getMetrics(context).widthPixels;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = screenWidth / 8;
        view.setLayoutParams(lp);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.dateText.setText("" + dateList.get(position).getDate().get(Calendar.DAY_OF_MONTH));
        // Gray is the default for days without media. The colour and both visibilities are set on
        // every bind because holders are recycled.
        holder.dateText.setTextColor(Color.GRAY);
        if (dateList.get(position).hasMedia) {
            holder.hasMedia.setVisibility(View.VISIBLE);
            holder.dateText.setTextColor(Color.BLACK);
        } else {
            holder.hasMedia.setVisibility(View.GONE);
        }


        // A checked day overrides the media styling: white text over the visible floating action
        // button, with the media marker hidden.
        if (dateList.get(position).isChecked) {
            holder.floatingActionButton.setVisibility(View.VISIBLE);
            holder.dateText.setTextColor(Color.WHITE);
            holder.hasMedia.setVisibility(View.GONE);
        } else {
            holder.floatingActionButton.setVisibility(View.GONE);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only days that have media or fall on today can be selected, and tapping the day
                // that is already checked does nothing. The position used here is the one captured
                // when the cell was bound.
                if (dateList.get(position).hasMedia || DateUtils.inSameDay(dateList.get(position).getDate().getTime(), new Date())) {
                    if (!dateList.get(position).isChecked()) {
                        if (onDateSelectedListener != null) {
                            onDateSelectedListener.onDateSelected(dateList.get(position).getDate().getTime(), position);
                        }
                    }
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        ImageView hasMedia;
        View view;
        FloatingActionButton floatingActionButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }
}
