/*
 * Lists one camera's device messages in a pull-to-refresh list, fetching newer messages on
 * pull-down and older pages on pull-up through the account's camera operator. Fetched
 * DeviceMessageInfo entries are converted to DeviceMessage objects and pushed into the camera's
 * MessageCenter, and msgList is then re-read from that center before the adapter is notified. The
 * center's last query key is the paging cursor: a full page of new messages resets the list and
 * sets it, each non-empty pull-up advances it, an empty pull-up clears it and a delete may move
 * it. A new-message observer registered in onCreate and removed in onDestroy triggers a pull-down
 * refresh, tapping some rows opens DeviceMessageFileActivity, and long-pressing a row offers
 * deletion.
 */
package com.pelnotix.odlive.devicemassagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannotix.smarthome.am.entity.DeviceMessageInfo;
import com.lannotix.smarthome.am.entity.DeviceMessageQueryResult;
import com.evsalor.account.AccountManager;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.DeviceMessage;
import com.evsalor.smarthome.engine.messagecenter.MessageCenter;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.pelnotix.odlive.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DeviceMessageListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private final static String TAG = DeviceMessageListActivity.class.getSimpleName();
    /**
     * Page size for each server query; a pull-down that returns at least this many messages makes
     * the local list be replaced rather than prepended to.
     */
    private final static int MAX_MSG_COUNT = 50;
    private ImageButton backBtn;

    private SHCamera shCamera;
    private String uid;
    private Handler handler;
    private PullToRefreshListView msgListView;
    private DeviceMessageListViewAdapter adapter;
    private List<DeviceMessage> msgList;
    private MessageCenter messageCenter;
    /**
     * Kept in a field so onDestroy can unregister the same instance from the message center.
     */
    private Observer newMsgObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_message_list);
        uid = getIntent().getStringExtra("uid");
        // 获得MessageCenter
        messageCenter = MessageCenterManager.getInstance(this).getMessageCenter(uid);
        shCamera = CameraManager.getInstance().getCamera(uid);

        // 返回按钮操作
        backBtn = (ImageButton) findViewById(R.id.arrow_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMessageListActivity.this.finish();
            }
        });

        msgListView = (PullToRefreshListView) findViewById(R.id.device_msg_list);
        msgListView.getRefreshableView().setSelector(android.R.color.transparent);
        msgListView.setOnRefreshListener(this);
        // BOTH enables both gestures: pull-down reaches onPullDownToRefresh for newer messages and
        // pull-up reaches onPullUpToRefresh for older ones.
        msgListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pauses ImageLoader work while the list scrolls and while it flings, resuming it when
        // scrolling stops.
        msgListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Proxy for the end (bottom) loading layout only, so the custom label applies to the
        // pull-up gesture.
        ILoadingLayout endLabels = msgListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.device_msg_pull_up_refresh));

        handler = new Handler();

        msgList = MessageCenterManager.getInstance(this).getMessageCenter(uid).getDeviceMessageList();

        // 有新消息到达
        if (null == newMsgObserver) {
            newMsgObserver = new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    // The observable passes a Boolean; only true starts a refresh, false is
                    // ignored.
                    if ((boolean) data) {
                        pullDownToRefresh();
                    }
                }
            };
        }

        messageCenter.addNewMsgObserver(newMsgObserver);

        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions here are one ahead of msgList indices, so row 1 is index 0; the
                // same row position is passed on below and DeviceMessageFileActivity subtracts one
                // again.
                DeviceMessage message = msgList.get(position-1);
                int msgType = message.getPushMessage().msgType;
                // Only messages of type 201, 301, 202 or 100, or with a positive timeInSecs, open
                // the file screen; a tap on any other row does nothing.
                if (msgType == 201 || msgType == 301 || msgType == 202 || msgType == 100
                        || message.getPushMessage().timeInSecs > 0) {
                    Intent intent = new Intent(DeviceMessageListActivity.this, DeviceMessageFileActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("timeInSecs", message.getPushMessage().timeInSecs);
                    intent.putExtra("position", position);
                    DeviceMessageListActivity.this.startActivity(intent);
                }
            }
        });

        msgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    DeviceMessage message = msgList.get(position - 1);
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire for it.
                    showDeleteDialog(message);
                return true;
            }
        });

        // 加载DeviceMessage
        if (null == adapter) {
            adapter = new DeviceMessageListViewAdapter(this, shCamera, msgList);
            msgListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The first query runs at once; the progress dialog shown next is closed by
        // onRefreshComplete when that request succeeds or fails.
        pullDownToRefresh();
        MyProgressDialog.showProgressDialog(this);
    }

    @Override
    protected void onResume() {
        // Re-notifies the adapter on each resume so changes made to the shared message list while
        // another screen was in front are drawn.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer so the message center stops calling pullDownToRefresh on this
        // activity after it is destroyed.
        if (null != newMsgObserver) {
            messageCenter.deleteNewMsgObserver(newMsgObserver);
            newMsgObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Common end step for every query path: stops the pull-to-refresh animation and closes the
     * progress dialog opened in onCreate.
     */
    public void onRefreshComplete() {
        if (null != msgListView) {
            msgListView.onRefreshComplete();
        }
        MyProgressDialog.closeProgressDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pullDownToRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pullUpToRefresh();
    }

    /**
     * 下拉刷新获得新的消息
     */
    private synchronized void pullDownToRefresh() {
        Date startTime;
        // New messages are queried from the date of the message at index 0, where pull-down
        // results are inserted; with no messages the camera's add time is the start, covering its
        // whole history.
        if (null != msgList && msgList.size() > 0) {
            startTime = msgList.get(0).getDate();
        } else {
            startTime = shCamera.getAddTime();
        }
        AccountManager.getInstance(this).getCameraOperator().getDeviceMessageList(shCamera, MAX_MSG_COUNT, startTime, null, new OnCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Clears the center's new-message flag on every successful reply, whether or not
                // messages came back.
                messageCenter.setHasNewDeviceMsg(false);
                DeviceMessageQueryResult result = (DeviceMessageQueryResult) obj;
                if (result.getCount() > 0) {
                    // A full page (count of 50 or more) clears the local list and makes the
                    // returned last query key the cursor for later pull-ups; with, say, 12 results
                    // the list is kept and the 12 are inserted in front.
                    if (result.getCount() >= MAX_MSG_COUNT) {
                        messageCenter.cleanMsgList();
                        messageCenter.setLastquerykey(result.getLastquerykey());
                    }
                    messageCenter.addDeviceMessageListToBegin(convertDeviceMessageInfo(result.getMessages(), shCamera.getRemoteCamId()));
                    // msgList is re-read from the message center after each change so the click
                    // listeners index into the center's current list.
                    msgList = MessageCenterManager.getInstance(DeviceMessageListActivity.this).getMessageCenter(uid).getDeviceMessageList();

                    if (null == adapter) {
                        adapter = new DeviceMessageListViewAdapter(DeviceMessageListActivity.this, shCamera, msgList);
                        msgListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A reply with zero messages leaves the list untouched and only shows a toast.
                    MyToast.show(DeviceMessageListActivity.this, R.string.device_msg_no_more_new_message);
                }

                onRefreshComplete();
            }

            @Override
            public void onError(String error) {
                // On error the list is left as it is; only the refresh UI is reset.
                onRefreshComplete();
            }
        });
    }

    /**
     * 上拉刷新获得历史记录
     */
    private synchronized void pullUpToRefresh() {
        String lastQueryKey = messageCenter.getLastquerykey();
        // 没有最后消息记录了
        if (null == lastQueryKey || lastQueryKey.isEmpty()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(DeviceMessageListActivity.this, R.string.device_msg_no_more_message);
                    DeviceMessageListActivity.this.onRefreshComplete();
                }
            }, 500);
        }
        else {
            // Older messages are requested from the camera's add time with the stored key as the
            // paging cursor, so each page continues where the previous one stopped.
            AccountManager.getInstance(this).getCameraOperator().getDeviceMessageList(shCamera, MAX_MSG_COUNT, shCamera.getAddTime(), lastQueryKey, new OnCallback() {
                @Override
                public void onSuccess(Object obj) {
                    DeviceMessageQueryResult result = (DeviceMessageQueryResult) obj;

                    if (result.getCount() > 0) {
                        // Each non-empty page moves the cursor to the key the server returned and
                        // appends its messages at the end of the list.
                        messageCenter.setLastquerykey(result.getLastquerykey());
                        messageCenter.addDeviceMessageListToEnd(convertDeviceMessageInfo(result.getMessages(), shCamera.getRemoteCamId()));
                        msgList = MessageCenterManager.getInstance(DeviceMessageListActivity.this).getMessageCenter(uid).getDeviceMessageList();
                        if (null == adapter) {
                            adapter = new DeviceMessageListViewAdapter(DeviceMessageListActivity.this, shCamera, msgList);
                            msgListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page clears the cursor, so the next pull-up takes the
                        // no-request branch above.
                        messageCenter.setLastquerykey(null);
                        MyToast.show(DeviceMessageListActivity.this, R.string.device_msg_no_more_message);
                    }
                    onRefreshComplete();
                }

                @Override
                public void onError(String error) {
                    onRefreshComplete();
                }
            });
        }
    }

    /**
     * 将DeviceMessageInfo列表转变为DeviceMessage列表
     */
    private List<DeviceMessage> convertDeviceMessageInfo(List<DeviceMessageInfo> infoList, String remoteCamId) {
        List<DeviceMessage> list = new ArrayList();
        // One DeviceMessage is built for each info in order; a body that fails to parse or parses
        // to null becomes an empty PushMessage rather than being dropped.
        for (DeviceMessageInfo info : infoList) {
            Date date = DateConverter.serverTimeStr2Date(info.getTime());
            try {
                // A new Gson instance is made per entry; Gson returns null for a null body, which
                // the check below replaces with an empty PushMessage.
                PushMessage pushMessage = new Gson().fromJson(info.getMsg(), PushMessage.class);
                if (null == pushMessage) {
                    pushMessage = new PushMessage();
                }
                DeviceMessage deviceMessage = new DeviceMessage(date, pushMessage, remoteCamId);
                list.add(deviceMessage);
            } catch (Exception e) {
                // Logs the raw message text and still adds the entry with an empty PushMessage, so
                // one bad body does not stop the rest of the page.
                AppLog.e(TAG, "info.getMsg() = " + info.getMsg() + ", Exception: " + e.getClass().getSimpleName() + ", error: " + e.getMessage());
                DeviceMessage deviceMessage = new DeviceMessage(date, new PushMessage(), remoteCamId);
                list.add(deviceMessage);
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 删除消息
     */
    private void deleteMsg(final DeviceMessage message) {
        // The message is removed locally and the list redrawn before the server is asked to delete
        // it; onError below does nothing, so a failed server delete leaves the local removal in
        // place.
        messageCenter.deleteMsg(message);
        msgList.remove(message);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

        AccountManager.getInstance(this).getCameraOperator().deleteMessage(shCamera, message, new OnCallback() {
            @Override
            public void onSuccess(Object data) {
                // 更新lastQueryKey
                if (null != messageCenter.getLastquerykey() && !msgList.isEmpty()) {
                    // After a confirmed delete, if the removed message's time equals the paging
                    // cursor, the cursor moves to the date of the now-last message in msgList as a
                    // GMT time string; deleting the oldest loaded message thus makes the
                    // next-oldest one the cursor. Skipped when there is no cursor or the list is
                    // empty.
                    if (message.getDate().getTime() == DateConverter.serverTimeStr2Date(messageCenter.getLastquerykey()).getTime()) {
                        messageCenter.setLastquerykey(DateConverter.timeFormatGMTString(msgList.get(msgList.size() - 1).getDate().getTime()));
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 显示删除消息对话框
     */
    public void showDeleteDialog(final DeviceMessage message) {
        // Deletion only happens when the user confirms the warning dialog; cancel does nothing.
        AppDialog.showDialogWarning(this, R.string.delete_warning, new AppDialog.OnDialogButtonClickListener() {
            @Override
            public void onSure() {
                deleteMsg(message);
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
