// Stands in for the unpublished sdk.util.image.ImgeFileUtil: the callers only construct it and never use it.
package sdk.util.image;

import android.content.Context;

public class ImgeFileUtil {
    public ImgeFileUtil(Context context) {
    }
}
