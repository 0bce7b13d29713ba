/*
 * Runs a three-step sign-up as fragments swapped in one container, with the public fields as the
 * state shared between steps.
 */
package com.SYMEVAN.yundong8;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.SYMEVAN.yundong8.fragment.RegisterOneFragment;
import com.SYMEVAN.yundong8.fragment.RegisterThreeFragment;
import com.SYMEVAN.yundong8.fragment.RegisterTwoFragment;
import com.SYMEVAN.yundong8.model.Province;

/**
 * 注册: 手机验证 → 密码和昵称 → 资料. The pages write what they collect into the public fields.
 */
public class RegisterActivity extends FragmentActivity {

    public String phone;
    public String code;
    public String pwd;
    public String name;
    public Province.City city;
    public String path;

    /**
     * The three pages are created once, so stepping back shows the same fragment instance again.
     */
    private Fragment[] pages = new Fragment[3];
    /**
     * Index into pages of the page on screen, starting at 0.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        pages[0] = new RegisterOneFragment();
        pages[1] = new RegisterTwoFragment();
        pages[2] = new RegisterThreeFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, pages[0]).commit();
    }

    /**
     * 1 = 下一页, 0 = 上一页
     */
    public void togglePage(int next) {
        if (next == 1) {
            page++;
        } else {
            page--;
        }
        // replace removes whatever fragment is in the container. page must stay within 0..2 for
        // the array lookup; e.g. togglePage(1) from page 0 shows pages[1].
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pages[page]).commit();
    }
}
