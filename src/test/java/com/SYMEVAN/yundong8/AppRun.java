package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.params.ConnRoutePNames;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start: the backend, the main looper, the app's own login, moving between screens. */
public final class AppRun {
    public static final String PHONE = "13800000001";
    public static final String PWD = "123456";

    /** Where the start writes a PNG of each screen it opens and of each step on it; null in the tests. */
    public static File shots;
    private static int shot;

    private AppRun() {
    }

    /** A PNG of the screen as it stands, when `shots` is set. */
    public static void shot(Activity a) {
        if (shots == null) {
            return;
        }
        try {
            View v = a.getWindow().getDecorView();
            v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 360, 640);
            Bitmap b = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            shots.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(shots,
                    String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName())));
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The backend, started once per JVM, its store back as seeded; the app's singletons as at a first start. */
    public static void server() {
        Backend.start();
        Backend.reset();
        ModelSingle.getInstance().clear();
        UserSingle.getInstance().setUser(org.robolectric.RuntimeEnvironment.getApplication(), null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds: the app's HTTP answers arrive from other threads. */
    public static void until(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs the main looper for a while, for answers that change nothing a test can wait on. */
    public static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 700;
        until(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    public static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c));
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        shot(a);
        return a;
    }

    /** Opens the screen that `from` starts next, as the system would; waits for it while answers arrive. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent i = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Hands a screen's answer back to the caller that started it for a result. */
    public static void reply(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        idle();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        shot(a);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks `id` with no network (the app's HTTP client goes through a closed local port, with no retry), waits for
     * the toast that follows, and has the network back.
     */
    public static String offlineClick(Activity a, int id) throws Exception {
        AsyncHttpClient c = MyApplication.getInstance().getHttpClient();
        c.setMaxRetriesAndTimeout(0, 1000);
        c.setProxy("127.0.0.1", 9);
        ShadowToast.reset();
        click(a, id);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return toast() != null;
            }
        });
        c.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        return toast();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through LoginActivity, as the start does for a saved account; returns the user the app keeps. */
    public static User login(String phone, String pwd) throws Exception {
        final LoginActivity a = start(LoginActivity.class);
        type(a.getWindow().getDecorView(), R.id.et_login_name, phone);
        type(a.getWindow().getDecorView(), R.id.et_login_pwd, pwd);
        click(a, R.id.btn_login_submit);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        return UserSingle.getInstance().getUser(a);
    }

    public static User login() throws Exception {
        return login(PHONE, PWD);
    }
}
