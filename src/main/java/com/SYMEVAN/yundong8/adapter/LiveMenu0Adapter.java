/*
 * Binds a list of Twitter posts into list rows that show the author's avatar, nickname, post time
 * and text, plus either a picture thumbnail or a video entry. getView fills a reused row through a
 * HolderView kept in the row view's tag, and it stores the row position as the tag of each
 * clickable view. The single shared onClick reads that position back and acts on the view id. It
 * opens the video player, or hands the picture list to ModelSingle and opens the image viewer, or
 * fetches the author over HTTP and opens the profile once the reply arrives.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.DialogVideoActivity;
import com.SYMEVAN.yundong8.ImageDisplayActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.ProfileActivity;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Twitter;
import com.SYMEVAN.yundong8.model.User;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class LiveMenu0Adapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Held as passed in; onClick looks rows up here by the position saved in a view's tag, so the
	 * list must still hold that row when a click arrives.
	 */
	private List<Twitter> twitters;
	/**
	 * Used to inflate rows, load images, start activities and show the failure toast, so it must
	 * be able to start activities.
	 */
	private Context context;

	public LiveMenu0Adapter(Context context, List<Twitter> twitters) {
		this.twitters = twitters;
		this.context = context;
	}

	@Override
	public int getCount() {
		// getItem and getItemId return placeholders, so rows are always looked up in twitters by
		// position.
		return twitters.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are inflated and looked up only for a new row; a reused row keeps whatever
		// the last post left in it, so the steps below reset each view for the current post.
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_live_menu0, null);
			holderView.photo = (ImageView) convertView.findViewById(R.id.photo);
			holderView.img = (ImageView) convertView.findViewById(R.id.img);
			holderView.name = (TextView) convertView.findViewById(R.id.name);
			holderView.time = (TextView) convertView.findViewById(R.id.time);
			holderView.content = (TextView) convertView
					.findViewById(R.id.content);
			holderView.layoutImg = convertView.findViewById(R.id.layout_img);
			holderView.layoutVideo = convertView
					.findViewById(R.id.layout_video);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// getUser() must not be null here, since both the avatar and the nickname read from it.
		Twitter twitter = twitters.get(position);

		// The avatar is requested at up to 200 by 200, with the empty photo shown while loading
		// and on error.
		MyApplication
				.getInstance()
				.getImageLoader()
				.get("http://www.appserver.example/" + twitter.getUser().getAvatar(),
						ImageLoader.getImageListener(holderView.photo,
								R.drawable.empty_photo, R.drawable.empty_photo),
						200, 200);

		holderView.photo.setOnClickListener(this);
		// The photo's tag holds the row index as an Integer, which onClick casts back; the holder
		// itself lives on the row view's tag, not here.
		holderView.photo.setTag(position);

		holderView.name.setText("" + twitter.getUser().getNickName());
		// createTime is read as epoch milliseconds and shown to the minute.
		holderView.time.setText(""
				+ StringUtil.getDateFormat(new Date(twitter.getCreateTime()),
						"yyyy-MM-dd HH:mm"));
		if (twitter.getVideoUrl() != null) {

		}
		if (twitter.getContent() != null) {
			holderView.content.setVisibility(View.VISIBLE);
			if (twitter.getContent().startsWith("<TEXTONLY>")) {
				// Strips the marker, so "<TEXTONLY>hi" is shown as "hi".
				holderView.content.setText(""
						+ twitter.getContent().substring(
								"<TEXTONLY>".length()));
			} else {
				holderView.content.setText("" + twitter.getContent());
			}
		} else {
			// Clearing the text as well as hiding it keeps a reused row from carrying the previous
			// post's content.
			holderView.content.setText("");
			holderView.content.setVisibility(View.GONE);
		}
		// Text-only posts hide the image area. Any other post shows it, with the first picture's
		// thumbnail, or with the default picture when the list is null or empty.
		if (twitter.getContent() != null
				&& twitter.getContent().startsWith("<TEXTONLY>")) {
			holderView.layoutImg.setVisibility(View.GONE);
		} else {
			holderView.layoutImg.setVisibility(View.VISIBLE);
			List<String> imgs = twitter.getPicUrl();
			if (imgs != null && imgs.size() > 0) {
				// Worked example: a path "a/b/c.jpg" becomes ".../a/b/thumbnail/c.jpg", which is
				// then requested at up to 400 by 400.
				String url = "http://www.appserver.example/" + imgs.get(0);
				// thumbnails live in a "thumbnail" folder next to the image
				url = url.substring(0, url.lastIndexOf("/")) + "/thumbnail"
						+ url.substring(url.lastIndexOf("/"), url.length());

				ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(
						holderView.img, R.drawable.empty_photo,
						R.drawable.empty_photo);
				MyApplication.getInstance().getImageLoader()
						.get(url, imgListener, 400, 400);
			} else {
				holderView.img.setImageResource(R.mipmap.ic_deafult_dynamic);
			}
		}
		// The image listener is cleared first because a reused row may still carry it; it is set
		// again only for a post with pictures and no video.
		holderView.img.setOnClickListener(null);
		// A video wins over pictures: a post with both gets the clickable video area and an image
		// that does not respond. This check ignores the text-only marker, so a text-only post with
		// a video still shows the video area.
		if (twitter.getVideoUrl() != null && twitter.getVideoUrl().length() > 0) {
			holderView.layoutVideo.setVisibility(View.VISIBLE);
			holderView.layoutVideo.setOnClickListener(this);
			holderView.layoutVideo.setTag(position);
		} else if (twitter.getPicUrl() != null && twitter.getPicUrl().size() > 0) {
			holderView.layoutVideo.setVisibility(View.GONE);
			holderView.img.setOnClickListener(this);
			holderView.img.setTag(position);
		} else {
			holderView.layoutVideo.setVisibility(View.GONE);
		}

		return convertView;
	}

	class HolderView {
		ImageView photo;
		ImageView img;
		TextView name;
		TextView time;
		TextView content;
		View layoutImg;
		View layoutVideo;
	}

	@Override
	public void onClick(View v) {
		// Only photo, img and layoutVideo reach here, and getView gives each of them an Integer
		// position tag in the same pass that sets this listener.
		int position = (Integer) v.getTag();
		Twitter twitter = twitters.get(position);
		if (v.getId() == R.id.layout_video) {
			context.startActivity(new Intent(context, DialogVideoActivity.class)
					.putExtra("url", twitter.getVideoUrl()));
		} else if (v.getId() == R.id.img) {
			// The picture list travels through the shared ModelSingle rather than through the
			// Intent.
			ModelSingle.getInstance().setModel(twitter.getPicUrl());
			context.startActivity(new Intent(context,
					ImageDisplayActivity.class));
		} else if (v.getId() == R.id.photo) {
			getUserById("" + twitter.getUser().getId());
		}
	}

	/**
	 * Requests /user/{id} with no parameters; the reply arrives later on the handler, so the click
	 * returns at once.
	 */
	private void getUserById(String id) {

		RequestParams params = new RequestParams();
		String url = "http://www.appserver.example/user/" + id;
		MyApplication
				.getInstance()
				.getHttpClient()
				.get(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the body with the platform default charset before Gson maps it
						// onto User.
						String json = new String(responseBody);
						Log.d("onSuccess", "json: " + json);

						User response = new Gson().fromJson(json, User.class);
						// The user is stored in ModelSingle before ProfileActivity starts.
						ModelSingle.getInstance().setModel(response);
						context.startActivity(new Intent(context,
								ProfileActivity.class));

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// On failure a short toast is shown, and nothing is opened or retried.
						Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}
}
