/*
 * One-to-one chat screen layered over UserChatActivity, with the same flow as the class chat but
 * keyed on a receiver User. Before the parent's onCreate, init_ injects the notification manager,
 * api, auth and a new adapter, reads the receiver extra and calls onAfterInject. Each
 * setContentView override triggers onViewChanged, which stores the chat views, wires the input
 * toggle, text send, image send, voice touch and content watcher, then calls onAfterViews. Results
 * with request codes 0 and 1 go to the image handlers, sendMessage is moved to the main thread,
 * and processImage runs on a background thread.
 */
package org.zenbenia.myqq.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.myqq.Auth_;
import org.zenbenia.myqq.MyQQApi_;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.adapter.JavaListAdapterWrapper_;
import org.zenbenia.myqq.model.User;

public final class UserChatActivity_
    extends UserChatActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The same key is written by the builder's receiver method and read by injectExtras_.
     */
    public static final String RECEIVER_EXTRA = "receiver";
    /**
     * Tied to the main looper, so the posts made by sendMessage always run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed, the listener registration in init_ attaches to it; it
        // is swapped back out after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        this.api = MyQQApi_.getInstance_(this);
        this.auth = Auth_.getInstance_(this);
        // Each call yields a fresh adapter bound to this activity, not an instance shared with
        // other screens.
        this.adapter = JavaListAdapterWrapper_.getInstance_(this);
        // receiver is set before onAfterInject runs, and is left null when the extra is absent.
        injectExtras_();
        onAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserChatActivity_.IntentBuilder_ intent(Context context) {
        return new UserChatActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment overload makes results come back to the calling fragment.
     */
    public static UserChatActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new UserChatActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this._titleName = hasViews.internalFindViewById(R.id._titleName);
        this._messages = hasViews.internalFindViewById(R.id._messages);
        this._content = hasViews.internalFindViewById(R.id._content);
        this._sendText = hasViews.internalFindViewById(R.id._sendText);
        this._textPanel = hasViews.internalFindViewById(R.id._textPanel);
        this._voicePanel = hasViews.internalFindViewById(R.id._voicePanel);
        this._inputVoice = hasViews.internalFindViewById(R.id._inputVoice);
        View view__inputText = hasViews.internalFindViewById(R.id._inputText);
        View view__sendImage = hasViews.internalFindViewById(R.id._sendImage);
        // Looked up by a literal numeric id rather than an R constant; a null result just means no
        // touch listener is attached.
        View view_2131165252 = hasViews.internalFindViewById(2131165252);
        // The text and voice toggles share this listener, so tapping either calls changeInput.
        View.OnClickListener changeInput_ = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserChatActivity_.this.changeInput();
            }
        };
        if (view__inputText != null) {
            view__inputText.setOnClickListener(changeInput_);
        }
        if (this._inputVoice != null) {
            this._inputVoice.setOnClickListener(changeInput_);
        }
        if (this._sendText != null) {
            this._sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserChatActivity_.this.sendText();
                }
            });
        }
        if (view__sendImage != null) {
            view__sendImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserChatActivity_.this.sendImage();
                }
            });
        }
        if (view_2131165252 != null) {
            view_2131165252.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // sendVoice receives every motion event of the press, from down to up.
                    UserChatActivity_.this.sendVoice(event);
                    // Consuming the event keeps the gesture on this view and stops its normal
                    // click processing.
                    return true;
                }
            });
        }
        {
            // The content field is fetched again as a TextView so a watcher can be added; only the
            // after-change callback is forwarded.
            final TextView view = hasViews.internalFindViewById(R.id._content);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        UserChatActivity_.this.onAfterContentChange();
                    }
                });
            }
        }
        // Called after all views are stored and every listener is attached.
        onAfterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(RECEIVER_EXTRA)) {
                // A value under this key that is not a User makes the cast throw a
                // ClassCastException.
                this.receiver = ((User) extras_.getSerializable(RECEIVER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent refreshes receiver, but an intent without the key keeps the earlier
        // receiver.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the parent: 0 passes the result code and data to processSelectedImage, 1
        // passes only the result code to processCapturedImage, and other codes are ignored here.
        switch (requestCode) {
            case 0:
                UserChatActivity_.this.processSelectedImage(resultCode, data);
                break;
            case 1:
                UserChatActivity_.this.processCapturedImage(resultCode);
                break;
        }
    }

    @Override
    void sendMessage(final String content) {
        // Called on the UI thread it runs immediately; from another thread it is queued on
        // handler_ and returns before the send happens.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            UserChatActivity_.super.sendMessage(content);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserChatActivity_.super.sendMessage(content);
            }
        });
    }

    @Override
    void processImage(final Uri originalUri) {
        // Zero delay with empty id and serial, so each call runs at once and separate images can
        // be processed concurrently.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserChatActivity_.super.processImage(originalUri);
                } catch (final Throwable e) {
                    // Failures are passed on to the default uncaught exception handler rather than
                    // disappearing on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserChatActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, UserChatActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's activity as the context, which requires the fragment to be
            // attached at this point.
            super(fragment.getActivity(), UserChatActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment routes the result to the fragment; otherwise the
            // context decides whether a result is possible.
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public UserChatActivity_.IntentBuilder_ receiver(User receiver) {
            // The User travels as a Serializable extra under RECEIVER_EXTRA and is read back by
            // injectExtras_.
            return super.extra(RECEIVER_EXTRA, receiver);
        }

    }

}
