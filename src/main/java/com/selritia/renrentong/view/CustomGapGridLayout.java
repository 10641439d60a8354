/*
 * A GridLayout whose default cell gap is set from XML: the constructor reads the first
 * CustomGapGridLayout styleable attribute in pixels and writes it by reflection into the support
 * GridLayout's private default-gap field.
 */
package com.selritia.renrentong.view;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;

import com.selritia.renrentong.R;

import java.lang.reflect.Field;

public class CustomGapGridLayout extends GridLayout {
    public CustomGapGridLayout(Context context) {
        this(context, null);
    }

    public CustomGapGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGapGridLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        try{
            // The dimension is converted to pixels and truncated, so 4dp at density 1.5 gives 6;
            // without the attribute the gap is 0.
            int gap = context.obtainStyledAttributes(attrs, R.styleable.CustomGapGridLayout).getDimensionPixelOffset(0, 0);
            
            // field        - mDefaultGap(支持库 GridLayout 随应用打包，字段名与系统版本无关)
            String name = "mDefaultGap";

            Field defaultGapField = GridLayout.class.getDeclaredField(name);
            defaultGapField.setAccessible(true);//设置此对象的 accessible 标志
            defaultGapField.setInt(this, gap);
        }
        catch(IllegalAccessException e){
            // A missing or unwritable field makes the view fail to construct.
            throw new RuntimeException(e);
        }
        catch(NoSuchFieldException e){
            throw new RuntimeException(e);
        }
    }
}
