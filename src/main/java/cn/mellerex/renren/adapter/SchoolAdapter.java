/*
 * Binds a list of schools to rows that show the name, underlined, and the area, and turns taps
 * into handler messages. setList stores the list and refreshes, and getView fills each row and
 * attaches listeners. Each listener posts a Message whose obj is the tapped school, so the owning
 * screen handles what follows. Tapping the name and tapping the to_school button post the same
 * what code, 87, while the to_map button posts 86.
 */
package cn.mellerex.renren.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.bean.School;
import cn.mellerex.renren.utils.Utils;

import java.util.List;

/**
 * 学校列表
 */
public class SchoolAdapter extends BaseAdapter {
    public static final String TAG = "HomeSchoolListAdapter";
    private List<School> schoolList;
    private School school;

    private Activity mContext;
    private Handler handler;

    public SchoolAdapter(Activity mContext, Handler handler) {
        this.mContext = mContext;
        this.handler = handler;
    }

    public void setList(List<School> schoolList) {
        this.schoolList = schoolList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows until setList provides data.
        return Utils.listIsNullOrEmpty(schoolList) ? 0 : schoolList.size();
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
        school = schoolList.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.item_school, null);
            holder.vTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.vDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.vToMap = (Button) convertView.findViewById(R.id.to_map);
            holder.vToSchool = (Button) convertView.findViewById(R.id.to_school);
            // The underline is applied only when the row is first inflated; recycled rows keep the
            // paint they already have.
            holder.vTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.vTitle.setText(school.school_name);
        // The school is stored in each clickable view's tag and read back in onClick. The school
        // field is overwritten by every getView call, so by the time of a tap it would point at
        // whichever row was bound last.
        holder.vTitle.setTag(school);
        // A new listener replaces the old one on every bind, so a recycled row never posts the
        // school of its earlier position.
        holder.vTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                School school = (School) v.getTag();
                // obtainMessage returns a Message targeted at this handler, so sendMessage
                // delivers it to that handler's handleMessage.
                Message msg = handler.obtainMessage();
                msg.obj = school;
                // open school page
                msg.what = 87;
                handler.sendMessage(msg);
            }
        });
        holder.vDate.setText(school.area);
        holder.vToMap.setTag(school);
        holder.vToMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                School school = (School) v.getTag();
                Message msg = handler.obtainMessage();
                msg.obj = school;
                // open school on map
                msg.what = 86;
                handler.sendMessage(msg);
            }
        });
        holder.vToSchool.setTag(school);
        holder.vToSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                School school = (School) v.getTag();
                Message msg = handler.obtainMessage();
                msg.obj = school;
                // open school page
                msg.what = 87;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView vTitle;
        public TextView vDate;
        public Button vToMap;
        public Button vToSchool;
    }

}
