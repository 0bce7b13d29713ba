/*
 * Lists teammates with avatar, height, weight, name, gender icon, distance, note, five counters
 * and two groups of labels. getView reuses recycled rows through a HolderView tag and rebinds each
 * field on every call. The avatar loads through the application's Volley ImageLoader, with
 * empty_photo shown while loading and on error. Labels of type 2 and type 3 go into two TagGroups,
 * and the plain text view next to each group is hidden once that group has any label.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.LabelTeammate;
import com.SYMEVAN.yundong8.model.Teammate;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.widget.tag.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class TeammateAdapter extends BaseAdapter {
	private Context context;
	private List<Teammate> teammates;

	public TeammateAdapter(Context context, List<Teammate> users) {
		super();
		this.teammates = users;
		this.context = context;
	}

	@Override
	public int getCount() {
		return teammates.size();
	}

	@Override
	public Object getItem(int position) {
		return teammates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;

		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_teammates, null);
			holderView.mPhoto = (ImageView) convertView
					.findViewById(R.id.photo);
			holderView.mHeight = (TextView) convertView
					.findViewById(R.id.height);
			holderView.mWeight = (TextView) convertView
					.findViewById(R.id.weight);
			holderView.mName = (TextView) convertView
					.findViewById(R.id.name);
			holderView.mGender = (ImageView) convertView
					.findViewById(R.id.gender);
			holderView.mDistance = (TextView) convertView
					.findViewById(R.id.distance);
			holderView.mNote = (TextView) convertView
					.findViewById(R.id.note);
			holderView.mTwitter = (TextView) convertView
					.findViewById(R.id.twitter);
			holderView.mFollow = (TextView) convertView
					.findViewById(R.id.follow);
			holderView.mPicture = (TextView) convertView
					.findViewById(R.id.picture);
			holderView.mLike = (TextView) convertView.findViewById(R.id.like);
			holderView.mPoint = (TextView) convertView.findViewById(R.id.point);
			holderView.mBeihao = (TextView) convertView.findViewById(R.id.beihao);
			holderView.mTagBeihao = (TagGroup) convertView.findViewById(R.id.tag_beihao);
			holderView.mWeizhi = (TextView) convertView.findViewById(R.id.weizhi);
			holderView.mTagWeizhi = (TagGroup) convertView.findViewById(R.id.tag_weizhi);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		Teammate teammate = teammates.get(position);
		// Volley's getImageListener shows the default image until the bitmap arrives and the error
		// image if the request fails; 200 and 200 are the maximum width and height passed to get.
		MyApplication.getInstance().getImageLoader()
				.get("http://www.server.example/" + teammate.getAvatar(),
						ImageLoader.getImageListener(holderView.mPhoto,
								R.drawable.empty_photo, R.drawable.empty_photo),
						200, 200);
		
		holderView.mHeight.setText(teammate.getHeight() + "cm");
		holderView.mWeight.setText(teammate.getWeight() + "kg");
		holderView.mName.setText(teammate.getNickName());
		// Gender 0 gets the male icon and 1 the female one.
		if (teammate.getGender() == 0) {
			holderView.mGender.setImageResource(R.mipmap.team_male);
		} else if (teammate.getGender() == 1) {
			holderView.mGender.setImageResource(R.mipmap.teammate_famale);
		}
		// 999 is the largest distance shown in metres; from 1000 upward the value divided by 1000
		// is shown with a Km suffix.
		if (teammate.getDistance() > 999) {
			holderView.mDistance.setText(teammate.getDistance() / 1000 + "Km");
		} else {
			holderView.mDistance.setText(teammate.getDistance() + "m");
		}
		// A null or empty note shows as a dash.
		if(teammate.getNote() == null || teammate.getNote().equals("")) {
			holderView.mNote.setText("-");
		} else {
			holderView.mNote.setText(teammate.getNote());
		}
		// The counters are concatenated with an empty string so the numbers become text.
		holderView.mTwitter.setText(teammate.getTwitterNumber() + "");
		holderView.mFollow.setText(teammate.getFollowNumber() + "");
		holderView.mPicture.setText(teammate.getPhotoNumber() + "");
		holderView.mLike.setText(teammate.getLikeNumber() + "");
		holderView.mPoint.setText(teammate.getPoint() + "");
		
		//球员标签，北号与位置
		holderView.mBeihao.setVisibility(View.VISIBLE);
		holderView.mWeizhi.setVisibility(View.VISIBLE);
		// Both text views are made visible first so that a reused row starts from the default
		// before the labels decide.
		List<String> beihaoLabels = new ArrayList<String>();
		List<String> weizhiLabels = new ArrayList<String>();
		// getLabels must not be null, since for-each reads it directly; type ids other than 2 and
		// 3 are skipped, and the labels keep their order.
		for(LabelTeammate lt : teammate.getLabels()) {
			if(lt.getTypeId() == 2) {
				beihaoLabels.add(lt.getName());
			} else if(lt.getTypeId() == 3) {
				weizhiLabels.add(lt.getName());
			}
		}
		// The text view is hidden as soon as one label of that kind exists, so text and tags never
		// show together.
		if(beihaoLabels.size() > 0)
			holderView.mBeihao.setVisibility(View.GONE);
		if(weizhiLabels.size() > 0)
			holderView.mWeizhi.setVisibility(View.GONE);
		// setTags runs even with an empty list, so each group shows only the current teammate's
		// labels.
		holderView.mTagBeihao.setTags(beihaoLabels);
		holderView.mTagWeizhi.setTags(weizhiLabels);

		return convertView;
	}

	class HolderView {
		ImageView mPhoto;
		TextView mHeight;
		TextView mWeight;
		TextView mName;
		ImageView mGender;
		TextView mDistance;
		TextView mNote;
		TextView mTwitter;
		TextView mFollow;
		TextView mPicture;
		TextView mLike;
		TextView mPoint;
		TextView mBeihao;
		TextView mWeizhi;
		TagGroup mTagBeihao;
		TagGroup mTagWeizhi;
	}
}
