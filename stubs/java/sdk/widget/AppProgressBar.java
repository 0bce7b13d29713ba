// Stands in for the unpublished sdk.widget.AppProgressBar: one shared modal "loading" dialog.
package sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class AppProgressBar {
    private static ProgressDialog dialog;
    private static Context owner;

    // shows the dialog unless it is already showing for this context
    public static void checkAndCreateProgressBar(Context context) {
        if (dialog != null && dialog.isShowing() && owner == context) {
            return;
        }
        closeProgressBar();
        owner = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void closeProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
