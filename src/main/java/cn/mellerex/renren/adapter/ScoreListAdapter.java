/*
 * Shows one row per subject score: the course name, the total, an optional average line and an
 * optional detail line of name/value pairs. setList keeps the caller's list and refreshes, getItem
 * returns the score at a position, and getItemId uses the position itself. Rows are inflated once
 * from the inflater taken in the constructor, with their child views cached in a ViewHolder tag.
 */
package cn.mellerex.renren.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.bean.InfoDetail;
import cn.mellerex.renren.bean.NLScore;
import cn.mellerex.renren.utils.Utils;

import java.util.List;

public class ScoreListAdapter extends BaseAdapter {

    private List<NLScore> scoreList;
    private NLScore score;
    private LayoutInflater inflater;
    private Activity context;
    private Handler handler;

    public ScoreListAdapter(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        inflater = context.getLayoutInflater();
    }

    public void setList(List<NLScore> scoreList) {
        this.scoreList = scoreList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so no row is bound before setList supplies
        // scores.
        return Utils.listIsNullOrEmpty(scoreList) ? 0 : scoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return scoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        score = scoreList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_score_grid, null);
            holder.vSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.vScoreTotal = (TextView) convertView.findViewById(R.id.tv_score_total);
            holder.vAvgPercent = (TextView) convertView.findViewById(R.id.tv_avg_percent);
            holder.tv_detial = (TextView) convertView.findViewById(R.id.tv_score_detail);
            holder.vScoreZG = (TextView) convertView.findViewById(R.id.tv_score_zg);
            holder.vScoreKG = (TextView) convertView.findViewById(R.id.tv_score_kg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.vSubject.setText(score.courseName + " : ");
        holder.vScoreTotal.setText("总分 " + score.totalScore);

        // avgPercent is rendered as HTML. A null or zero-length value hides the view, and the
        // other branch sets it to VISIBLE again because a recycled row may have been hidden by an
        // earlier position.
        if (score.avgPercent == null || score.avgPercent.length() == 0) {
            holder.vAvgPercent.setVisibility(View.GONE);
        } else {
            holder.vAvgPercent.setText(Html.fromHtml(score.avgPercent));
            holder.vAvgPercent.setVisibility(View.VISIBLE);
        }

        // With no detail entries the detail view is hidden. Otherwise each entry adds a green name
        // label followed by a black value; for example, name A and value 5 add a green "A:" and a
        // black "5" plus two spaces. The joined markup is parsed once with Html.fromHtml.
        if (score.infoDetail.size() == 0) {
            holder.tv_detial.setVisibility(View.GONE);
        } else {
            holder.tv_detial.setVisibility(View.VISIBLE);
            StringBuilder temp = new StringBuilder();
            for (InfoDetail infoDetail : score.infoDetail) {
                temp.append("<font  color=\"#16aea2\">" + infoDetail.name + ":</font>"
                        + "<font  color=\"#000000\">"
                        + infoDetail.value + "  </font>");
                Log.e("ScoreListAdapter-infoDetail", infoDetail.name + ":" + infoDetail.value);
            }
            holder.tv_detial.setText(Html.fromHtml(temp.toString()));
        }

        return convertView;
    }

    class ViewHolder {
        public TextView vSubject;
        public TextView vScoreTotal;
        public TextView vAvgPercent;
        public TextView tv_detial;
        public TextView vScoreZG;
        public TextView vScoreKG;
        public LinearLayout ll_detial;
    }

}
