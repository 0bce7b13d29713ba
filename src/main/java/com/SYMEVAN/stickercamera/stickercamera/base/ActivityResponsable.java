/*
 * Declares the feedback calls a screen offers: confirmation dialogs with ok and cancel buttons and
 * their listeners, short toast messages, and a progress dialog that is shown and later dismissed.
 */
package com.SYMEVAN.stickercamera.stickercamera.base;

import android.content.DialogInterface;

public interface ActivityResponsable {


    //弹出窗
    public void alert(String title, String message,
                      String okbutton, DialogInterface.OnClickListener acceptListener,
                      String cancelbutton, DialogInterface.OnClickListener cancelListener);

    /**
     * Same as the six-argument alert, plus isCancelable passed as a boxed Boolean.
     */
    public void alert(String title, String message,
                      String okbutton, DialogInterface.OnClickListener acceptListener,
                      String cancelbutton, DialogInterface.OnClickListener cancelListener, Boolean isCancelable);

    //消息提示
    public void toast(String text, int duration);

    //进度对话框
    public void showProgressDialog(String message);

    /**
     * Lets the caller choose whether the dialog may be cancelled and hear about it through
     * cancelListener.
     */
    public void showProgressDialog(String message, boolean isThisCancelable,
                                   DialogInterface.OnCancelListener cancelListener);

    public void dismissProgressDialog();
}
