/*
 * Subclass created through a static factory that stores the given context; its initialization step
 * is empty, so construction and rebind only record the context.
 */
package com.selritia.renrentong.adapter;

import android.content.Context;

public final class JavaListFragmentPagerAdapterWrapper_
    extends JavaListFragmentPagerAdapterWrapper
{

    private Context context_;

    private JavaListFragmentPagerAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JavaListFragmentPagerAdapterWrapper_ getInstance_(Context context) {
        return new JavaListFragmentPagerAdapterWrapper_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
