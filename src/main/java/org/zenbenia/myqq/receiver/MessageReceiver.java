package org.zenbenia.myqq.receiver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;
import org.zenbenia.myqq.Auth;
import org.zenbenia.myqq.MyQQApi;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.action.GetUrlImageAction;
import org.zenbenia.myqq.action.message.GetMessageAction;
import org.zenbenia.myqq.activity.SchoolClassChatActivity_;
import org.zenbenia.myqq.activity.UserChatActivity_;
import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.callback.listener.TaskListener;
import org.zenbenia.myqq.model.SchoolClass;
import org.zenbenia.myqq.model.User;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JPush broadcasts into stored messages or notifications, but only while signed in, for a
 * known sender who is not the current user.
 */
@EReceiver
public class MessageReceiver extends BroadcastReceiver {
    @Bean MyQQApi api;
    @Bean Auth auth;
    @SystemService NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));

            // A missing platform key means no session, so the push is dropped; a null sendUserId
            // is also dropped before getString.
            if (auth.getPlatformKey() != null && !extra.isNull("sendUserId")) {
                String sendUserId = extra.getString("sendUserId");

                if (!auth.getSelf().getId().equals(sendUserId) && auth.findUserById(sendUserId) != null) {
                    // Custom messages are stored as originals; every other JPush action is treated
                    // as a forwarded notification.
                    if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                        // A cut-off message carries only part of its content, so the full body and
                        // extras are fetched by msgId and merged into the original extras before
                        // storing.
                        if (extra.getBoolean("isCutOff")) {
                            executeFetchMessageTask(extra.getString("msgId"), new TaskListener(null) {
                                @Override
                                protected void onSucceed(Object... result) {
                                    super.onSucceed(result);
                                    try {
                                        intent.putExtra(JPushInterface.EXTRA_MESSAGE, (String) result[0]);
                                        JSONObject extras = (JSONObject) result[1];
                                        Iterator<String> iterator = extras.keys();
                                        while (iterator.hasNext()){
                                            String key = iterator.next();
                                            // Fetched extras overwrite same-named keys in the
                                            // pushed extras.
                                            extra.put(key, extras.get(key));
                                        }
                                        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
                                        onOriginalMessageReceived(context, intent);
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
                        } else {
                            onOriginalMessageReceived(context, intent);
                        }
                    } else {
                        onForwardedMessageReceived(context, intent);
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores one incoming message as unread and inward, then offers it to the in-app listener; the
     * ordered broadcast goes out only when there is no listener or the listener returns false.
     */
    private void onOriginalMessageReceived(Context context, Intent intent) {
        try {
            String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));

            // Media markers get their metadata appended to the content, e.g. "#msg_image:x" with
            // width 100 and height 50 becomes "#msg_image:x,100,50".
            if (content.startsWith("#msg_image:")) {
                content += String.format(",%s,%s", extra.get("width"), extra.get("height"));
            } else if (content.startsWith("#msg_voice:")) {
                content += String.format(",%s", extra.get("seconds"));
            }

            String msgId = extra.getString("msgId");
            String sendUserId = extra.getString("sendUserId");
            String receiverType = extra.getString("receiverType");
            String receiverValue = extra.getString("receiverValue");
            String sendTime = extra.getString("sendTime");

            ContentValues values = new ContentValues();
            values.put("id", msgId);
            values.put("platformKey", auth.getPlatformKey());
            values.put("selfId", auth.getSelf().getId());
            values.put("target", sendUserId);
            // Only group (TAG) messages keep a tag; direct messages leave it null, which the
            // unread query for ALIAS relies on.
            values.put("tag", receiverType.equals("TAG") ? receiverValue : null);
            values.put("sendTime", sendTime);
            values.put("content", content);
            values.put("outward", 0);
            values.put("unread", 1);

            long rowId = api.getDatabase().insert("Message", null, values);

            Intent broadcast = new Intent("MESSAGE_RECEIVED");
            // The category limits the broadcast to receivers registered with this package name.
            broadcast.addCategory(context.getPackageName());
            broadcast.putExtra("rowId", rowId);
            broadcast.putExtras(intent);

            MyQQApi.OnReceiveMessageListener listener = api.getOnReceiveMessageListener();
            if (listener == null || !listener.onReceiveMessage(api.buildMessageFromIntent(broadcast, null))) {
                context.sendOrderedBroadcast(broadcast, null);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a system notification for a message, titled with the unread count for that
     * conversation.
     */
    @TargetApi(16)
    private void onForwardedMessageReceived(Context context, Intent intent) {
        try {
            String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);

            String sendUserId = extra.getString("sendUserId");
            String receiverType = extra.getString("receiverType");
            String receiverValue = extra.getString("receiverValue");

            String rawQuerySelectionArg = null;
            Intent notificationIntent = null;

            User sendUser = auth.findUserById(sendUserId);

            Notification.Builder builder = new Notification.Builder(context);

            // ALIAS targets a one-to-one chat keyed by sender id; TAG targets a class chat keyed
            // by the tag. The key also serves as the notification tag and request code.
            switch (receiverType) {
                case "ALIAS":
                    notificationIntent = UserChatActivity_.intent(context).receiver(sendUser).get();
                    rawQuerySelectionArg = sendUserId;
                    break;
                case "TAG":
                    SchoolClass schoolClass = auth.findSchoolClassByTag(receiverValue);
                    if (schoolClass != null) {
                        notificationIntent = SchoolClassChatActivity_.intent(context).schoolClass(schoolClass).get();
                    }
                    rawQuerySelectionArg = receiverValue;
                    break;
            }

            String onClause;
            switch (receiverType) {
                case "ALIAS":
                    onClause = "target=? AND tag IS NULL";
                    break;
                case "TAG":
                    onClause = "tag=?";
                    break;
                default:
                    onClause = null;
                    break;
            }

            // The WHERE clause is assembled from onClause, so it must carry exactly one
            // placeholder for rawQuerySelectionArg.
            Cursor cursor = api.getDatabase().rawQuery("SELECT _id FROM Message WHERE platformKey=? AND selfId=? AND " + onClause + " AND unread=1",
                    new String[]{auth.getPlatformKey(), auth.getSelf().getId(), rawQuerySelectionArg});

            int count = cursor.getCount();
            cursor.close();

            // The count is shown only above one, e.g. title "Bob" with 3 unread becomes "Bob(3)".
            if (count > 1) {
                title += "(" + count + ")";
            }

            builder.setContentTitle(title);
            builder.setContentText(Utils.newNotificationContent(content));
            builder.setTicker(Utils.newNotificationContent(sendUser.getName(), content));

            if (receiverType.equals("TAG")) {
                builder.setContentInfo("来自" + sendUser.getName());
            }

            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setDefaults(Notification.DEFAULT_ALL);

            // A configured notification activity replaces the chat-specific intent.
            Class<? extends Activity> notificationActivityClass = api.getNotificationActivityClass();
            if (notificationActivityClass != null) {
                notificationIntent = new Intent(context, notificationActivityClass);
            }

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Using the conversation key's hash as request code keeps one PendingIntent per
            // conversation, and FLAG_UPDATE_CURRENT refreshes its extras.
            builder.setContentIntent(PendingIntent.getActivity(context, rawQuerySelectionArg.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            final Notification.Builder notificationBuilder = builder;
            final String tag = rawQuerySelectionArg;

            // The notification is posted in onAfterComplete so it appears whether or not the head
            // icon loads; the icon is added only on success.
            executeFetchHeadIconTask(sendUser.getHead(), new TaskListener(null) {
                @Override
                protected void onSucceed(Object... result) {
                    super.onSucceed(result);
                    notificationBuilder.setLargeIcon((Bitmap) result[0]);
                }

                @Override
                protected void onAfterComplete() {
                    super.onAfterComplete();
                    notificationBuilder.setWhen(System.currentTimeMillis());

                    Notification notification;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = notificationBuilder.build();
                    } else {
                        //noinspection deprecation
                        notification = notificationBuilder.getNotification();
                    }

                    // Tag plus id 0 means a new message in the same conversation replaces its
                    // earlier notification.
                    notificationManager.notify(tag, 0, notification);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resolves the task with the full content string and the extras object, in that order.
     */
    private void executeFetchMessageTask(String id, Task task) {
        task.process("正在获取消息...");
        api.performStringAction(new GetMessageAction(id, task) {
            @Override
            protected void onSucceed(JSONObject object) throws JSONException {
                super.onSucceed(object);
                this.task.succeed(object.getString("content"), object.getJSONObject("extras"));
            }
        });
    }

    private void executeFetchHeadIconTask(String url, Task task) {
        task.process("正在获取用户头像...");
        api.performImageAction(new GetUrlImageAction(url, task) {
            @Override
            protected void onSucceed(Bitmap response) {
                super.onSucceed(response);
                this.task.succeed(response);
            }
        });
    }
}
