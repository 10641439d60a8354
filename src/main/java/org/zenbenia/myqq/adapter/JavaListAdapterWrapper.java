/*
 * Concrete adapter backed by a java.util.List; the count and items are read straight from the list
 * passed to setList.
 */
package org.zenbenia.myqq.adapter;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class JavaListAdapterWrapper extends BaseAdapterWrapper<List> {

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }
}
