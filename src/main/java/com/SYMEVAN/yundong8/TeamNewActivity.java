/*
 * Runs one form that either creates a team (mode 0) or edits the team that the caller left in
 * ModelSingle (mode 1). Each picker is started with startActivityForResult and answers in
 * onActivityResult, usually by leaving its value in ModelSingle. Images picked from the device go
 * through CompressTask, whose result becomes the logo or the cover depending on selectFromType.
 * saveTeam checks the fields and sends the JSON body. It then chains the cover upload and the logo
 * upload, and the logo step is what finishes the activity.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.crop.CropImageActivity;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Province;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.util.image.BitmapHelper;
import com.bigtotoro.util.image.ImageUtil;
import com.bigtotoro.widget.SwitchView;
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

import sdk.widget.AppProgressBar;

public class TeamNewActivity extends Activity implements
        View.OnClickListener {

    /**
     * These request codes tell the results apart in onActivityResult, so each value must stay
     * distinct from the others.
     */
    public static final int REQUEST_CODE_COVER_LOCAL = 8;  //选择本地图片，封面
    public static final int REQUEST_CODE_LOGO_LOCAL = 7;  //选择本地图片，logo
    public static final int REQUEST_CODE_LOGO_ONLINE = 6; //选择网络图片
    public static final int REQUEST_CODE_TEAM_NATURE = 4; //选择球队性质
    public static final int REQUEST_CODE_CROP = 2;  //图片裁剪
    public static final int REQUEST_CODE_CITY = 3; //选择城市

    private ImageView photoView;//头像

    private ImageView coverView;//封面
    private User user;

    private EditText editName;
    private EditText editSummary;//简介
    private TextView txtAddress;//所在地
    private TextView txtDatetime;
    private TextView txtNature;//性质

    private SwitchView switchMember;//入队方式
    private SwitchView switchFensi;//粉丝可见
    private SwitchView switchPhoto;//成员上传图片权限

    private PopupWindow popupWindow;

    /**
     * Each press of the album button resets this to 0, so a device logo goes to the cropper first.
     * onActivityResult sets it to 1 just before starting the cropper.
     */
    private int type = 0;//选择本地logo后， 0：先裁剪，1：直接压缩
    /**
     * onClick sets this before a picker opens. CompressTask reads it when it finishes, so the
     * field's value at that moment decides whether the image becomes the logo or the cover.
     */
    private int selectFromType = 0;//选择封面或者logo， 0：选择logo; 1：选择封面;

    /**
     * logoPath and logoUrl are kept exclusive: a compressed device logo clears logoUrl, and an
     * icon picked online clears logoPath. saveTeam needs one of them to be non-empty.
     */
    private String logoPath = "";  //选择的logo 本地路径
    private String coverPath = "";//选择的封面 本地路径
    /**
     * A remote logo goes out inside the JSON body. A local logoPath is uploaded separately by
     * uploadLogo after the save.
     */
    private String logoUrl = ""; //选择的logo 网络路径


    private String dateStr = "";//创建时间


    private boolean isMember = true;//允许入队
    private boolean isFensi = true; //粉丝可见
    private boolean isPhoto = true; //成员可上传照片

    /**
     * Filled from the edited team's region or from the ProvinceActivity result. While it is null,
     * saveTeam refuses to send.
     */
    Province.City city = null;//地市

    /**
     * -1 means no nature is chosen yet. Any other value is used as an index into
     * TeamNatureActivity.TYPES.
     */
    private int nature = -1; // 类型
    /**
     * Read from the "mode" intent extra, which defaults to 0 (create).
     */
    private int mode = 0; //0:创建，1:修改
    private Team team; //球队信息
    private DatePickerDialog datePickerDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_new);
        // mode must be read before initView, because initView branches on it to fill the form.
        mode = getIntent().getIntExtra("mode", 0);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The user is reloaded on every resume; the rest of this activity does not read it.
        user = UserSingle.getInstance().getUser(TeamNewActivity.this);
        if (user != null) {
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        photoView = (ImageView) findViewById(R.id.photo);
        coverView = (ImageView) findViewById(R.id.cover);

        photoView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        findViewById(R.id.datetime).setOnClickListener(this);
        findViewById(R.id.nature).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.cover).setOnClickListener(this);
        findViewById(R.id.address).setOnClickListener(this);
        findViewById(R.id.item_logo).setOnClickListener(this);
        findViewById(R.id.item_cover).setOnClickListener(this);

        switchMember = (SwitchView) findViewById(R.id.switch_member);
        switchFensi = (SwitchView) findViewById(R.id.switch_fensi);
        switchPhoto = (SwitchView) findViewById(R.id.switch_photo);

        // The switches start from the field defaults (all true); edit mode overwrites them further
        // down.
        switchMember.setOpened(isMember);
        switchFensi.setOpened(isFensi);
        switchPhoto.setOpened(isPhoto);

        // Each listener updates its boolean field and sets the switch to match. saveTeam reads
        // only the fields, never the switch widgets.
        switchMember.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                isMember = true;
                switchMember.setOpened(isMember);
            }

            @Override
            public void toggleToOff(View view) {
                isMember = false;
                switchMember.setOpened(isMember);
            }
        });
        switchFensi.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                isFensi = true;
                switchFensi.setOpened(isFensi);
            }

            @Override
            public void toggleToOff(View view) {
                isFensi = false;
                switchFensi.setOpened(isFensi);
            }
        });

        switchPhoto.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                isPhoto = true;
                switchPhoto.setOpened(isPhoto);
            }

            @Override
            public void toggleToOff(View view) {
                isPhoto = false;
                switchPhoto.setOpened(isPhoto);
            }
        });

        editName = (EditText) findViewById(R.id.edit_name);
        txtNature = (TextView) findViewById(R.id.nature);
        txtAddress = (TextView) findViewById(R.id.address);
        txtDatetime = (TextView) findViewById(R.id.datetime);
        editSummary = (EditText) findViewById(R.id.edit_summary);

        // Seeds dateStr from StringUtil.getDateFormat. The date picker later parses this field
        // with the pattern yyyy-MM-dd.
        dateStr = StringUtil.getDateFormat("yyy-MM-dd");

        //修改球队
        if (mode == 1) {
            ((TextView) findViewById(R.id.btn_right)).setText("保存修改");
            ((TextView) findViewById(R.id.title)).setText("球队编辑");
            // Edit mode expects the launching screen to have put the Team into ModelSingle. If it
            // is null, only the title and button text change and the form stays empty.
            team = (Team) ModelSingle.getInstance().getModel();
            if (team != null) {
                editName.setText("" + team.getName());

                nature = team.getType();
                // The stored type doubles as the index into TYPES, so a type of 2 shows TYPES[2].
                txtNature.setText("" + TeamNatureActivity.TYPES[nature]);

                // A new City is built from the team's region, so saveTeam can read city.getId()
                // the same way as after a ProvinceActivity pick.
                city = new Province.City();
                city.setId(team.getRegion().getId());
                city.setName(team.getRegion().getName());

                txtAddress.setText("" + city.getName());

                // The team's found time replaces the default. It must be in yyyy-MM-dd form,
                // because the date dialog parses it that way.
                dateStr = team.getFoundTime();

                txtDatetime.setText("" + dateStr);
                editSummary.setText("" + team.getDescription());
                // The current logo is kept as logoUrl, so the logo check passes and the logo is
                // sent again in the JSON. coverPath stays empty, which edit mode allows.
                logoUrl = team.getLogo();

                // The server stores relative image paths, so each one is prefixed with the site
                // root before ImageLoader displays it.
                ImageLoader.getInstance().displayImage("http://www.hoopcircle.example/" + logoUrl, photoView, MyApplication.getInstance().imgOptions);
                ImageLoader.getInstance().displayImage("http://www.hoopcircle.example/" + team.getCover(), coverView, MyApplication.getInstance().imgOptions);

                // Each switch and its field are restored together, so the UI and the values sent
                // by saveTeam agree.
                switchFensi.setOpened(team.getAllowFollow());
                isFensi = team.getAllowFollow();

                switchMember.setOpened(team.getAllowJoin());
                isMember = team.getAllowJoin();

                switchPhoto.setOpened(team.getAllowAddPhoto());
                isPhoto = team.getAllowAddPhoto();
            }
        } else if (mode == 0) {
            ((TextView) findViewById(R.id.btn_right)).setText("完成");

        }

    }


    @Override
    public void onClick(View v) {
        // All clickable views share this one listener and are told apart by id.
        if (v.getId() == R.id.back) {

            finish();
        } else if (v.getId() == R.id.nature) {
            //球队性质
            startActivityForResult(new Intent(this, TeamNatureActivity.class), REQUEST_CODE_TEAM_NATURE);

        } else if (v.getId() == R.id.address) {
            //地址
            Intent cityIntent = new Intent(this, ProvinceActivity.class);
            // The chosen city comes back through ModelSingle under REQUEST_CODE_CITY.
            startActivityForResult(cityIntent, REQUEST_CODE_CITY);


        } else if (v.getId() == R.id.datetime) {
            //成立时间


            if (datePickerDialog == null) {
                // The dialog is built once, seeded from dateStr at the first open, and then
                // reused. For example, "2015-03-08" seeds year 2015, month 2 (Calendar months
                // start at zero) and day 8.
                Date date = StringUtil.getDate(dateStr, "yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                datePickerDialog = new DatePickerDialog(
                        TeamNewActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The picker's zero-based month is passed through formatDate,
                                // which rebuilds the date string and the label together.
                                dateStr = formatDate(year, monthOfYear, dayOfMonth);
                                txtDatetime.setText(dateStr);

                            }
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),    //月份从零开始
                        c.get(Calendar.DATE));

            }
            datePickerDialog.show();

        } else if (v.getId() == R.id.item_logo) {
            //球队logo
            selectFromType = 0;

            // The logo offers a choice in a popup (album or online icon), while the cover opens
            // the device picker directly.
            showPopwindow();


        } else if (v.getId() == R.id.item_cover) {
            //球队封面
            selectFromType = 1;
            // PICK_SINGLE asks for one image, which comes back as the "file" extra.
            Intent intent = new Intent(this, ImgFileListActivity.class);
            intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_SINGLE);
            startActivityForResult(intent, REQUEST_CODE_COVER_LOCAL);


        } else if (v.getId() == R.id.btn_right) {
            //保存修改
            saveTeam();

        }
    }

    /**
     * The Calendar is reset to the epoch first, so only year, month and day carry over. For
     * example, (2015, 2, 8) formats as "2015-03-08".
     */
    private static String formatDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cover result is compressed. selectFromType is 1 from the click, so CompressTask stores
        // the result as coverPath.
        if (requestCode == REQUEST_CODE_COVER_LOCAL && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("file");

                // The single path is wrapped in a list because CompressTask takes a list of paths.
                List<String> paths = new ArrayList<String>();
                paths.add(path);

                if (paths != null && paths.size() != 0) {
                    new CompressTask(paths).execute();
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {

            // The cropper returns its output under "cropImagePath". selectFromType is still 0 from
            // the logo click, so the compressed crop becomes the logo.
            String path = data.getStringExtra("cropImagePath");
            List<String> paths = new ArrayList<String>();
            paths.add(path);
            if (paths != null && paths.size() != 0) {
                new CompressTask(paths).execute();
            }
        }

        // These ifs are separate from the chain above, but each request code matches at most one
        // branch, so only one branch runs per result.
        if (requestCode == REQUEST_CODE_LOGO_LOCAL && resultCode == RESULT_OK) {

            if (data != null) {
                String path = data.getStringExtra("file");
                // With type 0, type is set to 1 and the image goes to CropImageActivity, whose
                // output returns as REQUEST_CODE_CROP. With type 1, the picked file is compressed
                // directly.
                if (type == 0) {
                    type = 1;
                    Intent mIntent = new Intent(this, CropImageActivity.class);
                    mIntent.putExtra("path", path);
                    startActivityForResult(mIntent, REQUEST_CODE_CROP);

                } else if (type == 1) {
                    List<String> paths = new ArrayList<String>();
                    paths.add(path);
                    if (paths != null && paths.size() != 0) {
                        new CompressTask(paths).execute();
                    }
                }
            }

        }
        if (requestCode == REQUEST_CODE_LOGO_ONLINE && resultCode == RESULT_OK) {

            // TeamIconActivity leaves a relative icon path in ModelSingle. logoPath is cleared so
            // that uploadLogo has no file to send.
            logoUrl = (String) ModelSingle.getInstance().getModel();
            logoPath = "";
            ImageLoader.getInstance().displayImage("http://www.hoopcircle.example/" + logoUrl, photoView, MyApplication.getInstance().imgOptions);

        } else if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {

            // ProvinceActivity leaves the chosen City in ModelSingle.
            city = (Province.City) ModelSingle.getInstance().getModel();
            txtAddress.setText(city.getName());

        } else if (requestCode == REQUEST_CODE_TEAM_NATURE && resultCode == RESULT_OK) {
            // The chosen nature arrives as an Integer in ModelSingle and is used as the TYPES
            // index.
            nature = (Integer) ModelSingle.getInstance().getModel();
            txtNature.setText(TeamNatureActivity.TYPES[nature]);
        }

    }

    /**
     * Checks run in this order; the first failing one shows a toast and nothing is sent. A cover
     * is required only when creating. Creating does POST, then the cover, then the logo. Editing
     * does PUT, then the cover when a new one was picked, and the logo.
     */
    private void saveTeam() {
        // Only the name is trimmed. A description made only of spaces still passes the length
        // check.
        String name = editName.getText().toString().trim();
        String description = editSummary.getText().toString();

        if (name.length() == 0) {
            Toast.makeText(this, "请输入球队名称", Toast.LENGTH_SHORT).show();

        } else if (nature == -1) {
            Toast.makeText(this, "请选择球队性质", Toast.LENGTH_SHORT).show();

        } else if (city == null) {
            Toast.makeText(this, "请选择球队所在地", Toast.LENGTH_SHORT).show();

        } else if (dateStr.length() == 0) {
            Toast.makeText(this, "请选择球队成立时间", Toast.LENGTH_SHORT).show();

        } else if (description.length() == 0) {
            Toast.makeText(this, "请输入球队简介", Toast.LENGTH_SHORT).show();


        } else if (logoPath.length() == 0 && logoUrl.length() == 0) {
            Toast.makeText(this, "请选择球队logo", Toast.LENGTH_SHORT).show();
        } else if ((mode == 0 && coverPath.length() == 0)) {
            // Only creation requires a cover, because an edited team keeps its existing one.
            Toast.makeText(this, "请选择封面照片", Toast.LENGTH_SHORT).show();

        } else {
            // Create posts to /team, and edit puts to /team/{id}. In edit mode with no team, url
            // stays empty.
            String url = "";
            if (mode == 0) {
                url = "http://www.hoopcircle.example/team";
            } else if (mode == 1) {

                if (team != null)
                    url = "http://www.hoopcircle.example/team/" + team.getId();

            }

            // The progress bar is opened here and closed inside each response callback.
            AppProgressBar.checkAndCreateProgressBar(TeamNewActivity.this);

            JSONObject json = new JSONObject();
            try {
                // regionId is sent as a string and sportId is always 1; the switch fields map to
                // the three allow flags.
                json.put("regionId", "" + city.getId());
                json.put("allowFollow", isFensi);
                json.put("allowAddPhoto", isPhoto);
                json.put("allowJoin", isMember);
                json.put("sportId", 1);
                json.put("description", description);
                json.put("type", nature);
                json.put("name", name);
                json.put("foundTime", dateStr);
                // The logo key is added only for a remote logo. A local logo has no URL yet and is
                // uploaded after the team exists.
                if (logoUrl.length() != 0) {
                    json.put("logo", logoUrl);
                }
                Log.i("info", "json=" + json.toString());
                StringEntity stringEntity = null;

                try {
                    // The body is encoded as UTF-8, so the Chinese names and descriptions keep
                    // their characters. If the encoding is rejected, the entity stays null.
                    stringEntity = new StringEntity(json.toString(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                if (mode == 0) {
                    MyApplication.getInstance().getHttpClient().post(TeamNewActivity.this, url, stringEntity, "application/json",
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                                    // The whole create response body is taken as the new team's
                                    // id. The cover upload starts next, and its success starts the
                                    // logo upload, which finishes the activity.
                                    String teamId = new String(bytes);

                                    uploadCover(teamId);


                                    // The progress bar closes as soon as the cover upload is
                                    // queued, not when it completes.
                                    AppProgressBar.closeProgressBar();
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    Toast.makeText(TeamNewActivity.this, "创建球队失败", Toast.LENGTH_SHORT).show();
                                    AppProgressBar.closeProgressBar();
                                }
                            });
                } else if (mode == 1) {
                    MyApplication.getInstance().getHttpClient().put(TeamNewActivity.this, url, stringEntity, "application/json",
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                                    // When editing, the cover is sent only if a new one was
                                    // compressed. The logo is started here directly, because
                                    // uploadCover chains to the logo only in mode 0; the two
                                    // requests run side by side.
                                    if (coverPath.length() > 0) {
                                        uploadCover(team.getId() + "");
                                    }
                                    uploadLogo(team.getId() + "");

                                    AppProgressBar.closeProgressBar();


                                    // The success toast shows once the PUT succeeds, whatever
                                    // happens to the uploads started above.
                                    Toast.makeText(TeamNewActivity.this, "修改球队信息成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                                    Toast.makeText(TeamNewActivity.this, "修改球队失败", Toast.LENGTH_SHORT).show();
                                    AppProgressBar.closeProgressBar();
                                }

                            });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    private void uploadLogo(String teamId) {

        // With no local logo there is no file to send (a remote logo already went in the JSON), so
        // the activity closes right away.
        if (logoPath.length() == 0) {
            finish();
            return;
        }
        String url = "http://www.hoopcircle.example/team/" + teamId + "/logo";
        RequestParams params = new RequestParams();
        try {
            // The file is sent as the multipart field "logo". A FileNotFoundException is only
            // printed, and the request is still sent.
            params.put("logo", new File(logoPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The activity closes only when the upload succeeds. On failure it stays open and shows no
        // message.
        MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private void uploadCover(String teamId) {

        // The cover goes as the multipart field "cover" to /team/{id}/cover, which uses the id
        // from the create response or from the edited team.
        String url = "http://www.hoopcircle.example/team/" + teamId + "/cover";
        RequestParams params = new RequestParams();
        try {
            params.put("cover", new File(coverPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // In create mode the chain continues to the logo. In edit mode saveTeam has
                // already started the logo upload.
                if (mode == 0) {
                    uploadLogo(teamId);
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the chain stops. When creating, the logo is then not uploaded and the
                // activity does not close.
                Toast.makeText(TeamNewActivity.this, "上传封面失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showPopwindow() {
        // The popup and its button listeners are built on the first call only. Later calls just
        // show it again at the bottom of the root view.
        if (popupWindow == null) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_bottom_image_picker, null);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);


            popupWindow.setFocusable(true);

            // The popup gets a semi-transparent black background; 0xb0 is its alpha.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            //设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.pop_bottom_anim_style);

            // The popup is shown right after it is first built; the else branch handles every
            // later display.
            popupWindow.showAtLocation((View) findViewById(
                    R.id.root), Gravity.BOTTOM, 0, 0);

            // The album picker opens only when external storage is mounted. It resets type to 0 so
            // the pick goes through the cropper. The popup closes either way.
            view.findViewById(R.id.btn_ablum).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View arg0) {

                            // 先判断有无SD卡
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                type = 0;
                                Intent intent = new Intent(TeamNewActivity.this, ImgFileListActivity.class);
                                intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_SINGLE);
                                startActivityForResult(intent, REQUEST_CODE_LOGO_LOCAL);
                            }
                            popupWindow.dismiss();
                        }


                    });
            // This button opens TeamIconActivity, whose result arrives as
            // REQUEST_CODE_LOGO_ONLINE.
            view.findViewById(R.id.btn_camera).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View arg0) {

                            startActivityForResult(new Intent(TeamNewActivity.this, TeamIconActivity.class), REQUEST_CODE_LOGO_ONLINE);
                            popupWindow.dismiss();
                        }
                    });
            view.findViewById(R.id.btn_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View arg0) {
                            popupWindow.dismiss();
                        }
                    });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    System.out.println("popWindow消失");
                }
            });
        } else {
            popupWindow.showAtLocation(
                    (View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The constructor runs on the caller's thread and opens the progress bar. doInBackground
     * downsizes each path and saves a copy. onPostExecute runs back on the UI thread and applies
     * the copies to the logo or the cover.
     */
    class CompressTask extends AsyncTask<Void, Void, Void> {

        List<String> paths;
        private boolean isSuccess = false;
        List<String> newPaths = new ArrayList<String>();

        public CompressTask(List<String> paths) {
            this.paths = paths;
            isSuccess = false;
            AppProgressBar.checkAndCreateProgressBar(TeamNewActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (String s : paths) {
                // BitmapHelper decodes the image bounded by 480 by 800. ImageUtil then writes it
                // out and returns the new file path.
                Bitmap bitmap = BitmapHelper.getSmallBitmap(s, 480, 800);
                String newPath = ImageUtil.storeImage(TeamNewActivity.this, bitmap);
                newPaths.add(newPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (newPaths != null && newPaths.size() != 0) {

                // Each path overwrites the previous one, so with several paths the last one wins.
                // The callers here always pass exactly one path.
                for (String path : newPaths) {

                    if (selectFromType == 0) {
                        photoView.setImageBitmap(BitmapHelper.getimage(path, 300, 300));
                        logoPath = path;
                        // Clearing logoUrl keeps saveTeam from sending the old remote logo in the
                        // JSON.
                        logoUrl = "";

                    } else if (selectFromType == 1) {
                        coverView.setImageBitmap(BitmapHelper.getimage(path, 300, 300));
                        coverPath = path;
                    }
                }


            }
            // Closes the progress bar opened in the constructor, even when no path was produced.
            AppProgressBar.closeProgressBar();
        }


    }


}
