/*
 * Subclass built through a static factory that binds a context, fills the activity field when that
 * context is a FragmentActivity, and otherwise logs a warning and leaves the field unset.
 * Initialization then calls onAfterInject in both cases, and rebind repeats the same steps for a
 * new context.
 */
package com.selritia.renrentong.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public final class JavaArrayFragmentPagerAdapterWrapper_
    extends JavaArrayFragmentPagerAdapterWrapper
{

    private Context context_;

    private JavaArrayFragmentPagerAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JavaArrayFragmentPagerAdapterWrapper_ getInstance_(Context context) {
        return new JavaArrayFragmentPagerAdapterWrapper_(context);
    }

    private void init_() {
        if (context_ instanceof FragmentActivity) {
            activity = ((FragmentActivity) context_);
        } else {
            Log.w("JavaArrayFragmentPagerAdapterWrapper_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext FragmentActivity won't be populated"));
        }
        onAfterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
