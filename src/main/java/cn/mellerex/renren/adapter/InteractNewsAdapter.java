/*
 * Fills a list view with numbered news rows: setList stores the caller's list and triggers a
 * refresh, and getView binds the row at each position. Rows are inflated once and their child
 * views are cached in a ViewHolder set as the tag, so recycled rows reuse them.
 */
package cn.mellerex.renren.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.bean.News;
import cn.mellerex.renren.utils.Utils;

import java.util.Date;
import java.util.List;

/**
 * 互动资讯列表，标题前加序号
 */
public class InteractNewsAdapter extends BaseAdapter {
    public static final String TAG = InteractNewsAdapter.class
            .getSimpleName();
    private List<News> newsList;
    private News news;

    private Activity mContext;
    private Handler handler;

    public InteractNewsAdapter(Activity mContext, Handler handler) {
        this.mContext = mContext;
        this.handler = handler;
    }

    public void setList(List<News> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so no row is requested before setList supplies
        // data.
        return Utils.listIsNullOrEmpty(newsList) ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        news = newsList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.item_interact_news, null);
            holder.vTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.vDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.vSign = (ImageView) convertView.findViewById(R.id.iv_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Java evaluates the concatenation left to right, so position + 1 is added as numbers
        // before any text is joined: position 0 shows "1.Title" and position 9 shows "10.Title".
        holder.vTitle.setText(position + 1 + "." + news.getTitle());
        // The stored date is scaled by 1000 into the milliseconds Date expects, so a value of 120
        // becomes 120000 ms.
        holder.vDate.setText(Utils.MID_DATE_FORMATER.format(new Date(news.getDateL()*1000L)));

        return convertView;
    }

    public class ViewHolder {
        public TextView vTitle;
        public TextView vDate;
        public ImageView vSign;
    }

}
