/*
 * Renders one user row: the head image, loaded at 50 converted pixels through a loader shared by
 * all user rows, followed by the user's name and position name; the neighbouring items are
 * ignored.
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.zenbenia.myqq.ImageLoader;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.model.User;

@EViewGroup(R.layout.listview_user)
public class UserItemLayout extends AdapterViewItem<User> {
    
    public UserItemLayout(Context context) {
        super(context);
    }
    
    public UserItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @ViewById
    ImageView _head;
    
    @ViewById
    TextView _positionName;
    
    @ViewById
    TextView _name;
    
    /**
     * Static, so each user row reuses the same loader.
     */
    private static ImageLoader headImageLoader = api.createImageLoader(Utils.convertPixels(50));
    
    @Override
    public void build(User prev, User item, User next) {
        // Each call rewrites all three views, so a reused row shows only the new user's data.
        headImageLoader.loadImage(item.getHead(), _head);
        _name.setText(item.getName());
        _positionName.setText(item.getPositionName());
    }
    
}
