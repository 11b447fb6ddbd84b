/*
 * Backs a list with a fixed array of strings, one row per element, each row showing its string in
 * the content_txv view of base_list_item.
 */
package com.pelnotix.odlive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnotix.odlive.R;

public class CommonListAdaper extends BaseAdapter {

    private Context context;
    private String[] mList;

    public CommonListAdaper(Context context, String[] list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The array must be non-null; its length is the row count.
        return mList.length;
    }

    @Override
    public String getItem(int position) {
        return mList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call instead of reusing convertView.
        View view = View.inflate(context, R.layout.base_list_item, null);
        TextView txv = view.findViewById(R.id.content_txv);
        txv.setText(mList[position]);
        return view;
    }
}
