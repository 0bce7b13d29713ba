/*
 * Shows ten fixed training categories, fills in each category's count from one HTTP fetch, and
 * opens the course list for a tapped category. onCreate wires the click handlers and count labels,
 * then calls load. load's success callback matches each returned category by its exact name
 * against ten fixed strings, writes "<number>个" into the matching label, and stores the CourseType
 * as that row's view tag. onClick reads the tag back, so a row can only navigate after load has
 * succeeded and tagged it; before that, or when the server omitted that name, a tap does nothing.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.CoruseTypeResponse;
import com.SYMEVAN.yundong8.model.CourseType;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import sdk.widget.AppProgressBar;

public class CourseTypeListActivity extends Activity implements View.OnClickListener {

    private TextView txtQuan, txtBan, txtYunqiuNum, txtShanglanNum, txtToulanNum, txtJingongNum, txtFangshouNum,
            txtLanbanNum, txtChuanqiuNum, txtTantiaoNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_type_list);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.item_quanchang).setOnClickListener(this);
        findViewById(R.id.item_banchang).setOnClickListener(this);
        findViewById(R.id.item_yunqiu).setOnClickListener(this);
        findViewById(R.id.item_shanglan).setOnClickListener(this);
        findViewById(R.id.item_toulan).setOnClickListener(this);
        findViewById(R.id.item_jingong).setOnClickListener(this);
        findViewById(R.id.item_fangshou).setOnClickListener(this);
        findViewById(R.id.item_lanban).setOnClickListener(this);
        findViewById(R.id.item_chuanqiu).setOnClickListener(this);
        findViewById(R.id.item_tantiao).setOnClickListener(this);

        txtQuan = (TextView) findViewById(R.id.quan_num);
        txtBan = (TextView) findViewById(R.id.ban_num);
        txtYunqiuNum = (TextView) findViewById(R.id.yunqiu_num);
        txtShanglanNum = (TextView) findViewById(R.id.shanglan_num);
        txtToulanNum = (TextView) findViewById(R.id.toulan_num);
        txtJingongNum = (TextView) findViewById(R.id.jingong_num);
        txtFangshouNum = (TextView) findViewById(R.id.fangshou_num);
        txtLanbanNum = (TextView) findViewById(R.id.lanban_num);
        txtChuanqiuNum = (TextView) findViewById(R.id.chuanqiu_num);
        txtTantiaoNum = (TextView) findViewById(R.id.tantiao_num);
        // load must run after the label lookups above, because its callback writes into these
        // fields.
        load();
    }

    private void load() {
        // Only the first 20 categories are requested (start=0, limit=20), so a category beyond
        // those gets no count and no tag.
        String url = "http://www.hoops.example/course_type?start=0&limit=20";
        // The progress bar opened here is closed in both the success and failure callbacks.
        AppProgressBar.checkAndCreateProgressBar(this);
        MyApplication.getInstance().getHttpClient().get(url, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset, and the Chinese names
                // compared below have to survive that decoding to match.
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);

                CoruseTypeResponse response = new Gson().fromJson(json, CoruseTypeResponse.class);
                // An empty or missing list leaves every label and tag untouched, so all ten rows
                // stay inert.
                if (response.getCourseTypes() != null && response.getCourseTypes().size() > 0) {
                    // Names are compared exactly, in this order. An unknown name falls through
                    // every branch and is ignored, and a repeated name overwrites the earlier
                    // label and tag. For example, a type named "全场" with number 12 sets txtQuan to
                    // "12个" and tags item_quanchang.
                    for (CourseType type : response.getCourseTypes()) {
                        if (type.getName().equals("全场")) {
                            txtQuan.setText(type.getNumber() + "个");
                            findViewById(R.id.item_quanchang).setTag(type);
                        } else if (type.getName().equals("半场")) {
                            txtBan.setText(type.getNumber() + "个");
                            findViewById(R.id.item_banchang).setTag(type);
                        } else if (type.getName().equals("运球")) {
                            txtYunqiuNum.setText(type.getNumber() + "个");
                            findViewById(R.id.item_yunqiu).setTag(type);
                        } else if (type.getName().equals("上篮")) {
                            txtShanglanNum.setText(type.getNumber() + "个");
                            findViewById(R.id.item_shanglan).setTag(type);
                        } else if (type.getName().equals("投篮")) {
                            txtToulanNum.setText(type.getNumber() + "个");
                            findViewById(R.id.item_toulan).setTag(type);
                        } else if (type.getName().equals("进攻")) {
                            txtJingongNum.setText(type.getNumber() + "个");
                            findViewById(R.id.item_jingong).setTag(type);
                        } else if (type.getName().equals("防守")) {
                            txtFangshouNum.setText(type.getNumber() + "个");
                            findViewById(R.id.item_fangshou).setTag(type);
                        } else if (type.getName().equals("篮板")) {
                            txtLanbanNum.setText(type.getNumber() + "个");
                            findViewById(R.id.item_lanban).setTag(type);
                        } else if (type.getName().equals("传球")) {
                            txtChuanqiuNum.setText(type.getNumber() + "个");
                            findViewById(R.id.item_chuanqiu).setTag(type);
                        } else if (type.getName().equals("弹跳")) {
                            txtTantiaoNum.setText(type.getNumber() + "个");
                            findViewById(R.id.item_tantiao).setTag(type);
                        }
                    }
                }
                // Runs whether or not any category matched.
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the labels keep their layout text and no row is tagged.
                AppProgressBar.closeProgressBar();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.item_quanchang:
            case R.id.item_banchang:
            case R.id.item_yunqiu:
            case R.id.item_shanglan:
            case R.id.item_toulan:
            case R.id.item_jingong:
            case R.id.item_fangshou:
            case R.id.item_lanban:
            case R.id.item_chuanqiu:
            case R.id.item_tantiao:
                // The tag is set only by load's success callback; a null tag means the row has no
                // data yet, so the click is ignored.
                CourseType type = (CourseType) v.getTag();
                if (type != null) {
                    // CourseListActivity receives the category id as "typeId" and its name as
                    // "title".
                    startActivity(new Intent(this, CourseListActivity.class).putExtra("typeId", type.getId()).putExtra(
                            "title", type.getName()));
                }
                break;
        }
    }
}
