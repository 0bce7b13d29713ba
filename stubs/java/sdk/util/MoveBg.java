// Stands in for the unpublished sdk.util.MoveBg: slides a tab indicator view from one place to another.
package sdk.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class MoveBg {
    public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(200);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }
}
