/*
 * Settings screen that shows the user's avatar and the app version and routes taps to the profile,
 * password, about and logout actions by view id in onClick. The avatar is fetched again on every
 * resume, so a change made on the profile screen appears on return. Logout disconnects RongIM,
 * blanks the stored user name and password, and restarts at SplashActivity in a fresh task.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.util.DeviceUtil;

import io.rong.imkit.RongIM;

import sdk.util.SharedPreferencesUtil;

public class SettingActivity extends Activity implements View.OnClickListener{

    private ImageView photoView;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Fetched in onResume rather than onCreate so that edits made on the screens opened from
        // here are picked up.
        user = UserSingle.getInstance().getUser(this);

        // A null user or an empty avatar path skips the request, and the photo view keeps whatever
        // the layout shows.
        if(user != null && user.getAvatar() != null && user.getAvatar().length()!=0)
        {
            // The default head image is used both while loading and if the request fails.
            ImageLoader.ImageListener photoListener = ImageLoader.getImageListener(photoView,
                    R.mipmap.ic_default_head, R.mipmap.ic_default_head);

            // The avatar is a relative path appended to the server root and requested at 200 by
            // 200.
            MyApplication.getInstance().getImageLoader( ).get("http://www.sportapp.example/" + user.getAvatar(), photoListener,
                    200, 200);
        }
    }

    private void initView()
    {

        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.profile).setOnClickListener(this);

        findViewById(R.id.item_pwd).setOnClickListener(this);

        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_about_sport_ba).setOnClickListener(this);

        photoView = (ImageView) findViewById(R.id.photo);

        TextView txtVersion = (TextView) findViewById(R.id.version);

        txtVersion.setText("" + DeviceUtil.getVersion(this));
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;

            case R.id.profile:

                startActivity(new Intent(this, ProfileInfoActivity.class));

                break;

            case R.id.item_pwd:
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;

            case R.id.btn_about_sport_ba:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.btn_exit:

                RongIM.getInstance().disconnect();

                // Stores empty strings rather than removing the keys.
                SharedPreferencesUtil.set(this, "USER_NAME", "");
                SharedPreferencesUtil.set(this, "USER_PWD", "");

                Intent intentLogout = new Intent(this, SplashActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the
                // splash screen cannot return to settings.
                intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentLogout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentLogout);

                break;
        }
    }
}
