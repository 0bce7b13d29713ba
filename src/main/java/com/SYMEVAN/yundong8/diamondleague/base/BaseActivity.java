package com.SYMEVAN.yundong8.diamondleague.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.SYMEVAN.yundong8.diamondleague.enmus.Act;

/**
 * Base of the league screens. HttpUtil posts its results to getHandler(): what = the request code,
 * obj = the response text, or what = Act.NET_ERROR when the request failed; they arrive in
 * handleMessage on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback {
    private Handler mHandler = new Handler(this);

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == Act.NET_ERROR.getValue()) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    protected abstract void initView();

    protected abstract void initData();
}
