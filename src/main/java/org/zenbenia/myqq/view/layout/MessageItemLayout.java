/*
 * Renders one chat message row: an optional time stamp, the sender's head image and name, and a
 * body that is plain text, an image or a voice clip, chosen by a prefix in the message content.
 * build() sets the visibility and layout rules of every child on each call, so a reused row drops
 * the look of its previous message. Tapping an image downloads it and opens it in a viewer
 * activity. Tapping a voice button downloads the clip and plays it through one MediaPlayer shared
 * by all rows, which stops any clip already playing.
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.zenbenia.myqq.Auth;
import org.zenbenia.myqq.ImageLoader;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.callback.listener.TaskListener;
import org.zenbenia.myqq.model.Message;
import org.zenbenia.myqq.model.User;

@EViewGroup(R.layout.listview_message)
public class MessageItemLayout extends AdapterViewItem<Message> {
    
    protected MessageItemLayout(Context context) {
        super(context);
    }

    protected MessageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected MessageItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Bean
    Auth auth;
    
    @ViewById
    TextView _time;
    
    @ViewById
    FrameLayout _content;
    
    @ViewById
    TextView _name;
    
    @ViewById
    ImageView _head;
    
    @ViewById
    TextView _text;
    
    @ViewById
    ImageView _image;
    
    @ViewById
    LinearLayout _voice;
    
    @ViewById
    Button _playVoice;
    
    @ViewById
    TextView _seconds;
    
    /**
     * Both loaders are static, so every message row shares one head loader sized to 40 converted
     * pixels and one content loader sized to 150.
     */
    private static ImageLoader headImageLoader = api.createImageLoader(Utils.convertPixels(40));
    private static ImageLoader contentImageLoader = api.createImageLoader(Utils.convertPixels(150));
    
    @Override
    public void build(Message prev, Message item, Message next) {
        // The time label shows only when the message asks for it; otherwise GONE also removes its
        // space from the row.
        if(item.isShowTime()) {
            _time.setText(Utils.newRelativeTime(item.getSendTime()));
            _time.setVisibility(VISIBLE);
        }
        else {
            _time.setVisibility(GONE);
        }
        User sender;
        // Outward messages use the signed-in self as sender; all others are looked up through auth
        // by the message's original user id.
        if(item.isOutward()) {
            sender = auth.getSelf();
        }
        else {
            sender = auth.findUserById(item.getOriginalUserId());
        }
        headImageLoader.loadImage(sender.getHead(), _head);
        _name.setText(sender.getName());
        _name.setVisibility(item.isShowName() ? VISIBLE : GONE);
        String content = item.getContent();
        // Image content is the prefix followed by path,width,height; for example
        // "#msg_image:a.jpg,300,200" splits into path a.jpg and size 300 by 200.
        if(content.startsWith("#msg_image:")) {
            _text.setVisibility(GONE);
            String[] array = content.substring("#msg_image:".length()).split(",");
            // The image view's layout params are set from the image's own width and height and the
            // loader's target size before loading starts.
            Utils.setImageLayoutParams(_image.getLayoutParams(), Integer.parseInt(array[1]), Integer.parseInt(array[2]), contentImageLoader.getImageWidth(), contentImageLoader.getImageHeight());
            contentImageLoader.loadImage(array[0], _image);
            viewImageOnClick(_image, array[0]);
            _image.setVisibility(VISIBLE);
            _voice.setVisibility(GONE);
        }
        else if(content.startsWith("#msg_voice:")) {
            _text.setVisibility(GONE);
            _image.setVisibility(GONE);
            String[] array = content.substring("#msg_voice:".length()).split(",");
            playVoiceOnClick(_playVoice, array[0]);
            _seconds.setText(Utils.newTimeLength(Long.parseLong(array[1])));
            _voice.setVisibility(VISIBLE);
        }
        else {
            _text.setText(content);
            _text.setVisibility(VISIBLE);
            _image.setVisibility(GONE);
            _voice.setVisibility(GONE);
        }
        // addRule with -1 sets a rule and with 0 clears it, so each pair sets one side and clears
        // the other. Both calls are needed because a reused row may still hold the opposite
        // alignment.
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams)_head.getLayoutParams();
        headLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, item.isOutward() ? 0 : -1);
        headLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, item.isOutward() ? -1 : 0);
        int mr = Utils.convertPixels(5);
        // The 5-pixel gap goes on the head's inner side: a left margin when the head sits at the
        // right edge for outward messages, and a right margin when it sits at the left edge.
        headLayoutParams.setMargins(item.isOutward() ? mr : 0, 0, item.isOutward() ? 0 : mr, 0);
        RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams)_name.getLayoutParams();
        // Name and content go on the far side of the head: left of it for outward messages and
        // right of it otherwise, with the unused rule cleared.
        nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, item.isOutward() ? 0 : _head.getId());
        nameLayoutParams.addRule(RelativeLayout.LEFT_OF, item.isOutward() ? _head.getId() : 0);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams)_content.getLayoutParams();
        contentLayoutParams.addRule(RelativeLayout.RIGHT_OF, item.isOutward() ? 0 : _head.getId());
        contentLayoutParams.addRule(RelativeLayout.LEFT_OF, item.isOutward() ? _head.getId() : 0);
        // Moves the play button to the end of the voice row's child order for outward messages,
        // and the seconds label otherwise.
        _voice.bringChildToFront(item.isOutward() ? _playVoice : _seconds);
    }
    
    /**
     * Sets a click handler that downloads the image at path with a .jpg suffix while a progress
     * dialog shows, then asks the system to view the file.
     */
    private void viewImageOnClick(View view, final String path) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                api.executeDownloadImageTask(path, ".jpg", new TaskListener(Utils.newProgressDialog(getContext(), "获取图片", null, true, false)) {
                    @Override
                    protected void onSucceed(Object... result) {
                        super.onSucceed(result);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile((File)result[0]), "image/*");
                        MessageItemLayout.this.getContext().startActivity(intent);
                    }
                });
            }
            
        });
    }
    
    /**
     * A single player shared by all message rows, so only one voice clip plays at a time; it is
     * null when nothing is loaded.
     */
    private static MediaPlayer player;
    
    /**
     * Follows the same pattern as images: download with an .amr suffix while a progress dialog
     * shows, then play the file.
     */
    private void playVoiceOnClick(View view, final String path) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                api.executeDownloadVoiceTask(path, ".amr", new TaskListener(Utils.newProgressDialog(getContext(), "获取声音", null, true, false)) {
                    @Override
                    protected void onSucceed(Object... result) {
                        super.onSucceed(result);
                        try {
                            // A clip already started from any row is stopped and released before
                            // the new player replaces it.
                            if(player != null) {
                                player.stop();
                                player.release();
                            }
                            player = new MediaPlayer();
                            player.setDataSource(((File)result[0]).getAbsolutePath());
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    // The completed player is released and the field cleared only
                                    // if it is still the one held in the shared field.
                                    if(MessageItemLayout.player == player) {
                                        MessageItemLayout.player.release();
                                        MessageItemLayout.player = null;
                                    }
                                }
                            });
                            // prepare() is synchronous and can throw IOException, in which
                            // case the player is released and the shared field cleared.
                            player.prepare();
                            player.start();
                        } catch (IOException e) {
                            player.release();
                            player = null;
                        }
                    }
                });
            }
            
        });
    }
    
}
