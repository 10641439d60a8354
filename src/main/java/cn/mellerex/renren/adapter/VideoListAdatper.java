/*
 * Binds courses to rows with an icon, name, lesson count, star rating and three labeled text
 * fields. The constructor takes the layout inflater from the activity and the shared FinalBitmap
 * from AppApplication, and setList stores the caller's list and refreshes. getView loads the icon
 * through FinalBitmap and fills each label, using 未知 when a field is empty.
 */
package cn.mellerex.renren.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.utils.Utils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 视频列表
 */
public class VideoListAdatper extends BaseAdapter {
    public static final String TAG = VideoListAdatper.class.getSimpleName();
    private Activity context;
    private List<Course> videos;
    private Course video;
    private LayoutInflater inflater;
    private Handler handler;
    private FinalBitmap finalBitmap;

    public VideoListAdatper(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        inflater = context.getLayoutInflater();
        finalBitmap = AppApplication.getInstance().getFinalBitmap();
    }

    public void setList(List<Course> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows until setList is called with data.
        return Utils.listIsNullOrEmpty(videos) ? 0 : videos.size();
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
        video = videos.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_video_list, null);
            holder.vIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
            holder.vName = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.vType = (TextView) convertView.findViewById(R.id.tv_video_type);
            holder.vLecturer = (TextView) convertView.findViewById(R.id.tv_video_lecturer);
            holder.vDesc = (TextView) convertView.findViewById(R.id.tv_video_desc);
            holder.vChapter = (TextView) convertView.findViewById(R.id.tv_chapter_count);
            holder.vStar = (RatingBar) convertView.findViewById(R.id.rb_video_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // AppApplication.bmVideo is passed as both bitmap arguments: the image shown while the
        // icon at iconUri loads and the one shown if loading fails.
        finalBitmap.display(holder.vIcon, video.iconUri,
                AppApplication.bmVideo, AppApplication.bmVideo);
        holder.vName.setText(video.getName());
        // The class count gets the suffix 课时, so a count of 12 shows "12课时".
        holder.vChapter.setText(video.getClassCnt()+"课时");
        holder.vStar.setRating(video.rating);

        // Each label is set in both branches so that a recycled row never shows text from its
        // earlier course; an empty desc gives "适用于:未知".
        if (!Utils.isEmpty(video.desc)) {
            holder.vDesc.setText("适用于:" + video.desc);
        } else {
            holder.vDesc.setText("适用于:未知");
        }

        // Subject and teacher follow the same pattern; for example, a subject of 数学 shows "分类:数学".
        if (!Utils.isEmpty(video.subject)) {
            holder.vType.setText("分类:" + video.subject);
        } else {
            holder.vType.setText("分类:未知");
        }

        if (!Utils.isEmpty(video.teacher)) {
            holder.vLecturer.setText("讲师:" + video.teacher);
        } else {
            holder.vLecturer.setText("讲师:未知");
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView vIcon;
        TextView vName;
        TextView vType;
        TextView vLecturer;
        TextView vDesc;
        TextView vChapter;
        RatingBar vStar;
    }

}
