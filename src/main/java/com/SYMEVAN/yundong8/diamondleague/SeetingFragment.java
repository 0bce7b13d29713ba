/*
 * A settings screen with three rows that respond to taps. onCreateView inflates the layout and
 * passes it to initView, which finds the rows and attaches click handlers; initData does nothing.
 * The about row and the contact row each start another activity. The clear row asks for
 * confirmation before it wipes stored app data through ClearDataUtil.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.base.BaseFragment;
import com.SYMEVAN.yundong8.diamondleague.util.ClearDataUtil;

///设置
public class SeetingFragment extends BaseFragment {
    public static final int WHAT_USER_QUERY_REQUEST = 0x4010;
    private View mView;
    private Context mContext;
    private TextView mAbout;
    private TextView mClear;
    private TextView mContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without attaching it to the container, because the fragment host
        // adds the returned view itself.
        mView = inflater.inflate(R.layout.fragment_seeting, container, false);
        // mContext is stored here, but the handlers below call getActivity directly every time.
        mContext = getActivity();
        initView(mView);
        return mView;
    }

    @Override
    protected void initView(View view) {
        mAbout = (TextView)view.findViewById(R.id.tv_about);
        mClear = (TextView)view.findViewById(R.id.tv_clear);
        mContact = (TextView)view.findViewById(R.id.tv_contact);

        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                // The about screen gets an int extra under the key tag, with the value 515, for
                // the receiving activity to read.
                intent.putExtra("tag",515);
                startActivity(intent);
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared until the positive button is pressed; the negative button
                // only dismisses the dialog.
                new AlertDialog.Builder(getActivity()).setMessage("是清除缓存？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Internal cache, shared preferences and files are wiped in that
                                // order, then the external cache; the screen shows no feedback and
                                // stays open afterwards.
                                ClearDataUtil.cleanInternalCache(getActivity());
                                ClearDataUtil.cleanSharedPreference(getActivity());
                                ClearDataUtil.cleanFiles(getActivity());

                                ClearDataUtil.cleanExternalCache(getActivity());
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactWayActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void initData() {

    }
}
