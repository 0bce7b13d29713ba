/*
 * Collects a phone number and an SMS verification code as the first registration step inside
 * RegisterActivity. Tapping the code button sends the number to an SMS endpoint and, on success,
 * starts a worker thread that posts one message per second to the UI handler, which drives a
 * countdown until the button is enabled again. Tapping next sends the number and code for
 * checking, copies both onto the parent activity for later steps and asks the parent to show page
 * 1. Back finishes the whole activity.
 */
package com.SYMEVAN.yundong8.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.HttpUtil;

public class RegisterOneFragment extends Fragment implements View.OnClickListener {

    private String tag = getClass().getName();
    private View rootView;
    private RegisterActivity parentActivity;
    private EditText editNumber, editCode;
    private Button btnGetCode;
    private TextView txtLeftTime;


    /**
     * Bound to the thread that creates the fragment, so the worker thread in getCode changes views
     * only through these messages. msg.what holds the count before it is decremented: the worker
     * sends 60, 59, … 1, so the label shows 59 down to 1. The message carrying 1 yields 0, which
     * hides the label and re-enables the button that getCode disabled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = msg.what - 1;
            if (time == 0) {
                txtLeftTime.setText("");
                txtLeftTime.setVisibility(View.INVISIBLE);
                btnGetCode.setEnabled(true);
            } else {
                txtLeftTime.setText(String.valueOf(time));
                txtLeftTime.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        // The cast assumes the host is always RegisterActivity; any other host throws
        // ClassCastException here.
        parentActivity = (RegisterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // The inflated view is kept in a field and wired only once, so typed text and listeners
        // survive when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register_one, null);
            initView();
        }
        // A reused view can still belong to the container from an earlier onCreateView, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }


    private void initView() {

        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        editNumber = (EditText) rootView.findViewById(R.id.number);
        editCode = (EditText) rootView.findViewById(R.id.code);
        btnGetCode = (Button) rootView.findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        txtLeftTime = (TextView) rootView.findViewById(R.id.left_time);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(tag, "onAttach");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(tag, "onDetach");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                parentActivity.finish();
                break;
            case R.id.next:
                verifyCode();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
            default:
                break;
        }
    }


    private void getCode() {

        final String number = editNumber.getText().toString();
        // Only the length is checked, so any 11 characters, digits or not, are sent to the server.
        if (number.length() != 11) {
            Toast.makeText(getActivity(), "请输入11位手机号码", Toast.LENGTH_SHORT).show();

        } else {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("number", number);
            String url = HttpUtil.encodeUrl("https://www.sportsapp.example/sms/register", maps);
            SmartHttpClient.doGet(getActivity(), url, new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    // 开始计时
                    btnGetCode.setEnabled(false);
                    // The loop sleeps before each send, so the first tick arrives one second after
                    // success and the last after about 60 seconds. The button stays disabled for
                    // that whole span, which blocks repeated code requests.
                    new Thread() {
                        @Override
                        public void run() {
                            int temp = 60;
                            do {
                                SystemClock.sleep(1000);
                                Message msg = Message.obtain();
                                msg.what = temp;
                                temp--;
                                handler.sendMessage(msg);
                            } while (temp != 0);
                        }
                    }.start();

                }

                @Override
                public void onRequestError(MessageError data) {
                    // Shows the server's error message when one is supplied, otherwise a generic
                    // failure text.
                    Toast.makeText(parentActivity, data != null ? data.getMessage() : "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        }
    }


    private void verifyCode() {
        final String number = editNumber.getText().toString();
        if (number.length() != 11) {
            Toast.makeText(getActivity(), "请输入11位手机号码", Toast.LENGTH_SHORT).show();

        } else {
            String code = editCode.getText().toString();
            // An empty code is rejected locally; its length or format is not checked.
            if (code.length() == 0) {
                Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else {


                Map<String, String> maps = new HashMap<String, String>();
                maps.put("number", number);
                maps.put("authCode", code);
                // RegisterThreeFragment later reads phone and code from these parent fields to
                // build the registration request. They are stored before the check completes, so
                // they hold the last attempted values even if verification fails.
                parentActivity.phone = number;
                parentActivity.code = code;
                String url = HttpUtil.encodeUrl("https://www.sportsapp.example/sms/check.json", maps);
                SmartHttpClient.doGet(getActivity(), url, new SmartHandler() {
                    @Override
                    public void onResponse(Object model) {

                        // Index 1 is the page the parent shows after the code is accepted.
                        parentActivity.togglePage(1);
                    }

                    @Override
                    public void onRequestError(MessageError data) {
                        if (parentActivity != null)
                            Toast.makeText(parentActivity, data != null ? data.getMessage() : "验证失败", Toast.LENGTH_SHORT).show();
                    }
                }, Object.class);
            }
        }
    }
}
