/*
 * Decides at start whether to resume a saved account or to show the login and register buttons.
 * With a stored name and user, it hides the buttons and refreshes the user from the server,
 * opening MainActivity on success. Otherwise, or on failure, the buttons stay. Their result from
 * LoginActivity or RegisterActivity then decides whether to open MainActivity directly or to fetch
 * the user first.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.SharedPreferencesUtil;

/**
 * 启动页: back in the saved account (its session is kept in the client's cookie store; no password is stored),
 * or offers 登录 and 注册.
 */
public class SplashActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_REGISTER = 2;

    private View layoutButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        layoutButtons = findViewById(R.id.layout_buttons);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);

        String name = SharedPreferencesUtil.get(this, Constant.USER_NAME);
        User user = UserSingle.getInstance().getUser(this);
        // Both a saved name and a stored user are needed to try automatic login; otherwise the
        // buttons stay visible.
        if (name.length() != 0 && user != null) {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout.
            layoutButtons.setVisibility(View.INVISIBLE);
            login(user);
        }
    }

    /** Reads the saved account again from the server. */
    private void login(User user) {
        SmartHttpClient.doGet(this, Constant.HOST_SERVER + "/user/" + user.getId(), new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                // The fresh user replaces the stored one before the main screen opens.
                UserSingle.getInstance().setUser(SplashActivity.this, (User) model);
                openMain();
            }

            @Override
            public void onRequestError(MessageError data) {
                // The error can be null, in which case a fixed failure message is shown; the
                // buttons come back so the user can log in by hand.
                Toast.makeText(SplashActivity.this, data != null ? data.getMessage() : "登录失败", Toast.LENGTH_SHORT).show();
                layoutButtons.setVisibility(View.VISIBLE);
            }
        }, User.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
                break;
            case R.id.btn_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or registration leaves the splash screen as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_LOGIN) {
            openMain();
        } else if (requestCode == REQUEST_REGISTER) {
            // 注册只保存了注册时的用户，再读一次取得上传的头像
            layoutButtons.setVisibility(View.INVISIBLE);
            login(UserSingle.getInstance().getUser(this));
        }
    }

    /**
     * finish removes the splash screen, so pressing back from MainActivity does not return here.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
