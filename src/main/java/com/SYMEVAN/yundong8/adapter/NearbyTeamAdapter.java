/*
 * Binds Team objects to rows with logo, name, region, home stadium, member count and follower
 * count. The six child views are found once and cached in a HolderView tag, so recycled rows are
 * only rebound.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Team;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 球队列表：队徽、队名、城市、主场、队员数和粉丝数
 */
public class NearbyTeamAdapter extends BaseAdapter {

    private Activity context;
    private List<Team> data;

    public NearbyTeamAdapter(Activity context, List<Team> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        ImageView img;
        TextView name;
        TextView address;
        TextView stadium;
        TextView member;
        TextView fans;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_team, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.stadium = (TextView) convertView.findViewById(R.id.stadium);
            holder.member = (TextView) convertView.findViewById(R.id.member);
            holder.fans = (TextView) convertView.findViewById(R.id.fans);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        Team team = data.get(position);
        // Joining with "" shows a null name as "null" rather than failing.
        holder.name.setText("" + team.getName());
        holder.address.setText("" + team.getRegion().getName());
        // Only the first entry of the stadium list is shown as the home ground; a null or empty
        // list falls back to the 暂无 text. The null test comes first, so size() is never called on
        // null.
        if (team.getStadiumList() != null && team.getStadiumList().size() > 0) {
            holder.stadium.setText("主场：" + team.getStadiumList().get(0).getName());
        } else {
            holder.stadium.setText("主场：暂无");
        }
        // Counts are appended directly to their labels; for example, 12 members gives 12名队员 and 30
        // followers gives 30人关注.
        holder.member.setText(team.getMemberNumber() + "名队员");
        holder.fans.setText(team.getFollowedNumber() + "人关注");
        // The logo is loaded asynchronously by the static Universal Image Loader with the
        // application's shared display options.
        ImageLoader.getInstance().displayImage(Constant.HOST_SERVER_IMAGE + team.getLogo(), holder.img,
                MyApplication.getInstance().imgOptions);
        return convertView;
    }
}
