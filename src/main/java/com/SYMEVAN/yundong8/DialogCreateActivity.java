/*
 * Bottom-anchored dialog offering two creation choices, a dynamic post or a new team, plus cancel.
 * Each choice starts its activity through the context given to the constructor and then dismisses.
 * When the dialog stops and that context is an Activity, the host's radio_button2 image is rotated
 * back from -135 to 0 degrees.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 创建
 */
public class DialogCreateActivity extends Dialog {

    /**
     * Used both to start the chosen activity and, in onStop, to find the host's create button.
     */
    private Context mContext;

    public DialogCreateActivity(Context context) {
        super(context, R.style.dialog_style01);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_create);
        // Places the dialog window at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.tv_create_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,TwitterDynamicActivity.class);
                mContext.startActivity(intent);
                dismiss();
            }
        });

        findViewById(R.id.tv_create_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, TeamNewActivity.class));
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        if(mContext instanceof Activity){
            ImageView btnCreate=(ImageView)((Activity)mContext).findViewById(R.id.radio_button2);
            // Rotates about the view's center (0.5 of its width and height) from -135 to 0 degrees
            // over 200 ms; fillAfter keeps the final 0-degree angle once the animation ends.
            RotateAnimation r = new RotateAnimation(-135, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            r.setDuration(200);
            r.setFillAfter(true);// 执行动画后，View留在最后
            btnCreate.setAnimation(r);
            btnCreate.startAnimation(r);
        }
        super.onStop();
    }
}
