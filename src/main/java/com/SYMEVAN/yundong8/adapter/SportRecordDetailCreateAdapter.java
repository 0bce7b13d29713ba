/*
 * Editable list adapter for the rows of a sport record being created, one SportRecordDetail per
 * row. Tapping a row's fields opens dialogs that write type, intensity and duration back into the
 * shared list. The context must be a SportRecordCreateActivity, because the constructor casts it
 * and later calls read weight from that activity and call its addTotalDuration and fullScroll.
 * Saving a type opens the intensity dialog, and saving an intensity opens the duration picker.
 * Each save recomputes the row's calorie through calorieWithDuration, which also refreshes the
 * list. Only the last row shows the add control, and deletion refuses to remove the only remaining
 * row.
 */
package com.SYMEVAN.yundong8.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.SportRecordCreateActivity;
import com.SYMEVAN.yundong8.model.SportRecordDetail;

import java.util.List;

import sdk.util.MathExtend;

public class SportRecordDetailCreateAdapter extends BaseAdapter implements View.OnClickListener {

    private List<SportRecordDetail> sportRecordDetails;
    private Context context;
    /**
     * The same object as context, kept under its concrete type so callbacks can reach the
     * activity's fields and methods.
     */
    private SportRecordCreateActivity sportRecordCreateActivity;

    public SportRecordDetailCreateAdapter(Context context, List<SportRecordDetail> sportRecordDetails) {
        this.sportRecordDetails = sportRecordDetails;
        this.context = context;
        // The cast throws ClassCastException if the adapter is built with any other kind of
        // context.
        this.sportRecordCreateActivity = (SportRecordCreateActivity) this.context;
    }

