/*
 * Lets the user create or edit a sport check-in record: a list of exercise details, a weight, a
 * record time, and, for new records, a court name and rating, plus up to six photos. When an
 * existing SportRecord arrives in the intent, its values seed the form and saving sends a PUT to
 * that record. Otherwise defaults come from the current date and user, and saving POSTs a new
 * record. If photos were picked, they are first uploaded as a post whose returned id is stored in
 * twitterId; only after that succeeds is the record saved. fileList, multiImageView and labels
 * together track the photos, their thumbnails and the per-photo tags gathered from the filter
 * screen.
 */
package com.SYMEVAN.yundong8;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.stickercamera.stickercamera.app.camera.ui.PhotoProcessActivity;
import com.SYMEVAN.stickercamera.stickercamera.app.model.TagItem;
import com.SYMEVAN.yundong8.adapter.SportRecordDetailCreateAdapter;
import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.SportRecord;
import com.SYMEVAN.yundong8.model.SportRecordDetail;
import com.SYMEVAN.yundong8.model.SportRecordNew;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.util.image.BitmapHelper;
import com.bigtotoro.util.image.ImageUtil;
import com.bigtotoro.widget.MultiImageView;
import com.bigtotoro.widget.listview.ListViewForScrollView;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.MathExtend;
import sdk.util.StringUtils;
import sdk.util.image.ImgeFileUtil;
import sdk.util.image.VolleyImageUtils;
import sdk.widget.AppProgressBar;

public class SportRecordCreateActivity extends FragmentActivity implements View.OnClickListener {

    private String tag = getClass().getName();

    private SportRecordDetailCreateAdapter adapter;

    /**
     * Null when the activity was opened to create a new record; non-null switches initData to edit
     * mode and saveSportRecordDetail to a PUT.
     */
    public  SportRecord sportRecordDetail;

    private SlideDateTimePicker dateTimePicker;

    private RelativeLayout mCourt;
    private ScrollView mScrollView;
    private LinearLayout mLlytRecordtime, mComment, mLlytWeight, mMore;
    private TextView mCourtName,mTotalDuration, mRecordTime, mWeight, mAdd;
    private EditText mCourtNameEt;
    private ImageView mArrow, mCourtBad, mCourtOk, mCourtGood, mCourtPerfect;

    private MultiImageView multiImageView;

    private ListViewForScrollView listView;

    /**
     * Backing list shared with the adapter, so any change here must be followed by
     * notifyDataSetChanged; durations in it are summed as minutes by addTotalDuration.
     */
    private List<SportRecordDetail> data = new ArrayList<>();


    private float totalDuration = 0.0f;

    private String stadium;

    /**
     * Court rating from 0 to 3 set by the four face icons; it starts at 1, matching the second
     * icon.
     */
    private int satisfaction = 1;

    private int weight;
    private String recordTime;


    /**
     * Id of the uploaded post, set in postTwitter's success callback and sent with a new record;
     * it stays 0 when no photos are posted.
     */
    private int twitterId;

    /**
     * Screen width in pixels, used to turn tag x and y coordinates into fractions of the width
     * before upload.
     */
    private int screenWidth;

    /**
     * Index of the photo currently open in the filter screen, so the filtered result replaces the
     * same slot in fileList and multiImageView.
     */
    private int fileterPosition = -1;

    public User user;

    private ImgeFileUtil util;

    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_IMGS = 1;

    private static final int REQUEST_CODE_CITY = 2;

    public static final int REQUEST_CODE_COURT = 100;
    public static final int REQUEST_CODE_TAG = 3;

    public static final int REQUEST_CODE_FRIEND = 4;

    public static final int REQUEST_CODE_FILTER = 5;

    private Uri mImageCaptureUri;

    /**
     * Paths of the compressed photos, kept index-aligned with the thumbnails in multiImageView:
     * every add, remove and replace touches both.
     */
    private List<String> fileList = new ArrayList<>();

    /**
     * Tag lists per filtered photo path; postTwitter looks each uploaded path up here to build the
     * label query parameters.
     */
    private HashMap<String, List<TagItem>> labels = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        setContentView(R.layout.activity_sport_record_create);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        // The record must be read before initView and initData run, because initData branches on
        // it.
        sportRecordDetail = (SportRecord) getIntent().getSerializableExtra("sportRecordDetail");
        user = UserSingle.getInstance().getUser(this);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        mScrollView = (ScrollView) findViewById(R.id.scroll_view);

        mTotalDuration = (TextView) findViewById(R.id.sport_total_duration);

