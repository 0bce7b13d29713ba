/*
 * Shows each Coupon as an item_coupon row with its number split into spaced groups, a status label
 * and colors, plus the use date for used coupons. getView recycles rows through a HolderView in
 * the view tag. On every bind it first resets the date and the status visibility, then the status
 * switch sets them again.
 */
package com.SYMEVAN.yundong8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Coupon;
import com.bigtotoro.util.StringUtil;

import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private List<Coupon> coupons;
    private Context context;

    public CouponAdapter(Context context, List<Coupon> coupons) {
        this.coupons = coupons;
        this.context = context;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class HolderView {
        TextView mCode;
        TextView mStatus;
        TextView time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
            holder.mCode = (TextView) convertView.findViewById(R.id.code);
            holder.mStatus = (TextView) convertView.findViewById(R.id.status);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        Coupon coupon = coupons.get(position);
        // The number must have at least 12 characters, or substring throws. It is shown as three
        // groups of four separated by two spaces, so 123456789012 becomes 1234  5678  9012.
        holder.mCode.setText(coupon.getNumber().substring(0, 4) + "  "
                + coupon.getNumber().substring(4, 8) + "  " + coupon.getNumber().substring(8, 12));
        // Cleared and hidden first because a recycled row may still carry the date and visible
        // label of a used coupon; only case 2 restores them.
        holder.time.setText("");
        holder.mStatus.setVisibility(View.INVISIBLE);
        // Status 0 and 1 get the red background and the theme-colored code, while 2 and 3 get the
        // gray ones. Any other value leaves the text and colors from the recycled row's previous
        // bind.
        switch (coupon.getStatus()) {
            case 0:
                holder.mStatus.setText("未开始");
                holder.mStatus.setBackgroundResource(R.drawable.btn_red_ovar);
                holder.mCode.setTextColor(context.getResources().getColor(R.color.theme_color));
                break;
            case 1:
                holder.mStatus.setText("未使用");
                holder.mStatus.setBackgroundResource(R.drawable.btn_red_ovar);
                holder.mCode.setTextColor(context.getResources().getColor(R.color.theme_color));
                break;
            case 2:
                holder.mStatus.setText("已使用");
                holder.mStatus.setBackgroundResource(R.drawable.btn_gray_ovar);
                holder.mCode.setTextColor(context.getResources().getColor(R.color.gray));
                // The use time is a millisecond value wrapped in a Date and formatted as
                // yyyy-MM-dd; without a use time the date stays empty.
                if (coupon.getUseTime() != null) {
                    holder.time.setText(StringUtil.getDateFormat(new Date(coupon.getUseTime()), "yyyy-MM-dd") +"");
                }
                holder.mStatus.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.mStatus.setText("过期");
                holder.mStatus.setBackgroundResource(R.drawable.btn_gray_ovar);
                holder.mCode.setTextColor(context.getResources().getColor(R.color.gray));
                break;
        }
        return convertView;
    }
}
