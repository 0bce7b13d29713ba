/*
 * Creates the app-wide networking and image objects once when the process starts and exposes them
 * through the static getInstance. The loopj client and Universal-Image-Loader are set up eagerly
 * in onCreate; the Volley queue and its image loader are created lazily on first request.
 */
package com.SYMEVAN.yundong8;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

/**
 * Holds the one loopj client (its cookie store keeps the login session), the Volley queue and
 * image loader, and the Universal-Image-Loader options the screens pass to displayImage.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null only before the Application itself is created.
     */
    private static MyApplication instance;

    private AsyncHttpClient httpClient;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    public DisplayImageOptions imgOptions;
    public DisplayImageOptions photoOptions;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        httpClient = new AsyncHttpClient();
        // PersistentCookieStore saves cookies in SharedPreferences, so server cookies survive app
        // restarts.
        httpClient.setCookieStore(new PersistentCookieStore(this));

        // Universal-Image-Loader must be initialised here, before any screen calls displayImage.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(this));
        imgOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Same caching as imgOptions, but the default head icon stands in for profile photos while
        // loading, for a missing URL and on failure.
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_head)
                .showImageForEmptyUri(R.mipmap.ic_default_head)
                .showImageOnFail(R.mipmap.ic_default_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        RongIM.init(this);
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public RequestQueue getRequestQueue() {
        // The Volley queue is created on the first call and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // Without an overridden sizeOf, LruCache counts entries, so it holds at most 20
                // bitmaps and drops the least recently used one when a 21st is put.
                private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