        mLlytRecordtime = (LinearLayout) findViewById(R.id.llyt_record_time);
        mLlytRecordtime.setOnClickListener(this);
        mRecordTime = (TextView) findViewById(R.id.sport_record_time);

        mLlytWeight = (LinearLayout) findViewById(R.id.llyt_weight);
        mLlytWeight.setOnClickListener(this);
        mWeight = (TextView) findViewById(R.id.sport_weight);

        mMore = (LinearLayout) findViewById(R.id.llyt_court_more);
        mMore.setOnClickListener(this);

        mComment = (LinearLayout) findViewById(R.id.llyt_comment);
        mCourt = (RelativeLayout) findViewById(R.id.court);
        mCourt.setOnClickListener(this);
        mCourtName = (TextView) findViewById(R.id.court_name);
        mCourtNameEt = (EditText) findViewById(R.id.court_name_et);
        mArrow = (ImageView) findViewById(R.id.arrow_right);
        mArrow.setOnClickListener(this);
        mCourtBad = (ImageView) findViewById(R.id.court_bad);
        mCourtBad.setOnClickListener(this);
        mCourtOk = (ImageView) findViewById(R.id.court_ok);
        mCourtOk.setOnClickListener(this);
        mCourtGood = (ImageView) findViewById(R.id.court_good);
        mCourtGood.setOnClickListener(this);
        mCourtPerfect = (ImageView) findViewById(R.id.court_perfect);
        mCourtPerfect.setOnClickListener(this);

        mAdd = (TextView) findViewById(R.id.add);
        mAdd.setOnClickListener(this);

