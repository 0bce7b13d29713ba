package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.widget.AppProgressBar;

public class ModifyPwdActivity extends Activity implements View.OnClickListener {

    private EditText editPwd;
    private EditText editPwd0;
    private EditText editPwd1;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        user= UserSingle.getInstance().getUser(this);
        if (user!=null){
            initView();
        }
    }

    private void initView() {
        editPwd= (EditText) findViewById(R.id.pwd);
        editPwd0= (EditText) findViewById(R.id.pwd_0);
        editPwd1= (EditText) findViewById(R.id.pwd_1);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back){
            finish();
        }else if(v.getId()==R.id.btn_right){
            modifyPwd();
        }
    }

    private void modifyPwd(){
        String pwd = editPwd.getText().toString();
        String pwd0 = editPwd0.getText().toString();
        String pwd1 = editPwd1.getText().toString();
        if (pwd.length() == 0) {
            Toast.makeText(this, "原始密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (pwd0.length() == 0) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (pwd1.length() == 0) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (pwd0.equals(pwd1) == false) {
            Toast.makeText(this, "两次密码不相同", Toast.LENGTH_SHORT).show();
        } else {
            AppProgressBar.checkAndCreateProgressBar(this);

            String url = "https://www.api-host.example/user/"+user.getId()+"/password";

            JSONObject json = new JSONObject();
            try {
                json.put("oldPassword", pwd);
                json.put("password", pwd0);
                SmartHttpClient.doPut(this, url, json.toString(), new SmartHandler() {
                    @Override
                    public void onResponse(Object model) {
                        AppProgressBar.closeProgressBar();
                        Toast.makeText(ModifyPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onRequestError(MessageError data) {
                        AppProgressBar.closeProgressBar();
                        Toast.makeText(ModifyPwdActivity.this, data != null ? data.getMessage() : "修改密码失败", Toast.LENGTH_SHORT).show();
                    }
                }, Object.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
