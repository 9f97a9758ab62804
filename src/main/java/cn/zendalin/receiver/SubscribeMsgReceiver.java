/*
 * Handles push-service broadcasts, choosing a branch by the action code in the extras. A payload
 * whose first segment is the subscribe type becomes a status-bar notification that opens
 * MainActivity; it also bumps a stored new-car message count, which a broadcast announces. A new
 * client id is uploaded by an UpdatePushIdTask and saved only on success, so the same id is not
 * sent again. Notification ids live in ConfigHelper storage: each is read before a notification is
 * posted and advanced afterwards, so every shown notification gets a fresh id. mContext is set at
 * the start of onReceive, and every helper relies on it.
 */
package cn.zendalin.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.task.UpdatePushIdTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

/**
 * 消息订阅(个推)的广播接收器
 */
public class SubscribeMsgReceiver extends BroadcastReceiver {
    /**
     * Only payloads whose first '|' segment equals this value are shown; others are logged and
     * dropped.
     */
    public static final String MSG_TYPE = "101";
    /**
     * Last started upload task, kept so a second upload is not started while one is still running.
     */
    private UpdatePushIdTask mPushIdTask = null;
    private Context mContext = null;

    // 通知栏的相关变量
    private Notification mNotification = null;
    /**
     * Both notification fields are rebuilt by initNotificationView before each notification is
     * posted.
     */
    private NotificationManager mNotificatioManager = null;

    // 消息体相关变量
    private String mType = "";
    /**
     * Filled from the payload; when a payload lacks the segment, the field keeps whatever value it
     * already holds.
     */
    private String mCarId = "";
    private String mDesc = "";



    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据

                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    String data = new String(payload);

                    Log.out("Got Payload:" + data);
                    if (!TextUtils.isEmpty(data)) {
                        // The payload is split as message||description, and the message as
                        // type|subtype|carId. Example: "101|1|12345||New car" gives type 101,
                        // subtype 1, car id 12345 and description "New car".
                        String[] text = data.split("\\|\\|");
                        String msg = text[0];
                        String detail[] = msg.split("\\|");

                        // At least a type and a subtype are needed; a message with a single
                        // segment is ignored.
                        if (detail.length > 1) {
                            System.out.println("ws----detail[] = " + detail.toString());
                            String msgType = detail[0];
                            if (!TextUtils.isEmpty(msgType) && MSG_TYPE.equals(msgType)) {
                                mType = detail[1];
                                // The car id is read only for subtype 1, the subtype whose
                                // notification opens a car's details.
                                if("1".equals(mType) && detail.length > 2){
                                    mCarId = detail[2];
                                }
                                if (text.length > 1) {
                                    mDesc = text[1];
                                }
                                showPullNotification(mType, mCarId, mDesc);
                            }
                        }
                    }
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送

                String cid = bundle.getString("clientid");
                Log.out("client id is ------------------>" + cid);
                System.out.println("client id is ------------------>" + cid);

                // The id is uploaded only when it is non-empty and differs from the saved one, and
                // this class changes the saved id only after a successful upload.
                if (!TextUtils.isEmpty(cid)) {
                    String pushId = ConfigHelper.getInstance(context).loadKey(ConfigHelper.CONFIG_KEY_PUSH_ID);
                    //如果推送ID没改变，就不向服务器更新
                    if (!cid.equals(pushId)) {
                        updatePushId(cid);
                    }
                }

                break;

            case 10004:
                String cell = bundle.getString("cell");

                Log.out("BIND_CELL_STATUS:" + cell);

                break;

            case 10006:
                String appid = bundle.getString("appid");
                String taskid = bundle.getString("taskid");
                String actionid = bundle.getString("actionid");
                String result = bundle.getString("result");
                long timestamp = bundle.getLong("timestamp");

                Log.out("appid:" + appid);
                Log.out("taskid:" + taskid);
                Log.out("actionid:" + actionid);
                Log.out("result:" + result);
                Log.out("timestamp:" + timestamp);

                break;

