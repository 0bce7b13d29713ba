/*
 * Lists users with an avatar, name, region and intro. The list passed to the constructor is kept
 * by reference, so callers change it in place and then notify. getView reuses rows through a
 * HolderView and loads avatars through the application's shared Volley ImageLoader.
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
import com.SYMEVAN.yundong8.model.VipUser;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class VipUserAdapter extends BaseAdapter {

    /**
     * Kept as passed, not copied, and must be non-null, since getCount dereferences it.
     */
    private List<VipUser> users;
    private Context context;

    public VipUserAdapter(List<VipUser> users, Context context) {
        this.users = users;
        this.context = context;
    }

    /**
     * The count follows the caller's list directly.
     */
    @Override
    public int getCount() {
        return users.size();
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
        HolderView holder;
        // A new row is inflated only when there is no recycled view; its holder is stored in the
        // tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_user,null);
            holder.vipPhoto = (ImageView) convertView.findViewById(R.id.vip_photo);
            holder.vipName = (TextView) convertView.findViewById(R.id.vip_name);
            holder.vipRegion= (TextView) convertView.findViewById(R.id.vip_region);
            holder.vipDesc = (TextView) convertView.findViewById(R.id.vip_desc);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        VipUser user = users.get(position);
        // A missing name shows as a dash rather than the text null.
        if(user.getName() == null){
            holder.vipName.setText("-");
        }
        else {
            holder.vipName.setText("" + user.getName());
        }
        if(user.getRegion() != null) {
            // The parent region's name comes first, then the region's own name, joined by a space;
            // a non-null region must have a non-null parent.
            holder.vipRegion.setText("" + user.getRegion().getParent().getName() + " " + user.getRegion().getName());
        }
        holder.vipDesc.setText(""+user.getIntro());

        ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(holder.vipPhoto,
                R.mipmap.ic_default_head,
                R.mipmap.ic_default_head);
        // The full avatar path is requested, scaled to at most 100 by 100, with the default head
        // shown while loading or on failure.
        MyApplication.getInstance().getImageLoader().get("http://www.sportshare.example/" + user.getAvatar(), imgListener, 100, 100);
        return convertView;
    }

    class HolderView {
        ImageView vipPhoto;
        TextView vipName;
        TextView vipRegion;
        TextView vipDesc;
    }
}
