/*
 * Renders one session row: the talker's head image and name, the last message content, its
 * relative send time and an unread marker. The talker is either a user or a school class, looked
 * up through auth by talker id; unread sessions get a count after the name and orange content
 * text.
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.zenbenia.myqq.Auth;
import org.zenbenia.myqq.ImageLoader;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.constant.enumeration.TalkerTypes;
import org.zenbenia.myqq.model.SchoolClass;
import org.zenbenia.myqq.model.Session;
import org.zenbenia.myqq.model.User;

@EViewGroup(R.layout.listview_session)
public class SessionItemLayout extends AdapterViewItem<Session> {
    
    public SessionItemLayout(Context context) {
        super(context);
    }
    
    public SessionItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SessionItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Bean
    Auth auth;
    
    @ViewById
    ImageView _head;
    
    @ViewById
    TextView _name;
    
    @ViewById
    TextView _content;
    
    @ViewById
    TextView _sendTime;
    
    /**
     * Shared by all session rows, with head images loaded at 50 converted pixels.
     */
    private static ImageLoader headImageLoader = api.createImageLoader(Utils.convertPixels(50));
    
    @Override
    public void build(Session prev, Session item, Session next) {
        // Each branch sets both the head background and its image, so a reused row does not keep
        // the look of the other talker type.
        switch(item.getTalkerType()) {
        case TalkerTypes.user: {
                // talker is a user
                User user = auth.findUserById(item.getTalkerId());
                // User heads get a gray background behind the loaded image.
                _head.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                headImageLoader.loadImage(user.getHead(), _head);
                _name.setText(user.getName());
            }
            break;
        case TalkerTypes.schoolClass: {
                // talker is a school class
                SchoolClass schoolClass = auth.findSchoolClassById(item.getTalkerId());
                _head.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                // School classes show the ic_launcher drawable on a transparent background instead
                // of a loaded image.
                _head.setImageResource(R.drawable.ic_launcher);
                _name.setText(schoolClass.getName());
            }
            break;
        }
        _content.setText(item.getLastContent());
        _sendTime.setText(Utils.newRelativeTime(item.getSendTime()));
        int unreadMessagesCount = item.getUnreadMessagesCount();
        // A non-zero count is appended to the name set above, so 3 unread messages turn name into
        // name(3), and the content turns orange; with no unread messages the content is gray.
        if(unreadMessagesCount != 0) {
            _name.append("(" + unreadMessagesCount + ")");
            _content.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        }
        else {
            _content.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }
    }
    
}
