/*
 * Subclass of JavaListAdapterWrapper that copies a given context into the parent's context field,
 * both on construction and on rebind.
 */
package org.zenbenia.myqq.adapter;

import android.content.Context;

public final class JavaListAdapterWrapper_
    extends JavaListAdapterWrapper
{

    private Context context_;

    private JavaListAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JavaListAdapterWrapper_ getInstance_(Context context) {
        // Nothing is cached: every call returns a new wrapper.
        return new JavaListAdapterWrapper_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
