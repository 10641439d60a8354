/*
 * Shows one conversation and sends text, image and voice messages for the talker that a subclass
 * supplies through getTalker and getReceiverValue. After injection it loads stored messages newer
 * than lastRowId into the messages list that backs the adapter. It then builds the image-source
 * and recording dialogs and broadcasts CHAT_REDUPLICATED so any other chat screen for the same
 * talker finishes. While the screen is started, MessageReceiver appends incoming messages for this
 * talker and aborts the ordered broadcast. Every send goes through sendMessage, which stores the
 * message through the api, appends it, moves lastRowId forward and broadcasts MESSAGE_SENT.
 */
package org.zenbenia.myqq.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.example.android.displayingbitmaps.util.ImageResizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.zenbenia.myqq.Auth;
import org.zenbenia.myqq.Config;
import org.zenbenia.myqq.MyQQApi;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.adapter.JavaListAdapterWrapper;
import org.zenbenia.myqq.constant.enumeration.ScopeTypes;
import org.zenbenia.myqq.constant.enumeration.TalkerTypes;
import org.zenbenia.myqq.constant.enumeration.UserTypes;
import org.zenbenia.myqq.model.AdvancedMessage;
import org.zenbenia.myqq.model.Message;
import org.zenbenia.myqq.model.Talker;
import org.zenbenia.myqq.view.layout.MessageItemLayout_;

@EActivity
public abstract class ChatActivity extends InstrumentedActivity {

    /**
     * Request codes that route results from the gallery pick and the camera capture to
     * processSelectedImage and processCapturedImage.
     */
    private static final int REQUEST_SELECT_IMAGE = 0;
    private static final int REQUEST_CAPTURE_IMAGE = 1;

    @Bean
    protected MyQQApi api;
    @Bean
    protected Auth auth;
    @Bean
    protected JavaListAdapterWrapper adapter;
    /**
     * The adapter holds this same list through setList, so it must be changed in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    protected List<Message> messages;
    /**
     * Passed to api.getMessages as the lower bound, so reloads only fetch rows after it; starting
     * at 0 makes the first load fetch the whole stored history.
     */
    protected long lastRowId;			//最新一条消息的ID

    @ViewById
    protected TextView _titleName;			//标题名字
    @ViewById
    protected ListView _messages;
    @ViewById
    protected EditText _content;
    @ViewById
    Button _sendText;
    @ViewById
    LinearLayout _textPanel;
    @ViewById
    LinearLayout _voicePanel;
    @ViewById
    Button _inputVoice;
    @SystemService
    NotificationManager notificationManager;

    private Dialog sendImageDialog;			//发送图片选择来源对话框
    private Dialog sendVoiceDialog;		//发送语音录制对话框
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the camera result can still find
     * the photo if the activity was recreated while the camera was open.
     */
    private Uri lastCapturedImageUri;		//最新拍摄照片的原始URI
    private MediaRecorder recorder;			//语音录制器
    private File lastRecordedVoiceFile;	//最新录制的语音文件
    /**
     * Wall-clock milliseconds taken just before recording starts; the duration is derived from it
     * when the finger lifts.
     */
    private long lastRecordedVoiceTime; //最新录制的语音时间
    private BroadcastReceiver messageReceiver;
    private BroadcastReceiver chatReduplicatedReceiver;

