/*
 * Builds a full-width popup, only as tall as its content, from popup_more. Clicks on btn_one and
 * btn_two go to the caller's listener, which tells them apart by view id. btn_cancel only
 * dismisses the popup.
 */
package com.SYMEVAN.yundong8.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.SYMEVAN.yundong8.R;

/**
 * 自己动态的“更多”菜单：分享（btn_one）、删除（btn_two）、取消
 */
public class MorePopupWindow extends PopupWindow {

    public MorePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_more, null);
        view.findViewById(R.id.btn_one).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_two).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable closes on outside touches and the back key.
        // The drawable is fully transparent, so only the layout shows.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
