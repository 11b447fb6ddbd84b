/*
 * Builds the rows of a settings list from a list of SettingSubMenu entries, choosing the row type
 * by each entry's nameId string resource. Seven nameIds get a switch row. Six of them pass changes
 * to the OnItemClickListener together with a resource id. The push-to-talk row instead sets
 * AppInfo.PUSH_TO_TALK itself, saves it to the config file and shows a warning dialog. Every other
 * entry gets a text row with an optional value, an arrow and a click handler when the entry is
 * settable. Each getView call inflates a new row, so what a row shows always comes from the entry
 * at that position.
 */
package com.pelnotix.odlive.adapter;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;
import com.pelnotix.odlive.utils.file.ConfigFile;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {
    private static final String TAG = "SettingListAdapter";
    /**
     * This is the caller's own list, not a copy; getCount and getView read it on every call.
     */
    private List<SettingSubMenu> menuList;
    private Activity context; 
    /**
     * Receives both item clicks and switch changes from every row, so it must be non-null before
     * any row is clicked or toggled.
     */
    OnItemClickListener onItemClickListener;

    public SettingListAdapter(Activity context, List<SettingSubMenu>  menuList, OnItemClickListener onItemClickListener ) {
        this.context = context;
        this.menuList = menuList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
       // The row count is the list size; a null list throws here.
       return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // Rows are chosen by comparing nameId with resource ids. The contentView passed in is
        // replaced in every branch, so no row state carries over between positions.
        if(menuList.get(position).nameId == R.string.text_password_protection){
            contentView = LayoutInflater.from(context).inflate(R.layout.switch_layout,null);
            TextView title = (TextView) contentView.findViewById(R.id.item_text);
            RelativeLayout itemLayout = (RelativeLayout) contentView.findViewById(R.id.item_layout);
            final SwitchCompat switchCompat = (SwitchCompat) contentView.findViewById(R.id.switcher);
            // The checked state is set before any click handling is wired, so this initial value
            // raises no callback.
            switchCompat.setChecked(menuList.get(position).isSwitcherValue());
            title.setText(menuList.get(position).nameId);
            // Here the whole row takes the tap and passes the switch itself to the listener.
            // Nothing in this adapter flips the switch, so its state changes only if the listener
            // changes it.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onSwitcherCheckedChange(switchCompat,position, R.string.text_password_protection);
                }
            });
            // Making the switch non-clickable sends touches to the row layout, keeping the
            // listener in control of this toggle.
            switchCompat.setClickable(false);
            return contentView;
        } else if(menuList.get(position).nameId == R.string.pir_detection) {
            contentView = LayoutInflater.from(context).inflate(R.layout.switch_layout,null);
            TextView title = (TextView) contentView.findViewById(R.id.item_text);
            final SwitchCompat switchCompat = (SwitchCompat) contentView.findViewById(R.id.switcher);
            // The state is set before the change listener is attached on the next lines, so
            // filling the row does not report a change.
            switchCompat.setChecked(menuList.get(position).switcherValue);
            title.setText(menuList.get(position).nameId);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The id passed on is pir_trigger_push_switcher, not pir_detection, so the
                    // listener has to match on that id for this row.
                    onItemClickListener.onSwitcherCheckedChange(switchCompat, position, R.string.pir_trigger_push_switcher);
                }
            });
            return contentView;
        } else if(menuList.get(position).nameId == R.string.text_tamper_alarm) {
            contentView = LayoutInflater.from(context).inflate(R.layout.switch_layout,null);
            TextView title = (TextView) contentView.findViewById(R.id.item_text);
            final SwitchCompat switchCompat = (SwitchCompat) contentView.findViewById(R.id.switcher);
            switchCompat.setChecked(menuList.get(position).switcherValue);
            title.setText(menuList.get(position).nameId);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onItemClickListener.onSwitcherCheckedChange(switchCompat, position, R.string.text_tamper_alarm);
                }
            });
            return contentView;
        } else if(menuList.get(position).nameId == R.string.push_to_talk) {
            contentView = LayoutInflater.from(context).inflate(R.layout.switch_layout,null);
            TextView title = (TextView) contentView.findViewById(R.id.item_text);
            SwitchCompat compat = (SwitchCompat) contentView.findViewById(R.id.switcher);
            compat.setChecked(menuList.get(position).switcherValue);
            title.setText(menuList.get(position).nameId);
            compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This row does not call the listener. The new value becomes the global flag,
                    // is saved under key "pushToTalk" as "true" or "false", and is followed by a
                    // warning dialog.
                    AppInfo.PUSH_TO_TALK = isChecked;
                    AppLog.d(TAG, "AppInfo.PUSH_TO_TALK="+AppInfo.PUSH_TO_TALK);
                    ConfigFile.getInstance().saveConfigProperty(context, "pushToTalk", String.valueOf(AppInfo.PUSH_TO_TALK));
                    AppDialog.showDialogWarn(context, R.string.configuration_file_valid_hint);

                }
            });

            return contentView;
        } else if(menuList.get(position).nameId == R.string.customer_seamless_recording_switcher) {
            contentView = LayoutInflater.from(context).inflate(R.layout.switch_layout,null);
            TextView title = (TextView) contentView.findViewById(R.id.item_text);
            final SwitchCompat switchCompat = (SwitchCompat) contentView.findViewById(R.id.switcher);
            switchCompat.setChecked(menuList.get(position).switcherValue);
            title.setText(menuList.get(position).nameId);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onItemClickListener.onSwitcherCheckedChange(switchCompat, position, R.string.customer_seamless_recording_switcher);
                }
            });
            return contentView;
        } else if(menuList.get(position).nameId == R.string.customer_audio_recording_switcher) {
            contentView = LayoutInflater.from(context).inflate(R.layout.switch_layout,null);
            TextView title = (TextView) contentView.findViewById(R.id.item_text);
            final SwitchCompat switchCompat = (SwitchCompat) contentView.findViewById(R.id.switcher);
            switchCompat.setChecked(menuList.get(position).switcherValue);
            title.setText(menuList.get(position).nameId);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onItemClickListener.onSwitcherCheckedChange(switchCompat, position, R.string.customer_audio_recording_switcher);
                }
            });
            return contentView;
        } else if(menuList.get(position).nameId == R.string.customer_timestamp_switcher) {
            contentView = LayoutInflater.from(context).inflate(R.layout.switch_layout,null);
            TextView title = (TextView) contentView.findViewById(R.id.item_text);
            final SwitchCompat switchCompat = (SwitchCompat) contentView.findViewById(R.id.switcher);
            switchCompat.setChecked(menuList.get(position).switcherValue);
            title.setText(menuList.get(position).nameId);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onItemClickListener.onSwitcherCheckedChange(switchCompat, position, R.string.customer_timestamp_switcher);
                }
            });
            return contentView;
        }
        else {
            // This is the plain row for every nameId not matched above: a title, an optional
            // value, a hidden group header and an arrow.
            contentView = LayoutInflater.from(context).inflate(R.layout.setting_menu_item, null);
            final ViewHolder holder = new ViewHolder();
            final int groupResId = menuList.get(position).groupResId;
            holder.title = (TextView) contentView.findViewById(R.id.item_text);
            holder.text = (TextView) contentView.findViewById(R.id.item_value);
            holder.groupTitleLayout = (RelativeLayout) contentView.findViewById(R.id.group_title_layout);
            holder.groupTitleTxv = (TextView) contentView.findViewById(R.id.group_title_txv);
            holder.itemLayout = (RelativeLayout) contentView.findViewById(R.id.item_layout);
            holder.arrowRightImv = (ImageView) contentView.findViewById(R.id.arrow_right_imv);
            // The holder is stored as the row's tag, but it is rebuilt on every call because the
            // row is always freshly inflated.
            contentView.setTag(holder);
            // group titles are always hidden
            holder.groupTitleLayout.setVisibility(View.GONE);

            //set item lay
            holder.title.setText(menuList.get(position).nameId);
            // A null or empty value hides the value text entirely. Any other value is shown as
            // given.
            if (menuList.get(position).value == null || menuList.get(position).value.isEmpty())
                holder.text.setVisibility(View.GONE);
            else {
                holder.text.setText(menuList.get(position).value);
                holder.text.setVisibility(View.VISIBLE);
            }

            final int nameId = menuList.get(position).nameId;
            // The app version and product name rows use the secondary color for both texts and
            // never get a click handler here, even when settable. The arrow below still follows
            // isSettable.
            if (nameId == R.string.setting_app_version
                    || nameId == R.string.setting_product_name) {//this item can't press
                holder.title.setTextColor(context.getResources().getColor(R.color.secondary_text));
                holder.text.setTextColor(context.getResources().getColor(R.color.secondary_text));

            }
            else {
                holder.title.setTextColor(context.getResources().getColor(R.color.primary_text));
                holder.text.setTextColor(context.getResources().getColor(R.color.secondary_text));
                // The firmware update row replaces its value with a red rounded "new" badge,
                // padded 24 px on each side and 2 px at the bottom. If the entry's value was null
                // or empty, the text was already hidden above, so the badge stays hidden.
                if(nameId == R.string.text_upgrade_check_fw_update){
                    holder.text.setText(R.string.text_upgrade_new);
                    holder.text.setTextColor(context.getResources().getColor(R.color.white_text));
                    holder.text.setBackground(context.getDrawable(R.drawable.shape_bg_round_red));
                    holder.text.setPadding(24,0,24,2);

                }
                // A click passes the entry's nameId first and the position second.
                if (menuList.get(position).isSettable()) {//If the list item is settable
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(menuList.get(position).nameId, position);
                        }
                    });
                }
            }

            // Arrow visibility depends only on isSettable, not on the color branch above.
            if (menuList.get(position).isSettable()) {//If the list item is settable
                holder.arrowRightImv.setVisibility(View.VISIBLE);
            } else {
                holder.arrowRightImv.setVisibility(View.GONE);
            }
        }
        return contentView;
    }


    /**
     * Note the differing argument order: onItemClick takes (nameId, position), while
     * onSwitcherCheckedChange takes (switch, position, id).
     */
    public interface OnItemClickListener {
        void onItemClick(int title, int position);
        void onSwitcherCheckedChange(SwitchCompat compat, int position, int title);
    }
    public final class ViewHolder {
        public TextView title;
        public TextView text;
        public RelativeLayout groupTitleLayout;
        public TextView groupTitleTxv;
        public RelativeLayout itemLayout;
        public ImageView arrowRightImv;
    }
}