    @AfterInject
    void onAfterInject() {
        // While the server time offset is unknown, a non-cancellable progress dialog is shown and
        // handed to awaitServerTimeOffset.
        if (!api.isServerTimeOffsetCreated()) {
            Dialog loginDialog = Utils.newProgressDialog(this, "初始化", "正在等待获取服务器时间...", false, false);
            loginDialog.show();
            api.awaitServerTimeOffset(loginDialog);
        }
        messages = new ArrayList<>();
        lastRowId = 0;
        // Filling the list here, before the views are bound, lets onAfterViews jump straight to
        // the last row.
        loadMessages();
        adapter.setItemLayoutClass(MessageItemLayout_.class);
        adapter.setList(messages);
        sendImageDialog = new AlertDialog.Builder(this).setTitle("选择图片来源").setItems(
                new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                int requestCode = -1;
                // The index follows the item array above: 0 opens the gallery and 1 opens the
                // camera.
                switch (which) {
                    case 0:
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        requestCode = REQUEST_SELECT_IMAGE;
                        break;
                    case 1:
                        // An empty MediaStore row gives a URI for the camera to write the photo
                        // into; the URI is kept because processCapturedImage uses it instead of
                        // the result intent.
                        lastCapturedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new ContentValues());
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCapturedImageUri);
                        requestCode = REQUEST_CAPTURE_IMAGE;
                        break;
                }
                startActivityForResult(intent, requestCode);
            }
        }).create();
        sendVoiceDialog = new AlertDialog.Builder(this).setMessage("正在录音...").create();
        // Without dimming, the message list stays visible behind the recording prompt.
        sendVoiceDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        messageReceiver = new MessageReceiver();
        chatReduplicatedReceiver = new ChatReduplicatedReceiver();

        Talker talker = getTalker();
        // Tells any other chat screen that is still alive for the same talker type and id to
        // finish; the package and category limit delivery to this app.
        Intent chatIntent = new Intent("CHAT_REDUPLICATED");
        chatIntent.addCategory(getPackageName());
        chatIntent.setPackage(getPackageName());
        chatIntent.putExtra("talkerType", talker.getType());
        chatIntent.putExtra("talkerId", talker.getId());
        sendBroadcast(chatIntent);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHAT_REDUPLICATED");
        intentFilter.addCategory(getPackageName());
        // Registered here and unregistered in onDestroy, so unlike messageReceiver it keeps
        // listening while the screen is stopped.
        registerReceiver(chatReduplicatedReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        if (savedInstanceState != null) {
            lastCapturedImageUri = savedInstanceState.getParcelable("lastCapturedImageUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("lastCapturedImageUri", lastCapturedImageUri);
    }

    @AfterViews
    void onAfterViews() {
        _titleName.setText(getTalker().getName());
        _messages.setAdapter(adapter);
        _messages.setSelection(_messages.getCount() - 1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // messageReceiver is unregistered in onStop, so messages that arrived in the background
        // are picked up here; the list is refreshed only when at least one row is newer than
        // lastRowId.
        int count = loadMessages();
        if (count != 0) {
            adapter.notifyDataSetChanged();
            _messages.setSelection(_messages.getCount() - 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        // A priority above the default 0 lets this receiver handle the ordered MESSAGE_RECEIVED
        // broadcast before lower-priority receivers and abort it.
        intentFilter.setPriority(1);
        intentFilter.addAction("MESSAGE_RECEIVED");
        intentFilter.addCategory(getPackageName());
        registerReceiver(messageReceiver, intentFilter);

        // Every time the screen becomes visible, the conversation's notification is cleared and
        // its unread rows are marked read.
        doMessageRead();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chatReduplicatedReceiver);
    }

    @AfterTextChange(R.id._content)
    void onAfterContentChange() {
        // Non-empty text shows the send button; empty text shows the voice toggle in its place.
        if (_content.getText().length() != 0) {
            _sendText.setVisibility(View.VISIBLE);
            _inputVoice.setVisibility(View.GONE);
        } else {
            _sendText.setVisibility(View.GONE);
            _inputVoice.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id._inputText, R.id._inputVoice})
    void changeInput() {
        // Both panels are inverted independently, so they stay mutually exclusive only if the
        // layout starts them in opposite states.
        _textPanel.setVisibility(_textPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        _voicePanel.setVisibility(_voicePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Click(R.id._sendText)
    void sendText() {
        String content = _content.getText().toString();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入消息内容", Toast.LENGTH_LONG).show();
        } else {
            _content.setText(null);			//发送文字消息
            sendMessage(content);
        }
    }

    @Click(R.id._sendImage)
    void sendImage() {
        sendImageDialog.show();
    }

    /**
     * Pressing starts recording into a new cache file named with a random UUID; lifting stops and
     * sends, and a cancelled gesture stops without sending.
     */
    @Touch(2131165252)
    void sendVoice(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sendVoiceDialog.show();
                    lastRecordedVoiceFile = Utils.getCachedVoiceFile(this, UUID.randomUUID().toString(), ".amr");
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(lastRecordedVoiceFile.getAbsolutePath());
                    recorder.prepare();
                    // The timestamp is taken right before start so that prepare time is not
                    // counted in the duration.
                    lastRecordedVoiceTime = System.currentTimeMillis();
                    recorder.start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    sendVoiceDialog.dismiss();
                    try {
                        recorder.stop();
                    } catch (RuntimeException e) {
                        //录音时间过短时停止失败,直接释放
                        recorder.release();
                        break;
                    }
                    //用录制结束与开始的时间之差作为录音时间(秒)
                    long voiceTime = (System.currentTimeMillis() - lastRecordedVoiceTime) / 1000;
                    recorder.release();
                    //手势被取消时不发送
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Integer division truncates the duration, so a press from 10,000 ms to
                        // 12,700 ms gives 2 seconds and the content becomes "#msg_voice:<path>,2".
                        sendMessage(String.format("%s%s,%d", "#msg_voice:", lastRecordedVoiceFile.getAbsolutePath(), voiceTime));
                    }
                    break;
            }
        } catch (IOException e) {
            // An IOException from prepare is rethrown unchecked because the touch callback cannot
            // declare it.
            throw new RuntimeException(e);
        }
    }

    @OnActivityResult(REQUEST_SELECT_IMAGE)
    void processSelectedImage(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // For a gallery pick, the chosen image's URI comes back in the result intent.
            processImage(data.getData());
        }
    }

    @OnActivityResult(REQUEST_CAPTURE_IMAGE)
    void processCapturedImage(int resultCode) {
        if (resultCode == RESULT_OK) {
            // For a camera capture, the photo is already written to the URI created when the
            // dialog item was chosen.
            processImage(lastCapturedImageUri);
        }
    }

    @Background
    void processImage(Uri originalUri) {
        try {
            File originalFile = Utils.getSelectedImageFile(this, originalUri);
            // The viewing file is derived from the original path; if it already exists, it is
            // reused and only its dimensions are read.
            File newFile = Utils.getViewingImageFile(this, originalFile.getAbsolutePath(), ".jpg");
            int pictureWidth, pictureHeight;
            if (newFile.isFile()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds fills outWidth and outHeight without allocating the pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(newFile.getAbsolutePath(), options);
                pictureWidth = options.outWidth;
                pictureHeight = options.outHeight;
            } else {
                // Decodes a subsampled bitmap using the configured maximum sent width and height
                // as the requested size.
                Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(originalFile.getAbsolutePath(),
                        Config.maxSentImageWidth, Config.maxSentImageHeight, null);
                // A null bitmap means the file could not be decoded; throwing sends control to the
                // toast below.
                if (bitmap == null) {
                    throw new IOException("cannot decode " + originalFile);
                }
                pictureWidth = bitmap.getWidth();
                pictureHeight = bitmap.getHeight();
                OutputStream os = new FileOutputStream(newFile);
                // Writing the compressed copy to newFile means a later send of the same image
                // takes the bounds-only branch.
                bitmap.compress(Config.imageCompressFormat, Config.sentImageCompressQuality, os);
                os.close();
                bitmap.recycle();
            }
            // The content carries the path and the pixel size, so an 800 by 600 result becomes
            // "#msg_image:<path>,800,600".
            sendMessage(String.format("%s%s,%d,%d", "#msg_image:", newFile.getAbsolutePath(),
                    pictureWidth, pictureHeight));
        } catch (IOException e) {
            // This method runs off the UI thread, so the toast has to be posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ChatActivity.this, "图片读取失败！", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * REUSE runs the call directly when it already comes from the UI thread, such as from sendText
     * or sendVoice, and posts it when it comes from processImage.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void sendMessage(String content) {
        Talker talker = getTalker();
        final Message message = api.sendMessage(talker.getId(), talker.getType(), content,
                api.getLastShowSendTime(messages, null));
        // Moving lastRowId to the sent row stops onRestart from loading this message a second
        // time.
        lastRowId = message.getRowId();
        messages.add(message);
        adapter.notifyDataSetChanged();
        _messages.smoothScrollToPosition(_messages.getCount() - 1);
        // Lets other receivers in this package learn about the new message, including its row id,
        // send time and content.
        doMessageSent(lastRowId, message.getSendTime(), content);
    }

    private void doMessageRead() {
        Talker talker = getTalker();
        String tag = null;
        // The notification tag is the user id for a user chat, or the class tag built from the
        // platform key, all user types, class scope and class id; other talker types leave it
        // null.
        switch (talker.getType()) {
            case TalkerTypes.user:
                tag = talker.getId();
                break;
            case TalkerTypes.schoolClass:
                tag = Utils.newTag(auth.getPlatformKey(), UserTypes.all, ScopeTypes.schoolClass, talker.getId());
                break;
        }
        notificationManager.cancel(tag, 0);
        String where = null;
        String arg = null;
        // User chats match rows by target with no tag, so class messages from the same person stay
        // unread; class chats match rows by their tag.
        switch (talker.getType()) {
            case TalkerTypes.user:
                where = "target=? AND tag IS NULL";
                arg = talker.getId();
                break;
            case TalkerTypes.schoolClass:
                where = "tag=?";
                arg = Utils.newTag(auth.getPlatformKey(), UserTypes.all, ScopeTypes.schoolClass, talker.getId());
                break;
        }
        // Only rows for the current platform key and signed-in user that are still unread are
        // touched.
        api.getDatabase().execSQL("UPDATE Message SET unread=0 WHERE platformKey=? AND selfId=? AND " + where
                + " AND unread=1", new Object[]{auth.getPlatformKey(), auth.getSelf().getId(), arg});
        // Announces within this package that the talker's messages have been read.
        Intent intent = new Intent("MESSAGE_READ");
        intent.addCategory(getPackageName());
        intent.setPackage(getPackageName());
        intent.putExtra("talkerType", talker.getType());
        intent.putExtra("talkerId", talker.getId());
        sendBroadcast(intent);
    }

    private void doMessageSent(long rowId, Date sendTime, String content) {
        Talker talker = getTalker();
        Intent intent = new Intent("MESSAGE_SENT");
        intent.addCategory(getPackageName());
        intent.setPackage(getPackageName());
        intent.putExtra("rowId", rowId);
        intent.putExtra("talkerType", talker.getType());
        intent.putExtra("talkerId", talker.getId());
        intent.putExtra("sendTime", sendTime);
        intent.putExtra("content", content);
        sendBroadcast(intent);
    }

    /**
     * Appends every stored message after lastRowId, moves lastRowId to the last row returned and
     * returns how many were added; 0 tells onRestart that nothing needs refreshing.
     */
    private int loadMessages() {
        Talker talker = getTalker();
        Date lastShowSendTime = api.getLastShowSendTime(messages, null);
        List<Message> array = api.getMessages(talker.getId(), talker.getType(), lastRowId, true,
                Integer.MAX_VALUE, lastShowSendTime);
        int count = array.size();
        if (count != 0) {
            messages.addAll(array);
            lastRowId = array.get(count - 1).getRowId();
        }
        return count;
    }

    /**
     * Maps the talker type to the receiver type string that MessageReceiver compares incoming
     * messages against.
     */
    private String getReceiverType() {
        return api.getReceiverType(getTalker().getType());
    }

    protected abstract Talker getTalker();

    protected abstract String getReceiverValue();

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AdvancedMessage message = api.buildMessageFromIntent(intent,
                    api.getLastShowSendTime(messages, null));
            String receiverType = message.getReceiverType();
            //判断消息对应的接收者是否为它本身,非它本身则不接受
            if (!receiverType.equals(getReceiverType())) {
                return;
            }
            // ALIAS messages are kept only when the original sender is this talker; TAG messages
            // only when their receiver value equals this screen's value; other types pass through.
            switch (receiverType) {
                case "ALIAS":
                    if (!message.getOriginalUserId().equals(getTalker().getId())) {
                        return;
                    }
                    break;
                case "TAG":
                    if (!message.getReceiverValue().equals(getReceiverValue())) {
                        return;
                    }
                    break;
            }
            // Keeps lastRowId at the newest row, so onRestart does not load this message again.
            lastRowId = message.getRowId();
            messages.add(message);
            adapter.notifyDataSetChanged();
            int count = _messages.getCount();
            int lastVisiblePosition = _messages.getLastVisiblePosition();
            //判断为可能滑到底部的位置时才滚动到底部
            if (lastVisiblePosition + 3 >= (count - 1)) {
                // Scrolls only when the last visible row is within three of the end: with 20 rows,
                // position 16 scrolls (19 >= 19) and position 15 does not (18 < 19), so a user
                // reading older messages is not pulled down.
                _messages.smoothScrollToPosition(count - 1);
            }
            doMessageRead();
            // Aborting stops lower-priority receivers of this ordered broadcast from also handling
            // a message this screen has already shown and marked read.
            abortBroadcast();
        }
    }

    private class ChatReduplicatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //当这个Activity对应的人被用户点击进入聊天页面时,打开一个相同Extra的Activity,当前的Activity被销毁
            Talker talker = ChatActivity.this.getTalker();
            // A missing talkerType reads as -1 and never matches, so only a broadcast for this
            // exact talker type and id finishes this screen.
            if (intent.getIntExtra("talkerType", -1) == talker.getType()
                    && intent.getStringExtra("talkerId").equals(talker.getId())) {
                //结束当前Activity
                finish();
            }
        }
    }


}
