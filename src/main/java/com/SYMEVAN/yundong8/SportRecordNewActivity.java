/*
 * Builds a sport record from a list of detail entries and sends it to the server. It either
 * creates a new record or updates the one passed in under the sportRecordDetail extra. The user
 * picks type, intensity and duration through three dialogs, and each pick is stored in a field and
 * recomputes the calorie estimate from weight, a type/intensity factor and minutes. Tapping the
 * add row turns the current picks into a SportRecordDetail appended to the list behind
 * SportRecordDetailViewAdapter and adds its minutes to the running total. The right button saves
 * with a PUT to the record's URL when editing or a POST otherwise, and closes the screen on
 * success.
 */
package com.SYMEVAN.yundong8;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.SportRecordDetailViewAdapter;
import com.SYMEVAN.yundong8.model.SportRecord;
import com.SYMEVAN.yundong8.model.SportRecordDetail;
import com.SYMEVAN.yundong8.model.SportRecordNew;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.MathExtend;
import sdk.util.StringUtils;

public class SportRecordNewActivity extends FragmentActivity implements
        View.OnClickListener {

    private String tag = this.getClass().getName();

    private TextView mSportTypeSelect;
    private TextView mSportIntensitySelect;
    private TextView mSportDurationSelect;
    private TextView mSportCalorie;
    private ImageView mSportRecordAdd;
    private TextView mWeight;
    private TextView mRecordTime;
    private TextView mTotalDuration;

    private ListView listView;
    private SportRecordDetailViewAdapter adapter;
    /**
     * Entries shown by the adapter and sent as the record's details on save; seeded from the
     * passed record when editing.
     */
    private List<SportRecordDetail> data = new ArrayList<SportRecordDetail>();
    /**
     * Logged-in user; gives the weight when no record was passed.
     */
    private User user;
    /**
     * Record to edit, or null when creating; this null check picks the edit or create path in
     * initData, the duration dialog and saveSportRecordDetail.
     */
    private SportRecord sportRecordDetail;

    private Spinner mTypeSpinner;
    private Spinner mIntensitySpinner;
    private EditText mHour;
    private EditText mMinute;
    private EditText mSecond;

    /**
     * Current picks; type and intensity stay null until their dialog is saved, which keeps
     * calorieWithDuration from computing.
     */
    private String type;
    private String intensity;
    /**
     * Picked duration in whole minutes.
     */
    private int duration;
    /**
     * Weight in kg for the calorie estimate; set only when the duration dialog is saved, so it is
     * 0 before that.
     */
    private int weight;
    /**
     * Last calorie estimate, copied into each entry that is added.
     */
    private int calorie = 0;
    /**
     * Sum of minutes shown as the total, seeded with the edited record's duration and increased by
     * each added entry.
     */
    private float totalDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");

        setContentView(R.layout.activity_sport_record_new);
        sportRecordDetail = (SportRecord)getIntent().getSerializableExtra("sportRecordDetail");
        user = UserSingle.getInstance().getUser(SportRecordNewActivity.this);
        // initView must run first, because initData writes to the views and notifies the adapter
        // that initView creates.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        mTotalDuration = (TextView) findViewById(R.id.sport_total_duration);
        mRecordTime = (TextView) findViewById(R.id.sport_record_time);
        mWeight = (TextView) findViewById(R.id.sport_weight);
        listView = (ListView) findViewById(R.id.list);
        adapter = new SportRecordDetailViewAdapter(this, data);
        listView.setAdapter(adapter);

        findViewById(R.id.sport_record_llayt).setOnClickListener(this);
        mSportTypeSelect = (TextView) findViewById(R.id.sport_type_select);
        mSportTypeSelect.setOnClickListener(this);
        mSportIntensitySelect = (TextView) findViewById(R.id.sport_intensity_select);
        mSportIntensitySelect.setOnClickListener(this);
        mSportDurationSelect = (TextView) findViewById(R.id.sport_duration_select);
        mSportDurationSelect.setOnClickListener(this);
        mSportCalorie = (TextView) findViewById(R.id.sport_calorie_select);
        findViewById(R.id.add_sport_record_trash).setOnClickListener(this);
    }

    private void initData() {
        // Edit mode copies the existing record's summary and entries so new entries extend it;
        // create mode stamps the current time and shows the user's own weight.
        if (sportRecordDetail != null) {
            mTotalDuration.setText("共运动：" + MathExtend.round(Float.toString((float) sportRecordDetail.getDuration() / 60), 2) + "小时");
            mRecordTime.setText(sportRecordDetail.getRecordTime());
            mWeight.setText(sportRecordDetail.getWeight() + "kg");
            // Seeding the total with the existing minutes keeps later additions cumulative, e.g.
            // 90 existing minutes plus a 45-minute entry shows 2.25 hours.
            totalDuration = sportRecordDetail.getDuration();
            data.clear();
            data.addAll(sportRecordDetail.getDetails());
            adapter.notifyDataSetChanged();
        } else {
            mRecordTime.setText(StringUtils.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
            mWeight.setText(user.getWeight() + "kg");
        }
    }

    /**
     * Stores the chosen type and recomputes calories with the current duration, weight and
     * intensity; cancel leaves every field unchanged.
     */
    private void showSportTypeDialog() {
        View view = LayoutInflater.from(SportRecordNewActivity.this).inflate(R.layout.dialog_sport_type, null);
        mTypeSpinner = (Spinner) view.findViewById(R.id.spinner_sport_type);
        new AlertDialog.Builder(SportRecordNewActivity.this)
                .setTitle("类型选择")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type = mTypeSpinner.getSelectedItem().toString();
                        mSportTypeSelect.setText(type);
                        calorieWithDuration(duration, weight, intensity, type);
                    }
                })
                .show();
    }

    /**
     * Same flow as the type dialog, for intensity.
     */
    private void showSportIntensityDialog() {
        View view = LayoutInflater.from(SportRecordNewActivity.this).inflate(R.layout.dialog_sport_intensity, null);
        mIntensitySpinner = (Spinner) view.findViewById(R.id.spinner_sport_intensity);
        new AlertDialog.Builder(SportRecordNewActivity.this)
                .setTitle("强度选择")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intensity = mIntensitySpinner.getSelectedItem().toString();
                        mSportIntensitySelect.setText(intensity);
                        calorieWithDuration(duration, weight, intensity, type);
                    }
                })
                .show();
    }

    /**
     * Reads hours, minutes and seconds from the dialog, converts them to minutes, then sets the
     * weight and recomputes calories.
     */
    private void showSportDurationDialog() {
        View view = LayoutInflater.from(SportRecordNewActivity.this).inflate(R.layout.dialog_sport_duration, null);
        mHour=(EditText)view.findViewById(R.id.hour);
        mMinute=(EditText)view.findViewById(R.id.minute);
        mSecond=(EditText)view.findViewById(R.id.second);
        new AlertDialog.Builder(SportRecordNewActivity.this)
                .setTitle("时长选择")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label, which addSportRecordDetail checks, is only set when all three
                        // fields are filled, so a partial entry still updates duration and
                        // calories but cannot be added.
                        if(!mHour.getText().toString().equals("") && !mMinute.getText().toString().equals("") && !mSecond.getText().toString().equals(""))
                            mSportDurationSelect.setText(mHour.getText().toString()+":"+mMinute.getText().toString()+":"+mSecond.getText().toString());
                        // Blank fields stay 0, and seconds are then cut by integer division, e.g.
                        // 1 h 30 min 45 s gives 60 + 30 + 45/60 = 90 minutes.
                        int hours=0,minutes=0,seconds=0;
                        if(!mHour.getText().toString().equals(""))
                            hours=Integer.parseInt(mHour.getText().toString());
                        if(!mMinute.getText().toString().equals(""))
                            minutes=Integer.parseInt(mMinute.getText().toString());
                        if(!mSecond.getText().toString().equals(""))
                            seconds=Integer.parseInt(mSecond.getText().toString());
                        // duration in whole minutes
                        duration = hours*60+minutes+seconds/60;
                        // Weight comes from the edited record when there is one, otherwise from
                        // the user.
                        weight = 0;
                        if (sportRecordDetail != null) {
                            weight = sportRecordDetail.getWeight();
                        } else {
                            weight = user.getWeight();
                        }
                        calorieWithDuration(duration, weight, intensity, type);
                    }
                })
                .show();
    }

    // calorie = weight * factor(type, intensity) * minutes
    private void calorieWithDuration(int duration, int weight, String intensity, String type) {
        // Nothing is computed until both type and intensity are picked, and the calorie label
        // keeps its previous text.
        if (type == null || intensity == null) {
            return;
        }
        // A type or intensity outside the labels below leaves the factor at 0, which gives 0
        // calories; the 3v3 and 5v5 rows use the same factors.
        float parameter = 0;
        if (type.equals("热身")) {
            if (intensity.equals("低强度")) {
                parameter = (float) 0.065;
            } else if (intensity.equals("中等强度")) {
                parameter = (float) 0.075;
            } else if (intensity.equals("高强度")) {
                parameter = (float) 0.088;
            } else if (intensity.equals("超高强度")) {
                parameter = (float) 0.1;
            }
        } else if (type.equals("1on1")) {
            if (intensity.equals("低强度")) {
                parameter = (float) 0.075;
            } else if (intensity.equals("中等强度")) {
                parameter = (float) 0.105;
            } else if (intensity.equals("高强度")) {
                parameter = (float) 0.133;
            } else if (intensity.equals("超高强度")) {
                parameter = (float) 0.165;
            }
        } else if (type.equals("3v3")) {
            if (intensity.equals("低强度")) {
                parameter = (float) 0.080;
            } else if (intensity.equals("中等强度")) {
                parameter = (float) 0.100;
            } else if (intensity.equals("高强度")) {
                parameter = (float) 0.130;
            } else if (intensity.equals("超高强度")) {
                parameter = (float) 0.160;
            }
        } else if (type.equals("4v4")) {
            if (intensity.equals("低强度")) {
                parameter = (float) 0.070;
            } else if (intensity.equals("中等强度")) {
                parameter = (float) 0.090;
            } else if (intensity.equals("高强度")) {
                parameter = (float) 0.110;
            } else if (intensity.equals("超高强度")) {
                parameter = (float) 0.130;
            }
        } else if (type.equals("5v5")) {
            if (intensity.equals("低强度")) {
                parameter = (float) 0.080;
            } else if (intensity.equals("中等强度")) {
                parameter = (float) 0.100;
            } else if (intensity.equals("高强度")) {
                parameter = (float) 0.130;
            } else if (intensity.equals("超高强度")) {
                parameter = (float) 0.160;
            }
        }
        // Example: 70 kg at factor 0.1 for 90 minutes gives round(630.0) = 630.
        calorie = Math.round(weight * parameter * duration);
        mSportCalorie.setText(calorie + "卡路里");
    }

    private void showSportDurationTimePicker() {
        TimePickerDialog time = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            }
        }, 0, 0, true);
        time.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Validates the label texts in the order type, intensity, duration and toasts the first one
     * that is missing; the values stored in the entry come from the fields.
     */
    private void addSportRecordDetail(){
        if (TextUtils.isEmpty(mSportTypeSelect.getText())){
            Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mSportIntensitySelect.getText())){
            Toast.makeText(this, "请选择强度", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mSportDurationSelect.getText())){
            Toast.makeText(this, "请选择时长", Toast.LENGTH_SHORT).show();
        }else{
            SportRecordDetail detail = new SportRecordDetail();
            detail.setType(type);
            detail.setIntensity(intensity);
            detail.setDuration(duration);
            detail.setCalorie(calorie);
            // The picks are not reset, so tapping again appends another identical entry and adds
            // its minutes again.
            data.add(detail);
            adapter.notifyDataSetChanged();
            totalDuration += duration;
            // Converts total minutes to hours as initData does, e.g. 135 minutes gives 2.25.
            mTotalDuration.setText("共运动：" + MathExtend.round(Float.toString((float) totalDuration / 60), 2) + "小时");
        }
    }

    /**
     * Blanks only the four labels; the type, intensity, duration and calorie fields keep their
     * values, but since addSportRecordDetail checks the labels, every pick must be made again
     * before another entry can be added.
     */
    private void cleanSportRecordSelect(){
        mSportTypeSelect.setText("");
        mSportIntensitySelect.setText("");
        mSportDurationSelect.setText("");
        mSportCalorie.setText("");
    }

    @Override
    public void onClick(View v) {
        // Routes each tappable view registered in initView: back, save, the add row, the three
        // pick labels and the trash icon.
        switch (v.getId()) {
            case R.id.back:
                finish();
            break;
            case R.id.btn_right:
                saveSportRecordDetail();
            break;
            case R.id.sport_record_llayt:
                addSportRecordDetail();
            break;
            case R.id.sport_type_select:
                showSportTypeDialog();
            break;
            case R.id.sport_intensity_select:
                showSportIntensityDialog();
            break;
            case R.id.sport_duration_select:
                showSportDurationDialog();
            break;
            case R.id.add_sport_record_trash:
                cleanSportRecordSelect();
            break;
            default:
            break;
        }
    }

    /**
     * Sends the whole entry list with the current time as record time; success closes the screen,
     * and failure shows a toast and keeps the screen open with its entries.
     */
    private void saveSportRecordDetail(){
        String url = "http://www.sportsclub.example";
        if (sportRecordDetail != null){
            url += "/sport_record/" + sportRecordDetail.getId();
            SportRecordNew sportRecordPut=new SportRecordNew();
            // The edit payload takes its weight from the record's user, not from the record's own
            // weight field.
            sportRecordPut.setWeight(sportRecordDetail.getUser().getWeight());
            sportRecordPut.setRecordTime(StringUtils.getDateFormat(new Date(),"yyyy-MM-dd HH:mm:ss"));
            sportRecordPut.setDetails(data);

            // Gson serializes SportRecordNew, so that class's fields decide the keys of the JSON
            // body.
            String content=new Gson().toJson(sportRecordPut);
            Log.d(" SmartHttpClient.doPut() url =",url);
            Log.d(" SmartHttpClient.doPut() content =",content);

            SmartHttpClient.doPut(SportRecordNewActivity.this, url,content, new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    Log.d(" SmartHttpClient.doPut()=","" + model.toString());
                    SportRecordNewActivity.this.finish();
                }

                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(SportRecordNewActivity.this, "更新篮球打卡失败", Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        }else{
            // Create posts to the collection URL with the logged-in user's weight.
            url += "/sport_record";
            SportRecordNew sportRecordNewPost=new SportRecordNew();
            sportRecordNewPost.setWeight(user.getWeight());
            sportRecordNewPost.setRecordTime(StringUtils.getDateFormat(new Date(),"yyyy-MM-dd HH:mm:ss"));
            sportRecordNewPost.setDetails(data);

            String content=new Gson().toJson(sportRecordNewPost);
            Log.d(" SmartHttpClient.doPost() url =",url);
            Log.d(" SmartHttpClient.doPost() content =",content);

            SmartHttpClient.doPost(SportRecordNewActivity.this, url,content, new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    Log.d(" SmartHttpClient.doPost()=", "" + model.toString());
                    SportRecordNewActivity.this.finish();
                }

                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(SportRecordNewActivity.this, "创建篮球打卡失败", Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        }
    }

}
