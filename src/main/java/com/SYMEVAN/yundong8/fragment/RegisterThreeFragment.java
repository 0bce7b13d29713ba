/*
 * Final registration step: gathers gender, height, weight, birthday, city and an optional avatar,
 * then creates the account. Photo and city are picked in separate activities started for a result.
 * The chosen image path and city are kept on the parent RegisterActivity, and the city itself is
 * handed back through the ModelSingle holder. register validates the fields and posts a JSON body
 * that also carries the phone, password, nickname and auth code held by the parent. It then saves
 * the returned user and either uploads the avatar or finishes at once; every finishing path
 * reports RESULT_OK.
 */
package com.SYMEVAN.yundong8.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.ImgFileListActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.ProvinceActivity;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.RegisterActivity;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Province;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.SharedPreferencesUtil;
import sdk.util.image.VolleyImageUtils;

public class RegisterThreeFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the image picker's result from the city
     * picker's.
     */
    private static final int REQUEST_IMG = 1;
    private static final int REQUEST_CITY = 2;
    private String tag = getClass().getName();

    private View rootView;
    private RegisterActivity parentActivity;
    /**
     * 0 is the default before any radio change and means male; any other label gives 1. The number
     * is sent unchanged in the gender field.
     */
    private int gender = 0;//默认男
    private EditText editHeight, editWeight;
    private ImageView imgPhoto;
    SlideDateTimePicker dateTimePicker;
    private TextView txtBirthdayPicker;
    private TextView txtAddressPicker;
    /**
     * Stays empty until a date is picked; register treats "" as "no birthday chosen".
     */
    private String dateStr = "";
    /**
     * Formats the picked date as yyyy-MM-dd, e.g. 5 March 1990 becomes "1990-03-05", the string
     * sent as birthday. Cancelling keeps the previous value.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public void onDateTimeSet(Date date) {
            dateStr = mFormatter.format(date);
            txtBirthdayPicker.setText(dateStr);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        // The cast ties this fragment to RegisterActivity, whose public fields carry data between
        // the registration steps.
        parentActivity = (RegisterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // The view is built once and reused. Any leftover parent is detached before it is
        // returned, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register_three, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }


    private void initView() {
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        imgPhoto = (ImageView) rootView.findViewById(R.id.photo);
        imgPhoto.setOnClickListener(this);


        editHeight = (EditText) rootView.findViewById(R.id.height);
        editWeight = (EditText) rootView.findViewById(R.id.weight);

        txtBirthdayPicker = (TextView) rootView.findViewById(R.id.birthday_picker);
        txtBirthdayPicker.setOnClickListener(this);

        txtAddressPicker = (TextView) rootView.findViewById(R.id.address_picker);
        txtAddressPicker.setOnClickListener(this);

        RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.rg_register_sex);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Gender comes from the checked button's label text, "男" giving 0 and anything
                // else 1, so editing that label in the layout changes the value sent.
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) group.findViewById(radioButtonId);
                gender = rb.getText().toString().equals("男") ? 0 : 1;
            }
        });

        // Restores the photo preview when the parent already holds a path, e.g. after this view is
        // rebuilt.
        if (parentActivity.path != null && parentActivity.path.length() != 0) {

            Bitmap bitmap = VolleyImageUtils.getScaledBitmap(parentActivity.path, 200, 200);
            imgPhoto.setImageBitmap(bitmap);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(tag, "onAttach");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(tag, "onDetach");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Returns to page 0 of the parent instead of finishing the activity.
                parentActivity.togglePage(0);
                break;
            case R.id.photo:
                Intent intent = new Intent(getActivity(), ImgFileListActivity.class);
                startActivityForResult(intent, REQUEST_IMG);
                break;
            case R.id.next:
                register();
                break;
            case R.id.birthday_picker:
                // The picker is built lazily on first use and reused afterwards, keeping the same
                // listener and settings.
                if (dateTimePicker == null) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based, so this sets 1 February 1987.
                    calendar.set(1987, 1, 1);
                    Date date = new Date();
                    date.setTime(calendar.getTimeInMillis());

                    dateTimePicker = new SlideDateTimePicker.Builder(parentActivity.getSupportFragmentManager()).setInitialDate(date)
                            .setListener(listener)
                            .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                            .setIndicatorColor(parentActivity.getResources().getColor(R.color.dark_red))
                            .setInitialDate(new Date())
                            .build();

                }
                dateTimePicker.show();
                break;
            case R.id.address_picker:
                Intent cityIntent = new Intent(getActivity(), ProvinceActivity.class);
                startActivityForResult(cityIntent, REQUEST_CITY);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen city comes through the ModelSingle holder rather than the Intent, so it is
        // read only on RESULT_OK. The parent keeps it, and register requires it.
        if (requestCode == REQUEST_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                Province.City city = (Province.City) ModelSingle.getInstance().getModel();
                parentActivity.city = city;
                txtAddressPicker.setText(city.toString());
            }
        } else if (requestCode == REQUEST_IMG) {

            if (resultCode == Activity.RESULT_OK) {
                // The image path arrives in the "file" extra. A cancel or a null Intent leaves any
                // earlier choice and preview in place.
                if (data != null) {
                    String path = data.getStringExtra("file");
                    parentActivity.path = path;
                    Bitmap bitmap = VolleyImageUtils.getScaledBitmap(path, 200, 200);
                    imgPhoto.setImageBitmap(bitmap);
                }
            }
        }


    }

    /**
     * Checks the fields in a fixed order: height, weight, birthday, then city. Only the first
     * missing one is reported, and nothing is sent. Height and weight are only checked for being
     * non-empty and are sent as strings.
     */
    private void register() {
        String height = editHeight.getText().toString();
        if (height.length() == 0) {
            Toast.makeText(parentActivity, "请输入身高", Toast.LENGTH_SHORT).show();
        } else {
            String weight = editWeight.getText().toString();
            if (weight.length() == 0) {
                Toast.makeText(parentActivity, "请输入体重", Toast.LENGTH_SHORT).show();
            } else if (dateStr.equals("")) {
                Toast.makeText(parentActivity, "请选择生日", Toast.LENGTH_SHORT).show();
            } else if (parentActivity.city == null) {
                Toast.makeText(parentActivity, "请选择城市", Toast.LENGTH_SHORT).show();
            } else {


                String url = "https://www.sportsapp.example/user";
                JSONObject json = new JSONObject();
                try {
                    json.put("phone", parentActivity.phone);
                    json.put("gender", gender);
                    json.put("birthday", dateStr);
                    json.put("regionId", parentActivity.city.getId());
                    json.put("password", parentActivity.pwd);
                    json.put("nickName", parentActivity.name);
                    json.put("height", height);
                    json.put("weight", weight);
                    json.put("authCode", parentActivity.code);
                    // The response is parsed into a User, which onResponse casts back.
                    SmartHttpClient.doPost(parentActivity, url, json.toString(), new SmartHandler() {
                        @Override
                        public void onResponse(Object model) {
                            User user = (User) model;
                            // The phone is stored under USER_NAME and the returned user is made
                            // current before any avatar upload, so the account is logged in even
                            // if the upload later fails.
                            SharedPreferencesUtil.set(parentActivity,"USER_NAME",parentActivity.phone);
                            UserSingle.getInstance().setUser(parentActivity, user);


                            // The avatar URL needs the new user's id from this response, so the
                            // upload can only follow a successful registration.
                            if (parentActivity.path != null && parentActivity.path.length() != 0) {
                                postPhotoAvater("" + user.getId());
                            } else {
                                parentActivity.setResult(Activity.RESULT_OK);
                                parentActivity.finish();
                            }
                        }

                        @Override
                        public void onRequestError(MessageError data) {
                            Toast.makeText(parentActivity, data != null ? data.getMessage() : "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    }, User.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the chosen image as the multipart field "avatar" through the app's shared async
     * client. Success and failure both finish with RESULT_OK; failure only adds a toast, so
     * registration counts as done either way.
     */
    private void postPhotoAvater(String id) {

        String url = "http://www.sportsapp.example/user/" + id + "/avatar";
        RequestParams params = new RequestParams();
        try {
            // If the file is missing, the exception is only printed and the post is still sent.
            params.put("avatar", new File(parentActivity.path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parentActivity.setResult(Activity.RESULT_OK);
                parentActivity.finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                Toast.makeText(parentActivity, "上传图片失败", Toast.LENGTH_SHORT).show();
                parentActivity.setResult(Activity.RESULT_OK);
                parentActivity.finish();
            }

        });
    }


}
