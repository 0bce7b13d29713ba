/*
 * Runs HTTP GET requests off the calling thread and reports each outcome as a Message sent to the
 * handler of a BaseActivity or a BaseFragment. The public doGet overloads turn an optional
 * parameter map into a query string, then pass the full address to a private doGet that queues a
 * task on a shared thread pool. Every task locks the one shared HttpClient, so requests run one at
 * a time even though the pool has many threads. A 200 response delivers the body under the
 * caller's code; any other status or any exception delivers Act.NET_ERROR instead.
 */
package com.SYMEVAN.yundong8.diamondleague.http;

import android.os.Message;
import android.util.Log;

import com.SYMEVAN.yundong8.diamondleague.base.BaseActivity;
import com.SYMEVAN.yundong8.diamondleague.base.BaseFragment;
import com.SYMEVAN.yundong8.diamondleague.enmus.Act;
import com.SYMEVAN.yundong8.diamondleague.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpUtil {

	/**
	 * Thirty seconds, in milliseconds, used both for connecting and for waiting on socket reads.
	 */
	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	/**
	 * Twenty worker threads take tasks, but the lock on client lets only one of them run a request
	 * at once; further tasks wait in the pool's unbounded queue.
	 */
	private static ExecutorService mExecutor = Executors.newFixedThreadPool(20);
	private static final HttpClient client = new DefaultHttpClient();
	static {
		// Set once on the shared client's params, so both timeouts apply to every request it runs.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), CONNECTION_TIMEOUT);
	}

	/*****************************************
	 * 以下是BaseActivity调用下载服务器数据的方法
	 *****************************************/
	public static void doGet(String url, BaseActivity activity,
			HashMap<String, String> map, int code) {
		// A null map skips query building and requests the URL exactly as given.
		if (map == null) {
			doGet(url, activity, code); // 调用下面的方法
		} else {
			// Each entry appends key=value& in HashMap iteration order, so parameters need not
			// appear in the order they were put into the map.
			String getUrl = url + "?";
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				getUrl += entry.getKey() + "=" + entry.getValue() + "&";
			}
			// Drops the last character: a map holding a=1 and b=2 gives url?a=1&b=2& (in either
			// order), which becomes url?a=1&b=2, and an empty map turns url? back into plain url.
			getUrl = getUrl.substring(0, getUrl.length() - 1);
			getUrl.trim();

			Log.i("请求地址：", getUrl);
			doGet(getUrl, activity, code);
		}

	}

	/**
	 * Queues the request and returns at once; the activity sees the result only when its handler
	 * processes the message.
	 */
	private static void doGet(final String url, final BaseActivity activity,
			final int code) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 不允许多个线程同时访问HttpClient
					synchronized (client) {
						// Headers are identical for every request: keep-alive, JSON content type
						// and accept, and a fixed User-Agent of ANDROID,1.0,appId=1.
						HttpGet hg = new HttpGet(url);
						hg.setHeader("connection", "Keep-Alive");
						hg.setHeader("Content-Type",
								"application/json;charset=UTF-8");
						hg.setHeader("Accept", "application/json");
						hg.setHeader("User-Agent", "ANDROID" + "," + "1.0"
								+ "," + "appId=" + 1);
						// msg.what carries the caller's code so one handler can tell several
						// requests apart; a code equal to Act.NET_ERROR's value would look the
						// same as a failure.
						Message msg = new Message();
						HttpResponse response = client.execute(hg);
						// Only status 200 counts as success; every other status, other 2xx codes
						// included, is reported as NET_ERROR with no body attached.
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream is = response.getEntity().getContent();
							// The whole body is read into a String while the client lock is still
							// held, so the next queued request starts only after this read ends.
							String result = StringUtil.InputStreamTOString(is);
							Log.i("服务器返回数据：", result);
							msg.what = code;
							msg.obj = result;
							activity.getHandler().sendMessage(msg);
						} else {
							Log.i("服务器返回数据：", response.getStatusLine()
									.getStatusCode() + "");
							activity.getHandler().sendEmptyMessage(
									Act.NET_ERROR.getValue());
						}
					}
				} catch (ClientProtocolException e) {
					// All four catch clauses do the same thing, printing the trace and sending
					// NET_ERROR, so the handler learns only that the request failed; the final
					// Exception clause catches any other runtime failure inside the try.
					e.printStackTrace();
					activity.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
				} catch (IOException e) {
					e.printStackTrace();
					activity.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
				} catch (IllegalStateException e) {
					e.printStackTrace();
					activity.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
				} catch (Exception e) {
					e.printStackTrace();
					activity.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
				}
			}
		});
	}

	/*****************************************
	 * 以下是BaseFragment调用下载服务器数据的方法
	 *****************************************/
	public static void doGet(String url, BaseFragment base,
			HashMap<String, String> map, int code){
		// Same query building as the BaseActivity overload; only the receiver of the result
		// differs.
		if(map==null){
			doGet(url, base, code);
		}else{
			String getUrl = url+"?";
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = iter.next();
				getUrl += entry.getKey()+"="+entry.getValue()+"&";
			}
			getUrl = getUrl.substring(0, getUrl.length()-1);
			getUrl.trim();
			
			Log.i("请求地址：", getUrl);
			doGet(getUrl, base, code);
		}
		
	}

	/**
	 * Matches the activity task line for line, with the same headers, the same shared lock and the
	 * same 200-or-NET_ERROR outcome, but sends to the fragment's handler.
	 */
	private static void doGet(final String url, final BaseFragment base,
			final int code) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 不允许多个线程同时访问HttpClient
					synchronized (client) {
						HttpGet hg = new HttpGet(url);
						hg.setHeader("connection", "Keep-Alive");
						hg.setHeader("Content-Type",
								"application/json;charset=UTF-8");
						hg.setHeader("Accept", "application/json");
						hg.setHeader("User-Agent", "ANDROID" + "," + "1.0"
								+ "," + "appId=" + 1);
						Message msg = new Message();
						HttpResponse response = client.execute(hg);
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream is = response.getEntity().getContent();
							String result = StringUtil.InputStreamTOString(is);
							Log.i("服务器返回数据：", result);
							msg.what = code;
							msg.obj = result;
							base.getHandler().sendMessage(msg);
						} else {
							Log.i("服务器返回数据：", response.getStatusLine().getStatusCode()+"");
							base.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
						}
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					base.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
				} catch (IOException e) {
					e.printStackTrace();
					base.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
				} catch (IllegalStateException e) {
					e.printStackTrace();
					base.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
				} catch (Exception e) {
					e.printStackTrace();
					base.getHandler().sendEmptyMessage(Act.NET_ERROR.getValue());
				}
			}
		});
	}

}
