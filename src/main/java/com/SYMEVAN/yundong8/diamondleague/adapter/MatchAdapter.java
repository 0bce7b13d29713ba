/*
 * Shows each Game as a match card with team names and logos, both scores, the site, the match date
 * and a view count. getView reuses row views through a HolderView tag and fills them from the list
 * passed in at construction. Team logos are loaded asynchronously by the shared ImageLoader, using
 * a URL built from the team's logo path and the app-wide image options.
 */
package com.SYMEVAN.yundong8.diamondleague.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.model.Game;
import com.SYMEVAN.yundong8.diamondleague.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Game> list;

	public MatchAdapter(Context context, List<Game> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Game getItem(int position) {
		// getItem returns the Game itself, and getItemId returns the row position.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.item_game, null);
			holder.tv_left_name = (TextView) convertView.findViewById(R.id.tv_left_name);

			holder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);

			holder.img_left_logo = (ImageView) convertView.findViewById(R.id.iv_left_name);
			holder.img_right_logo = (ImageView) convertView.findViewById(R.id.iv_right_name);
			holder.tv_whether_finish = (TextView)convertView.findViewById(R.id.tv_whether_finish);
			holder.tv_right_point = (TextView) convertView.findViewById(R.id.tv_right_point);
			holder.tv_left_point = (TextView) convertView.findViewById(R.id.tv_left_point);
			holder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_viewnumber);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// A null game leaves the recycled row showing what it held before. The same applies field
		// by field below for a null team, site or logo.
		if (list.get(position) != null) {
			if (list.get(position).getHomeTeam() != null) {
				holder.tv_left_name.setText(list.get(position).getHomeTeam().getName());
			}
			if (list.get(position).getAwayTeam() != null) {
				holder.tv_right_name.setText(list.get(position).getAwayTeam().getName());
			}
			// Scores are shown through string concatenation, so the values from getHomePoints and
			// getAwayPoints appear exactly as returned.
			holder.tv_left_point.setText(list.get(position).getHomePoints()+ "");
			holder.tv_right_point.setText(list.get(position).getAwayPoints() + "");
			if (list.get(position).getSite() != null) {
				holder.tv_adress.setText(list.get(position).getSite());
			}
			// The match time is turned into its decimal string and formatted as a date only,
			// without the time of day.
			holder.tv_time.setText(StringUtil.longToFormatTimeStr(list.get(position).getMatchTime() + "", "yyyy-MM-dd"));

			holder.tv_number.setText("" + list.get(position).getViewNumber());
			if (list.get(position).getHomeTeam() != null && list.get(position).getHomeTeam().getLogo() != null) {
				// The logo path is appended to the host root, so a logo of img/a.png loads from
				// that root followed by img/a.png.
				String url = "http://www.matchdata.example/" + list.get(position).getHomeTeam().getLogo();
				ImageLoader.getInstance().displayImage(url, holder.img_left_logo, MyApplication.getInstance().imgOptions);
				// The URL is stored as the view's tag after the load is queued.
				holder.img_left_logo.setTag(url);
			}
			if (list.get(position).getAwayTeam() != null && list.get(position).getAwayTeam().getLogo() != null) {
				String url = "http://www.matchdata.example/" + list.get(position).getAwayTeam().getLogo();
				ImageLoader.getInstance().displayImage(url, holder.img_right_logo, MyApplication.getInstance().imgOptions);
				holder.img_right_logo.setTag(url);
			}
		}

		return convertView;
	}

	class HolderView {
		ImageView img_left_logo;
		ImageView img_right_logo;
		TextView tv_left_name;
		TextView tv_right_name;
		TextView tv_right_point;
		TextView tv_left_point;

		TextView tv_adress;
		TextView tv_time;
		TextView tv_number;
		TextView tv_whether_finish;
	}
}