        multiImageView = (MultiImageView) findViewById(R.id.gv_popular_sports);
        // Six matches the cap in CompressTask, which adds images only while fileList holds five or
        // fewer paths.
        multiImageView.setMaxImageNum(6);
        multiImageView.setOnCustomClick(new MultiImageView.OnCustomClick() {
            @Override
            public void onAddBtn(View view) {

                Intent intent = new Intent(SportRecordCreateActivity.this, ImgFileListActivity.class);
                intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_MUTI);
                startActivityForResult(intent, REQUEST_CODE_IMGS);

            }
            @Override
            public void onItemClick(View view, int position) {

                // Remembers which slot is being filtered, since onActivityResult gets only the new
                // path back, not the position.
                if (fileList != null && fileList.get(position) != null) {
                    fileterPosition = position;
                    Intent intent = new Intent(SportRecordCreateActivity.this, PhotoProcessActivity.class);
                    intent.putExtra("path", fileList.get(position));
                    startActivityForResult(intent, REQUEST_CODE_FILTER);
                }

            }
        });
        multiImageView.setMyOnLongClick(new MultiImageView.MyOnLongClick() {
            @Override
            public void onLongClick(final int position, View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SportRecordCreateActivity.this);
                builder.setMessage("删除改照片？")
                        .setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The thumbnail and the path are removed at the same position so the two
                        // lists stay aligned.
                        multiImageView.removeImage(position);
                        fileList.remove(position);
                    }
                }).setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
        util = new ImgeFileUtil(this);


        listView = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new SportRecordDetailCreateAdapter(this, data);
        listView.setAdapter(adapter);

    }

    /**
     * Fills the form either from the record being edited or with defaults: the current time, the
     * user's stored weight and one empty detail row.
     */
    private void initData() {
        if (sportRecordDetail != null) {

            // Duration is stored in minutes and shown in hours, for example 90 minutes becomes 1.5
            // before MathExtend.round is applied with scale 2.
            mTotalDuration.setText("共运动：" + MathExtend.round(Float.toString(sportRecordDetail.getDuration() / 60f), 2) + "小时");

            recordTime = sportRecordDetail.getRecordTime();
            mRecordTime.setText(recordTime);

            weight = sportRecordDetail.getWeight();
            mWeight.setText(weight + "kg");

            data.clear();
            data.addAll(sportRecordDetail.getDetails());
            adapter.notifyDataSetChanged();
        } else {

            recordTime = StringUtils.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            mRecordTime.setText(recordTime);

            weight = user.getWeight();
            mWeight.setText(weight + "kg");

            // A blank SportRecordDetail gives the adapter one row to edit, so a new record never
            // starts with an empty list.
            data.add(new SportRecordDetail());
            adapter.notifyDataSetChanged();
        }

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
     * Recomputes the sum from scratch over all rows on every call, so edits, additions and
     * removals in data are all reflected; an empty list shows zero hours.
     */
    public void addTotalDuration() {// 当前已经运动的总时间 分钟为单位
        float duration = 0.0f;
        for (SportRecordDetail detail : data) {
            duration += detail.getDuration();
        }
        mTotalDuration.setText("共运动：" + MathExtend.round(Float.toString(duration / 60f), 2) + "小时");

    }

    /**
     * Scrolls the form back to the top.
     */
    public void fullScroll() {
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.btn_right:
                // With photos, the post is uploaded first and its success callback then calls
                // saveSportRecordDetail. Without photos, the record is saved directly and
                // twitterId stays at its current value.
                if (fileList.size() > 0) {
                    postTwitter();
                } else {
                    saveSportRecordDetail();
                }
                break;
            case R.id.llyt_record_time:
                showRecordtimeDialog();
                break;
            case R.id.llyt_weight:
                showWeightDialog();
                break;
            case R.id.llyt_court_more:
                mMore.setVisibility(View.GONE);
                mComment.setVisibility(View.VISIBLE);
                break;
            // Both the court row and its arrow open CourtActivity with an empty bundle; the chosen
            // court comes back through ModelSingle in onActivityResult.
            case R.id.court: {
                Intent i = new Intent();
                i.setClass(this, CourtActivity.class);
                Bundle bundle = new Bundle();
                i.putExtras(bundle);
                startActivityForResult(i, REQUEST_CODE_COURT);

                break;
            }
            case R.id.arrow_right: {
                Intent i = new Intent();
                i.setClass(this, CourtActivity.class);
                Bundle bundle = new Bundle();
                i.putExtras(bundle);
                startActivityForResult(i, REQUEST_CODE_COURT);
                break;
            }
            // Each rating case sets satisfaction and swaps all four icons, so exactly one face
            // shows as selected.
            case R.id.court_bad:
                satisfaction = 0;
                mCourtBad.setImageResource(R.mipmap.court_bad_sel);
                mCourtOk.setImageResource(R.mipmap.court_ok_unsel);
                mCourtGood.setImageResource(R.mipmap.court_good_unsel);
                mCourtPerfect.setImageResource(R.mipmap.court_perfect_unsel);
                break;
            case R.id.court_ok:
                satisfaction = 1;
                mCourtBad.setImageResource(R.mipmap.court_bad_unsel);
                mCourtOk.setImageResource(R.mipmap.court_ok_sel);
                mCourtGood.setImageResource(R.mipmap.court_good_unsel);
                mCourtPerfect.setImageResource(R.mipmap.court_perfect_unsel);
                break;
            case R.id.court_good:
                satisfaction = 2;
                mCourtBad.setImageResource(R.mipmap.court_bad_unsel);
                mCourtOk.setImageResource(R.mipmap.court_ok_unsel);
                mCourtGood.setImageResource(R.mipmap.court_good_sel);
                mCourtPerfect.setImageResource(R.mipmap.court_perfect_unsel);
                break;
            case R.id.court_perfect:
                satisfaction = 3;
                mCourtBad.setImageResource(R.mipmap.court_bad_unsel);
                mCourtOk.setImageResource(R.mipmap.court_ok_unsel);
                mCourtGood.setImageResource(R.mipmap.court_good_unsel);
                mCourtPerfect.setImageResource(R.mipmap.court_perfect_sel);
                break;
            // Reveals the free-text court field; saveSportRecordDetail uses it only when no court
            // was picked from CourtActivity.
            case R.id.add:
                mCourtNameEt.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the chosen date from the picker and stores it in the same pattern used for the
     * default record time, so both paths send identical formats.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            recordTime = StringUtils.getDateFormat(date, "yyyy-MM-dd HH:mm:ss");
            mRecordTime.setText(recordTime);
        }

        // 取消按钮被点击
        @Override
        public void onDateTimeCancel() {
        }
    };


    /**
     * The picker always opens at the current time rather than at the record time already shown.
     */
    private void showRecordtimeDialog() {
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(listener)
                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                .setIndicatorColor(getResources().getColor(R.color.dark_red))
                .setInitialDate(new Date())
                .build()
                .show();
    }

    /**
     * The field is prefilled with the current weight. An empty entry shows a toast and keeps the
     * old value. A non-numeric entry would make Integer.parseInt throw.
     */
    private void showWeightDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_weight, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit);
        editText.setText("" + weight);
        new AlertDialog.Builder(this).setTitle("修改体重")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if (content.length() > 0) {
                            weight = Integer.parseInt(content);
                            mWeight.setText(weight + "kg");
                        } else {
                            Toast.makeText(SportRecordCreateActivity.this, "体重不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }


    /**
     * Saves the record: a PUT to the record's own path when editing, or a POST when creating. In
     * both cases, success closes the activity and failure only shows a toast, leaving the form
     * open for a retry.
     */
    private void saveSportRecordDetail() {
        String url = "https://www.sportapp.example";
        if (sportRecordDetail != null) {
            url += "/sport_record/" + sportRecordDetail.getId();
            // The update body carries only weight, record time and details; stadium, satisfaction
            // and twitterId are not sent when editing.
            SportRecordNew sportRecordPut = new SportRecordNew();
            sportRecordPut.setWeight(weight);
            sportRecordPut.setRecordTime(recordTime);
            sportRecordPut.setDetails(data);
            String content = new Gson().toJson(sportRecordPut);
            Log.d(" SmartHttpClient.doPut() url =", url);
            Log.d(" SmartHttpClient.doPut() content =", content);
            SmartHttpClient.doPut(this, url, content, new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    Log.d(" SmartHttpClient.doPut()=", model.toString());
                    finish();
                }

                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(SportRecordCreateActivity.this, "更新篮球打卡失败", Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        } else {
            url += "/sport_record";
            // A map is used here so that stadium can be left out entirely when neither court field
            // has text.
            Map<String, Object> sportRecordNewPost = new HashMap<>();

            sportRecordNewPost.put("weight", weight);
            sportRecordNewPost.put("recordTime", StringUtils.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
            sportRecordNewPost.put("recordTime", recordTime);
            sportRecordNewPost.put("details", data);
            // A court chosen from CourtActivity takes precedence over the typed name; the typed
            // name is used only when mCourtName is empty.
            if (!TextUtils.isEmpty(mCourtName.getText())) {
                sportRecordNewPost.put("stadium",mCourtName.getText().toString());
            } else if (!TextUtils.isEmpty(mCourtNameEt.getText())) {
                sportRecordNewPost.put("stadium",mCourtNameEt.getText().toString());
            }
            sportRecordNewPost.put("satisfaction", satisfaction);
            // Holds the id from postTwitter when photos were posted first, since postTwitter calls
            // this method only after storing that id.
            sportRecordNewPost.put("twitterId", twitterId);
            String content = new Gson().toJson(sportRecordNewPost);
            Log.d(" SmartHttpClient.doPost() url =", url);
            Log.d(" SmartHttpClient.doPost() content =", content);
            SmartHttpClient.doPost(this, url, content, new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    Log.d(" SmartHttpClient.doPost()=", model.toString());

                    finish();
                }

                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(SportRecordCreateActivity.this, "创建篮球打卡失败", Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        }

    }

    /**
     * Uploads the photos as a multipart post, while per-photo labels and positions go in the query
     * string. A progress bar is shown until the request finishes. A failure shows a toast and
     * saves no record.
     */
    private void postTwitter() {

        AppProgressBar.checkAndCreateProgressBar(this);

        String baseUrl = "https://www.sportapp.example";
        baseUrl += "/twitter";

        RequestParams params = new RequestParams();

        // Assumes the user has a region; user.getRegion().getId() would fail if getRegion returned
        // null.
        params.put("regionId", user.getRegion().getId());
        params.put("sportId", "1");

        // The post text is a fixed tag prefix followed by the court name, using the typed name
        // only when no court was picked.
        params.put("content", "#篮球打卡#"
                + (TextUtils.isEmpty(mCourtName.getText()) ? mCourtNameEt.getText() : mCourtName.getText()));
        // Each photo adds one picLabel and one picLabelPosition pair in upload order, so the nth
        // pair belongs to the file sent as pic n; the URL ends with a trailing ampersand.
        baseUrl += "?";
        for (int i = 0; i < fileList.size(); i++) {
            String path = fileList.get(i);
            try {
                // A missing file is only logged and skipped, but its label pair is still appended
                // below, so the pairs stay in step with the photo count.
                params.put("pic" + (i + 1), new File(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            List<TagItem> tagInfoList = labels.get(path);

            if (tagInfoList != null && tagInfoList.size() > 0) {
                String names = "";

                for (TagItem item : tagInfoList) {
                    // Names are joined with an encoded hash sign, and the last three characters
                    // strip the trailing separator: tags A and B give A%23B%23, which becomes
                    // A%23B.
                    names += item.getName() + "%23";
                }
                baseUrl += "picLabel=" + names.substring(0, names.length() - 3) + "&";

                String positions = "";
                for (TagItem item : tagInfoList) {

                    // Each tag becomes x fraction, y fraction and side, where 0 means left and 1
                    // otherwise. Both coordinates are divided by the width: with a width of 1080,
                    // x 540 and y 270 on a left tag give 0.5,0.25,0.
                    positions += (float) item.getX() / screenWidth + ","
                            + (float) item.getY() / screenWidth + ","
                            + (item.isLeft() ? "0" : "1") + "%23";

                }
                baseUrl += "picLabelPosition=" + positions.substring(0, positions.length() - 3) + "&";

            } else {
                // An untagged photo still gets a placeholder pair, which keeps the label order
                // aligned with pic1, pic2 and so on.
                baseUrl += "picLabel=%23&";
                baseUrl += "picLabelPosition=%23&";
            }

        }

        Log.d("postTwitter url ", baseUrl);
        Log.d("postTwitter params ", params.toString());

        MyApplication.getInstance().getHttpClient().post(baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", json);
                // 发送推文成功后保存打卡记录
                AppProgressBar.closeProgressBar();

                // If the response is not JSON or lacks an integer id, the exception is only
                // logged, twitterId keeps its earlier value, and the record is still saved.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    twitterId = jsonObject.getInt("id");
                } catch (JSONException e) {
                    Log.d("JSONException", e.getMessage());
                }

                saveSportRecordDetail();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // On failure the record is not saved, so the user can tap save again to retry the
                // whole upload.
                Toast.makeText(SportRecordCreateActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                AppProgressBar.closeProgressBar();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            String path = mImageCaptureUri.getEncodedPath();
            List<String> paths = new ArrayList<>();
            paths.add(path);
            new CompressTask(paths).execute();
        } else if (requestCode == REQUEST_CODE_IMGS && resultCode == RESULT_OK) {
            // The picker returns its selection as the files string array; a null or empty list
            // starts no compression.
            if (data != null) {
                List<String> paths = data.getStringArrayListExtra("files");
                if (paths == null || paths.size() == 0) {
                } else {
                    new CompressTask(paths).execute();
                }
            }
        } else if (REQUEST_CODE_FILTER == requestCode && resultCode == RESULT_OK) {
            String path = null;
            if (data != null) {
                path = data.getStringExtra("path");
            }

            // The filter screen hands back its tag list through the ModelSingle holder rather than
            // the intent, so this unchecked cast relies on that screen having stored a List of
            // TagItem there.
            List<TagItem> tagInfoList = (List<TagItem>) ModelSingle.getInstance().getModel();
            if (tagInfoList != null) {
                // Tags are keyed by the new filtered path, which is the same path later stored in
                // fileList and read back by postTwitter.
                labels.put(path, tagInfoList);
            }
            if (fileList.get(fileterPosition) != null) {
                fileList.set(fileterPosition, path);
                // The filtered image replaces the thumbnail and path at the remembered slot,
                // keeping the photo count unchanged.
                multiImageView.replaceImg(fileterPosition, VolleyImageUtils.getScaledBitmap(path, 200, 200));
            }
        } else if (REQUEST_CODE_COURT == requestCode && resultCode == RESULT_OK) {

            // CourtActivity leaves the chosen Court in the shared ModelSingle holder; a null model
            // leaves the court name as it was.
            Court court =(Court) ModelSingle.getInstance().getModel();
            if (court != null) {
                mCourtName.setText(court.getName());
            }


        }
    }

    /**
     * Shrinks picked images off the UI thread, then appends the results to the photo strip. The
     * progress bar opens in the constructor, which runs on the calling thread before execute, and
     * closes in onPostExecute.
     */
    class CompressTask extends AsyncTask<Void, Void, Void> {
        private boolean isSuccess = false;
        List<String> paths;
        List<String> newPaths = new ArrayList<String>();

        public CompressTask(List<String> paths) {
            this.paths = paths;
            this.isSuccess = false;
            AppProgressBar.checkAndCreateProgressBar(SportRecordCreateActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (String s : paths) {
                Bitmap bitmap = BitmapHelper.getSmallBitmap(s, 480, 800);
                String newPath = ImageUtil.storeImage(SportRecordCreateActivity.this, bitmap);
                newPaths.add(newPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (newPaths == null || newPaths.size() == 0) {
            } else {
                for (String path : newPaths) {
                    // This enforces the six-photo cap: with four photos present and three new
                    // ones, only two are added and the third is dropped silently.
                    if (fileList.size() <= 5) {
                        multiImageView.addImage(VolleyImageUtils.getScaledBitmap(path, 200, 200));
                        fileList.add(path);
                    }
                }
            }
            AppProgressBar.closeProgressBar();
        }
    }


}
