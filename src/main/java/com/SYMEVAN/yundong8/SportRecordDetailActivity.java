/*
 * Shows one sport record for the user held in ModelSingle. The profile header (avatar, nickname,
 * region) comes from that user. The record's calories, time, duration, weight and detail entries
 * are fetched from the server by record id on every onResume. The fetched record is kept in
 * sportRecordDetail and handed to SportRecordCreateActivity when the edit button is tapped, and
 * that button is hidden unless the shown user's id matches the logged-in user's. Detail entries
 * are copied into the list backing SportRecordDetailAdapter, and pull-to-refresh is switched off,
 * so onResume is the only reload path.
 */
package com.SYMEVAN.yundong8;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.adapter.SportRecordDetailAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.SportRecord;
import com.SYMEVAN.yundong8.model.SportRecordDetail;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.util.MathExtend;

public class SportRecordDetailActivity extends FragmentActivity implements
        View.OnClickListener{

	private String tag = this.getClass().getName();

    private ImageView mPhoto;
    private TextView mRight;
    private TextView mName;
    private TextView mLocation;
    private TextView mSportCalorie;
    private TextView mRecordTime;
    private TextView mDuration;
    private TextView mWeight;
    private PullToRefreshListView mPullRefreshListView;

    private SportRecordDetailAdapter adapter;
	private int limit = 20;
	private int start = 0;
	/**
	 * Backing list handed to the adapter in initView; loadSportRecordDetail refills this same
	 * object in place, so it must not be reassigned.
	 */
	private List<SportRecordDetail> data = new ArrayList<SportRecordDetail>();
	/**
	 * Owner of the record, taken from ModelSingle; it supplies the header and the id for the
	 * edit-button check and the avatar tap.
	 */
	private User user;
    /**
     * Record passed in by the caller; only its id is used, to build the fetch URL.
     */
    private SportRecord sportRecord;
    /**
     * Full record parsed from the server; null until the first successful fetch, and forwarded to
     * the edit screen.
     */
    private SportRecord sportRecordDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");

		setContentView(R.layout.activity_sport_record_details);
        sportRecord = (SportRecord)getIntent().getSerializableExtra("sportRecord");
        // The stored model is cast to User, so whatever was put in ModelSingle before opening this
        // screen must be a User.
        user = (User) ModelSingle.getInstance().getModel();
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
        mRight = (TextView) findViewById(R.id.btn_right);
        mRight.setOnClickListener(this);
        mPhoto = (ImageView) findViewById(R.id.photo);
        mPhoto.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.name);
        mLocation = (TextView) findViewById(R.id.location);
        mSportCalorie = (TextView) findViewById(R.id.sport_calorie);
        mRecordTime = (TextView) findViewById(R.id.record_time);
		mDuration = (TextView) findViewById(R.id.duration);
		mWeight = (TextView) findViewById(R.id.weight);

        // The avatar path is appended to the server base and requested at 100x100, with the
        // default head image as both placeholder and error image.
        MyApplication.getInstance().getImageLoader().get("http://www.sportsclub.example/" + user.getAvatar(),
		ImageLoader.getImageListener(mPhoto, R.mipmap.ic_default_head, R.mipmap.ic_default_head), 100, 100);

        mName.setText(user.getNickName());
        mLocation.setText(user.getRegion().getName());
        // only the owner of the record may edit it
        if (user.getId() != UserSingle.getInstance().getUser(SportRecordDetailActivity.this).getId()){
            mRight.setVisibility(View.GONE);
        }

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // Pull gestures are disabled, so the list only changes when onResume reloads the record.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new SportRecordDetailAdapter(SportRecordDetailActivity.this, data);
        mPullRefreshListView.setAdapter(adapter);
	}

    /**
     * Fetches the full record by id; the success callback fills the summary views and replaces the
     * detail entries, and the failure callback leaves the screen as it was.
     */
    private void loadSportRecordDetail() {
        String url = "http://www.sportsclub.example/sport_record/" + sportRecord.getId();
        RequestParams params = new RequestParams();
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int httpCode, Header[] header, byte[] data) {
                String json = new String(data);
                Log.d("onSuccess", "json: " + json);
                SportRecord response = new Gson().fromJson(json, SportRecord.class);
                sportRecordDetail = response;
                mSportCalorie.setText(response.getCalorie()+"");
                mRecordTime.setText(response.getRecordTime());
                // Duration arrives in minutes and is divided by 60 to show hours, rounded by
                // MathExtend.round to two places, e.g. 90 minutes gives 1.5.
                mDuration.setText(MathExtend.round(Float.toString((float)response.getDuration()/60),2) + "小时");
                mWeight.setText(response.getWeight() + "kg");
                // Clear plus addAll keeps the list object the adapter was built with, so
                // notifyDataSetChanged redraws the new entries.
                SportRecordDetailActivity.this.data.clear();
                SportRecordDetailActivity.this.data.addAll(response.getDetails());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int httpCode, Header[] header, byte[] data, Throwable throwable) {
            }
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the screen after returning from another activity,
		// such as the edit screen.
		loadSportRecordDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.photo:
            ApiUtil.linkUserInfo(this, String.valueOf(user.getId()));
			break;
        case R.id.btn_right:
            Intent intent = new Intent();
            intent.setClass(SportRecordDetailActivity.this, SportRecordCreateActivity.class);
            Bundle mBundle = new Bundle();
            // Passes the last fetched record; before the first successful fetch this is null.
            mBundle.putSerializable("sportRecordDetail", sportRecordDetail);
            intent.putExtras(mBundle);
            startActivity(intent);
        break;
		default:
			break;
		}
	}

}
