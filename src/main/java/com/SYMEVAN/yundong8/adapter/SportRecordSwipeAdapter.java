/*
 * Lists sport check-in records in swipeable rows, each with edit and delete buttons, and puts a
 * month header with totals above the first row of each month. BaseSwipeAdapter calls generateView
 * to inflate a row and cache its child views in a HolderView tag, then calls fillValues on each
 * bind to write one record into that row. The header code reads neighbouring records, so records
 * that share a yyyy-MM prefix must sit next to each other in the list. Edit fetches the full
 * record and opens the create screen with it; delete sends a request and leaves refreshing the
 * list to the activity's reload.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.SportRecordActivity;
import com.SYMEVAN.yundong8.SportRecordCreateActivity;
import com.SYMEVAN.yundong8.model.SportRecord;
import com.bigtotoro.util.StringUtil;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.MathExtend;

public class SportRecordSwipeAdapter extends BaseSwipeAdapter {
	/**
	 * Used to inflate rows, show toasts and start activities, and cast to call reload after a
	 * delete.
	 */
	private Context context;
	/**
	 * Held by reference from the constructor; each position stored in a row's button tags is an
	 * index into this list.
	 */
	private List<SportRecord> sportRecordList;

	/**
	 * context must be a SportRecordActivity, because the row builder and the delete request's
	 * success callback cast it to one.
	 */
	public SportRecordSwipeAdapter(Context context, List<SportRecord> data) {
		this.sportRecordList = data;
		this.context = context;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same SwipeLayout id serves every position, since all rows share one layout.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup viewGroup) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.item_sport_record_swpie, null);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(true);

		SportRecordActivity activity = (SportRecordActivity) context;
		// The listeners read the position from the clicked button's tag, which fillValues sets, so
		// one listener serves whichever record a reused row now shows.
		v.findViewById(R.id.edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editSportRecord((Integer) v.getTag());
					}
				});

		v.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteSportRecord((Integer) v.getTag());
					}
				});

		// Caching the lookups here means fillValues never calls findViewById for each field on
		// every bind.
		HolderView holder = new HolderView();
		holder.mCalorie = (TextView) v.findViewById(R.id.sport_calorie);
		holder.mHot = (ImageView) v.findViewById(R.id.sport_record_hot);
		holder.m1on1 = (ImageView) v.findViewById(R.id.sport_record_1on1);
		holder.m3v3 = (ImageView) v.findViewById(R.id.sport_record_3v3);
		holder.m4v4 = (ImageView) v.findViewById(R.id.sport_record_4v4);
		holder.m5v5 = (ImageView) v.findViewById(R.id.sport_record_5v5);
		holder.mRecordTime = (TextView) v.findViewById(R.id.record_time);
		holder.mDuration = (TextView) v.findViewById(R.id.duration);
		holder.layout_label = v.findViewById(R.id.layout_label);
		holder.label0 = (TextView) v.findViewById(R.id.label0);
		holder.label1 = (TextView) v.findViewById(R.id.label1);
		v.setTag(holder);

		return v;
	}

	@Override
	public void fillValues(int position, View view) {
		HolderView holder = (HolderView) view.getTag();
		SportRecord sportRecord = sportRecordList.get(position);
		// The row's buttons act on the position it is filled for now.
		view.findViewById(R.id.edit).setTag(position);
		view.findViewById(R.id.delete).setTag(position);

		holder.mCalorie.setText(sportRecord.getCalorie() + "");
		holder.mRecordTime.setText(sportRecord.getRecordTime());

		// Dividing the duration by 60 gives the hour figure, which is passed as a string to
		// MathExtend.round with 2; a duration of 90 gives 1.5 before that step.
		holder.mDuration.setText(MathExtend.round(
				Float.toString(sportRecord.getDuration() / 60f), 2) + "小时");

		// Every icon is hidden first because a reused row may still show the previous record's
		// types; the loop then shows only the types this record has.
		holder.mHot.setVisibility(View.GONE);
		holder.m1on1.setVisibility(View.GONE);
		holder.m3v3.setVisibility(View.GONE);
		holder.m4v4.setVisibility(View.GONE);
		holder.m5v5.setVisibility(View.GONE);
		// Matching ignores case; a type outside the five shows nothing, and a repeated type just
		// makes the same icon visible again.
		for (int i = 0; i < sportRecord.getTypes().size(); i++) {
			String type = sportRecord.getTypes().get(i);
			if (type.equalsIgnoreCase("热身")) {
				holder.mHot.setVisibility(View.VISIBLE);
			} else if (type.equalsIgnoreCase("1on1")) {
				holder.m1on1.setVisibility(View.VISIBLE);
			} else if (type.equalsIgnoreCase("3v3")) {
				holder.m3v3.setVisibility(View.VISIBLE);
			} else if (type.equalsIgnoreCase("4v4")) {
				holder.m4v4.setVisibility(View.VISIBLE);
			} else if (type.equalsIgnoreCase("5v5")) {
				holder.m5v5.setVisibility(View.VISIBLE);
			}
		}

		// The header stays hidden unless this is position 0 or the month differs from the previous
		// row's.
		holder.layout_label.setVisibility(View.GONE);
		// 第一个标签
		String date = sportRecord.getRecordTime().substring(0, "yyyy-MM".length());
		if (position == 0) {
			holder.layout_label.setVisibility(View.VISIBLE);

			int totalNum = 0;
			int totalDuration = 0;
			int totalCalorie = 0;
			// Sums forward from this row and stops at the first record of another month, so the
			// totals cover only this consecutive run.
			for (int i = position; i < sportRecordList.size(); i++) {
				SportRecord temp = sportRecordList.get(i);
				String tempDate = temp.getRecordTime().substring(0, 7);
				if (tempDate.equals(date)) {
					totalDuration += temp.getDuration();
					totalCalorie += temp.getCalorie();
					totalNum++;
				} else {
					break;
				}
			}
			// The month key is parsed with the yyyy-MM pattern and formatted again with the
			// year-month pattern for the header title.
			holder.label0
					.setText(""
							+ StringUtil.getDateFormat(
									StringUtil.getDate(date, "yyyy-MM"),
									"yyyy年MM月"));
			// The hours here are totalDuration / 60f without rounding, so a total of 100 shows as
			// 1.6666666.
			holder.label1.setText("共" + totalNum + "次 " + totalDuration / 60f
					+ "小时 " + totalCalorie + "大卡");
			// Returning here keeps the first row out of the comparison below, which reads position
			// - 1.
			return;
		}

		// Any other row gets a header only where its month differs from the row above; the totals
		// and labels are built as for position 0.
		SportRecord last = sportRecordList.get(position - 1);
		String lastDate = last.getRecordTime().substring(0, "yyyy-MM".length());
		if (!date.equals(lastDate)) {
			holder.layout_label.setVisibility(View.VISIBLE);

			int totalNum = 0;
			int totalDuration = 0;
			int totalCalorie = 0;
			for (int i = position; i < sportRecordList.size(); i++) {
				SportRecord temp = sportRecordList.get(i);
				String tempDate = temp.getRecordTime().substring(0, 7);
				if (tempDate.equals(date)) {
					totalDuration += temp.getDuration();
					totalCalorie += temp.getCalorie();
					totalNum++;
				} else {
					break;
				}
			}
			holder.label0
					.setText(""
							+ StringUtil.getDateFormat(
									StringUtil.getDate(date, "yyyy-MM"),
									"yyyy年MM月"));
			holder.label1.setText("共" + totalNum + "次 " + totalDuration / 60f
					+ "小时 " + totalCalorie + "大卡");
		}
	}

	/**
	 * Gets the record by id with a GET through the application's shared client and opens the
	 * editor only once the response arrives.
	 */
	private void editSportRecord(int position) {
		SportRecord sportRecord = sportRecordList.get(position);
		final RequestParams requestParams = new RequestParams();
		String url = "http://www.server.example/sport_record/" + sportRecord.getId();
		MyApplication.getInstance()
		.getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				Log.d("onSuccess", "json: " + json);
				Gson gson = new Gson();
				// The whole response body is parsed as one SportRecord and passed to
				// SportRecordCreateActivity under the key sportRecordDetail as a Serializable
				// extra.
				SportRecord detail = gson.fromJson(json, SportRecord.class);

				Intent intent = new Intent();
				intent.setClass(context, SportRecordCreateActivity.class);

				Bundle mBundle = new Bundle();
				mBundle.putSerializable("sportRecordDetail", detail);
				intent.putExtras(mBundle);

				context.startActivity(intent);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure no screen opens; the toast is the only feedback.
				Toast.makeText(context, "获取篮球打卡记录失败,无法编辑", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Sends a delete for the record's id; on success the row is not removed here, and the
	 * activity's reload refreshes the data instead.
	 */
	private void deleteSportRecord(final int position) {
		SportRecord sportRecord = sportRecordList.get(position);
		String url = "http://www.server.example/sport_record/" + sportRecord.getId();
		Log.d(" SmartHttpClient.doDelete() url =", url);
		SmartHttpClient.doDelete(context, url,
				new SmartHandler() {
					@Override
					public void onResponse(Object model) {
						Log.d(" SmartHttpClient.doDelete()=",
								model.toString());
						((SportRecordActivity) context).reload();
					}

					@Override
					public void onRequestError(MessageError data) {
						// On error the list is left as it is.
						Toast.makeText(context, "删除篮球打卡记录失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public int getCount() {
		return sportRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return sportRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when a reload moves records.
		return position;
	}

	/**
	 * Caches one row's child views; the last three fields belong to the month header.
	 */
	class HolderView {
		TextView mCalorie;
		TextView mRecordTime;
		ImageView mHot;
		ImageView m1on1;
		ImageView m3v3;
		ImageView m4v4;
		ImageView m5v5;
		TextView mDuration;

		// 分类
		View layout_label;
		TextView label0;
		TextView label1;
	}

}
