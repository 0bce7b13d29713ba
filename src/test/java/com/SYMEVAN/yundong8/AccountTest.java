/*
 * These Robolectric tests drive the account screens of the real app against the in-process
 * backend, which server() resets before each test. Each test types into views, clicks, and then
 * runs the main looper with until or settle, because the app's HTTP answers arrive on other
 * threads. Before the real click, offlineClick sends the same request with no network and checks
 * the failure toast. smsCode reads the code that the backend stored for a phone. Screens that
 * start one another are opened with next, and results started for a result are handed back with
 * reply.
 */
package com.SYMEVAN.yundong8;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;
import sdk.util.SharedPreferencesUtil;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, J01 log in, J02 password reset, J03/J04 register, J07 region picker. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // The tests rely on the seeded store, in particular on the account PHONE/PWD having id 1
        // and PHONE counting as already registered.
        server();
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The code request is answered asynchronously, so this polls the backend's smsCodes map until
     * the phone has an entry and returns it without removing it.
     */
    private static String smsCode(final String phone) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return Backend.store().smsCodes.containsKey(phone);
            }
        });
        return Backend.store().smsCodes.get(phone);
    }

    /** A new user registers from the launcher, lands on the main screen; the next start is back in the account. */
    @Test
    public void newUserRegistersThenStartLogsInBySavedAccount() throws Exception {
        final SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.btn_register);
        final RegisterActivity reg = next(splash);

        type(root(reg), R.id.number, "13912345678");
        // offlineClick removes its proxy after the toast, so the click on the next line reaches
        // the backend and really sends a code.
        assertEquals("no network", "获取验证码失败", offlineClick(reg, R.id.btn_get_code));
        click(reg, R.id.btn_get_code);
        // The refusal of this wrong code changes nothing a test can wait on, so settle only lets
        // it arrive; the password field still being absent shows the form stayed on its first
        // step.
        type(root(reg), R.id.code, "000000x");
        click(reg, R.id.next);
        settle();
        assertNotNull("a wrong code is refused", toast());
        assertNull(reg.findViewById(R.id.pwd_0));

        type(root(reg), R.id.code, smsCode("13912345678"));
        assertEquals("no network", "验证失败", offlineClick(reg, R.id.next));
        click(reg, R.id.next);
        // pwd_0 appears only once the server accepts the code, so its presence marks the move to
        // the password step.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return reg.findViewById(R.id.pwd_0) != null;
            }
        });
        type(root(reg), R.id.pwd_0, "abc123");
        type(root(reg), R.id.pwd_1, "abc123");
        type(root(reg), R.id.nick_name, "新球友");
        click(reg, R.id.next);
        // pwd and name are asserted right after the click with no wait, so this step stores them
        // before any answer arrives.
        assertEquals("abc123", reg.pwd);
        assertEquals("新球友", reg.name);
        idle();

        type(root(reg), R.id.height, "180");
        type(root(reg), R.id.weight, "75");
        click(reg, R.id.next);
        // A height and weight without a birthday are refused locally with a toast, before any
        // request.
        assertEquals("请选择生日", toast());
        click(reg, R.id.birthday_picker);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 here is May. Confirming the date opens a time
        // dialog, which the next lines confirm in turn.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        click(reg, R.id.address_picker);
        // Region picking is a chain of results: the city screen replies to the province screen,
        // which then replies to registration and leaves reg.city set.
        final ProvinceActivity province = next(reg);
        until(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) province.findViewById(R.id.list);
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        ListView provinces = (ListView) province.findViewById(R.id.list);
        shadowOf(provinces).performItemClick(0);
        ProvinceCityActivity city = next(province);
        shadowOf((ListView) city.findViewById(R.id.list)).performItemClick(0);
        reply(province, city);
        reply(reg, province);
        assertNotNull(reg.city);

        // The code is taken out of the store so that the server refuses the registration and its
        // message reaches the toast. It is put back afterwards so that the same code succeeds on
        // the later click.
        String code = Backend.store().smsCodes.remove("13912345678");
        ShadowToast.reset();
        click(reg, R.id.next);
        settle();
        assertEquals("a refused registration says why", "验证码错误", toast());
        Backend.store().smsCodes.put("13912345678", code);
        assertEquals("no network", "注册失败", offlineClick(reg, R.id.next));
        click(reg, R.id.next);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return reg.isFinishing();
            }
        });
        // Registration finishes with a result. The launcher receives it and only then starts the
        // main screen.
        reply(splash, reg);
        MainActivity main = next(splash);
        assertEquals("新球友", UserSingle.getInstance().getUser(main).getNickName());
        assertEquals("no password is stored", "", SharedPreferencesUtil.get(main, Constant.USER_PWD));

        // the next start reads the account again from the server
        int id = UserSingle.getInstance().getUser(main).getId();
        // Only the id of the kept user is left, so the second launch must get the nickname from
        // the server. next(again) then proves that the launcher logs in by itself and opens the
        // main screen.
        UserSingle.getInstance().setUser(main, new Gson().fromJson("{\"id\":" + id + "}", User.class));
        SplashActivity again = start(SplashActivity.class);
        assertTrue(next(again) instanceof MainActivity);
        assertEquals("新球友", UserSingle.getInstance().getUser(again).getNickName());
    }

    @Test
    public void leavingRegistrationBeforeTheRefusalArrivesStillShowsIt() throws Exception {
        // The screen is built directly and destroyed before the answer to the code request
        // arrives. PHONE is already registered in the seed, so the refusal toast must still show
        // after destruction.
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(root(c.get()), R.id.number, PHONE);
        click(c.get(), R.id.btn_get_code);
        c.pause().stop().destroy();
        settle();
        assertEquals("该手机号已注册", toast());
    }

    @Test
    public void loginShowsServerMessageOnWrongPassword() throws Exception {
        final LoginActivity a = start(LoginActivity.class);
        type(root(a), R.id.et_login_name, PHONE);
        type(root(a), R.id.et_login_pwd, "wrong");
        click(a, R.id.btn_login_submit);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return toast() != null;
            }
        });
        assertEquals("密码错误", toast());
        assertEquals("no network", "登录失败", offlineClick(a, R.id.btn_login_submit));
        // A failed login, whether refused or offline, leaves the login screen open; only a success
        // finishes it.
        assertFalse(a.isFinishing());

        User user = login();
        assertEquals(1, user.getId());
        assertEquals("no password is stored", "", SharedPreferencesUtil.get(a, Constant.USER_PWD));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_pwd);
        final ForgetPwdActivity a = next(login);
        type(root(a), R.id.number, PHONE);
        assertEquals("no network", "获取验证码失败", offlineClick(a, R.id.btn_get_code));
        click(a, R.id.btn_get_code);
        type(root(a), R.id.code, smsCode(PHONE));
        type(root(a), R.id.new_pwd0, "newpass");
        type(root(a), R.id.new_pwd1, "other");
        click(a, R.id.btn_right);
        // The two passwords are compared locally, so the mismatch toast is read with no wait.
        assertEquals("两次密码不相同", toast());
        type(root(a), R.id.new_pwd1, "newpass");
        assertEquals("no network", "重置密码失败", offlineClick(a, R.id.btn_right));
        click(a, R.id.btn_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // A fresh login with the new password proves the server stored the reset.
        assertEquals(1, login(PHONE, "newpass").getId());
    }

    @Test
    public void currentCityShortcutPicksTheFirstCity() throws Exception {
        final ProvinceActivity a = start(ProvinceActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The shortcut becomes visible only after the current city is known. Clicking it
                // finishes the picker with RESULT_OK and leaves the chosen City in ModelSingle.
                return a.findViewById(R.id.current_city).getVisibility() == View.VISIBLE;
            }
        });
        click(a, R.id.current_city);
        assertTrue(a.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("当前城市：广州市", text(root(a), R.id.current_city));
        assertEquals("广州市",
                ((com.SYMEVAN.yundong8.model.Province.City) com.SYMEVAN.yundong8.model.ModelSingle.getInstance().getModel()).getName());
    }
}