            default:
                break;
        }
    }

    /**
     * 向服务器更新pushId
     */

    @SuppressLint("NewApi")
    private void updatePushId(final String pushId) {
        // A new task starts when none exists or the previous one is pending or finished; while one
        // is running, the newly received id is not uploaded.
        if (null == mPushIdTask || AsyncTask.Status.RUNNING != mPushIdTask.getStatus()) {
            mPushIdTask = new UpdatePushIdTask(mContext, pushId,
                    new UpdatePushIdTask.IResultListener() {

                        @Override
                        public void onResult(boolean success, String errorMsg,
                                             String pushId) {
                            if (success) {
                                // Saving only on success means a failed upload is tried again the
                                // next time this client id arrives.
                                ConfigHelper.getInstance(mContext)
                                        .saveKey(
                                                ConfigHelper.CONFIG_KEY_PUSH_ID,
                                                pushId);
                            }

                        }
                    });
            // When Utils.hasHoneycomb() is true, the task runs on AsyncTask's thread pool instead
            // of execute()'s default executor, which on later Android versions runs tasks one
            // after another.
            if (Utils.hasHoneycomb()) {
                mPushIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mPushIdTask.execute();
            }

        }

    }
    /**
     * 显示通知栏
     * @param type 消息的类别
     * @param carId 车直卖ID
     * @param desc 描述
     */
    private void showPullNotification(String type, String carId,String desc){


        // 发送一个新车推广的广播
        Intent borast_intent = new Intent("boradcast_new_car_messages_num");

        // 当消息推送到来时，记录统计事件
        Analysis.onEvent(mContext, "SubscribeMsgReceived", type);

        // 初始化通知相关的控件
        this.initNotificationView(mContext);
        Intent i = new Intent();
        i.setClass(mContext, MainActivity.class);
        // Subtype 1 opens the car details for carId and subtype 2 opens the "my" tab. Any other
        // subtype posts nothing, yet the counter, the broadcast and the id update below still run.
        if("1".equals(type)){
            i.putExtra("extra_enter_details", true);
            i.putExtra("id", carId);
            // The same stored id is used as request code and notification id; distinct request
            // codes keep FLAG_UPDATE_CURRENT from overwriting the extras of an earlier
            // notification's intent.
            PendingIntent pIntent = PendingIntent.getActivity(mContext,
                    getNotifyId(), i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.setLatestEventInfo(mContext, mNotification.tickerText, desc,
                    pIntent);
            mNotificatioManager.notify(getNotifyId(), mNotification);
        }else if ("2".equals(type)){
            i.putExtra("extra_tabs", "my");
            PendingIntent pIntent = PendingIntent.getActivity(mContext,
                    getNotifyId(), i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.setLatestEventInfo(mContext, mNotification.tickerText,
                    desc, pIntent);
            mNotificatioManager.notify(getNotifyId(), mNotification);
        }

        // Read-increment-write of the unread count: a stored 3 becomes 4, and the broadcast sent
        // next tells the listening screen to reload it.
        int num =
                ConfigHelper.getInstance(mContext).loadIntKey(
                        ConfigHelper.CONFIG_KEY_NEW_CAR_MESSAGES, 0);
        ConfigHelper.getInstance(mContext).saveIntKey(
                ConfigHelper.CONFIG_KEY_NEW_CAR_MESSAGES, ++num);

        //发送广播，通知我的界面更新数量显示
        mContext.sendBroadcast(borast_intent);

        // 更新NotifyId
        saveNotifyId();
    }

    /**
     * 获取NotifyId，本地保存
     */
    private int getNotifyId() {
        // Defaults to 1 when nothing is stored yet.
        return ConfigHelper.getInstance(mContext).loadIntKey(
                ConfigHelper.CONFIG_KEY_NOTIFY_ID, 1);
    }

    /**
     * 存储NotifyId
     */
    private void saveNotifyId() {
        int id = getNotifyId();
        id += 1;
        // Wraps back to 1 before Integer.MAX_VALUE is reached, so the increment cannot overflow;
        // in the usual case a stored 5 is saved as 6.
        if (id >= Integer.MAX_VALUE - 100) {
            id = 1;
        }
        ConfigHelper.getInstance(mContext).saveIntKey(
                ConfigHelper.CONFIG_KEY_NOTIFY_ID, id);
    }

    /**
     * 初始化通知
     */
    private void initNotificationView(Context ctx) {
        mNotificatioManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.tickerText = ctx.getString(R.string.msg_pull_title);
        // Plays the default sound; FLAG_AUTO_CANCEL removes the notification when the user taps
        // it.
        mNotification.defaults = Notification.DEFAULT_SOUND;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
    }
}
