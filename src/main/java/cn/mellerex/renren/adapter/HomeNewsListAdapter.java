/*
 * Feeds a list view with news rows for the home screen: setList stores the caller's list and asks
 * the view to refresh, and getView binds the row at each position. Each row is inflated once and
 * its child views are cached in a ViewHolder kept as the row's tag, so recycled rows skip the
 * lookups. Every row shows a title and a formatted date, and the first three also show a marker
 * icon.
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
 * 主页滚动通告adaper
 */
public class HomeNewsListAdapter extends BaseAdapter {
    public static final String TAG = HomeNewsListAdapter.class
            .getSimpleName();
    private List<News> newsList;
    private News news;

    private Activity mContext;
    private Handler handler;

    public HomeNewsListAdapter(Activity mContext, Handler handler) {
        this.mContext = mContext;
        this.handler = handler;
    }

    public void setList(List<News> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the view requests no rows until setList
        // supplies data.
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
                    R.layout.item_home_news, null);
            holder.vTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.vDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.vSign = (ImageView) convertView.findViewById(R.id.iv_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility because a recycled row keeps whatever its last position
        // left. Positions 0, 1 and 2 show the marker, and position 3 onward hides it.
        if (position < 3) {
            holder.vSign.setVisibility(View.VISIBLE);
        } else {
            holder.vSign.setVisibility(View.GONE);
        }
        holder.vTitle.setText(news.getTitle());
        // The stored date is multiplied by 1000 to give the milliseconds Date expects, so a value
        // of 60 becomes 60000, one minute past the epoch.
        holder.vDate.setText(Utils.MID_DATE_FORMATER.format(new Date(news.getDateL()*1000L)));

        return convertView;
    }

    public class ViewHolder {
        public TextView vTitle;
        public TextView vDate;
        public ImageView vSign;
    }

}
