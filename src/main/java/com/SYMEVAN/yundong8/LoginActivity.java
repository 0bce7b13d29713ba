/*
 * Logs a user in with a name and password sent as a JSON POST, showing a progress bar meanwhile.
 * On success it stores the returned user, remembers the name and finishes with RESULT_OK. A
 * forgot-password link opens ForgetPwdActivity.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.liruchun.android.clearedittext.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.SharedPreferencesUtil;
import sdk.widget.AppProgressBar;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	private ClearEditText editName;
	private ClearEditText editPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		editName = (ClearEditText)findViewById(R.id.et_login_name);
		editPwd = (ClearEditText)findViewById(R.id.et_login_pwd);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_login_submit).setOnClickListener(this);
		findViewById(R.id.forget_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_login_submit:
			login();
			break;
        case R.id.forget_pwd:
            startActivity(new Intent(this,ForgetPwdActivity.class));
            break;
		default:
			break;
		}
	}

	private void login(){
        final String name = editName.getText().toString();
        final String pwd = editPwd.getText().toString();
		// Nothing is sent and no message appears if either field is empty.
		if(!name.equals("")&&!pwd.equals("")){
			JSONObject json = new JSONObject();
            AppProgressBar.checkAndCreateProgressBar(this);
			try {
				json.put("userName", name);
				json.put("password", pwd);
				// The body holds userName and password, and the reply is parsed as a User.
				SmartHttpClient.doPost(this, "https://www.courtside.example/user/login", json.toString(), new SmartHandler() {
					@Override
					public void onResponse(Object model) {
                        AppProgressBar.closeProgressBar();
						User user = (User)model;
						// Stores the user through UserSingle and keeps the login name under
						// USER_NAME in shared preferences.
						UserSingle.getInstance().setUser(LoginActivity.this, user);
						SharedPreferencesUtil.set(LoginActivity.this, "USER_NAME", name);
						// RESULT_OK tells a screen that started this one for a result that the
						// login succeeded.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onRequestError(MessageError data) {
						// Shows the server's message when one is given, otherwise a generic
						// login-failed text.
						Toast.makeText(LoginActivity.this, data != null ? data.getMessage() : "登录失败", Toast.LENGTH_SHORT).show();
                        AppProgressBar.closeProgressBar();
					}
				}, User.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
