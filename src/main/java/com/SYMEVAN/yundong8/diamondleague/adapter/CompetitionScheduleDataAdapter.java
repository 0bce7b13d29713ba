/*
 * Renders a list of TeamStatistics as comparison rows: the home value on the left, the away value
 * on the right and the statistic's name in the middle. getView picks one of three layouts from the
 * row name alone. The four period names show plain integer scores with both bars hidden. The three
 * shooting-rate names treat values as fractions and show them as percentages, and every other name
 * shows integer counts. In these last two cases the side with the higher value gets the coloured
 * bar drawables and the other side the grey ones; ties go to the away side.
 */
package com.SYMEVAN.yundong8.diamondleague.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.model.TeamStatistics;

import java.text.DecimalFormat;
import java.util.List;

public class CompetitionScheduleDataAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TeamStatistics> list;
    private Context context;

    /**
     * The list is kept by reference, so the caller can change it and then call
     * notifyDataSetChanged.
     */
    public CompetitionScheduleDataAdapter(Context context, List<TeamStatistics> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0, so rows can only be looked up
     * through the caller's own list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are recycled through the HolderView stored as the tag, so each branch below
        // sets the visibility, drawables and text that it relies on.
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.listitem_data_analysis, null);
            holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
            holder.tv_center = (TextView) convertView.findViewById(R.id.tv_center);
            holder.left_progress = (ProgressBar) convertView.findViewById(R.id.left_progress);
            holder.right_progress = (ProgressBar) convertView.findViewById(R.id.right_progress);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
            // getName must not be null, since equals is called on it. Period rows hide the bars
            // with INVISIBLE, so the bars keep their space in the row.
            if(list.get(position).getName().equals("第一节")|| list.get(position).getName().equals("第二节")|| list.get(position).getName().equals("第三节")|| list.get(position).getName().equals("第四节")){
                holder.tv_left.setText(""+(int) list.get(position).getHomePoint());
                holder.tv_right.setText(""+(int) list.get(position).getAwayPoint());
                holder.left_progress.setVisibility(View.INVISIBLE);
                holder.right_progress.setVisibility(View.INVISIBLE);
            }else{
                holder.left_progress.setVisibility(View.VISIBLE);
                holder.right_progress.setVisibility(View.VISIBLE);
                // Rates are compared after scaling to whole percents. Home 0.455 and away 0.459
                // both become 45, so the else branch runs and the away side is coloured.
                if (list.get(position).getName().equals("罚球命中率") || list.get(position).getName().equals("2分命中率") || list.get(position).getName().equals("3分命中率")) {
                    if ((int) (list.get(position).getHomePoint() * 100) > (int) (list.get(position).getAwayPoint() * 100)) {
                        Drawable left = context.getResources().getDrawable(R.drawable.seekbar_style);
                        holder.left_progress.setProgressDrawable(left);
                        Drawable right = context.getResources().getDrawable(R.drawable.seekbar_style_left_gray);
                        holder.right_progress.setProgressDrawable(right);
                    } else {
                        Drawable left = context.getResources().getDrawable(R.drawable.seekbar_style_gray);
                        holder.left_progress.setProgressDrawable(left);
                        Drawable right = context.getResources().getDrawable(R.drawable.seekbar_style_left);
                        holder.right_progress.setProgressDrawable(right);
                    }
                    // The # pattern drops decimals using DecimalFormat's default half-even
                    // rounding, so 0.456 shows as 46% while the bar below gets the truncated 45.
                    DecimalFormat df=new DecimalFormat("#");
                    // An exact zero is written as 0% directly instead of being formatted.
                    if (list.get(position).getHomePoint() != 0.0f) {
                        String s = df.format(list.get(position).getHomePoint() * 100);
                        holder.tv_left.setText(s + "%");
                    } else {
                        holder.tv_left.setText("0%");
                    }
                    if (list.get(position).getAwayPoint() != 0.0f) {
                        String s = df.format(list.get(position).getAwayPoint() * 100);
                        holder.tv_right.setText(s + "%");
                    } else {
                        holder.tv_right.setText("0%");
                    }
                    // The bars are filled through secondary progress, not primary progress.
                    holder.left_progress.setSecondaryProgress((int) (list.get(position).getHomePoint() * 100));
                    holder.right_progress.setSecondaryProgress((int) (list.get(position).getAwayPoint() * 100));
                } else {
                    // Counts are truncated to int before comparing, so 12.7 against 12.2 counts as
                    // a tie and colours the away side.
                    if ((int) list.get(position).getHomePoint() > (int) list.get(position).getAwayPoint()) {
                        Drawable left = context.getResources().getDrawable(R.drawable.seekbar_style);
                        holder.left_progress.setProgressDrawable(left);
                        Drawable right = context.getResources().getDrawable(R.drawable.seekbar_style_left_gray);
                        holder.right_progress.setProgressDrawable(right);
                    } else {
                        Drawable left = context.getResources().getDrawable(R.drawable.seekbar_style_gray);
                        holder.left_progress.setProgressDrawable(left);
                        Drawable right = context.getResources().getDrawable(R.drawable.seekbar_style_left);
                        holder.right_progress.setProgressDrawable(right);
                    }
                    holder.tv_left.setText("" + (int) list.get(position).getHomePoint());
                    holder.tv_right.setText("" + (int) list.get(position).getAwayPoint());
                    // Raw counts are used as the bar progress, unlike the percent rows, so the
                    // fill depends on where the count falls in the bar's range.
                    holder.left_progress.setSecondaryProgress((int) list.get(position).getHomePoint());
                    holder.right_progress.setSecondaryProgress((int) list.get(position).getAwayPoint());
                }

            }
        // The name is set on every path, after the branch.
        holder.tv_center.setText(""+list.get(position).getName());
        return convertView;
    }

    class HolderView {
        TextView tv_left;
        ProgressBar left_progress;
        ProgressBar right_progress;

        TextView tv_right;
        TextView tv_center;
    }
}
