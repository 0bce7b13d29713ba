/*
 * Contact screen that sets its title and reacts to clicks by view id. The about, sina and tecent
 * buttons open AboutActivity with different "tag" values. The QQ button opens a dialog that can
 * copy the group number to the clipboard. The email button offers a chooser for a plain-text send
 * intent, and the back image closes the screen.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.base.BaseActivity;

public class ContactWayActivity extends BaseActivity {
	
	TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_way);
		// The views must be looked up after setContentView has inflated the layout. Finding them
		// earlier would return null.
		initView();
		initData();
	}

	
	@Override
	protected void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("联系我们");
	}

	@Override
	protected void initData() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about:
			// The three AboutActivity launches differ only in the int "tag" extra: 0x200, 0x201 or
			// 0x202.
			Intent aboutintent = new Intent(ContactWayActivity.this,AboutActivity.class); 
    		aboutintent.putExtra("tag", 0x200);
    		startActivity(aboutintent);
			break;
		case R.id.btn_sina:
			Intent sinaintent = new Intent(ContactWayActivity.this,AboutActivity.class); 
			sinaintent.putExtra("tag", 0x201);
			startActivity(sinaintent);
			break;
		case R.id.btn_tecent:
			Intent tecentintent = new Intent(ContactWayActivity.this,AboutActivity.class); 
			tecentintent.putExtra("tag", 0x202);
			startActivity(tecentintent);
			break;
		case R.id.btn_qq:
			// "复制" copies the number, and "取消" only dismisses the dialog.
			new AlertDialog.Builder(ContactWayActivity.this).setMessage("星光杯qq群这是星光杯的QQ群账号:12345678").setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
					@Override
                    public void onClick(DialogInterface dialog, int which) {
                           // The android.text ClipboardManager is the deprecated variant, hence
                           // the warning suppression. setText replaces the current clipboard
                           // contents.
                           ClipboardManager  cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);  
                           cmb.setText("12345678");
                    }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                    }
            })  .show();
			break;
		case R.id.btn_email:
			// ACTION_SEND with text/plain lets any app that accepts plain text receive the subject
			// and body.
			Intent email = new Intent(android.content.Intent.ACTION_SEND);  
			email .setType("text/plain");  
			email .putExtra(android.content.Intent.EXTRA_EMAIL, "");  
			email .putExtra(android.content.Intent.EXTRA_SUBJECT, "这是标题");  
			email .putExtra(android.content.Intent.EXTRA_TEXT, "这是内容");  
			// Wrapping the intent in a chooser shows the app picker each time instead of reusing a
			// default.
			startActivity(Intent.createChooser(email , "Choose Email Client")); 
			break;
		case R.id.img_back:
			this.finish();
			break;
		// Clicks on any other view are ignored.
		default:
			break;
		}
	}
}
