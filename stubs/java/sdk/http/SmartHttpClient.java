// Stands in for the unpublished sdk.http.SmartHttpClient: async JSON HTTP on loopj (the app's cookie-keeping
// client), the url and body sent as given, the answer parsed with Gson into the given class, callbacks on the
// main thread.
package sdk.http;

import android.content.Context;

import com.SYMEVAN.yundong8.MyApplication;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

public class SmartHttpClient {
    private static final String JSON = "application/json;charset=UTF-8";

    public static void doGet(Context context, String url, SmartHandler handler, Class<?> cls) {
        // The url goes as given, as in the other methods: the client's plain get decodes it and builds it again,
        // which splits an encoded "&" in a value and turns an encoded "+" into a space.
        client().get(context, url, (HttpEntity) null, null, responder(handler, cls));
    }

    public static void doPost(Context context, String url, String body, SmartHandler handler, Class<?> cls) {
        client().post(context, url, entity(body), JSON, responder(handler, cls));
    }

    public static void doPut(Context context, String url, String body, SmartHandler handler, Class<?> cls) {
        client().put(context, url, entity(body), JSON, responder(handler, cls));
    }

    public static void doDelete(Context context, String url, SmartHandler handler) {
        client().delete(context, url, responder(handler, Object.class));
    }

    private static AsyncHttpClient client() {
        return MyApplication.getInstance().getHttpClient();
    }

    private static StringEntity entity(String body) {
        try {
            return new StringEntity(body == null ? "" : body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static AsyncHttpResponseHandler responder(final SmartHandler handler, final Class<?> cls) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String text = text(responseBody).trim();
                // An empty answer becomes an empty object, so callers never get null on success.
                handler.onResponse(new Gson().fromJson(text.length() == 0 ? "{}" : text, cls));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MessageError messageError = null;
                try {
                    messageError = new Gson().fromJson(text(responseBody), MessageError.class);
                } catch (RuntimeException e) {
                    // not a {"message":…} body: the handler gets null
                }
                handler.onRequestError(messageError);
            }
        };
    }

    private static String text(byte[] body) {
        try {
            return body == null ? "" : new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
