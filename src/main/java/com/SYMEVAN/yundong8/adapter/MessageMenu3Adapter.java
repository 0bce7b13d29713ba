/*
 * Binds CouponType entries, each wrapping a coupon type with total and used counts, to rows of
 * logo, name, end date and remaining count. Row views are inflated once and cached in a HolderView
 * tag, and every field is rebound on each call.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.CouponType;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.util.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * 优惠券 kinds of the user: logo, name, end date and how many are still unused.
 */
public class MessageMenu3Adapter extends BaseAdapter {
    private Activity context;
    private List<CouponType> list;

    public MessageMenu3Adapter(Activity context, List<CouponType> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CouponType getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        ImageView photo;
        TextView name;
        TextView time;
        TextView count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_menu3, null);
            holderView.photo = (ImageView) convertView.findViewById(R.id.photo);
            holderView.name = (TextView) convertView.findViewById(R.id.name);
            holderView.time = (TextView) convertView.findViewById(R.id.time);
            holderView.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        CouponType couponType = list.get(position);
        // The logo comes from the wrapped type and is loaded by Volley at up to 100 by 100, with
        // the empty photo as placeholder and on error.
        MyApplication.getInstance().getImageLoader().get(Constant.HOST_SERVER_IMAGE + couponType.getType().getLogo(),
                ImageLoader.getImageListener(holderView.photo, R.drawable.empty_photo, R.drawable.empty_photo), 100, 100);
        holderView.name.setText(couponType.getType().getName() + "");
        // The end time is passed straight to new Date(long), so it is read as epoch milliseconds,
        // then printed as year/month/day after the 截止： label.
        holderView.time.setText("截止：" + StringUtil.getDateFormat(new Date(couponType.getType().getEndTime()), "yyyy/MM/dd"));
        // Remaining is total minus used; for example, total 5 and used 2 prints 未使用 3. The
        // parentheses make the subtraction happen on the numbers before the result is joined to
        // the text.
        holderView.count.setText("未使用 " + (couponType.getTotal() - couponType.getUsed()));
        return convertView;
    }
}
