// Stand-in for the gridlayout-v7 support library's GridLayout: the framework GridLayout, plus the
// library's own mDefaultGap field (subclasses set it by reflection). When default margins are on,
// every margin left undefined gets half of that gap, as the library does.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GridLayout extends android.widget.GridLayout {
    private int mDefaultGap;

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDefaultGap = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // This stub writes the half gap into each child's LayoutParams, unlike the library, which
        // leaves them undefined.
        if (getUseDefaultMargins()) {
            int half = mDefaultGap / 2;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.setMargins(lp.leftMargin == UNDEFINED ? half : lp.leftMargin,
                        lp.topMargin == UNDEFINED ? half : lp.topMargin,
                        lp.rightMargin == UNDEFINED ? half : lp.rightMargin,
                        lp.bottomMargin == UNDEFINED ? half : lp.bottomMargin);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
