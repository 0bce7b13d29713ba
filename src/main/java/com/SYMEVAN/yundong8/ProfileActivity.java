package com.SYMEVAN.yundong8;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.SYMEVAN.yundong8.fragment.ProfileOtherFragment;

/**
 * 个人主页 of the User that the caller put into ModelSingle; ProfileOtherFragment reads it there.
 */
public class ProfileActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportFragmentManager().beginTransaction().add(R.id.container, new ProfileOtherFragment()).commit();
    }
}
