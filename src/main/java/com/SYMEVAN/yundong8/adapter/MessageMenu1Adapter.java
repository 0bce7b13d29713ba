/*
 * Fills notification rows from a list of Message objects. Each row shows the related user's avatar
 * and nickname, an optional picture, the time, an unread marker, and a label chosen from the
 * message type. Rows reuse a HolderView kept in the row view's tag, and getView rewrites them from
 * the current message on each call.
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
import com.SYMEVAN.yundong8.model.Message;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.util.StringUtil;

import java.util.Date;
import java.util.List;

public class MessageMenu1Adapter extends BaseAdapter {
	/**
	 * Held as passed in; getCount and getView read it directly, while getItem and getItemId return
	 * placeholders.
	 */
	private List<Message> messages;
	private Context context;

	public MessageMenu1Adapter(Context context, List<Message> messages) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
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
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message_menu1, null);
			holderView.photo = (ImageView) convertView.findViewById(R.id.photo);
			holderView.img = (ImageView) convertView.findViewById(R.id.img);
			holderView.state = (ImageView) convertView.findViewById(R.id.state);
			holderView.name = (TextView) convertView.findViewById(R.id.name);
			holderView.event = (TextView) convertView.findViewById(R.id.event);
			holderView.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Message message = messages.get(position);

		// getRelateUser() must not be null. The avatar is requested at up to 200 by 200, with the
		// default head shown while loading and on error.
		MyApplication
				.getInstance()
				.getImageLoader()
				.get("http://www.appserver.example/"
						+ message.getRelateUser().getAvatar(),
						ImageLoader.getImageListener(holderView.photo,
								R.mipmap.ic_default_head,
								R.mipmap.ic_default_head), 200, 200);
		// A null or empty url hides the picture; otherwise the picture is loaded relative to the
		// server root at up to 200 by 200.
		if (message.getUrl() == null || message.getUrl().length() == 0) {
			holderView.img.setVisibility(View.GONE);
		} else {
			holderView.img.setVisibility(View.VISIBLE);
			MyApplication
					.getInstance()
					.getImageLoader()
					.get("http://www.appserver.example/" + message.getUrl(),
							ImageLoader.getImageListener(holderView.img,
									R.drawable.empty_photo,
									R.drawable.empty_photo), 200, 200);
		}
		holderView.name.setText("" + message.getRelateUser().getNickName());
		// createTime is read as epoch milliseconds and shown to the minute.
		holderView.time.setText(""
				+ StringUtil.getDateFormat(new Date(message.getCreateTime()),
						"yyyy-MM-dd HH:mm"));
		// INVISIBLE, not GONE, keeps the marker's space in the layout for read messages.
		if (message.isRead()) {
			holderView.state.setVisibility(View.INVISIBLE);
		} else {
			holderView.state.setVisibility(View.VISIBLE);
		}
		// Types not listed here, such as 6, 7 or 9, leave the label as it was, so a reused row
		// keeps the previous message's text.
		if (message.getType() == 0) {// 0 twitter被评论
			holderView.event.setText("新评论");
		} else if (message.getType() == 1) {// 1 twitter评论被回复
			holderView.event.setText("回复了你");
		} else if (message.getType() == 2) {// 2 twitter被赞
			holderView.event.setText("赞了");
		} else if (message.getType() == 3) {// 3 twitter 动态被提到
			holderView.event.setText("被提到");
		} else if (message.getType() == 4) {// 4 twitter 被关注
			holderView.event.setText("关注了你");
		} else if (message.getType() == 5) {// 5 twitter 有新的twitter
			holderView.event.setText("有新动态");
		} else if (message.getType() == 8) {// 8 twitter 被设为精选
			holderView.event.setText("被设为精选");
		} else if (message.getType() == 10) {// 10 文章评论
			holderView.event.setText("文章评论");
		} else if (message.getType() == 11) {// 11 文章评论回复
			holderView.event.setText("文章评论回复");
		} else if (message.getType() == 12) {// 12 球队成员申请
			holderView.event.setText("球队成员申请");
		} else if (message.getType() == 13) {// 13 球队成员申请通过
			holderView.event.setText("球队成员申请通过");
		} else if (message.getType() == 14) {// 14 球队成员申请拒绝
			holderView.event.setText("球队成员申请拒绝");
		}

		return convertView;
	}

	class HolderView {
		ImageView photo;
		ImageView img;
		ImageView state;
		TextView name;
		TextView event;
		TextView time;
	}
}
