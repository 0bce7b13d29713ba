package com.SYMEVAN.yundong8.diamondleague.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.SYMEVAN.yundong8.diamondleague.enmus.Act;

/**
 * Base of the league fragments. HttpUtil posts its results to getHandler(): what = the request code,
 * obj = the response text, or what = Act.NET_ERROR when the request failed. The host screen sends
 * its own messages (770, 771, 1287) the same way. They arrive in handleMessage on the main thread;
 * subclasses handle theirs and pass every message on to this one.
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback, View.OnClickListener {
    protected Context mContext;
    private Handler mHandler = new Handler(this);

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == Act.NET_ERROR.getValue() && getActivity() != null) {
            Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Clicks of views the subclass registers itself for; subclasses that take clicks override it.
     */
    @Override
    public void onClick(View v) {
    }

    protected abstract void initView(View view);

    protected abstract void initData();
}
