/*
 * Shows one coupon type passed in the intent and lists the current user's coupons of that type.
 * onCreate reads the couponType extra and the user, and initView fills the header from the type
 * and sets up an empty list. Every onResume, and every tap on the right-hand button, fetches the
 * coupons again. The fetched coupons replace the contents of the data list read by CouponAdapter,
 * and the unused count is recomputed from them.
 */
package com.SYMEVAN.yundong8;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.CouponAdapter;
import com.SYMEVAN.yundong8.model.Coupon;
import com.SYMEVAN.yundong8.model.CouponResponse;
import com.SYMEVAN.yundong8.model.CouponType;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class CouponDetailActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The log tag is the full class name.
     */
    private String tag = getClass().getName();
    private CouponType couponType;
    private TextView mName;
    private TextView mTime;
    private TextView mDescription;
    private TextView mNoUsed;
    private TextView mRight;
    private ImageView mPhoto;
    private User user;
    private PullToRefreshListView mPullRefreshListView;
    private CouponAdapter adapter;
    private int limit = 20;
    private int start = 0;
    private List<Coupon> data = new ArrayList<Coupon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        setContentView(R.layout.activity_coupon_detail);
        // initView uses couponType straight away, so the extra must be present.
        couponType = (CouponType) getIntent().getSerializableExtra("couponType");
        user = UserSingle.getInstance().getUser(this);
        initView();

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mRight = (TextView) findViewById(R.id.btn_right);
        mRight.setOnClickListener(this);
        user = UserSingle.getInstance().getUser(this);
        mPhoto = (ImageView) findViewById(R.id.photo);
        mName = (TextView) findViewById(R.id.name);
        mTime = (TextView) findViewById(R.id.time);
        mDescription = (TextView) findViewById(R.id.description);
        mNoUsed = (TextView) findViewById(R.id.no_used);
        // HOST_SERVER_IMAGE already ends with a slash, so the logo path is appended directly; the
        // bitmap is decoded at most 100 by 100.
        MyApplication.getInstance().getImageLoader().get(Constant.HOST_SERVER_IMAGE + couponType.getType().getLogo(),
                ImageLoader.getImageListener(mPhoto, R.mipmap.ic_default_head, R.mipmap.ic_default_head), 100, 100);
        mName.setText(couponType.getType().getName() + "");
        mTime.setText("截止："
                + StringUtil.getDateFormat(new Date(couponType.getType().getEndTime()), "yyyy/MM/dd") + "");
        mDescription.setText("详细说明");
        mDescription.setOnClickListener(this);
        // Until the fetch returns, the unused count is total minus used, for example 10 minus 3
        // shows 7.
        mNoUsed.setText((couponType.getTotal() - couponType.getUsed()) + "");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // Pull-to-refresh is turned off; reloading happens in onResume or through the right-hand
        // button.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new CouponAdapter(this, data);
        mPullRefreshListView.setAdapter(adapter);
    }

    private void loadCouponDetail() {
        RequestParams requestParams = new RequestParams();
        // The type id is sent as a query parameter to narrow the user's coupons to this coupon
        // type.
        String url = Constant.HOST_SERVER + "/user/" + user.getId() + "/coupon";
        requestParams.put("typeId", couponType.getType().getId());

        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before Gson parses it.
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                CouponResponse couponResponse = new Gson().fromJson(json, CouponResponse.class);
                // A null or empty list leaves the previous rows and the shown count untouched.
                if (couponResponse.getCoupons() == null || couponResponse.getCoupons().size() == 0) {
                } else {
                    data.clear();
                    data.addAll(couponResponse.getCoupons());
                    adapter.notifyDataSetChanged();
                    if (couponResponse.getCoupons() != null) {
                        int num = 0;
                        // The shown count becomes the number of returned coupons whose status is
                        // 1: statuses 1, 2, 1 give 2.
                        for (Coupon coupon : couponResponse.getCoupons()) {
                            if (coupon.getStatus() == 1) {
                                num++;
                            }
                        }
                        mNoUsed.setText(num + "");
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure only shows a toast; the list keeps its old rows.
                Toast.makeText(CouponDetailActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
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
        // Fetching here rather than in onCreate refreshes the list each time the screen comes back
        // to the front, including the first launch.
        loadCouponDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.btn_right:
            loadCouponDetail();
            break;
        case R.id.description:
            // The whole couponType goes on to the description screen under the same key it arrived
            // with.
            Intent intent = new Intent();
            intent.setClass(this, CouponDescriptionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("couponType", couponType);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
