/*
 * Password-reset screen where the user enters an 11-character phone number, requests an SMS code,
 * then submits that code with a new password typed twice. getCode calls the SMS endpoint and, on
 * success, disables the code button and starts a background thread that sends a countdown to the
 * handler once per second. The handler shows the seconds left and re-enables the button when the
 * count ends. verifyCode checks the fields in order, shows a progress bar and posts userName,
 * password and authCode as JSON, finishing the activity on success.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.HttpUtil;
import sdk.widget.AppProgressBar;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {

    private EditText editNumber;
    private EditText editCode;
    private Button btnGetCode;
    /**
     * Shows the seconds left before another code can be requested; hidden when the count ends.
     */
    private TextView txtLeftTime;
    private EditText editPwd0;
    private EditText editPwd1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        editNumber=(EditText)findViewById(R.id.number);
        editCode=(EditText)findViewById(R.id.code);
        btnGetCode=(Button)findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        txtLeftTime=(TextView)findViewById(R.id.left_time);
        editPwd0=(EditText)findViewById(R.id.new_pwd0);
        editPwd1=(EditText)findViewById(R.id.new_pwd1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                //取消
                finish();
                break;
            case R.id.btn_right:
                //提交
                verifyCode();
                break;
            case R.id.btn_get_code:
                //获取验证码
                getCode();
                break;
        }
    }



    /**
     * 获取验证码
     */
    private void getCode(){
        String number=editNumber.getText().toString();

        // Only the length is checked, so any 11-character entry passes and a 10- or 12-character
        // one is rejected before a request is made.
        if(number.length()!=11){
            Toast.makeText(this,"请输入11位手机号码",Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String,String> params=new HashMap<String,String>();
        params.put("number", number);

        // The number is sent as a query parameter on the GET URL.
        String url=HttpUtil.encodeUrl("http://www.courtapp.example/sms/find_pass.json",params);

        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                // The button is disabled only after the server accepts the request, so a failed
                // request leaves it usable for another try.
                btnGetCode.setEnabled(false);
                new Thread(){
                    @Override
                    public void run() {
                        // Trace: after 1 s it sends what=60, then 59, and so on; after sending
                        // what=1, i becomes 0 and the thread ends, giving 60 messages over 60
                        // seconds.
                        int i=60;
                        while (true){
                            SystemClock.sleep(1000);
                            Message msg=Message.obtain();
                            msg.what=i;
                            i--;
                            // The handler was created on the main thread, so the view updates
                            // happen there and not on this worker thread.
                            handler.sendMessage(msg);
                            if(i==0){
                                return;
                            }
                        }
                    }
                }.start();
            }
            @Override
            public void onRequestError(MessageError data) {
                Toast.makeText(ForgetPwdActivity.this,data != null ? data.getMessage() : "获取验证码失败",Toast.LENGTH_SHORT).show();
            }
        },Object.class);
    }

    /**
     * 验证code
     */
    private void verifyCode(){


        String number=editNumber.getText().toString();

        if(number.length()!=11){
            Toast.makeText(this,"请输入11位手机号码",Toast.LENGTH_SHORT).show();
            return;
        }


        String code=editCode.getText().toString();

        // Checks run in order (number, code, password not empty, passwords equal), and the first
        // failing one shows its toast and stops.
        if(code.length()==0){
            Toast.makeText(ForgetPwdActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd0=editPwd0.getText().toString();
        String pwd1=editPwd1.getText().toString();

        if(pwd0.equals("")){
            Toast.makeText(ForgetPwdActivity.this,"新密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if(!pwd0.equals(pwd1)){
            Toast.makeText(ForgetPwdActivity.this,"两次密码不相同",Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject=new JSONObject();


        // The progress bar is closed in both the success and the error callback.
        AppProgressBar.checkAndCreateProgressBar(this);
        try {
            jsonObject.put("userName",number);
            jsonObject.put("password", pwd0);
            jsonObject.put("authCode",code);
            // The body carries the phone number as userName, the new password and the SMS code as
            // authCode.
            SmartHttpClient.doPost(this, "https://www.courtapp.example/user/login", jsonObject.toString(), new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    AppProgressBar.closeProgressBar();
                    ForgetPwdActivity.this.finish();
                }
                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(ForgetPwdActivity.this, data != null ? data.getMessage() : "重置密码失败", Toast.LENGTH_SHORT).show();
                    AppProgressBar.closeProgressBar();
                }
            }, Object.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Trace: what=60 shows 59 and what=2 shows 1; what=1 gives 0, which clears and hides
            // the text and enables the code button again.
            int i=msg.what-1;
            if(i==0){
                txtLeftTime.setText("");
                txtLeftTime.setVisibility(View.INVISIBLE);
                btnGetCode.setEnabled(true);
            }else{
                txtLeftTime.setText(String.valueOf(i));
                txtLeftTime.setVisibility(View.VISIBLE);
            }
        };
    };




}
