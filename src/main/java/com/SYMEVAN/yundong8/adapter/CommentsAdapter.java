/*
 * Binds a list of Comment objects to item_chat_left rows, filling the nickname, avatar, region
 * name, date and content. getView recycles rows through a HolderView kept in the row's tag. It
 * also stores the row position in the avatar's tag, so the shared onClick can find the comment and
 * open its author's user page. Comments with a reply user get a tappable prefix in front of the
 * content.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Comment;
import com.SYMEVAN.yundong8.widget.NoLineClickSpan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import sdk.util.StringUtils;

public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; every method reads rows straight from it, so changes the
     * caller makes show after notifyDataSetChanged.
     */
    private List<Comment> list;
    /**
     * An Activity rather than a plain Context, because it is passed to ApiUtil.linkUserInfo and to
     * NoLineClickSpan.
     */
    private Activity context;

    public CommentsAdapter(Activity context, List<Comment> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comment getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.item_chat_left, null);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.img_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        holder.tv_nickname.setText(list.get(position).getUser().getNickName());
        ImageLoader.getInstance().displayImage("http://www.app-server.example/" + list.get(position).getUser().getAvatar(),
            holder.img_pic, MyApplication.getInstance().photoOptions);
        // The adapter itself is the listener. The position tag set next is what onClick uses to
        // find the comment, so it is rewritten on every bind because rows are recycled.
        holder.img_pic.setOnClickListener(this);
        holder.img_pic.setTag(position);
        holder.tv_adress.setText(list.get(position).getRegion().getName());
        // createTime is turned into a string before it is formatted with the yyyy-MM-dd pattern.
        String time = StringUtils.longToFormatTimeStr(list.get(position).getCreateTime() + "", "yyyy-MM-dd");
        holder.tv_time.setText(time);

        // For a reply, the content becomes the prefix 回复@nickname, a space, then the text. For
        // example, the nickname Tom gives a 6-character prefix, so the span covers indices 0 to 6
        // and the comment text lies outside it.
        if (list.get(position).getReplyUser() != null) {
            String replyContent = "回复@" + list.get(position).getReplyUser().getNickName();
            SpannableString spStr = new SpannableString(replyContent + " " + list.get(position).getContent());
            NoLineClickSpan clickSpan = new NoLineClickSpan(context, replyContent, list.get(position).getReplyUser().getId());
            spStr.setSpan(clickSpan, 0, replyContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_content.setText(spStr);
            // Without a movement method the TextView does not pass touches to spans in its text,
            // so the reply prefix could not react to taps.
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.tv_content.setText(list.get(position).getContent());
        }
        return convertView;
    }

    class HolderView {
        TextView tv_nickname; // 昵称
        ImageView img_pic; // 头像
        TextView tv_adress; // 位置
        TextView tv_time; // 时间
        TextView tv_content; // 内容
    }

    @Override
    public void onClick(View v) {
        // The tag is the position written in getView; it indexes into the current list, so the
        // list must still hold that position when the tap arrives.
        int position = (Integer) v.getTag();
        Comment comment = list.get(position);
        switch (v.getId()) {
            case R.id.iv_pic:
                // 查看其他用户主页信息
                ApiUtil.linkUserInfo(context, comment.getUser().getId() + "");
                break;

            default:
                break;
        }

    }

}
