/*
 * Shows a ranking list in which each row has the user's calorie total, hours and session count,
 * avatar, name and region. Each row also gets a rank badge styled by its position. Rows reuse a
 * HolderView kept in the row view's tag, and position 0 is rank 1. The first three rows get their
 * own backgrounds and colours, while the rest show their rank number. Tapping an avatar opens that
 * user's info through ApiUtil.linkUserInfo.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Rank;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import sdk.util.MathExtend;

public class RankAdapter extends BaseAdapter {

	private List<Rank> ranks;
	private Context context;

	public RankAdapter(Context context, List<Rank> ranks) {
		this.ranks = ranks;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, getItem returns the actual Rank, and the item id is the
		// position.
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_rank, null);
			holderView.mTopLlayt = (LinearLayout) convertView
					.findViewById(R.id.llayt_top);
			holderView.mTopTv = (TextView) convertView
					.findViewById(R.id.top_txt);
			holderView.mCalorieLlayt = (LinearLayout) convertView
					.findViewById(R.id.llayt_calorie);
			holderView.mCal = (TextView) convertView.findViewById(R.id.cal);
			holderView.mCalTime = (TextView) convertView.findViewById(R.id.time);
			holderView.mPhoto = (ImageView) convertView
					.findViewById(R.id.photo);
			holderView.mName = (TextView) convertView.findViewById(R.id.name);
			holderView.mLocation = (TextView) convertView.findViewById(R.id.location);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Declared final so the click listener created below can keep this row's own Rank.
		final Rank rank = ranks.get(position);
		holderView.mCal.setText(rank.getCalorie() + "");
		// A new listener is set on each bind and replaces the one a reused row had, so a tap opens
		// the user now shown.
		holderView.mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ApiUtil.linkUserInfo(RankAdapter.this.context, String.valueOf(rank.getId()));
			}
		});
		// The duration is divided by 60 as a float, so 90 gives "1.5". That text goes through
		// MathExtend.round with 2, and then the hours label and the times count are appended.
		holderView.mCalTime.setText(MathExtend.round(Float.toString(rank.getDuration() / 60.0F), 2) + "小时/" + rank.getTimes());
		MyApplication
				.getInstance()
				.getImageLoader()
				.get("http://www.appserver.example/" + rank.getPhoto(),
						ImageLoader.getImageListener(holderView.mPhoto,
								R.mipmap.ic_default_head, R.mipmap.ic_default_head), 200, 200);
		holderView.mName.setText(rank.getName());
		holderView.mLocation.setText(rank.getRegion());
		// The rank is position + 1, so position 0 takes case 1.
		switch (position + 1) {
		case 1:
			holderView.mTopLlayt.setBackgroundResource(R.mipmap.rank_top_1);
			holderView.mTopTv.setVisibility(View.GONE);
			holderView.mCalorieLlayt.setBackgroundResource(R.mipmap.rank_top_cal_1);
			holderView.mCal.setTextColor(context.getResources().getColor(R.color.rank_item_top_1));
			holderView.mCalTime.setTextColor(context.getResources().getColor(R.color.rank_item_top_1));
			break;
		case 2:
			holderView.mTopLlayt.setBackgroundResource(R.mipmap.rank_top_2);
			holderView.mTopTv.setVisibility(View.GONE);
			holderView.mCalorieLlayt.setBackgroundResource(R.mipmap.rank_top_cal_2);
			holderView.mCal.setTextColor(context.getResources().getColor(R.color.rank_item_top_3));
			holderView.mCalTime.setTextColor(context.getResources().getColor(R.color.rank_item_top_3));
			break;
		case 3:
			holderView.mTopLlayt.setBackgroundResource(R.mipmap.rank_top_3);
			holderView.mTopTv.setVisibility(View.GONE);
			holderView.mCalorieLlayt.setBackgroundResource(R.mipmap.rank_top_cal_3);
			holderView.mCal.setTextColor(context.getResources().getColor(R.color.rank_item_top_3));
			holderView.mCalTime.setTextColor(context.getResources().getColor(R.color.rank_item_top_3));
			break;
		// Ranks from 4 on show their number and must set the badge text VISIBLE again, because a
		// reused row from the top three left it GONE.
		default:
			holderView.mTopLlayt
					.setBackgroundResource(R.mipmap.rank_top_4_e);
			holderView.mTopTv.setText(String.valueOf(position + 1));
			holderView.mTopTv.setVisibility(View.VISIBLE);
			holderView.mCalorieLlayt.setBackgroundResource(R.mipmap.rank_top_cal_4);
			holderView.mCal.setTextColor(context.getResources().getColor(R.color.rank_item_top_4));
			holderView.mCalTime.setTextColor(context.getResources().getColor(R.color.rank_item_top_4));
			break;
		}

		return convertView;
	}

	class HolderView {
		LinearLayout mTopLlayt; // 头悬浮的背景
		TextView mTopTv; // 头悬浮文字
		LinearLayout mCalorieLlayt; // 卡路里的背景
		TextView mCal; // 卡路里
		TextView mCalTime; // 卡路里时间
		ImageView mPhoto; // 头像
		TextView mName; // 名字
		TextView mLocation; // 住址
	}

}
