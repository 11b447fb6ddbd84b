/*
 * Shows Wi-Fi scan results as a list of SSIDs, one row per ScanResult. getItem returns the SSID
 * and getItemId returns the position.
 */
package com.pelnotix.odlive.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnotix.odlive.R;

import java.util.List;

public class WifiListAdapter extends BaseAdapter  {

    private List<ScanResult> mList;
    private Context context;

    public WifiListAdapter(Context context, List<ScanResult> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
       return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position).SSID;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and does not reuse convertView, so each row shows only the
        // SSID at its own position.
        View view = android.view.View.inflate(context, R.layout.wifi_list_item, null);

        TextView textView = (TextView) view.findViewById(R.id.content_txv);

        textView.setText(mList.get(position).SSID);

        return view;
    }
}
