/*
 * Shows a list of articles, each row with title, intro, view and comment counts, a figure image,
 * the author's avatar and a marker when the article has a video. getView reuses a recycled row
 * when it is given one, caching its child views in a HolderView tag, and sets every field on each
 * call so nothing from the previous article stays. Both images load through the shared Universal
 * Image Loader instance, using option sets kept in MyApplication.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Article;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TagMenu1Adapter extends BaseAdapter {
	private Context context;
	private List<Article> articles;

	public TagMenu1Adapter(List<Article> articles, Context context) {
		super();
		this.articles = articles;
		this.context = context;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Article getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;

		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tag_menu1, null);
			holderView.img = (ImageView) convertView
					.findViewById(R.id.img);
			holderView.photo = (ImageView) convertView
					.findViewById(R.id.photo);
			holderView.title = (TextView) convertView
					.findViewById(R.id.title);
			holderView.intro = (TextView) convertView
					.findViewById(R.id.intro);
			holderView.views = (TextView) convertView.findViewById(R.id.views);
			holderView.comment = (TextView) convertView
					.findViewById(R.id.comment);
			holderView.layoutVideo = convertView.findViewById(R.id.layout_video);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		Article article = articles.get(position);

		holderView.title.setText("" + article.getTitle());
		// A null intro becomes empty text, while the other text fields are built by string
		// concatenation, which turns null into the word null.
		if (article.getIntro() != null) {
			holderView.intro.setText("" + article.getIntro());
		} else
			holderView.intro.setText("");

		holderView.views.setText("" + article.getViewNumber());
		holderView.comment
		.setText(""
				+ article.getCommentNumber());
		
		// Both image paths are relative and get the server prefix; the avatar line needs getUser()
		// to be non-null.
		ImageLoader.getInstance().displayImage(
				"http://www.server.example/" + article.getFigureUrl(),
				holderView.img,
				MyApplication.getInstance().imgOptions);

		ImageLoader.getInstance().displayImage(
				"http://www.server.example/" + article.getUser().getAvatar(),
				holderView.photo,
				MyApplication.getInstance().photoOptions);
		
		// INVISIBLE rather than GONE keeps the marker's space, so rows with and without a video
		// keep the same layout.
		if(article.getVideoUrl() != null && article.getVideoUrl().length() != 0)
			holderView.layoutVideo.setVisibility(View.VISIBLE);
		else
			holderView.layoutVideo.setVisibility(View.INVISIBLE);

		return convertView;
	}

	class HolderView {
		ImageView img;
		ImageView photo;
		TextView title;
		TextView intro;
		TextView views;
		TextView comment;
		View layoutVideo;
	}
}
