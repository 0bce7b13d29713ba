/*
 * Shows and edits the signed-in user's profile: photos, basic fields, six label groups and a
 * player-info form. onResume loads the user from UserSingle, fills the views and then fetches each
 * label group. Clicks open edit dialogs, a date picker or child activities. Simple fields go back
 * to the server as PUT requests through saveUser or saveNote, after which the user is reloaded and
 * the text views are refreshed. Picked images may pass through a crop step and then reach
 * CompressTask, which shrinks them off the main thread and uploads them to the endpoint chosen by
 * the shared type field. Leaving through the back view or the back button sends the player-info
 * form, and the screen closes only when that request succeeds.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.crop.CropImageActivity;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.ProfileLabel;
import com.SYMEVAN.yundong8.model.ProfileLabelResponse;
import com.SYMEVAN.yundong8.model.Province;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.util.image.BitmapHelper;
import com.bigtotoro.util.image.ImageUtil;
import com.bigtotoro.widget.tag.TagGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.widget.AppProgressBar;

/**
 * Activity that also acts as the single click listener for every tappable row, so onClick
 * dispatches on the view id.
 */
public class ProfileInfoActivity extends Activity implements
        View.OnClickListener {

    /**
     * Request codes let onActivityResult tell which child screen returned. Results from the label
     * screen are not read there; label changes appear when onResume calls updateTag again.
     */
    public static final int REQUEST_CODE_IMG = 0x01;
    public static final int REQUEST_CODE_CROP = 0x02;
    public static final int REQUEST_CODE_CITY = 0x03;
    public static final int REQUEST_CODE_SIGN = 0x04;
    public static final int REQUEST_CODE_LABEL = 0x04;

    private ImageView photoView;
    private ImageView signPhoto;
    private ImageView coverView;
    /**
     * Current profile. onResume replaces it from UserSingle, and so does each reload callback. The
     * edit dialogs change it in place before saveUser sends it.
     */
    private User user;
    /**
     * Created lazily on the first birthday tap and reused afterwards, so its starting date comes
     * from dateStr only at that first tap.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Shared by the nickname, signature, height and weight dialogs. Each dialog reassigns it
     * before showing, so the Save handler reads the field of the dialog that is currently open.
     */
    private EditText editText;
    /**
     * Which image is being picked: 0 avatar, 1 cover, 2 signup photo. It is set in onClick and
     * read both in onActivityResult and when CompressTask finishes, so it must not change while an
     * upload is pending.
     */
    private int type = 0;
    /**
     * Birthday in yyyy-MM-dd form. updateProfileInfo and the date picker overwrite it, and it is
     * parsed to seed the picker's initial date.
     */
    private String dateStr = "1987-01-01";
    private TextView txtNickname;
    private TextView txtGender;
    private TextView txtBirthday;
    private TextView txtHeigh;
    private TextView txtWeight;
    private TextView txtAddress;
    private TextView txtSign;
    private TagGroup tagBeihao;
    /**
     * Labels from the last non-empty response for each group; they stay null until one arrives.
     * The list is handed to LabelProfileActivity through ModelSingle when its row is tapped.
     */
    private List<ProfileLabel> tagBeihaoList;
    private TagGroup tagWeizhi;
    private List<ProfileLabel> tagWeizhiList;
    private TagGroup tagYongshou;
    private List<ProfileLabel> tagYongshouList;
    private TagGroup tagDaqiuleixing;
    private List<ProfileLabel> tagDaqiuleixingList;
    private TagGroup tagStar;
    private List<ProfileLabel> tagStarList;
    private TagGroup tagTeam;
    private List<ProfileLabel> tagTeamList;
    private EditText editName;
    private EditText editID;
    private EditText editPlayNumber;
    private EditText editmail;

    /**
     * Region picked in ProvinceActivity. Once set it is never cleared, so it overrides the user's
     * stored region in every later saveUser call.
     */
    Province.City city = null;
    //值为1时滚动到球队信息部分
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_info);

        // Launchers pass mode 1 to open the screen already scrolled to the team-info section.
        mode = this.getIntent().getIntExtra("mode", 0);

        initView();

        if (mode == 1) {
            // team_begin is the inner view whose height drives the scroll offset in
            // scrollToBottom.
            scrollToBottom((ScrollView) findViewById(R.id.scroll), findViewById(R.id.team_begin));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The user is reloaded each time the activity becomes visible, so returning from any child
        // screen refreshes photos, fields and labels. If no user is available, nothing is filled
        // in.
        user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            updateProfile();
            updateProfileInfo();
            // Six asynchronous label requests start here, and each fills its tag group when it
            // completes.
            updateTag();
        }
    }

    /**
     * Looks up the views and wires the clickable rows to this activity's onClick. The edit fields
     * for the team section have no listeners; their text is read only in saveTeamProfile.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.photo);
        coverView = (ImageView) findViewById(R.id.cover);
        photoView.setOnClickListener(this);

        findViewById(R.id.item_nick).setOnClickListener(this);
        findViewById(R.id.item_gender).setOnClickListener(this);
        findViewById(R.id.item_birday).setOnClickListener(this);
        findViewById(R.id.item_height).setOnClickListener(this);
        findViewById(R.id.item_weight).setOnClickListener(this);
        findViewById(R.id.item_address).setOnClickListener(this);
        findViewById(R.id.item_sign).setOnClickListener(this);

        txtNickname = (TextView) findViewById(R.id.nick_name);
        txtGender = (TextView) findViewById(R.id.gender);
        txtBirthday = (TextView) findViewById(R.id.birthday);
        txtHeigh = (TextView) findViewById(R.id.heigh);
        txtWeight = (TextView) findViewById(R.id.weight);
        txtAddress = (TextView) findViewById(R.id.address);
        txtSign = (TextView) findViewById(R.id.sign);

        tagBeihao = (TagGroup) findViewById(R.id.tag_beihao);
        findViewById(R.id.item_beihao).setOnClickListener(this);
        tagWeizhi = (TagGroup) findViewById(R.id.tag_weizhi);
        findViewById(R.id.item_weizhi).setOnClickListener(this);
        tagYongshou = (TagGroup) findViewById(R.id.tag_xiguanyongshou);
        findViewById(R.id.item_xiguanyongshou).setOnClickListener(this);
        tagDaqiuleixing = (TagGroup) findViewById(R.id.tag_daqiuleixing);
        findViewById(R.id.item_daqiuleixing).setOnClickListener(this);
        tagStar = (TagGroup) findViewById(R.id.tag_xihuanqiuxing);
        findViewById(R.id.item_xihuanqiuxing).setOnClickListener(this);
        tagTeam = (TagGroup) findViewById(R.id.tag_xihuanqiudui);
        findViewById(R.id.item_xihuanqiudui).setOnClickListener(this);

        editName = (EditText) findViewById(R.id.name);
        editID = (EditText) findViewById(R.id.id_code);
        editPlayNumber = (EditText) findViewById(R.id.changyongbeihao);
        editmail = (EditText) findViewById(R.id.email);

        signPhoto = (ImageView) findViewById(R.id.sign_photo);
        findViewById(R.id.sign_photo).setOnClickListener(this);
    }

    private void updateProfile() {
        // Stored image paths are relative and are prefixed with the server host. A null or empty
        // path skips the load and leaves whatever the view already shows.
        if (user.getAvatar() != null && user.getAvatar().length() != 0) {
            ImageLoader.getInstance().displayImage("http://www.app-host.example/" + user.getAvatar(),
                    photoView, MyApplication.getInstance().imgOptions);
        }

        if (user.getCover() != null && user.getCover().length() != 0) {
            ImageLoader.getInstance().displayImage("http://www.app-host.example/" + user.getCover(),
                    coverView, MyApplication.getInstance().imgOptions);
        }

        if (user.getSignupPhoto() != null && user.getSignupPhoto().length() > 0) {
            ImageLoader.getInstance().displayImage("http://www.app-host.example/" + user.getSignupPhoto(), signPhoto,
                    MyApplication.getInstance().imgOptions);

        }
    }

    /**
     * Copies the user's fields into the text views and the team-form edit fields. It is also
     * called from reload callbacks, where the user passed back could be null, hence the guard.
     */
    private void updateProfileInfo() {
        if (user == null) {
            Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
            return;
        }

        txtNickname.setText("" + user.getNickName());

        // Gender 0 is shown as male; any other value is shown as female.
        if (user.getGender() == 0) {
            txtGender.setText("男");
        } else {
            txtGender.setText("女");
        }

        // Keeps dateStr in step with the stored birthday, so a date picker created later starts at
        // that date.
        dateStr = user.getBirthday();

        txtBirthday.setText("" + user.getBirthday());

        // Height and weight are shown with cm and Kg units appended, for example 175 becomes
        // "175cm".
        txtHeigh.setText(user.getHeight() + "cm");
        txtWeight.setText(user.getWeight() + "Kg");
        txtAddress.setText("" + user.getRegion().getName());
        txtSign.setText("" + user.getNote());

        editName.setText("" + user.getName());
        editID.setText("" + user.getCertificationNumber());
        editPlayNumber.setText("" + user.getPlayerNumber());
        editmail.setText("" + user.getEmail());
    }

    /**
     * Uploads the avatar as a multipart POST field named avatar. If the file cannot be opened, the
     * exception is printed and the request is still posted without that field.
     */
    private void updateProfilePhoto(String path) {
        AppProgressBar.checkAndCreateProgressBar(this);
        RequestParams params = new RequestParams();
        try {
            params.put("avatar", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        final String url = "http://www.app-host.example/user/" + user.getId() + "/avatar";
        MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // On success the user is fetched again so that the new avatar path comes from the
                // server, and only the images are redrawn.
                UserSingle.getInstance().reloadUser(ProfileInfoActivity.this, new UserSingle.OnCallBack() {
                    @Override
                    public void onCallback(User user) {
                        ProfileInfoActivity.this.user = user;
                        ProfileInfoActivity.this.updateProfile();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The failure body can be null, so it is logged as an empty string in that case.
                String json = responseBody == null ? "" : new String(responseBody);
                Log.d("onFailure", json);
                AppProgressBar.closeProgressBar();
            }
        });
    }

    /**
     * Nickname editor. Empty input is rejected with a toast, and nothing is changed or sent.
     */
    private void showNickDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setText("" + user.getNickName());
        new AlertDialog.Builder(this)
                .setTitle("修改昵称").setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        // Only the length is checked, so whitespace-only text is accepted.
                        if (content.length() > 0) {
                            user.setNickName(content);
                            saveUser();
                        } else {
                            Toast.makeText(ProfileInfoActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    /**
     * Signature editor. Unlike the other dialogs it does not set the note on the local user;
     * saveNote sends it to its own endpoint, and the reload supplies the new value.
     */
    private void showSignDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_sign, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setText("" + user.getNote());
        new AlertDialog.Builder(this)
                .setTitle("修改签名").setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if (content.length() > 0) {
                            saveNote(content);
                        } else {
                            Toast.makeText(ProfileInfoActivity.this, "修改签名内容不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    private void showGenderDialog() {
        // A one-element array lets the anonymous listener update a value captured from this
        // method. It starts at the stored gender.
        final int[] gender = { user.getGender() };
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_gender, null);
        ((RadioGroup) view.findViewById(R.id.rg_register_sex)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) group.findViewById(radioButtonId);
                // Gender is derived from the checked button's label: the male label maps to 0 and
                // any other label maps to 1.
                gender[0] = rb.getText().toString().equals("男") ? 0 : 1;
            }
        });

        // This runs after the listener is attached, so the initial check also fires it and sets
        // gender[0] from the pre-selected button.
        if (user.getGender() == 0) {
            ((RadioGroup) view.findViewById(R.id.rg_register_sex)).check(R.id.rb_man);
        } else {
            ((RadioGroup) view.findViewById(R.id.rg_register_sex)).check(R.id.rb_women);
        }

        new AlertDialog.Builder(this)
                .setTitle("修改性别").setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the user untouched; only Save writes the chosen value and
                        // sends it.
                        user.setGender(gender[0]);
                        saveUser();
                    }
                }).show();
    }

    /**
     * Height editor. Empty input is rejected with a toast; otherwise the text is parsed as an int
     * and saved through saveUser.
     */
    private void showHeightDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_height, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setText("" + user.getHeight());
        new AlertDialog.Builder(this)
                .setTitle("修改身高").setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if (content.length() > 0) {
                            int heigh = Integer.parseInt(content);
                            user.setHeight(heigh);
                            saveUser();
                        } else {
                            Toast.makeText(ProfileInfoActivity.this, "身高不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    /**
     * Weight editor with the same flow as the height editor.
     */
    private void showWeightDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_weight, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setText("" + user.getWeight());
        new AlertDialog.Builder(this)
                .setTitle("修改体重").setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if (content.length() > 0) {
                            int weight = Integer.parseInt(content);
                            user.setWeight(weight);
                            saveUser();
                        } else {
                            Toast.makeText(ProfileInfoActivity.this, "体重不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // The back view does not finish directly. saveTeamProfile finishes the activity only after
        // the player-info request succeeds.
        if (v.getId() == R.id.back) {
            saveTeamProfile();
        } else if (v.getId() == R.id.photo) {
            // The type must be set before the picker starts, because the result and the later
            // upload both branch on it.
            type = 0;
            Intent intent = new Intent(this, ImgFileListActivity.class);
            intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_SINGLE);
            startActivityForResult(intent, REQUEST_CODE_IMG);
        } else if (v.getId() == R.id.cover) {
            type = 1;
            Intent intent = new Intent(this, ImgFileListActivity.class);
            intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_SINGLE);
            startActivityForResult(intent, REQUEST_CODE_IMG);
        } else if (v.getId() == R.id.item_nick) {
            showNickDialog();
        } else if (v.getId() == R.id.item_gender) {
            showGenderDialog();
        } else if (v.getId() == R.id.item_birday) {
            // If StringUtil.getDate cannot parse dateStr, the initial date depends on what it
            // returns.
            if (datePickerDialog == null) {
                Date date = StringUtil.getDate(dateStr, "yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, which matches Calendar, so they are
                        // passed straight to formatDate.
                        dateStr = formatDate(year, monthOfYear, dayOfMonth);
                        user.setBirthday(dateStr);
                        saveUser();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show();
        } else if (v.getId() == R.id.item_height) {
            showHeightDialog();
        } else if (v.getId() == R.id.item_weight) {
            showWeightDialog();
        } else if (v.getId() == R.id.item_address) {
            Intent cityIntent = new Intent(this, ProvinceActivity.class);
            startActivityForResult(cityIntent, REQUEST_CODE_CITY);
        } else if (v.getId() == R.id.item_sign) {
            showSignDialog();
        } else if (v.getId() == R.id.item_beihao) {
            // Each label row passes its current list through the ModelSingle holder and a typeId;
            // 2 to 7 are the same ids that updateTag queries.
            ModelSingle.getInstance().setModel(tagBeihaoList);
            startActivityForResult(new Intent(this, LabelProfileActivity.class)
                    .putExtra("typeId", 2), REQUEST_CODE_LABEL);
        } else if (v.getId() == R.id.item_weizhi) {
            ModelSingle.getInstance().setModel(tagWeizhiList);
            startActivityForResult(new Intent(this, LabelProfileActivity.class)
                    .putExtra("typeId", 3), REQUEST_CODE_LABEL);
        } else if (v.getId() == R.id.item_xiguanyongshou) {
            ModelSingle.getInstance().setModel(tagYongshouList);
            startActivityForResult(new Intent(this, LabelProfileActivity.class)
                    .putExtra("typeId", 4), REQUEST_CODE_LABEL);
        } else if (v.getId() == R.id.item_daqiuleixing) {
            ModelSingle.getInstance().setModel(tagDaqiuleixingList);
            startActivityForResult(new Intent(this, LabelProfileActivity.class)
                    .putExtra("typeId", 5), REQUEST_CODE_LABEL);
        } else if (v.getId() == R.id.item_xihuanqiuxing) {
            ModelSingle.getInstance().setModel(tagStarList);
            startActivityForResult(new Intent(this, LabelProfileActivity.class)
                    .putExtra("typeId", 6), REQUEST_CODE_LABEL);
        } else if (v.getId() == R.id.item_xihuanqiudui) {
            ModelSingle.getInstance().setModel(tagTeamList);
            startActivityForResult(new Intent(this, LabelProfileActivity.class)
                    .putExtra("typeId", 7), REQUEST_CODE_LABEL);
        } else if (v.getId() == R.id.sign_photo) {
            type = 2;
            Intent intent = new Intent(this, ImgFileListActivity.class);
            intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_SINGLE);
            startActivityForResult(intent, REQUEST_CODE_IMG);
        }
    }

    /**
     * Builds a yyyy-MM-dd string from zero-based month values; for example, (1990, 0, 5) gives
     * "1990-01-05".
     */
    private static String formatDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Resetting to epoch first means set(year, month, day) leaves the time fields at the epoch
        // values instead of the current time. The date part does not depend on those fields.
        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results carry the chosen file in the "file" extra; a null Intent is ignored.
        if (requestCode == REQUEST_CODE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                // Avatar and signup photo (types 0 and 2) go through the crop screen first; the
                // cover (type 1) skips cropping and is compressed directly.
                if (type == 0) {
                    String path = data.getStringExtra("file");
                    Intent mIntent = new Intent(this, CropImageActivity.class);
                    mIntent.putExtra("path", path);
                    startActivityForResult(mIntent, REQUEST_CODE_CROP);
                } else if (type == 1) {
                    //封面
                    String path = data.getStringExtra("file");
                    // The single path is wrapped in a list because CompressTask works on lists.
                    List<String> selected = new ArrayList<>();
                    selected.add(path);
                    if (selected != null && selected.size() != 0) {
                        new CompressTask(selected).execute();
                    }
                } else if (type == 2) {
                    String path = data.getStringExtra("file");
                    Intent mIntent = new Intent(this, CropImageActivity.class);
                    mIntent.putExtra("path", path);
                    startActivityForResult(mIntent, REQUEST_CODE_CROP);
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {
            // The cropped file comes back in cropImagePath. Which upload follows is still decided
            // by type, which was set before the picker started.
            String path = data.getStringExtra("cropImagePath");
            List<String> selected = new ArrayList<>();
            selected.add(path);
            if (selected != null && selected.size() != 0) {
                new CompressTask(selected).execute();
            }
        } else if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {
            // The picked city is read from the shared ModelSingle holder, not from the result
            // Intent, and is saved right away.
            city = (Province.City) ModelSingle.getInstance().getModel();
            saveUser();
        }
    }

    /**
     * Sends the basic profile fields as one JSON PUT. Height, weight and the region id go as
     * strings, and gender goes as a number. On success the user is reloaded and the text views are
     * refreshed; on failure a toast is shown and the local user keeps its edited values.
     */
    private void saveUser() {
        String url = "http://www.app-host.example/user/" + user.getId();
        JSONObject json = new JSONObject();
        try {
            json.put("gender", user.getGender());
            json.put("birthday", "" + user.getBirthday());
            // A city picked on this screen takes precedence; otherwise the user's current region
            // id is sent again, so that field is always present.
            if (city != null) {
                json.put("regionId", city.getId() + "");
            } else {
                json.put("regionId", user.getRegion().getId() + "");
            }
            json.put("nickName", "" + user.getNickName());
            json.put("height", "" + user.getHeight());
            json.put("weight", "" + user.getWeight());
            Log.i("info", "json=" + json.toString());
            SmartHttpClient.doPut(this, url, json.toString(), new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    UserSingle.getInstance().reloadUser(ProfileInfoActivity.this,
                            new UserSingle.OnCallBack() {
                                @Override
                                public void onCallback(User user) {
                                    ProfileInfoActivity.this.user = user;
                                    ProfileInfoActivity.this.updateProfileInfo();
                                }
                            });
                }

                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(ProfileInfoActivity.this, "更新用户数据失败", Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the signature alone, as the raw PUT body rather than JSON. On success the user is
     * reloaded so the new note shows.
     */
    private void saveNote(String newNote) {
        String url = "http://www.app-host.example/user/" + user.getId() + "/note";
        SmartHttpClient.doPut(this, url, newNote, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                UserSingle.getInstance().reloadUser(ProfileInfoActivity.this,
                        new UserSingle.OnCallBack() {
                            @Override
                            public void onCallback(User user) {
                                ProfileInfoActivity.this.user = user;
                                ProfileInfoActivity.this.updateProfileInfo();
                            }
                        });
            }

            @Override
            public void onRequestError(MessageError data) {
                Toast.makeText(ProfileInfoActivity.this, "更新签名失败", Toast.LENGTH_SHORT).show();
            }
        }, Object.class);
    }

    /**
     * Starts one GET per label group, for typeIds 2 to 7, and each response fills its matching
     * list and TagGroup. The requests are independent and may complete in any order.
     */
    private void updateTag() {
        String url = "http://www.app-host.example/user/" + user.getId() + "/label?typeId=2";
        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                ProfileLabelResponse response = (ProfileLabelResponse) model;
                // A null or empty response returns early, so the group keeps its previous tags and
                // list rather than being cleared.
                if (response.getLabels() == null || response.getLabels().size() == 0) {
                    return;
                }
                // The full label objects are kept for the edit screen; the TagGroup gets only
                // their names.
                tagBeihaoList = response.getLabels();
                List<String> labels = new ArrayList<>();
                for (ProfileLabel label : response.getLabels()) {
                    labels.add(label.getName());
                }
                tagBeihao.setTags(labels);
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        }, ProfileLabelResponse.class);

        url = "http://www.app-host.example/user/" + user.getId() + "/label?typeId=3";
        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                ProfileLabelResponse response = (ProfileLabelResponse) model;
                if (response.getLabels() == null || response.getLabels().size() == 0) {
                    return;
                }
                tagWeizhiList = response.getLabels();
                List<String> labels = new ArrayList<>();
                for (ProfileLabel label : response.getLabels()) {
                    labels.add(label.getName());
                }
                tagWeizhi.setTags(labels);
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        }, ProfileLabelResponse.class);

        url = "http://www.app-host.example/user/" + user.getId() + "/label?typeId=4";
        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                ProfileLabelResponse response = (ProfileLabelResponse) model;
                if (response.getLabels() == null || response.getLabels().size() == 0) {
                    return;
                }
                tagYongshouList = response.getLabels();
                List<String> labels = new ArrayList<>();
                for (ProfileLabel label : response.getLabels()) {
                    labels.add(label.getName());
                }
                tagYongshou.setTags(labels);
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        }, ProfileLabelResponse.class);

        url = "http://www.app-host.example/user/" + user.getId() + "/label?typeId=5";
        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                ProfileLabelResponse response = (ProfileLabelResponse) model;
                if (response.getLabels() == null || response.getLabels().size() == 0) {
                    return;
                }
                tagDaqiuleixingList = response.getLabels();
                List<String> labels = new ArrayList<>();
                for (ProfileLabel label : response.getLabels()) {
                    labels.add(label.getName());
                }
                tagDaqiuleixing.setTags(labels);
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        }, ProfileLabelResponse.class);

        url = "http://www.app-host.example/user/" + user.getId() + "/label?typeId=6";
        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                ProfileLabelResponse response = (ProfileLabelResponse) model;
                if (response.getLabels() == null || response.getLabels().size() == 0) {
                    return;
                }
                tagStarList = response.getLabels();
                List<String> labels = new ArrayList<>();
                for (ProfileLabel label : response.getLabels()) {
                    labels.add(label.getName());
                }
                tagStar.setTags(labels);
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        }, ProfileLabelResponse.class);

        url = "http://www.app-host.example/user/" + user.getId() + "/label?typeId=7";
        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                ProfileLabelResponse response = (ProfileLabelResponse) model;
                if (response.getLabels() == null || response.getLabels().size() == 0) {
                    return;
                }
                tagTeamList = response.getLabels();
                List<String> labels = new ArrayList<>();
                for (ProfileLabel label : response.getLabels()) {
                    labels.add(label.getName());
                }
                tagTeam.setTags(labels);
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        }, ProfileLabelResponse.class);
    }

    /**
     * Collects the four team-form fields, trimmed, and PUTs them as JSON. It is called from both
     * back paths and finishes the activity only on success; on failure it shows a toast and the
     * screen stays open.
     */
    private void saveTeamProfile() {
        String name = editName.getText().toString().trim();
        String id = editID.getText().toString().trim();
        String palyer_number = editPlayNumber.getText().toString().trim();
        String mail = editmail.getText().toString().trim();

        final String url = "https://www.app-host.example/user/" + user.getId() + "/player_info";
        AppProgressBar.checkAndCreateProgressBar(this);
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("email", mail);
            // The certification type is always sent as 0 from this form.
            object.put("certificationType", 0);
            object.put("certificationNumber", id);
            object.put("playerNumber", palyer_number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity stringEntity = null;
        try {
            // The body is encoded as UTF-8 so that non-ASCII names and text survive.
            stringEntity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MyApplication.getInstance().getHttpClient().put(this, url, stringEntity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The response body is read but not used; success alone triggers the close.
                String json = new String(bytes);
                AppProgressBar.closeProgressBar();
                // Closing happens only here, so a failing request keeps the user on this screen.
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ProfileInfoActivity.this, "保存信息失败", Toast.LENGTH_SHORT).show();
                AppProgressBar.closeProgressBar();
            }
        });
    }

    /**
     * Uploads the signup photo as the multipart field photo, with the same reload-and-redraw flow
     * as the avatar upload.
     */
    private void uploadSignPhoto(String path) {
        AppProgressBar.checkAndCreateProgressBar(this);
        RequestParams params = new RequestParams();
        try {
            params.put("photo", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        final String url = "http://www.app-host.example/user/" + user.getId() + "/signup_photo";
        MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                UserSingle.getInstance().reloadUser(ProfileInfoActivity.this, new UserSingle.OnCallBack() {
                    @Override
                    public void onCallback(User user) {
                        ProfileInfoActivity.this.user = user;
                        ProfileInfoActivity.this.updateProfile();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String json = responseBody == null ? "" : new String(responseBody);
                Log.d("onFailure", json);
                AppProgressBar.closeProgressBar();
            }
        });
    }

    /**
     * Uploads the cover as the multipart field cover, with the same reload-and-redraw flow as the
     * avatar upload.
     */
    private void uploadCover(String path) {
        AppProgressBar.checkAndCreateProgressBar(this);
        RequestParams params = new RequestParams();
        try {
            params.put("cover", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        final String url = "http://www.app-host.example/user/" + user.getId() + "/cover";
        MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                UserSingle.getInstance().reloadUser(ProfileInfoActivity.this, new UserSingle.OnCallBack() {
                    @Override
                    public void onCallback(User user) {
                        ProfileInfoActivity.this.user = user;
                        ProfileInfoActivity.this.updateProfile();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String json = responseBody == null ? "" : new String(responseBody);
                Log.d("onFailure", json);
                AppProgressBar.closeProgressBar();
            }
        });
    }

    @Override
    public void onBackPressed() {
        saveTeamProfile();
    }

    /**
     * Shrinks each picked image on a background thread, stores the smaller copy, then uploads
     * every stored copy to the endpoint chosen by type. Each upload opens its own progress bar.
     */
    class CompressTask extends AsyncTask<Void, Void, Void> {
        private boolean isSuccess = false;
        List<String> newPaths;
        List<String> paths;

        public CompressTask(List<String> paths) {
            newPaths = new ArrayList<String>();
            this.paths = paths;
            isSuccess = false;
            // The constructor runs on the calling thread, which is the main thread in
            // onActivityResult, so it can show the progress bar before the work starts.
            AppProgressBar.checkAndCreateProgressBar(ProfileInfoActivity.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (String s : paths) {

                // Each image is reduced through BitmapHelper with 480 and 800 as the target size,
                // then written out by ImageUtil, and the new path is collected for upload.
                Bitmap bitmap = BitmapHelper.getSmallBitmap(s, 480, 800);
                String newPath = ImageUtil.storeImage(ProfileInfoActivity.this, bitmap);
                newPaths.add(newPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The uploads start on the main thread after all images are stored. The type field is
            // read now, at completion, not when the task was created.
            if (newPaths != null && newPaths.size() != 0) {
                for (String path : newPaths) {
                    if (type == 0) {
                        updateProfilePhoto(path);
                    } else if (type == 1) {
                        uploadCover(path);
                    } else if (type == 2) {
                        uploadSignPhoto(path);
                    }
                }
            }

            // This closes the bar while the uploads it started are still running in the
            // background.
            AppProgressBar.closeProgressBar();
        }
    }

    /**
     * Scrolls so that the bottom of inner lines up with the bottom of the scroll view. It does
     * nothing if either view is null.
     */
    public void scrollToBottom(final ScrollView scroll, final View inner) {

        Handler mHandler = new Handler();

        // The scroll is posted to the main thread's queue instead of running inline, so it runs
        // after onCreate returns. If the heights are still zero at that point, the offset clamps
        // to 0.
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                // 内层高度超过外层的部分
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                // A negative offset means inner fits in the viewport and no scroll is needed. For
                // example, with inner 2400 px and scroll 1800 px the offset is 600; with inner
                // 1200 px it clamps to 0.
                if (offset < 0) {
                    offset = 0;
                }

                scroll.smoothScrollTo(0, offset);
            }
        });
    }
}
