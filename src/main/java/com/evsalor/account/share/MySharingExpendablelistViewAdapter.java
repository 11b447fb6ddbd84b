/*
 * Adapts two index-aligned lists into an expandable list: each group is a camera showing its name
 * and subscriber count, and each child is a subscriber row with a name, share time and cancel
 * link. The account name is fetched asynchronously per row. Cancelling calls the camera operator
 * and, on success, removes the subscriber from the backing list and redraws. The caller's lists
 * are held by reference, so removals here change the same lists the activity built.
 */
package com.evsalor.account.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotix.smarthome.am.entity.Account;
import com.lannotix.smarthome.am.entity.Subscriber;
import com.evsalor.account.AccountManager;
import com.evsalor.account.R;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.SHCamera;

import java.util.List;

public class MySharingExpendablelistViewAdapter extends BaseExpandableListAdapter {
    private String TAG = MySharingExpendablelistViewAdapter.class.getSimpleName();
    private Context context;
    /**
     * Group i pairs with childList entry i; the constructor does not check that both lists have
     * the same length.
     */
    private List<SHCamera> groupList;
    private List<List<Subscriber>> childList;

    public MySharingExpendablelistViewAdapter(Context context,
                                              List<SHCamera> groupList,
                                              List<List<Subscriber>> childList){
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the parallel subscriber list, so childList needs an entry for every group position
        // or this call throws.
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder ;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_sharing_camera_list_item,null);
            holder = new GroupViewHolder();
            holder.cameraName = convertView.findViewById(R.id.camera_name_txt);
            holder.sharingCount = convertView.findViewById(R.id.sharing_count_txt);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) (convertView.getTag());
        }
        holder.cameraName.setText(groupList.get(groupPosition).getCamName());
        // The string resource carries a $1 placeholder replaced with the subscriber count; with 3
        // subscribers, $1 becomes 3.
        holder.sharingCount.setText(context.getString(R.string.my_sharing_count).replace("$1",String.valueOf(childList.get(groupPosition).size())));


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.subscription_account_list_item,null);
            holder = new ChildViewHolder();
            holder.accountNameTxt = convertView.findViewById(R.id.account_name_txv);
            holder.sharingTimeTxt = convertView.findViewById(R.id.account_subscription_time_txv);
            holder.avatarImv = convertView.findViewById(R.id.user_avatar_imv);
            holder.cancelSharingTxt = convertView.findViewById(R.id.cancel_sharing_txt);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder)(convertView.getTag());
        }
        final Subscriber subscriber = childList.get(groupPosition).get(childPosition);
        final SHCamera shCamera = groupList.get(groupPosition);
        // The holder is copied to a final local so the anonymous callbacks below can reach it.
        final ChildViewHolder childViewHolder = holder;

        // The account name arrives asynchronously and is written into the holder captured at bind
        // time, unless the row has since been bound to another subscriber; on error the text is
        // left empty.
        holder.accountNameTxt.setText("");
        holder.accountNameTxt.setTag(subscriber);
        AccountManager.getInstance(context).getAccountOperate().acquireAccountInfo(context, subscriber.getUserid(), new OnCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                if (childViewHolder.accountNameTxt.getTag() == subscriber) {
                    childViewHolder.accountNameTxt.setText(account.getName());
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

        // The subscriber's time is formatted by DateConverter and substituted for $1 in the share
        // time template.
        holder.sharingTimeTxt.setText(
                context.getString(R.string.my_sharing_time).replace("$1",
                        DateConverter.timeConvert(subscriber.getTime()))
        );
        // A new listener is set on every bind, replacing the one from the row's earlier use, so a
        // click cancels sharing for the subscriber currently shown in that row.
        holder.cancelSharingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance(context).getCameraOperator()
                        .cancelSharing(shCamera, subscriber.getUserid(), new OnCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                // Removes this row's subscriber, then
                                // redraws so the group count and rows update.
                                childList.get(groupPosition).remove(subscriber);
                                notifyDataSetChanged();
                                AppLog.d(TAG,"cancelSharing succeed");
                            }

                            @Override
                            public void onError(String msg) {
                                // On failure the row stays in place and only a debug log is
                                // written; nothing is shown to the user.
                                AppLog.d(TAG,"cancelSharing["+ shCamera.getCamName()+"]" +
                                        " to "+ subscriber.getUserid() + "  failed");
                            }
                        });
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches a group row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class GroupViewHolder {
        TextView cameraName;
        TextView sharingCount;
    }

    /**
     * Same caching for subscriber rows; the name view's own tag additionally marks which
     * subscriber the row is bound to.
     */
    static class ChildViewHolder {
        ImageView avatarImv;
        TextView accountNameTxt;
        TextView cancelSharingTxt;
        TextView sharingTimeTxt;
    }
}
