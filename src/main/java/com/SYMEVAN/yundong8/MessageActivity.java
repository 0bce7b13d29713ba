package com.SYMEVAN.yundong8;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.fragment.MessageMenu0Fragment;
import com.SYMEVAN.yundong8.fragment.MessageMenu1Fragment;
import com.SYMEVAN.yundong8.fragment.MessageMenu3Fragment;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.widget.SegmentedGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

public class MessageActivity extends FragmentActivity implements View.OnClickListener {

    private SegmentedGroup segmentedGroup;
    private TextView btnRight;
    private TextView menu0Count;
    private TextView menu1Count;
    private TextView menu2Count;
    private TextView menu3Count;
    private User user;

    private List<Fragment> fragmentList;
    private ViewPager viewPager;
    private int tab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        tab = getIntent().getIntExtra("tab", 1);
        initView();
    }

    private void initView() {
        segmentedGroup = (SegmentedGroup) findViewById(R.id.menus);
        segmentedGroup.setTintColor(Color.WHITE, getResources().getColor(R.color.theme_color));

        menu0Count = (TextView) findViewById(R.id.menu0_count);
        menu1Count = (TextView) findViewById(R.id.menu1_count);
        menu2Count = (TextView) findViewById(R.id.menu2_count);
        menu3Count = (TextView) findViewById(R.id.menu3_count);

        findViewById(R.id.back).setOnClickListener(this);

        btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        Fragment fragment0 = new MessageMenu0Fragment();
        //系统消息
        fragment1 = new MessageMenu1Fragment();
        //融云会话列表
        ConversationListFragment fragment2 = new ConversationListFragment();
        initRongyunFragment(fragment2);

        fragment3 = new MessageMenu3Fragment();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(fragment0);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);

        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.menu0) {
                    tab = 0;
                    btnRight.setText("");
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.menu1) {
                    tab = 1;
                    btnRight.setText("全读");
                    viewPager.setCurrentItem(1);
                } else if (checkedId == R.id.menu2) {
                    tab = 2;
                    btnRight.setText("选择");
                    viewPager.setCurrentItem(2);
                } else if (checkedId == R.id.menu3) {
                    tab = 3;
                    btnRight.setText("刷新");
                    viewPager.setCurrentItem(3);
                }
            }
        });
        if (tab == 0) {
            segmentedGroup.check(R.id.menu0);
            btnRight.setText("");
            viewPager.setCurrentItem(0);
        } else if (tab == 1) {
            segmentedGroup.check(R.id.menu1);
            btnRight.setText("全读");
            viewPager.setCurrentItem(1);
        } else if (tab == 2) {
            segmentedGroup.check(R.id.menu2);
            btnRight.setText("选择");
            viewPager.setCurrentItem(2);
        } else if (tab == 3) {
            segmentedGroup.check(R.id.menu3);
            btnRight.setText("刷新");
            viewPager.setCurrentItem(3);
        }

    }

    private void initRongyunFragment(ConversationListFragment fragment) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统公众号
                .build();
        fragment.setUri(uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = UserSingle.getInstance().getUser(this);

        readSystemMessageCount();

        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (integer > 0) {
                    menu2Count.setText("" + integer);
                    menu2Count.setVisibility(View.VISIBLE);
                } else {
                    menu2Count.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            if (tab == 0) {
            } else if (tab == 1) {
                readAllMessage();
            } else if (tab == 2) {
                startActivity(new Intent(this, MyContactActivity.class));
            } else if (tab == 3) {
                fragment3.load(true, false);
            }
        }
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int arg0) {
            // a swipe checks the page's segment, whose listener sets the tab and the right button
            segmentedGroup.check(new int[]{R.id.menu0, R.id.menu1, R.id.menu2, R.id.menu3}[arg0]);
        }

    }

    MessageMenu1Fragment fragment1;
    MessageMenu3Fragment fragment3;

    public void readAllMessage() {
        String url = "http://www.api-host.example/user/" + user.getId() + "/message/read";
        SmartHttpClient.doPut(this, url, "", new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                fragment1.load(true, false);
                readSystemMessageCount();
            }

            @Override
            public void onRequestError(MessageError data) {
                Toast.makeText(MessageActivity.this, "读取全部消息失败", Toast.LENGTH_SHORT).show();
            }
        }, Object.class);
    }

    public void readSystemMessageCount() {
        User user = UserSingle.getInstance().getUser(this);
        String url = "http://www.api-host.example/user/" + user.getId() + "/message/count?read=false";
        MyApplication.getInstance().getHttpClient().get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                int count = Integer.parseInt(s);
                if (count > 0) {
                    menu1Count.setVisibility(View.VISIBLE);
                    menu1Count.setText(""+count);
                }else{
                    menu1Count.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

}
