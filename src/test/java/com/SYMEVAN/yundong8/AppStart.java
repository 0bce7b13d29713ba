package com.SYMEVAN.yundong8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.SYMEVAN.yundong8.AppRun.*;

/**
 * The start (README): the backend, then the app from its launcher as a new user: register, reach the main screen,
 * look at its tabs, open the app again (it logs in by itself). A PNG of each screen goes to target/screens/.
 * Run alone: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void run() throws Exception {
        shots = new File("target/screens");
        server();
        new AccountTest().newUserRegistersThenStartLogsInBySavedAccount();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_button1);
        click(main, R.id.radio_button4);
        click(main, R.id.radio_button0);
    }
}
