/*
 * Second registration page. It checks the two password fields and the nickname, stores them on the
 * hosting RegisterActivity and asks it to show page 1; the back button asks for page 0. The host
 * is taken once in onCreate, so this fragment works only inside a RegisterActivity.
 */
package com.SYMEVAN.yundong8.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.RegisterActivity;

/**
 * 注册第二步: 密码(两次)和昵称
 */
public class RegisterTwoFragment extends Fragment implements View.OnClickListener {

    private String tag = getClass().getName();
    private View rootView;
    private RegisterActivity parentActivity;
    private EditText editPwd0, editPwd1, editName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        // Cached here for onClick and next. The cast fails unless the host is a RegisterActivity.
        parentActivity = (RegisterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register_two, null);
            rootView.findViewById(R.id.back).setOnClickListener(this);
            rootView.findViewById(R.id.next).setOnClickListener(this);
            editPwd0 = (EditText) rootView.findViewById(R.id.pwd_0);
            editPwd1 = (EditText) rootView.findViewById(R.id.pwd_1);
            editName = (EditText) rootView.findViewById(R.id.nick_name);
        }
        // The cached view is detached from any earlier parent, since a view can have only one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                parentActivity.togglePage(0);
                break;
            case R.id.next:
                next();
                break;
        }
    }

    private void next() {
        String pwd0 = editPwd0.getText().toString();
        String pwd1 = editPwd1.getText().toString();
        String name = editName.getText().toString().trim();
        // The checks run in order and stop at the first failure, each showing a toast. Passwords
        // are not trimmed, so a single space passes the empty check. The nickname is trimmed, so
        // two spaces are rejected.
        if (pwd0.length() == 0) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!pwd0.equals(pwd1)) {
            Toast.makeText(getActivity(), "两次密码不相同", Toast.LENGTH_SHORT).show();
        } else if (name.length() == 0) {
            Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The values are stored on the activity before the page switch.
            parentActivity.pwd = pwd0;
            parentActivity.name = name;
            parentActivity.togglePage(1);
        }
    }
}
