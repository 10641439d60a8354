/*
 * Central singleton for the chat client: it holds the Volley request queue, the bitmap and HTTP
 * image caches, the SQLite message store, a properties file and the estimated server clock offset,
 * and it drives push registration. Sign-in runs executeInitAuthTask, which chains a user-info
 * request, a relative-users request and a push alias/tag registration before saving everything
 * into Auth. Messages live in the Message table, keyed by platformKey and selfId. sendMessage
 * inserts a row at once and rewrites it with the server id and time after the upload succeeds.
 * Several setup steps run on background threads, so getImageHttpCache blocks and
 * awaitServerTimeOffset waits on a latch until those steps finish.
 */
package org.zenbenia.myqq;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.example.android.displayingbitmaps.util.DiskLruCache;
import com.example.android.displayingbitmaps.util.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.zenbenia.myqq.action.GetUrlFileAction;
import org.zenbenia.myqq.action.authorize.GetRelativeUsersAction;
import org.zenbenia.myqq.action.authorize.GetUserInfoAction;
import org.zenbenia.myqq.action.message.GetSystemTimeAction;
import org.zenbenia.myqq.action.message.SendImageMessageAction;
import org.zenbenia.myqq.action.message.SendTextMessageAction;
import org.zenbenia.myqq.action.message.SendVoiceMessageAction;
import org.zenbenia.myqq.callback.Action;
import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.callback.listener.TaskListener;
import org.zenbenia.myqq.constant.enumeration.ScopeTypes;
import org.zenbenia.myqq.constant.enumeration.TalkerTypes;
import org.zenbenia.myqq.constant.enumeration.UserTypes;
import org.zenbenia.myqq.constant.mapping.AliasAndTagsErrors;
import org.zenbenia.myqq.model.AdvancedMessage;
import org.zenbenia.myqq.model.Message;
import org.zenbenia.myqq.model.SchoolClass;
import org.zenbenia.myqq.model.Talker;
import org.zenbenia.myqq.model.User;
import org.zenbenia.myqq.request.FileActionRequest;
import org.zenbenia.myqq.request.ImageActionRequest;
import org.zenbenia.myqq.request.StringActionRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton scope gives one instance per application; the injected fields below are filled in
 * before onAfterInject runs.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MyQQApi {
    @RootContext
    Context context;
    @Bean
    Auth auth;
    @SystemService
    NotificationManager notificationManager;
    /**
     * Holds the stored "ALIAS" entry, loaded from and written back to the file given by
     * Utils.newPropertiesFile; initProperties and storeProperties both lock on this object.
     */
    Properties properties;
    private RequestQueue requestQueue;
    private ImageCache imageBitmapCache;
    /**
     * Null until createImageHttpCache opens it on a background thread; getImageHttpCache waits on
     * this object's monitor for that.
     */
    private DiskLruCache imageHttpCache;
    private DisplayMetrics displayMetrics;
    private SQLiteDatabase database;
    private DateFormat systemDateFormat;
    /**
     * Released once per time request, on success or failure; createServerTimeOffset replaces it
     * with a fresh latch on each call.
     */
    private CountDownLatch serverTimeOffsetLatch;
    /**
     * Server time minus device time, in milliseconds; stays zero until a time request succeeds,
     * and sendMessage adds it to the device clock.
     */
    private long serverTimeOffset;
    private OnReceiveMessageListener onReceiveMessageListener;
    private Class<? extends Activity> notificationActivityClass;

    /**
     * Goes through the generated MyQQApi_ with the application object, so every caller gets the
     * same instance whatever context it holds.
     */
    public static MyQQApi getInstance() {
        return MyQQApi_.getInstance_(MyQQApplication.getInstance());
    }

    @AfterInject
    void onAfterInject() {
        // Auth is loaded first, before anything that could read the signed-in user.
        auth.load();
        systemDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        displayMetrics = context.getResources().getDisplayMetrics();
        requestQueue = Utils.newRequestQueue(context);
        imageBitmapCache = Utils.newImageCache(context);
        // Opens the bitmap cache's disk layer off the main thread.
        initImageBitmapCache();
        // Background job; it wakes any caller already blocked in getImageHttpCache.
        createImageHttpCache();
        // Makes sure the voice cache directory exists before any download or copy writes into it.
        ImageCache.getDiskCacheDir(context, "voices").mkdirs();
        // The same handle also serves the inserts and updates done in sendMessage.
        database = new DBHelper(context).getReadableDatabase();
        properties = new Properties();
        initProperties();
        // Starts the first server time request; awaitServerTimeOffset can block until it
        // completes.
        createServerTimeOffset();
        JPushInterface.init(context);
    }

    @Background
    void initImageBitmapCache() {
        imageBitmapCache.initDiskCache();
    }

    @Background
    void createImageHttpCache() {
        // Locks on this instance so that notifyAll can wake threads waiting in getImageHttpCache,
        // and so that setupImageDiskCache cannot read the field halfway through setup.
        synchronized (this) {
            try {
                File imageHttpCacheDir = ImageCache.getDiskCacheDir(context, "images");

                if (!imageHttpCacheDir.exists()) {
                    imageHttpCacheDir.mkdirs();
                }

                // Application version 1 and one value per entry; the size limit comes from
                // Config.imageDiskCacheSize.
                imageHttpCache = DiskLruCache.open(imageHttpCacheDir, 1, 1, Config.imageDiskCacheSize);
                // Wake up callers waiting in getImageHttpCache()
                notifyAll();
            } catch (IOException e) {
                // The failure surfaces on the background thread; imageHttpCache then stays null.
                throw new RuntimeException(e);
            }
        }
    }

    @Background
    void initProperties() {
        // Holds the properties lock for the whole read, so a concurrent storeProperties cannot
        // overwrite the file halfway through a load.
        synchronized (properties) {
            try {
                InputStream input = new FileInputStream(Utils.newPropertiesFile());
                properties.load(input);
                input.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Background
    void storeProperties() {
        // Rewrites the whole file from the in-memory properties under the same lock; the null
        // argument leaves out any header comment.
        synchronized (properties) {
            try {
                OutputStream output = new PrintStream(Utils.newPropertiesFile());
                properties.store(output, null);
                output.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs off the calling thread and takes the same lock as createImageHttpCache, so the loader
     * gets its disk cache after createImageLoader has already returned it.
     */
    @Background
    void setupImageDiskCache(ImageLoader imageLoader) {
        synchronized (this) {
            imageLoader.setImageDiskCache(imageHttpCache);
        }
    }

    /**
     * Blocks a background thread until the newest server time request finishes, then closes the
     * given dialog; a null dialog only waits.
     */
    @Background
    public void awaitServerTimeOffset(Dialog progress) {
        try {
            serverTimeOffsetLatch.await();

            if (progress != null) {
                progress.dismiss();
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Estimates the server clock as an offset from the device clock. For example, if the server
     * reports 12:00:05 and the device reads 12:00:00 when the reply is handled, the offset is
     * +5000 ms.
     */
    public void createServerTimeOffset() {
        // Each call replaces the latch. isServerTimeOffsetCreated() and awaitServerTimeOffset() then track this newest
        // request.
        serverTimeOffsetLatch = new CountDownLatch(1);

        executeGetSystemTimeTask(new TaskListener(null) {
            @Override
            protected void onSucceed(Object... args) {
                super.onSucceed(args);
                Date systemTime = (Date) args[0];
                Date localTime = new Date();
                // localTime is read when the reply is handled, so the offset also absorbs the
                // delay between the server stamping its time and this callback.
                serverTimeOffset = systemTime.getTime() - localTime.getTime();
            }

            @Override
            protected void onFail(String message) {
                // Replaces the incoming failure text with a fixed message; serverTimeOffset keeps
                // its previous value, which is zero on first run.
                super.onFail("获取服务器时间时出错，可能导致消息时间无法准确显示");
            }

            @Override
            protected void onAfterComplete() {
                super.onAfterComplete();
                // The latch is released in the completion hook so that both success and failure
                // wake anyone in awaitServerTimeOffset().
                serverTimeOffsetLatch.countDown();
            }
        });
    }

    public DateFormat getSystemDateFormat() {
        return systemDateFormat;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public boolean isServerTimeOffsetCreated() {
        // True once the newest request has completed, whether it succeeded or failed.
        return serverTimeOffsetLatch.getCount() == 0;
    }

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageCache getImageBitmapCache() {
        return imageBitmapCache;
    }

    /**
     * Blocks the calling thread until createImageHttpCache has opened the cache and called
     * notifyAll.
     */
    public DiskLruCache getImageHttpCache() {
        synchronized (this) {
            try {
                if (imageHttpCache == null) {
                    wait();
                }

                return imageHttpCache;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Sizes decoded images to the full screen.
     */
    public ImageLoader createImageLoader() {
        return createImageLoader(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Square target box, e.g. 96 gives 96×96.
     */
    public ImageLoader createImageLoader(int imageSize) {
        return createImageLoader(imageSize, imageSize);
    }

    /**
     * Every loader shares the one in-memory bitmap cache; the HTTP disk cache is attached later by
     * the background job.
     */
    public ImageLoader createImageLoader(int imageWidth, int imageHeight) {
        ImageLoader imageLoader = Utils.newImageLoader(
                context, imageWidth, imageHeight, imageBitmapCache);

        setupImageDiskCache(imageLoader);
        return imageLoader;
    }

    public void cancelAllRequests() {
        // A filter that accepts every request empties the whole queue, including requests for
        // other screens.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public void cancelRequests(RequestQueue.RequestFilter requestFilter) {
        requestQueue.cancelAll(requestFilter);
    }

    public void cancelRequests(final Object tag) {
        // Cancels only the queued requests that were tagged with this object.
        requestQueue.cancelAll(tag);
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * The action both builds the request and handles its response; this method only wraps it and
     * queues it.
     */
    public void performStringAction(Action<String> action) {
        Request<String> request = new StringActionRequest(action);
        requestQueue.add(request);
    }

    public void performImageAction(Action<Bitmap> action) {
        performImageAction(0, 0, null, action);
    }

    /**
     * The size limits and decode config are passed unchanged to ImageActionRequest.
     */
    public void performImageAction(
            int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Action<Bitmap> action) {
        Request<Bitmap> request = new ImageActionRequest(maxWidth, maxHeight, decodeConfig, action);
        requestQueue.add(request);
    }

    /**
     * The response body is written to the given file, which then reaches the action.
     */
    public void performFileAction(File file, Action<File> action) {
        Request<File> request = new FileActionRequest(file, action);
        requestQueue.add(request);
    }

    /**
     * Uses the same pattern as systemDateFormat, so the server string must look like "2000-01-01
     * 08:30:00". On success the parsed Date is args[0], which createServerTimeOffset reads.
     */
    public void executeGetSystemTimeTask(final Task task) {
        task.process("正在获取服务器时间...");
        performStringAction(new GetSystemTimeAction(task) {
            @Override
            protected void onSucceed(String result) throws JSONException {
                super.onSucceed(result);

                try {
                    Date systemTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result);
                    task.succeed(systemTime);
                } catch (ParseException e) {
                    // A malformed time string ends as an unchecked exception instead of a call to
                    // task.fail.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Sign-in chain: fetch the user and their classes, then fetch related teachers and parents,
     * then register the push alias and class tags if needed. Auth is saved only at the end, so a
     * failure in any step leaves the previous auth state untouched.
     */
    public void executeInitAuthTask(final String platformKey, final Task task) {
        task.process("正在获取当前用户信息...");
        performStringAction(new GetUserInfoAction(0, task) {
            @Override
            protected void onSucceed(JSONObject result) throws JSONException {
                super.onSucceed(result);
                final User self
                        = new User(
                        result.getString("UserId"),
                        result.getString("Name"),
                        result.getString("UserFace"),
                        result.getInt("UserType"),
                        null
                );

                // Only teachers and parents may continue; any other user type fails the task and
                // sends no further requests.
                if (self.getUserType() != UserTypes.teacher && self.getUserType() != UserTypes.parent) {
                    task.fail("抱歉，目前只允许老师或家长使用");
                } else {
                    JSONArray classList = result.getJSONArray("ClassList");
                    // The classes serve twice: they are saved into Auth and they become push tags
                    // further down.
                    final SchoolClass[] schoolClasses = new SchoolClass[classList.length()];

                    for (int i = 0; i < schoolClasses.length; i++) {
                        JSONObject schoolClass = classList.getJSONObject(i);
                        schoolClasses[i] = new SchoolClass(
                                schoolClass.getString("ClassId"),
                                schoolClass.getString("Name")
                        );
                    }

                    task.process("正在获取好友信息...");
                    // Asks only for related users of the teacher and parent types.
                    performStringAction(new GetRelativeUsersAction(new int[]{UserTypes.teacher, UserTypes.parent}, task) {
                        @Override
                        protected void onSucceed(JSONObject result) throws JSONException {
                            super.onSucceed(result);
                            JSONArray list = result.getJSONArray("List");
                            final List<User> teachers = new ArrayList<>();
                            final List<User> parents = new ArrayList<>();

                            for (int i = 0; i < list.length(); i++) {
                                JSONObject relativeUser = list.getJSONObject(i);
                                String id = relativeUser.getString("UserId");
                                String name = relativeUser.getString("Name");
                                String head = relativeUser.getString("ImageUrl");
                                int userType = relativeUser.getInt("UserType");
                                String positionName = relativeUser.getString("PositionName");

                                // The entry for the signed-in user is not listed as a contact; it
                                // only supplies that user's position name.
                                if (id.equals(self.getId())) {
                                    self.setPositionName(positionName);
                                } else {
                                    final User user = new User(id, name, head, userType, positionName);

                                    // Users of any other type are dropped, because the switch has
                                    // no default branch.
                                    switch (userType) {
                                        case UserTypes.teacher:
                                            teachers.add(user);
                                            break;
                                        case UserTypes.parent:
                                            parents.add(user);
                                            break;
                                    }
                                }
                            }

                            // The alias ties push delivery to this platform and this user id;
                            // getReceiverValue builds the same form for one-to-one sends.
                            final String alias = Utils.newAlias(platformKey, self.getId());

                            // The alias matches the one stored after an earlier successful
                            // registration, so registration is skipped and only push delivery is
                            // resumed.
                            if (alias.equals(properties.getProperty("ALIAS"))) {
                                auth.save(platformKey, schoolClasses, self,
                                        teachers.toArray(new User[teachers.size()]),
                                        parents.toArray(new User[parents.size()]));

                                // 登录成功后启动消息接收服务
                                JPushInterface.resumePush(context);
                                task.succeed();
                            } else {
                                // One tag per class, built with UserTypes.all and the class scope,
                                // the same form getReceiverValue and getMessages use; a class
                                // message sent to that tag therefore reaches every member.
                                Set<String> TAGS = new HashSet<>();

                                for (SchoolClass schoolClass : schoolClasses) {
                                    TAGS.add(Utils.newTag(platformKey, UserTypes.all, ScopeTypes.schoolClass, schoolClass.getId()));
                                }

                                task.process("正在注册用户标识...");
                                // Records whether push was stopped, so it can be stopped again if
                                // registration is cancelled or fails.
                                final boolean pushStopped = JPushInterface.isPushStopped(context);

                                if (pushStopped) {
                                    JPushInterface.resumePush(context);
                                }

                                // The result arrives later through the callback; the task stays in
                                // progress until then.
                                JPushInterface.setAliasAndTags(context, alias, TAGS,
                                        new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                                                // A cancelled task is neither saved nor told of
                                                // success or failure; push only goes back to the
                                                // stopped state it was in before.
                                                if (task.isCancelled()) {
                                                    if (pushStopped) {
                                                        JPushInterface.stopPush(context);
                                                    }
                                                } else if (responseCode == 0) {
                                                    // Response code 0 is the success branch: the
                                                    // contacts are saved and the alias is remembered.
                                                    auth.save(platformKey, schoolClasses, self,
                                                            teachers.toArray(new User[teachers.size()]),
                                                            parents.toArray(new User[parents.size()]));

                                                    // Stored so that the next sign-in with the same
                                                    // account skips registration.
                                                    properties.setProperty("ALIAS", alias);
                                                    storeProperties();
                                                    task.succeed();
                                                } else {
                                                    if (pushStopped) {
                                                        JPushInterface.stopPush(context);
                                                    }

                                                    // AliasAndTagsErrors turns the numeric response code
                                                    // into text for the failure message.
                                                    task.fail("注册用户标识时出错：" + AliasAndTagsErrors.get(responseCode));
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks in three places in order: the path itself as a local file, the cached image file, then
     * the downloaded viewing file for the given type. It returns null when none of them exists,
     * e.g. for a remote URL that was never fetched.
     */
    public File searchImageFile(String viewingImagePath, String downloadingImageType) {
        File imageFile = new File(viewingImagePath);

        if (!imageFile.isFile()) {
            imageFile = Utils.getCachedImageFile(context, viewingImagePath);

            if (!imageFile.isFile()) {
                imageFile = Utils.getViewingImageFile(context, viewingImagePath, downloadingImageType);

                if (!imageFile.isFile()) {
                    imageFile = null;
                }
            }
        }

        return imageFile;
    }

    /**
     * Checks the path as a local file, then the cached voice file; it returns null if neither
     * exists.
     */
    public File searchVoiceFile(String viewingVoicePath, String downloadingVoiceType) {
        File voiceFile = new File(viewingVoicePath);

        if (!voiceFile.isFile()) {
            voiceFile = Utils.getCachedVoiceFile(context, viewingVoicePath, downloadingVoiceType);

            if (!voiceFile.isFile()) {
                voiceFile = null;
            }
        }

        return voiceFile;
    }

    /**
     * A found file succeeds at once with no request. Otherwise the download goes to the
     * viewing-file location that searchImageFile checks last, so the next call finds it without
     * the network.
     */
    public void executeDownloadImageTask(
            String viewingImagePath, String downloadingImageType, final Task task) {
        File imageFile = searchImageFile(viewingImagePath, downloadingImageType);

        if (imageFile != null) {
            task.succeed(imageFile);
        } else {
            task.process("正在下载图片...");
            performFileAction(
                    Utils.getViewingImageFile(context, viewingImagePath, downloadingImageType),
                    new GetUrlFileAction(viewingImagePath, task) {
                        @Override
                        protected void onSucceed(File result) {
                            super.onSucceed(result);
                            task.succeed(result);
                        }
                    }
            );
        }
    }

    /**
     * Downloads into the cached voice location, the second place searchVoiceFile checks.
     */
    public void executeDownloadVoiceTask(
            String viewingVoicePath, String downloadingVoiceType, final Task task) {
        File voiceFile = searchVoiceFile(viewingVoicePath, downloadingVoiceType);

        if (voiceFile != null) {
            task.succeed(voiceFile);
        } else {
            task.process("正在下载声音...");
            performFileAction(
                    Utils.getCachedVoiceFile(context, viewingVoicePath, downloadingVoiceType),
                    new GetUrlFileAction(viewingVoicePath, task) {
                        @Override
                        protected void onSucceed(File result) {
                            super.onSucceed(result);
                            task.succeed(result);
                        }
                    }
            );
        }
    }

    /**
     * Sign-out: clears notifications and auth, and removes ALIAS so that the next sign-in
     * registers the alias and tags again.
     */
    public void discardAuth() {
        notificationManager.cancelAll();
        auth.clear();

        properties.remove("ALIAS");
        storeProperties();

        // stopPush is called only when push is not already stopped.
        if (!JPushInterface.isPushStopped(context)) {
            JPushInterface.stopPush(context);
        }
    }

    /**
     * direction true reads rows with _id above lastMessageRowId from the first match; false reads
     * rows below it and keeps only the last maxResults. With 30 older rows and maxResults 20, the
     * cursor is moved to position 9 and positions 10 to 29 are read.
     */
    public List<Message> getMessages(
            String talker, int talkerType, long lastMessageRowId, boolean direction,
            int maxResults, Date lastShowSendTime) {
        try {
            List<Message> messages = new ArrayList<>();
            Cursor result;

            // One-to-one rows are matched by target and carry no tag; that keeps class messages
            // with the same target out.
            if (talkerType == TalkerTypes.user) {
                result = database.rawQuery(String.format(
                        "SELECT _id, id, sendTime, content, outward FROM Message " +
                                "WHERE _id%s? AND platformKey=? AND selfId=? AND target=? AND tag IS NULL",
                        (direction ? ">" : "<")
                ), new String[]{
                        String.valueOf(lastMessageRowId),
                        auth.getPlatformKey(), auth.getSelf().getId(), talker
                });
                // When reading backward, the cursor skips ahead so that only the tail of the
                // result is read. If there are fewer rows than maxResults, for example 10 rows and
                // 20 wanted, max(10 - 20 - 1, -1) = -1 and every row is read.
                result.moveToPosition(
                        direction ? -1 : Math.max(result.getCount() - maxResults - 1, -1));

                // Each message is checked against the list built so far, so the time label follows
                // the newest shown time in this batch and falls back to lastShowSendTime.
                for (int i = 0; i < maxResults && result.moveToNext(); i++) {
                    final Date sendTime = systemDateFormat.parse(result.getString(2));
                    final boolean outward = result.getInt(4) != 0;

                    // In a one-to-one chat an incoming row's sender is always the talker, so no
                    // sender column is read.
                    messages.add(new Message(
                            result.getLong(0), result.getString(1),
                            outward ? auth.getSelf().getId() : talker,
                            sendTime, result.getString(3), outward,
                            canShowSendTime(sendTime, messages, lastShowSendTime), false
                    ));
                }
            } else {
                // Only class talkers produce a tag; any other type leaves it null.
                String tag = null;

                switch (talkerType) {
                    case TalkerTypes.schoolClass:
                        tag = Utils.newTag(auth.getPlatformKey(), UserTypes.all, ScopeTypes.schoolClass, talker);
                }

                // Class rows carry the sender in the target column, which is read for incoming
                // rows below.
                result = database.rawQuery(String.format(
                        "SELECT _id, id, target, sendTime, content, outward FROM Message " +
                                "WHERE _id%s? AND platformKey=? AND selfId=? AND tag=?",
                        (direction ? ">" : "<")
                ), new String[]{
                        String.valueOf(lastMessageRowId),
                        auth.getPlatformKey(), auth.getSelf().getId(), tag
                });
                result.moveToPosition(
                        direction ? -1 : Math.max(result.getCount() - maxResults - 1, -1));

                for (int i = 0; i < maxResults && result.moveToNext(); i++) {
                    Date sendTime = systemDateFormat.parse(result.getString(3));
                    boolean outward = result.getInt(5) != 0;

                    // The final true marks a group message.
                    messages.add(new Message(
                            result.getLong(0), result.getString(1),
                            outward ? auth.getSelf().getId() : result.getString(2),
                            sendTime, result.getString(4), outward,
                            canShowSendTime(sendTime, messages, lastShowSendTime), true
                    ));
                }
            }

            result.close();
            return messages;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * pageNo is zero-based: page 2 with pageSize 20 gives OFFSET 40, i.e. rows 41 to 60 of the
     * match.
     */
    public List<Message> getMessages(
            String talker, int talkerType, int pageNo, int pageSize, Date lastShowSendTime) {
        try {
            List<Message> messages = new ArrayList<>();
            Cursor result;

            // Same one-to-one filter as the cursor-based overload, with LIMIT/OFFSET in place of
            // the _id bound.
            if (talkerType == TalkerTypes.user) {
                result = database.rawQuery(
                        "SELECT _id, id, sendTime, content, outward FROM Message " +
                                "WHERE platformKey=? AND selfId=? AND target=? AND tag IS NULL LIMIT ? OFFSET ?",
                        new String[]{
                                auth.getPlatformKey(), auth.getSelf().getId(), talker,
                                String.valueOf(pageSize), String.valueOf(pageNo * pageSize)
                        }
                );

                while (result.moveToNext()) {
                    final Date sendTime = systemDateFormat.parse(result.getString(2));
                    final boolean outward = result.getInt(4) != 0;

                    messages.add(new Message(
                            result.getLong(0), result.getString(1),
                            outward ? auth.getSelf().getId() : talker,
                            sendTime, result.getString(3), outward,
                            canShowSendTime(sendTime, messages, lastShowSendTime), false
                    ));
                }
            } else {
                // Same tag rule as the other overload; only class talkers produce a tag.
                String tag = null;

                switch (talkerType) {
                    case TalkerTypes.schoolClass:
                        tag = Utils.newTag(auth.getPlatformKey(), UserTypes.all, ScopeTypes.schoolClass, talker);
                }

                result = database.rawQuery(
                        "SELECT _id, id, target, sendTime, content, outward FROM Message " +
                                "WHERE platformKey=? AND selfId=? AND tag=? LIMIT ? OFFSET ?",
                        new String[]{
                                auth.getPlatformKey(), auth.getSelf().getId(), tag,
                                String.valueOf(pageSize), String.valueOf(pageNo * pageSize)
                        }
                );

                while (result.moveToNext()) {
                    Date sendTime = systemDateFormat.parse(result.getString(3));
                    boolean outward = result.getInt(5) != 0;

                    messages.add(new Message(
                            result.getLong(0), result.getString(1),
                            outward ? auth.getSelf().getId() : result.getString(2),
                            sendTime, result.getString(4), outward,
                            canShowSendTime(sendTime, messages, lastShowSendTime), true
                    ));
                }
            }

            result.close();
            return messages;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same filters as getMessages, so the count matches the rows those queries can page
     * through.
     */
    public int getMessageCount(String talker, int talkerType) {
        Cursor result;

        if (talkerType == TalkerTypes.user) {
            result = database.rawQuery(
                    "SELECT COUNT(_id) FROM Message " +
                            "WHERE platformKey=? AND selfId=? AND target=? AND tag IS NULL",
                    new String[]{
                            auth.getPlatformKey(), auth.getSelf().getId(), talker
                    }
            );
        } else {
            String tag = null;

            switch (talkerType) {
                case TalkerTypes.schoolClass:
                    tag = Utils.newTag(auth.getPlatformKey(), UserTypes.all, ScopeTypes.schoolClass, talker);
            }

            result = database.rawQuery(
                    "SELECT COUNT(_id) FROM Message " +
                            "WHERE platformKey=? AND selfId=? AND tag=?",
                    new String[]{
                            auth.getPlatformKey(), auth.getSelf().getId(), tag
                    }
            );
        }

        // COUNT yields exactly one row, even when no message matches, so moveToFirst always lands
        // on it.
        result.moveToFirst();
        int count = result.getInt(0);

        result.close();
        return count;
    }

    /**
     * Walks from the end of the list back to the most recent message flagged to show its time. A
     * null list, or one with no flagged message, returns the given fallback.
     */
    public Date getLastShowSendTime(List<Message> messages, Date lastRetrievedSendTime) {
        if (messages != null) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message message = messages.get(i);

                if (message.isShowTime()) {
                    lastRetrievedSendTime = message.getSendTime();
                    break;
                }
            }
        }

        return lastRetrievedSendTime;
    }

    /**
     * The time is shown when nothing was shown before, or when at least
     * Config.showSendTimeMinutesInterval minutes have passed since the last shown time. With an
     * interval of 5 and 10:00 last shown, 10:04 is hidden and 10:05 is shown, because an exactly
     * equal time counts.
     */
    public boolean canShowSendTime(Date sendTime, List<Message> messages, Date lastRetrievedSendTime) {
        lastRetrievedSendTime = getLastShowSendTime(messages, lastRetrievedSendTime);
        return lastRetrievedSendTime == null || !sendTime.before(
                DateUtils.addMinutes(lastRetrievedSendTime, Config.showSendTimeMinutesInterval));
    }

    public String getReceiverType(int talkerType) {
        // Users are addressed by push alias; every other talker type by tag.
        return talkerType == TalkerTypes.user ? "ALIAS" : "TAG";
    }

    /**
     * Builds the alias or tag that push delivers to; it returns null for talker types other than
     * user and class.
     */
    public String getReceiverValue(String talker, int talkerType) {
        String receiverValue = null;

        switch (talkerType) {
            case TalkerTypes.user:
                receiverValue = Utils.newAlias(auth.getPlatformKey(), talker);
                break;
            case TalkerTypes.schoolClass:
                receiverValue = Utils.newTag(auth.getPlatformKey(), UserTypes.all, ScopeTypes.schoolClass, talker);
                break;
        }

        return receiverValue;
    }

    /**
     * Resolves the id against the contacts and classes saved in Auth; other types give null.
     */
    public Talker findTalker(String talker, int talkerType) {
        Talker recentTalker = null;

        switch (talkerType) {
            case TalkerTypes.user:
                recentTalker = auth.findUserById(talker);
                break;
            case TalkerTypes.schoolClass:
                recentTalker = auth.findSchoolClassById(talker);
                break;
        }

        return recentTalker;
    }

    /**
     * Inserts the outgoing row and returns its Message at once, before any network work. The
     * content prefix picks an image, voice or text upload. When the upload succeeds, the listener
     * rewrites the row and mutates the returned Message with the server id and time, so callers
     * holding it see those changes later.
     */
    public Message sendMessage(String target, int targetType, String content, Date lastShowSendTime) {
        Talker talker = findTalker(target, targetType);

        final String receiverType = getReceiverType(targetType);
        final String receiverValue = getReceiverValue(target, targetType);
        final User self = auth.getSelf();
        // Estimated server time, so that local ordering stays close to server-stamped messages
        // until the real time arrives.
        final Date sendTime = new Date(System.currentTimeMillis() + serverTimeOffset);

        ContentValues contentValues = new ContentValues();
        contentValues.put("platformKey", auth.getPlatformKey());
        contentValues.put("selfId", self.getId());

        contentValues.put("sendTime", systemDateFormat.format(sendTime));
        contentValues.put("content", content);
        // Marked as sent by this user and already read.
        contentValues.put("outward", 1);
        contentValues.put("unread", 0);

        String senderName = null;

        // One-to-one rows store the target user and use the sender's own name as the push title;
        // class rows store the tag and use the class name.
        switch (receiverType) {
            case "ALIAS":
                contentValues.put("target", talker.getId());
                senderName = self.getName();
                break;
            case "TAG":
                contentValues.put("tag", receiverValue);
                senderName = talker.getName();
                break;
        }

        final String receiver = senderName;
        // SQLiteDatabase.insert returns the new row id, or -1 on error; the upload listeners later
        // update the row through this id.
        final long rowId = database.insert("Message", null, contentValues);

        // No server id yet; with a null list the time label depends only on lastShowSendTime.
        final Message message = new Message(rowId, null, self.getId(), sendTime, content, true,
                canShowSendTime(sendTime, null, lastShowSendTime), receiverType.equals("TAG"));

        // The local form is "#msg_image:path,width,height"; the path is uploaded and the two
        // numbers go along as extras.
        if (content.startsWith("#msg_image:")) {
            final String[] array = content.substring("#msg_image:".length()).split(",");

            executeSendImageMessageTask(receiver, array[0], Integer.parseInt(array[1]),
                    Integer.parseInt(array[2]), auth.getPlatformKey(), self.getId(),
                    self.getName(), receiverType, receiverValue, talker.getId(), talker.getName(),
                    new TaskListener(null) {
                        @Override
                        protected void onSucceed(final Object... args) {
                            super.onSucceed(args);
                            // The server's content (args[2]) replaces the local path, with the
                            // original width and height appended, the same form
                            // buildMessageFromIntent builds for received images.
                            final String content = String.format("%s,%s,%s", args[2], array[1], array[2]);

                            database.execSQL(
                                    "UPDATE Message SET id=?, sendTime=?, content=? WHERE _id=?",
                                    new Object[]{args[0], args[1], content, rowId});
                            // Copies the sent file to where searchImageFile looks for the server
                            // name, so the image shows without downloading it again. The Message
                            // is only updated after the copy, on the UI thread.
                            copyFile(new File(array[0]),
                                    Utils.getViewingImageFile(context, ((String) args[2])
                                            .substring("#msg_image:".length()), ".jpg"),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                message.setId((String) args[0]);
                                                message.setSendTime(systemDateFormat.parse((String) args[1]));
                                                message.setContent(content);
                                            } catch (ParseException e) {
                                                throw new RuntimeException(e);
                                            }
                                        }
                                    }
                            );
                        }
                    }
            );
        } else if (content.startsWith("#msg_voice:")) {
            // The local form is "#msg_voice:path,seconds".
            final String[] array = content.substring("#msg_voice:".length()).split(",");

            executeSendVoiceMessageTask(receiver, array[0], Long.parseLong(array[1]),
                    auth.getPlatformKey(), self.getId(), self.getName(), receiverType,
                    receiverValue, talker.getId(), talker.getName(), new TaskListener(null) {
                        @Override
                        protected void onSucceed(final Object... args) {
                            super.onSucceed(args);
                            final String content = String.format("%s,%s", args[2], array[1]);

                            database.execSQL(
                                    "UPDATE Message SET id=?, sendTime=?, content=? WHERE _id=?",
                                    new Object[]{args[0], args[1], content, rowId});
                            // As for images, the recording is copied to the cached voice location
                            // for the server name, where searchVoiceFile will find it.
                            copyFile(new File(array[0]),
                                    Utils.getCachedVoiceFile(context, ((String) args[2])
                                            .substring("#msg_voice:".length()), ".amr"),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                message.setId((String) args[0]);
                                                message.setSendTime(systemDateFormat.parse((String) args[1]));
                                                message.setContent(content);
                                            } catch (ParseException e) {
                                                throw new RuntimeException(e);
                                            }
                                        }
                                    }
                            );
                        }
                    }
            );
        } else {
            // Text content is sent as is, so only the id and time are rewritten on success.
            executeSendTextMessageTask(receiver, content, auth.getPlatformKey(),
                    self.getId(), self.getName(), receiverType, receiverValue,
                    talker.getId(), talker.getName(),
                    new TaskListener(null) {
                        @Override
                        protected void onSucceed(Object... args) {
                            super.onSucceed(args);

                            try {
                                // args holds the id and time passed by executeSendTextMessageTask.
                                database.execSQL("UPDATE Message SET id=?, sendTime=? WHERE _id=?",
                                        new Object[]{args[0], args[1], rowId});

                                message.setId((String) args[0]);
                                message.setSendTime(systemDateFormat.parse((String) args[1]));
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
            );
        }

        return message;
    }

    public OnReceiveMessageListener getOnReceiveMessageListener() {
        return onReceiveMessageListener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener onReceiveMessageListener) {
        this.onReceiveMessageListener = onReceiveMessageListener;
    }

    public Class<? extends Activity> getNotificationActivityClass() {
        return notificationActivityClass;
    }

    public void setNotificationActivityClass(Class<? extends Activity> notificationActivityClass) {
        this.notificationActivityClass = notificationActivityClass;
    }

    /**
     * Rebuilds a received push into the same content form sendMessage stores: images gain
     * ",width,height" and voices gain ",seconds". rowId is 0 when the intent does not carry one.
     */
    public AdvancedMessage buildMessageFromIntent(Intent intent, Date lastShowSendTime) {
        try {
            String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            JSONObject jsonObject = new JSONObject(
                    intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            String messageId = jsonObject.getString("msgId");
            String senderId = jsonObject.getString("sendUserId");
            String receiverType = jsonObject.getString("receiverType");
            String receiverValue = jsonObject.getString("receiverValue");
            Date sendTime = systemDateFormat.parse(jsonObject.getString("sendTime"));
            long rowId = intent.getLongExtra("rowId", 0);

            if (content.startsWith("#msg_image:")) {
                content += String.format(",%s,%s", jsonObject.get("width"), jsonObject.get("height"));
            } else if (content.startsWith("#msg_voice:")) {
                content += String.format(",%s", jsonObject.get("seconds"));
            }

            // Received messages are never outward; the TAG receiver type marks a group message.
            return new AdvancedMessage(rowId, messageId, senderId, sendTime, content, false,
                    canShowSendTime(sendTime, null, lastShowSendTime), receiverType.equals("TAG"),
                    receiverType, receiverValue);
        } catch (ParseException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs on a background thread; the callback is posted to the UI thread only after a successful
     * copy.
     */
    @Background
    void copyFile(File in, File out, Runnable callback) {
        try {
            FileUtils.copyFile(in, out);
            runOnUiThread(callback);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @UiThread
    void runOnUiThread(Runnable callback) {
        callback.run();
    }

    /**
     * The sender is addressed by its own alias and there is a single receiver. On success the task
     * gets the server id and time in that order, which sendMessage's listener reads as args[0] and
     * args[1].
     */
    private void executeSendTextMessageTask(
            String title, String text, String platformKey, String senderId, String senderName,
            String receiverType, String receiverValue, String receiverId, String receiverName,
            final Task task) {
        task.process("正在发送文本消息...");
        performStringAction(new SendTextMessageAction(
                title, text, Utils.newAlias(platformKey, senderId),
                senderId, senderName,
                receiverType, new String[]{receiverValue},
                new String[]{receiverId}, new String[]{receiverName},
                null, null, task
        ) {
            @Override
            protected void onSucceed(JSONObject result) throws JSONException {
                super.onSucceed(result);
                task.succeed(result.getString("id"), result.getString("time"));
            }
        });
    }

    /**
     * Width and height travel as named extras. The reply's first entry in contents supplies the id
     * and server content, and the top-level time supplies the send time: args[0], args[1] and
     * args[2].
     */
    private void executeSendImageMessageTask(
            String title, String filePath, int imageWidth, int imageHeight,
            String platformKey, String senderId, String senderName,
            String receiverType, String receiverValue, String receiverId, String receiverName,
            final Task task) {
        task.process("正在发送图片消息...");
        performStringAction(new SendImageMessageAction(
                title, new File(filePath), Utils.newAlias(platformKey, senderId),
                senderId, senderName,
                receiverType, new String[]{receiverValue},
                new String[]{receiverId}, new String[]{receiverName},
                new String[]{"width", "height"}, new Object[]{imageWidth, imageHeight}, task
        ) {
            @Override
            protected void onSucceed(JSONObject result) throws JSONException {
                super.onSucceed(result);
                JSONObject content = result.getJSONArray("contents").getJSONObject(0);
                task.succeed(content.getString("id"), result.getString("time"),
                        content.getString("content"));
            }
        });
    }

    /**
     * Same reply handling as images, with the recording length sent as the "seconds" extra.
     */
    private void executeSendVoiceMessageTask(
            String title, String filePath, long voiceSeconds,
            String platformKey, String senderId, String senderName,
            String receiverType, String receiverValue, String receiverId, String receiverName,
            final Task task) {
        task.process("正在发送声音消息...");
        performStringAction(new SendVoiceMessageAction(
                title, new File(filePath), Utils.newAlias(platformKey, senderId),
                senderId, senderName,
                receiverType, new String[]{receiverValue},
                new String[]{receiverId}, new String[]{receiverName},
                new String[]{"seconds"}, new Object[]{voiceSeconds}, task
        ) {
            @Override
            protected void onSucceed(JSONObject result) throws JSONException {
                super.onSucceed(result);
                JSONObject content = result.getJSONArray("contents").getJSONObject(0);
                task.succeed(content.getString("id"), result.getString("time"),
                        content.getString("content"));
            }
        });
    }

    /**
     * Callback type held by onReceiveMessageListener; it receives messages in the form
     * buildMessageFromIntent produces.
     */
    public interface OnReceiveMessageListener {
        boolean onReceiveMessage(AdvancedMessage message);
    }
}
