/*
 * Base class for list-row views that bind one item of type T, given its neighbours, and keep the
 * item's adapter position in the view tag.
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.zenbenia.myqq.MyQQApi;

public abstract class AdapterViewItem<T> extends FrameLayout {
    
    /**
     * Static, so all rows of every subclass share the one MyQQApi instance.
     */
    protected static MyQQApi api = MyQQApi.getInstance();
    
    protected AdapterViewItem(Context context) {
        super(context);
    }

    protected AdapterViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected AdapterViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getPosition() {
        Object tag = getTag();
        // A view with no tag reports -1.
        return tag != null ? (Integer)tag : -1;
    }

    public void setPosition(int position) {
        // A negative position clears the tag, so setPosition(-5) makes getPosition() return -1.
        setTag(position >= 0 ? position : null);
    }
    
    public abstract void build(T prev, T item, T next);
    
}
