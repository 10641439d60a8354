/*
 * Row for a school class that shows only the class name; the neighbouring items are ignored.
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.model.SchoolClass;

@EViewGroup(R.layout.listview_schoolclass)
public class SchoolClassItemLayout extends AdapterViewItem<SchoolClass> {
    
    public SchoolClassItemLayout(Context context) {
        super(context);
    }
    
    public SchoolClassItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SchoolClassItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Filled from the inflated layout once inflation finishes; it is null before that.
     */
    @ViewById
    TextView _name;
    
    @Override
    public void build(SchoolClass prev, SchoolClass item, SchoolClass next) {
        // Overwrites the text on each call, so a reused row shows only the new class's name.
        _name.setText(item.getName());
    }
    
}
