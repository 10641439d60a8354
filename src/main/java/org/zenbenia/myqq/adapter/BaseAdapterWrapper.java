/*
 * Base list adapter that builds each row from a pluggable item-view class and remembers which list
 * position each row view was last bound to. getView reuses a recycled view or creates one through
 * the layout class's static build(Context), then rebinds it with its previous, current and next
 * items only when its remembered position differs. Every view handed out is kept in a set, so the
 * position methods can shift or reset those remembered positions after the list changes. A
 * position of -1 marks a view as unbound, so its next getView always rebuilds it.
 * setItemLayoutClass and setList must be called before the adapter is used.
 */
package org.zenbenia.myqq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.zenbenia.myqq.view.layout.AdapterViewItem;

@EBean
abstract public class BaseAdapterWrapper<T> extends BaseAdapter {
    @RootContext
    Context context;


    private Class<? extends AdapterViewItem> itemLayoutClass;
    protected T list;
    private Set<AdapterViewItem> adapterViewItems;

    protected BaseAdapterWrapper() {
        adapterViewItems = new HashSet<>();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so items that are equal give the same id.
        return this.getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // New item views come from the layout class's static build(Context) factory
            AdapterViewItem adapterViewItem = (AdapterViewItem) (convertView != null
                    ? convertView
                    : this.itemLayoutClass
                          .getMethod("build", Context.class)
                          .invoke(null, this.context));

            // A view already bound to this position is not rebuilt. With 3 items, position 2 is
            // built from item 1, item 2 and null, since there is no next item.
            if (adapterViewItem.getPosition() != position) {
                adapterViewItem.setPosition(position);
                adapterViewItem.build(
                        position > 0
                                ? this.getItem(position - 1)
                                : null,
                        this.getItem(position),
                        position < this.getCount() - 1
                                ? this.getItem(position + 1)
                                : null);
            }

            // The set ignores a view it already holds, so a recycled view is tracked only once.
            this.adapterViewItems.add(adapterViewItem);
            return adapterViewItem;
        }
        catch (InvocationTargetException |
                NoSuchMethodException |
                IllegalAccessException e) {
            // Reflection failures, such as a layout class without a public static build(Context),
            // surface here as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    public void setItemLayoutClass(Class<? extends AdapterViewItem> itemLayoutClass) {
        this.itemLayoutClass = itemLayoutClass;
    }

    public void setList(T list) {
        this.list = list;
    }


    /**
     * Unbinds only the first view found at that position, so that view rebuilds when it is shown
     * again.
     */
    public void clearPosition(int position) {
        for (AdapterViewItem aviTemp : adapterViewItems) {
            if (aviTemp.getPosition() == position) {
                aviTemp.setPosition(-1);
                return;
            }
        }
    }

    public void clearPositions() {
        for (AdapterViewItem aviTemp : adapterViewItems) {
            aviTemp.setPosition(-1);
        }
    }

    /**
     * Shifts every bound view by number, which may be negative, and clamps results below -1 to -1.
     * For example, position 1 shifted by -3 becomes unbound, while views that are already unbound
     * stay put.
     */
    public void increasePositions(int number) {
        for (AdapterViewItem aviTemp : adapterViewItems) {
            int positionTemp = aviTemp.getPosition();
            if (positionTemp != -1)
                aviTemp.setPosition(Math.max(positionTemp + number, -1));
        }

    }

    /**
     * Keeps remembered positions in step with one item moving: the origin view goes to the
     * destination, or is unbound when clear is set, and views in between shift one step back
     * toward the origin. For example, with origin 1 and destination 3, views at 2 and 3 become 1
     * and 2, and the origin view becomes 3. Both positions must lie from 0 to getCount()-1, or it
     * throws.
     */
    public void movePosition(int originPosition, int destinationPosition, boolean clear) {
        if (originPosition < 0 || originPosition >= this.getCount() || destinationPosition < 0 || destinationPosition >= this.getCount())
            throw new RuntimeException("原始位置或目标位置参数非法");

        for (AdapterViewItem aviTemp : adapterViewItems) {
            int positionTemp = aviTemp.getPosition();
            if (positionTemp == -1)
                continue;
            if (positionTemp == originPosition)
                aviTemp.setPosition(clear ? -1 : destinationPosition);
            else if ((positionTemp > originPosition && positionTemp <= destinationPosition) ||
                     (positionTemp < originPosition && positionTemp >= destinationPosition))
                aviTemp.setPosition(positionTemp + (originPosition < destinationPosition ? -1 : 1));
        }
    }
}