    @Override
    public int getCount() {
        return sportRecordDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return sportRecordDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // A fresh row is inflated and its views are cached once; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_record_details_create, null);
            holder.mSportRecordTypeLlayt = (LinearLayout) convertView.findViewById(R.id.sport_type_llayt);
            holder.mSportRecordType = (TextView) convertView.findViewById(R.id.sport_type_select);
            holder.mIntensityLlayt = (LinearLayout) convertView.findViewById(R.id.sport_intensity_llayt);
            holder.mIntensity = (TextView) convertView.findViewById(R.id.sport_intensity_select);
            holder.mDurationLlayt = (LinearLayout) convertView.findViewById(R.id.sport_duration_llayt);
            holder.mDuration = (TextView) convertView.findViewById(R.id.sport_duration_select);
            holder.mCaloire = (TextView) convertView.findViewById(R.id.sport_calorie_select);
            holder.mTrash = (ImageView) convertView.findViewById(R.id.add_sport_record_trash);
            holder.mSportRecordLlaytAdd = (LinearLayout) convertView.findViewById(R.id.sport_record_llayt);
            holder.mAdd = (ImageView) convertView.findViewById(R.id.sport_record_add);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // The position is refreshed on every bind because a recycled holder may still carry
        // another row's index, and every click handler reads the row from here.
        holder.position = position;
        // Each field is first reset to empty text in the font_text colour, then switched to
        // theme_color and filled only when the model has a value. This way a recycled row never
        // keeps stale text or colour.
        holder.mSportRecordType.setTextColor(context.getResources().getColor(R.color.font_text));
        holder.mSportRecordType.setText("");
        SportRecordDetail sportRecordDetail = sportRecordDetails.get(position);
        // A null or empty type leaves the field in the cleared, unset style.
        if(sportRecordDetail.getType() != null && !TextUtils.isEmpty(sportRecordDetail.getType())){
            holder.mSportRecordType.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.mSportRecordType.setText(sportRecordDetail.getType());
        }
        // The holder is set as the tag of every clickable view so onClick can recover the row from
        // whichever view was tapped; this adapter is the single listener for all of them.
        holder.mSportRecordTypeLlayt.setTag(holder);
        holder.mSportRecordTypeLlayt.setOnClickListener(this);

        holder.mIntensity.setTextColor(context.getResources().getColor(R.color.font_text));
        holder.mIntensity.setText("");
        if(sportRecordDetail.getIntensity() != null && !TextUtils.isEmpty(sportRecordDetail.getIntensity())) {
            holder.mIntensity.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.mIntensity.setText(sportRecordDetail.getIntensity());
        }
        holder.mIntensityLlayt.setTag(holder);
        holder.mIntensityLlayt.setOnClickListener(this);

        holder.mDuration.setTextColor(context.getResources().getColor(R.color.font_text));
        holder.mDuration.setText("");
        // A duration of zero or less counts as unset. A set duration in minutes is shown in hours
        // with two decimals, so 45 gives 0.75.
        if(sportRecordDetail.getDuration() > 0) {
            float duration = sportRecordDetail.getDuration();
            holder.mDuration.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.mDuration.setText(MathExtend.round(Float.toString(duration/60),2) + "小时");
        }
        holder.mDurationLlayt.setTag(holder);
        holder.mDurationLlayt.setOnClickListener(this);

        holder.mCaloire.setTextColor(context.getResources().getColor(R.color.font_text));
        holder.mCaloire.setText("");
        // A calorie of zero or less leaves the field blank; a positive value is followed by a unit
        // suffix.
        if(sportRecordDetail.getCalorie() > 0) {
            holder.mCaloire.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.mCaloire.setText(sportRecordDetail.getCalorie() + "卡路里");
        }
        holder.mTrash.setTag(holder);
        holder.mTrash.setOnClickListener(this);
        holder.mAdd.setTag(holder);
        holder.mAdd.setOnClickListener(this);
        // Only the last row shows the add control, so after an add the control moves down to the
        // new last row.
        if(position == sportRecordDetails.size() - 1) {
            holder.mSportRecordLlaytAdd.setVisibility(View.VISIBLE);
        } else {
            holder.mSportRecordLlaytAdd.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view registered in getView carries a HolderView tag, so this cast holds; position
        // is the row index from that view's most recent bind.
        HolderView holder = (HolderView) v.getTag();
        final int position = holder.position;
        SportRecordDetail sportRecordDetail ;
        switch (v.getId()) {
            // Appends an empty detail. With no type, intensity or duration set, it binds as an
            // unset row and, being last, takes the add control.
            case R.id.sport_record_add:
                sportRecordDetail = new SportRecordDetail();
                sportRecordDetails.add(sportRecordDetail);
                notifyDataSetChanged();
                break;
            case R.id.sport_type_select:
                showSportTypeDialog(position);
                break;
            case R.id.sport_intensity_select:
                showSportIntensityDialog(position);
                break;
            case R.id.sport_duration_select:
                showSportDurationNumberPickerDialog(position);
                break;
            // Deletion asks for confirmation first. Position is final so the dialog callback
            // removes the index captured at tap time.
            case R.id.add_sport_record_trash:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("删除打卡记录？")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // At least one row must remain, so with a single row the confirm
                                // button only shows a toast and leaves the list unchanged.
                                if(sportRecordDetails.size() == 1) {
                                    Toast.makeText(context, "请至少保留一条打卡记录", Toast.LENGTH_SHORT).show();
                                } else {
                                    // After removing the row, the list is refreshed and the
                                    // activity's addTotalDuration and fullScroll are called so its
                                    // totals and scroll position follow the shorter list.
                                    sportRecordDetails.remove(position);
                                    notifyDataSetChanged();
                                    sportRecordCreateActivity.addTotalDuration();
                                    sportRecordCreateActivity.fullScroll();
                                }
                            }
                        })
                        .setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
                break;
            // getView attaches listeners to these row layouts, so taps on a row's fields arrive
            // through these cases.
            case R.id.sport_type_llayt:
                showSportTypeDialog(position);
                break;
            case R.id.sport_intensity_llayt:
                showSportIntensityDialog(position);
                break;
            case R.id.sport_duration_llayt:
                showSportDurationNumberPickerDialog(position);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a spinner of types. Saving stores the selected item's text, recomputes calories and
     * then opens the intensity dialog, so the row is filled in type, intensity, duration order.
     * Cancel leaves the row unchanged and ends the chain.
     */
    private void showSportTypeDialog(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sport_type, null);
        final Spinner mTypeSpinner = (Spinner) view.findViewById(R.id.spinner_sport_type);
        new AlertDialog.Builder(context).setTitle("类型选择")
                .setView(view)//设置显示内容
                .setNegativeButton("取消",null)//设置取消按钮
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Until intensity and duration are also set, calorieWithDuration yields 0,
                        // because the factor or the duration is still zero.
                        sportRecordDetails.get(position).setType(mTypeSpinner.getSelectedItem().toString());
                        calorieWithDuration(position);
                        showSportIntensityDialog(position);
                    }
                }).show();
    }

    /**
     * Works like the type dialog: saving stores the chosen intensity text, recomputes calories and
     * then opens the duration picker.
     */
    private void showSportIntensityDialog(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sport_intensity, null);
        final Spinner mIntensitySpinner = (Spinner) view.findViewById(R.id.spinner_sport_intensity);
        new AlertDialog.Builder(context).setTitle("强度选择")
                .setView(view)//设置显示内容
                .setNegativeButton("取消",null)//设置取消按钮
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sportRecordDetails.get(position).setIntensity(mIntensitySpinner.getSelectedItem().toString());
                        calorieWithDuration(position);
                        showSportDurationNumberPickerDialog(position);
                    }
                }).show();
    }

    /**
     * Offers hours from 0 to 24 and minutes from 0 to 60, starting at 0 hours 30 minutes, and
     * stores the total in minutes.
     */
    private void showSportDurationNumberPickerDialog(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sport_duration_numberpicker, null);
        final NumberPicker mHour = (NumberPicker)view.findViewById(R.id.hour_picker);
        mHour.setMinValue(0);//设置滚轮最小值
        mHour.setMaxValue(24);//设置滚轮最大值
        final NumberPicker mMinute = (NumberPicker)view.findViewById(R.id.minute_icker);
        mMinute.setMinValue(0);//设置滚轮最小值
        mMinute.setMaxValue(60);//设置滚轮最大值
        mMinute.setValue(30);
        new AlertDialog.Builder(context).setTitle("时长选择")
                .setView(view)//设置显示内容
                .setNegativeButton("取消",null)//设置取消按钮
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: 1 hour and 15 minutes gives 1*60+15 = 75 minutes.
                        int duration = mHour.getValue()*60+mMinute.getValue();
                        sportRecordDetails.get(position).setDuration(duration);
                        calorieWithDuration(position);
                    }
                }).show();
    }

    /**
     * Text-field version of the duration dialog. Blank fields count as zero, and non-numeric text
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void showSportDurationDialog(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sport_duration, null);
        final EditText mHour = (EditText) view.findViewById(R.id.hour);
        final EditText mMinute = (EditText) view.findViewById(R.id.minute);
        final EditText mSecond = (EditText) view.findViewById(R.id.second);
        new AlertDialog.Builder(context).setTitle("时长选择")
                .setView(view)//设置显示内容
                .setNegativeButton("取消",null)//设置取消按钮
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!mHour.getText().toString().equals("") && !mMinute.getText().toString().equals("") && !mSecond.getText().toString().equals("")) {

                        }
                        int hour = 0;
                        if(!mHour.getText().toString().equals(""))
                            hour = Integer.parseInt(mHour.getText().toString());
                        int minute = 0;
                        if(!mMinute.getText().toString().equals(""))
                            minute = Integer.parseInt(mMinute.getText().toString());
                        int second = 0;
                        if(!mSecond.getText().toString().equals(""))
                            second = Integer.parseInt(mSecond.getText().toString());
                        // Seconds add only whole minutes through integer division; for example 1
                        // h, 20 min and 90 s gives 60+20+1 = 81.
                        int duration = hour*60+minute+second/60;
                        sportRecordDetails.get(position).setDuration(duration);
                        calorieWithDuration(position);
                    }
                }).show();
    }

    // 卡路里 = 体重 × 类型和强度对应的系数 × 时长(分钟)
    private void calorieWithDuration(int position) {
        int duration = sportRecordDetails.get(position).getDuration();

        int weight;

        // Weight comes from the activity's sportRecordDetail when that is set, and otherwise from
        // its user.
        if(sportRecordCreateActivity.sportRecordDetail != null) {
            weight = sportRecordCreateActivity.sportRecordDetail.getWeight();
        } else {
            weight = sportRecordCreateActivity.user.getWeight();
        }

        String intensity = sportRecordDetails.get(position).getIntensity();
        String type = sportRecordDetails.get(position).getType();
        // The factor stays 0 when the type or intensity is missing or matches none of the listed
        // labels, which makes the calorie 0.
        float parameter = 0.0f;

        // Labels are compared with exact, case-sensitive equals, unlike the case-insensitive icon
        // matching in SportRecordAdapter.
        if(type!=null && intensity!=null) {
            if(type.equals("热身")) {
                if(intensity.equals("低强度")) {
                    parameter = 0.065f;
                }
                else if(intensity.equals("中等强度")) {
                    parameter = 0.075f;
                }
                else if(intensity.equals("高强度")) {
                    parameter = 0.088f;
                }
                else if(intensity.equals("超高强度")) {
                    parameter = 0.1f;
                }
            } else if(type.equals("1on1")) {
                if(intensity.equals("低强度")) {
                    parameter = 0.075f;
                }
                else if(intensity.equals("中等强度")) {
                    parameter = 0.105f;
                }
                else if(intensity.equals("高强度")) {
                    parameter = 0.133f;
                }
                else if(intensity.equals("超高强度")) {
                    parameter = 0.165f;
                }
            }else if(type.equals("3v3")) {
                if(intensity.equals("低强度")) {
                    parameter = 0.080f;
                }
                else if(intensity.equals("中等强度")) {
                    parameter = 0.100f;
                }
                else if(intensity.equals("高强度")) {
                    parameter = 0.130f;
                }
                else if(intensity.equals("超高强度")) {
                    parameter = 0.160f;
                }
            }else if(type.equals("4v4")) {
                if(intensity.equals("低强度")) {
                    parameter = 0.070f;
                }
                else if(intensity.equals("中等强度")) {
                    parameter = 0.090f;
                }
                else if(intensity.equals("高强度")) {
                    parameter = 0.110f;
                }
                else if(intensity.equals("超高强度")) {
                    parameter = 0.130f;
                }
            }else if(type.equals("5v5")) {
                if(intensity.equals("低强度")) {
                    parameter = 0.080f;
                }
                else if(intensity.equals("中等强度")) {
                    parameter = 0.100f;
                }
                else if(intensity.equals("高强度")) {
                    parameter = 0.130f;
                }
                else if(intensity.equals("超高强度")) {
                    parameter = 0.160f;
                }
            }
        }

        // Example: weight 70, type 3v3 with the 0.100 factor and 60 minutes gives round(70 × 0.1 ×
        // 60) = 420.
        int calorie = Math.round(weight * parameter * duration);

        sportRecordDetails.get(position).setCalorie(calorie);
        // Refreshes every row so the new calorie and duration show, then asks the activity to
        // recompute its total.
        notifyDataSetChanged();
        sportRecordCreateActivity.addTotalDuration();
    }


    /**
     * Caches one row's views; its position field links the holder to the row it last bound, and
     * all click handling depends on it.
     */
    class HolderView
    {
        LinearLayout mSportRecordTypeLlayt;
        TextView mSportRecordType;
        LinearLayout mIntensityLlayt;
        TextView mIntensity;
        LinearLayout mDurationLlayt;
        TextView mDuration;
        TextView mCaloire;
        ImageView mTrash;
        LinearLayout mSportRecordLlaytAdd;
        ImageView mAdd;
        int position;
    }
}
