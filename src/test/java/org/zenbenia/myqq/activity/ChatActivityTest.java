/*
 * Drives UserChatActivity_ under Robolectric after a login, with MyqqEndpoints as the server:
 * sending text, gallery and camera images, held-to-record voice, and playing received voice. Each
 * test opens the chat with a "receiver" extra, acts on its views, then waits with await until the
 * server's message map and the local Message table, read through count, show the result. The shown
 * and row helpers read the _messages list's adapter, and stored looks on the server side. The
 * Gallery provider answers media queries with the path of a PNG the test wrote, so picking or
 * capturing an image yields a real file.
 */
package org.zenbenia.myqq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.zenbenia.myqq.ChatTest;
import org.zenbenia.myqq.MyQQApi;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.model.User;
import org.zenbenia.myqq.view.layout.AdapterViewItem;
import org.zenbenia.myqq.view.layout.MessageItemLayout;

import server.MyqqEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends ChatTest {

    /**
     * Set by openChatWith, or directly to the recreated instance in the camera test.
     */
    private UserChatActivity_ chat;

    /**
     * setup() takes the activity through create, start and resume, so its views and message list
     * exist before the test clicks.
     */
    private void openChatWith(User user) {
        chat = Robolectric.buildActivity(UserChatActivity_.class,
                new Intent().putExtra("receiver", user)).setup().get();
    }

    private int shown() {
        return ((ListView) chat.findViewById(R.id._messages)).getAdapter().getCount();
    }

    /**
     * Builds a new row view from the adapter, not a recycled one, and returns its child with the
     * given id, so a test can click a row's control without a laid-out list.
     */
    private android.view.View row(int position, int view) {
        ListView list = (ListView) chat.findViewById(R.id._messages);
        return list.getAdapter().getView(position, null, list).findViewById(view);
    }

    /** The newest message the server stored with this content prefix. */
    private JSONObject stored(String prefix) {
        // Among all server messages whose content starts with prefix, keeps the one with the
        // highest integer id; null when none match, which the await conditions check for.
        JSONObject newest = null;
        for (JSONObject m : MyqqEndpoints.messages.values())
            if (m.getString("content").startsWith(prefix) && (newest == null || m.getIntValue("id") > newest.getIntValue("id")))
                newest = m;
        return newest;
    }

    @Test
    public void sendTextAndReceiveWhileOpen() throws Exception {
        login("wanglaoshi");
        openChatWith(auth.getTeachers()[0]);
        // With the content field still empty, the click gives a toast asking for message content.
        chat.findViewById(R.id._sendText).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id._content)).setText("今天的作业是第三课");
        chat.findViewById(R.id._sendText).performClick();
        // Waits for exactly one local Message row with this content and a non-null id; the server
        // copy is addressed to alias("1002") and titled with the sender's own name.
        await(() -> count("SELECT COUNT(*) FROM Message WHERE id IS NOT NULL AND content=?", "今天的作业是第三课") == 1);
        JSONObject sent = stored("今天的作业");
        assertEquals(alias("1002"), sent.getString("receiverValue"));
        assertEquals("王老师", sent.getString("title"));
        assertEquals(1, shown());

        // A message pushed into the open chat is added to the list, is left read and raises no
        // notification.
        push("900", "收到", "1002", "ALIAS", alias("1001"), false);
        await(() -> shown() == 2);
        assertEquals(0, count("SELECT COUNT(*) FROM Message WHERE unread=1"));
        assertEquals(0, shadowOf(chat.notificationManager).size());
    }

    @Test
    public void sendImageFromTheGallery() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        Robolectric.buildContentProvider(Gallery.class).create("media").get().path = picture.getPath();
        login("wanglaoshi");
        openChatWith(auth.getParents()[0]);

        chat.findViewById(R.id._sendImage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser dialog starts an ACTION_PICK, which the test answers with a media
        // uri.
        shadowOf(dialog).clickOnItem(0);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Waits for the image on the server and for one local row whose content is a URL, bare or
        // after the #msg_image: tag; the width extra then matches the PNG's 320.
        await(() -> stored("#msg_image:") != null && count("SELECT COUNT(*) FROM Message WHERE content LIKE 'http%' OR content LIKE '#msg_image:http%'") == 1);
        assertEquals("320", stored("#msg_image:").getJSONObject("extras").getString("width"));

        row(0, R.id._image).performClick(); // the image is downloaded first, then shown
        // Peeks rather than takes, so the loop can wait without consuming the view intent started
        // after the download.
        await(() -> Intent.ACTION_VIEW.equals(shadowOf(chat).peekNextStartedActivity().getAction()));
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
    }

    @Test
    public void photoTakenWhileTheChatWasRecreatedIsSent() throws Exception {
        File picture = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB), "png", picture);
        Robolectric.buildContentProvider(Gallery.class).create("media").get().path = picture.getPath();
        login("wanglaoshi");
        ActivityController<UserChatActivity_> controller = Robolectric.buildActivity(UserChatActivity_.class,
                new Intent().putExtra("receiver", auth.getParents()[0])).setup();
        controller.get().findViewById(R.id._sendImage).performClick();
        // Item 1 of the same dialog starts the camera with ACTION_IMAGE_CAPTURE.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The camera's return finds the chat recreated (REQUEST_CAPTURE_IMAGE is 1).
        chat = controller.recreate().get();
        // The result arrives with null data at the new instance; the sent width of 240 shows it
        // still reached the picture Gallery serves.
        shadowOf(chat).callOnActivityResult(1, Activity.RESULT_OK, null);
        await(() -> stored("#msg_image:") != null
                && "240".equals(stored("#msg_image:").getJSONObject("extras").getString("width")));
    }

    @Test
    public void holdToRecordSendsVoice() throws Exception {
        login("wanglaoshi");
        openChatWith(auth.getParents()[0]);
        // _inputVoice shows the voice panel; holding _recordVoice with ACTION_DOWN starts
        // recording into the private recorder field, read here by reflection.
        chat.findViewById(R.id._inputVoice).performClick();
        assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id._voicePanel).getVisibility());
        android.view.View record = chat.findViewById(R.id._recordVoice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field recorder = ChatActivity.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        String path = shadowOf((MediaRecorder) recorder.get(chat)).getOutputPath();
        // Writes a few bytes to the recorder's output path before the finger is lifted, so a
        // non-empty file exists when recording ends.
        Files.write(new File(path).toPath(), "#!AMR\n".getBytes());
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Waits for the voice on the server and for one local row with a URL after the #msg_voice:
        // tag; its extras must hold a seconds key.
        await(() -> stored("#msg_voice:") != null && count("SELECT COUNT(*) FROM Message WHERE content LIKE '#msg_voice:http%'") == 1);
        assertTrue(stored("#msg_voice:").getJSONObject("extras").containsKey("seconds"));

        // A voice clip received while the chat is open is fetched from the server and played.
        MyqqEndpoints.files.put("clip.amr", "#!AMR\n".getBytes());
        // The server's file map now serves clip.amr and the pushed message carries the tag plus
        // its URL, so playing it downloads from the server.
        String url = "http://192.168.9.18:10000/api/message/file/clip.amr";
        push("908", "#msg_voice:" + url, "2001", "ALIAS", alias("1001"), false);
        await(() -> shown() == 2);
        // Gives every data source a 3000 ms clip in the shadow player, so the downloaded file can
        // be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(1, R.id._playVoice).performClick();
        // player is read with get(null), so it is a static field shared by all rows; the await
        // covers the download before it is set.
        Field player = MessageItemLayout.class.getDeclaredField("player");
        player.setAccessible(true);
        await(() -> player.get(null) != null);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
    }

    @Test
    public void cancelledHoldStopsRecording() throws Exception {
        login("wanglaoshi");
        openChatWith(auth.getParents()[0]);
        chat.findViewById(R.id._inputVoice).performClick();
        android.view.View record = chat.findViewById(R.id._recordVoice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field recorder = ChatActivity.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        MediaRecorder held = (MediaRecorder) recorder.get(chat);
        // ACTION_CANCEL rather than UP: the dialog must be hidden and the recorder taken at
        // ACTION_DOWN released.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(held).getState());
    }

    @Test
    public void voiceClipThePlayerCannotOpenLeavesNoPlayer() throws Exception {
        login("wanglaoshi");
        openChatWith(auth.getParents()[0]);
        MyqqEndpoints.files.put("unreadable.amr", "#!AMR\n".getBytes());
        String url = "http://192.168.9.18:10000/api/message/file/unreadable.amr";
        push("910", "#msg_voice:" + url, "2001", "ALIAS", alias("1001"), false);
        await(() -> shown() == 1);
        // The rows download through the api their class kept, into that api's voice cache.
        Field rowApi = AdapterViewItem.class.getDeclaredField("api");
        rowApi.setAccessible(true);
        Field apiContext = MyQQApi.class.getDeclaredField("context");
        apiContext.setAccessible(true);
        // The IOException is registered for the cache path Utils computes from that api's context,
        // making the shadow player fail on exactly that source.
        File clip = Utils.getCachedVoiceFile((Context) apiContext.get(rowApi.get(null)), url, ".amr");
        ShadowMediaPlayer.addException(DataSource.toDataSource(clip.getAbsolutePath()), new IOException("unreadable"));
        row(0, R.id._playVoice).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // Waits until the download dialog closes; the failed open must leave the static player
        // null.
        await(() -> !download.isShowing());
        Field player = MessageItemLayout.class.getDeclaredField("player");
        player.setAccessible(true);
        assertNull(player.get(null));
    }

    /** The gallery's media store: one picture, whatever the uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by each test after the provider is created; query returns it in the DATA column.
         */
        String path;

        /**
         * Ignores the uri, projection, selection, arguments and order: always one row with one
         * DATA column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Returns the given uri with "8" appended and stores nothing; delete and update change
         * nothing and return 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "8");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
