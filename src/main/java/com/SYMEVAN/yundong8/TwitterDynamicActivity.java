/*
 * Composes and sends a post that carries either up to six photos or one video. When the launching
 * intent has a non-empty "path" extra, the screen is in video mode. Sending then uploads the video
 * file, reads the returned "url", and posts a thumbnail together with that url. Otherwise, photos
 * from the camera or the picker are shrunk on a background task, shown in the MultiImageView, and
 * kept in fileList in the same order. Tags from the photo editor are kept in labels under each
 * photo's path. Results from the city, friend and editor screens are read from the shared
 * ModelSingle holder in onActivityResult.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.stickercamera.stickercamera.app.camera.ui.PhotoProcessActivity;
import com.SYMEVAN.stickercamera.stickercamera.app.model.TagItem;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Province;
import com.SYMEVAN.yundong8.model.UserRelation;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.util.image.BitmapHelper;
import com.bigtotoro.util.image.ImageUtil;
import com.bigtotoro.widget.MultiImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.util.image.ImgeFileUtil;
import sdk.util.image.VolleyImageUtils;
import sdk.widget.AppProgressBar;

/**
 * 发布动态 视频动态
 */
public class TwitterDynamicActivity extends Activity implements OnClickListener {

	private MultiImageView multiImageView;
	private ImageView cameraImg, sinaImg, qqImg, renrenImg;
	private EditText contentEt;
	private TextView mCenter;
	private TextView txtAddress;
	private TextView txtFriends;
	/**
	 * Holds the "path" extra after initView; it is null when the extra is absent. A non-empty
	 * value switches both the layout and the send button into video mode.
	 */
	private String videoPath = "";
	private ImageView videoImg;
	private Bitmap videoBitmap;
	/**
	 * Local paths of the compressed photos, index-aligned with the images in multiImageView.
	 * CompressTask and the camera check keep it at six entries or fewer.
	 */
	private List<String> fileList = new ArrayList<String>();

	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_IMGS = 1;
	private static final int REQUEST_CODE_CITY = 2;
	public static final int REQUEST_CODE_TAG = 3;
	public static final int REQUEST_CODE_FRIEND = 4;
	public static final int REQUEST_CODE_FILTER = 5;//编辑图片裁剪、滤镜等
	private static final int REQUEST_CODE = 0x201;
	private ImgeFileUtil util;
	private Uri mImageCaptureUri;
	private int regionId = -1;
	private Province.City city;
	private List<UserRelation> users = new ArrayList<UserRelation>();
	/**
	 * Tags per photo, keyed by the path the editor returned; postTwitter looks each fileList entry
	 * up here.
	 */
	private HashMap<String, List<TagItem>> labels = new HashMap<String, List<TagItem>>();
	private int sportId;
	/**
	 * Index of the photo sent to the editor, so the REQUEST_CODE_FILTER result replaces the same
	 * slot; stays -1 until a photo is tapped.
	 */
	private int fileterPosition = -1;
	/**
	 * Divisor that turns tag x and y pixel positions into fractions of the screen width in
	 * postTwitter.
	 */
	private int screenWidth;
	private String content;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_dynamic);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		initView();
		if (savedInstanceState != null) {
			// the camera's output file, when this screen was made again while the camera was open
			mImageCaptureUri = savedInstanceState.getParcelable("imageCaptureUri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it mImageCaptureUri would be null when the
		// camera result arrives after the screen was recreated, and onActivityResult reads its
		// path.
		outState.putParcelable("imageCaptureUri", mImageCaptureUri);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		txtAddress = (TextView) findViewById(R.id.tv_release_adress);
		txtAddress.setOnClickListener(this);
		cameraImg = (ImageView) findViewById(R.id.img_release_camera);
		cameraImg.setOnClickListener(this);
		contentEt = (EditText) findViewById(R.id.ed_release_dynamic_content);
		txtFriends = (TextView) findViewById(R.id.tv_friends_together);
		txtFriends.setOnClickListener(this);
		txtFriends.setOnClickListener(this);
		sinaImg = (ImageView) findViewById(R.id.img_sina);
		sinaImg.setOnClickListener(this);
		qqImg = (ImageView) findViewById(R.id.img_qq);
		qqImg.setOnClickListener(this);
		renrenImg = (ImageView) findViewById(R.id.img_renren);
		renrenImg.setOnClickListener(this);
		videoImg = (ImageView) findViewById(R.id.img);

		videoPath = getIntent().getStringExtra("path");
		multiImageView = (MultiImageView) findViewById(R.id.gv_popular_sports);
		if(videoPath!=null && !videoPath.equals("")){
			findViewById(R.id.layout_video).setVisibility(View.VISIBLE);
			multiImageView.setVisibility(View.GONE);
			// The thumbnail is kept in a field because postVideo later writes it to a file and
			// sends it as pic1.
			videoBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, Thumbnails.MINI_KIND);
			videoImg.setImageBitmap(videoBitmap);
			videoImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(TwitterDynamicActivity.this, DialogVideoActivity.class).putExtra("url",videoPath));
				}
			});
		}else{
			findViewById(R.id.layout_video).setVisibility(View.GONE);
			// Six matches the camera button check and the cap in CompressTask.onPostExecute.
			multiImageView.setMaxImageNum(6);
			multiImageView.setOnCustomClick(new MultiImageView.OnCustomClick() {
				public void onAddBtn(View view) { // 当 添加按钮点击时回调 Intent
					Intent intent = new Intent(TwitterDynamicActivity.this, ImgFileListActivity.class);
					intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_MUTI);
					TwitterDynamicActivity.this.startActivityForResult(intent, REQUEST_CODE_IMGS);
				}

				@Override
				public void onItemClick(View view, int position) { // 当 图片点击时回调
					if (fileList != null && fileList.get(position) != null) {
						// Remembered so onActivityResult knows which slot the edited image belongs
						// to.
						fileterPosition = position;
						Intent intent = new Intent(TwitterDynamicActivity.this, PhotoProcessActivity.class);
						intent.putExtra("path", fileList.get(position));
						TwitterDynamicActivity.this.startActivityForResult(intent, REQUEST_CODE_FILTER);
					}
				}
			});
			multiImageView.setMyOnLongClick(new MultiImageView.MyOnLongClick() {
				public void onLongClick(final int position, View v) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(TwitterDynamicActivity.this);
					builder.setMessage("删除改照片？").setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Removing from the view and from fileList at the same index keeps the
							// two aligned.
							multiImageView.removeImage(position);
							fileList.remove(position);
						}
					}).setNegativeButton("取消", null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
			//init image utils
			util = new ImgeFileUtil(this);
		}
		
		// Shows the user's own region first; loadCurrentCity or the city picker may replace it.
		txtAddress.setText("" + UserSingle.getInstance().getUser(this).getRegion().getName());
		loadCurrentCity();
	}

	/**
	 * Fetches the child regions of region 10 and takes the first one as the default city. On an
	 * empty list or a failed request, city stays null, the user's region text remains, and posts
	 * fall back to the user's region id.
	 */
	private void loadCurrentCity() {
		String url = "http://www.hoopcircle.example/region/10/children";
		MyApplication.getInstance().getHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = new String(bytes);
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<Province.City>>() {}.getType();
				List<Province.City> citys = gson.fromJson(json, type);
				if (citys == null || citys.size() == 0) {
					return;
				}
				city = citys.get(0);
				txtAddress.setText(city.getName());
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_right:
			// Video mode takes two requests (upload, then post); photo mode takes one.
			if(videoPath!=null && videoPath.length()!=0){
				uploadVideo(videoPath);
			}else{
				postTwitter();
			}
			break;
		case R.id.tv_release_adress:// 选择发布地点
			Intent addressIntent = new Intent(this, ProvinceActivity.class);
			startActivityForResult(addressIntent, REQUEST_CODE_CITY);
			break;
		case R.id.img_release_topic_code:
			Intent tagIntent = new Intent(this, SearchTagActivity.class);
			startActivityForResult(tagIntent, REQUEST_CODE_TAG);
			break;
		case R.id.img_release_camera:// 拍照
			// fileList never exceeds six, so this opens the camera only while there is room for
			// another photo.
			if(fileList.size()!=6){
				Intent i = new Intent();
				i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// Null when storage is removed or the folder cannot be made; the camera is then
				// not started.
				mImageCaptureUri = getOutFileUri();
				if (mImageCaptureUri == null) {
					break;
				}
				i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(i, REQUEST_CODE_CAMERA);
			}else{
				Toast.makeText(this, "照片只能添加6张！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_sina:
			// Flips the selected state on each tap.
			sinaImg.setSelected(sinaImg.isSelected() ? false : true);
			break;
		case R.id.img_qq:
			qqImg.setSelected(qqImg.isSelected() ? false : true);
			break;
		case R.id.img_renren:
			renrenImg.setSelected(renrenImg.isSelected() ? false : true);
			break;
		case R.id.rl_release_dynamic:
		case R.id.tv_friends_together:
			// Hands the current selection to the friend screen through ModelSingle, so earlier
			// picks can be shown there.
			ModelSingle.getInstance().setModel(users);

			Intent friendIntent = new Intent(this, MyFriendActivity.class).putExtra("type", 3);
			startActivityForResult(friendIntent, REQUEST_CODE_FRIEND);
			break;
		default:
			break;
		}
	}


	/**
	 * Sends regionId, a fixed sportId of "1", the text and the photos as multipart fields, while
	 * related users and photo tags go into the query string. Example: users 7 and 9 and one photo
	 * with a left tag "a" at x=540, y=270 on a 1080-wide screen give
	 * ?relateUserId=7&relateUserId=9&picLabel=a&picLabelPosition=0.5,0.25,0& with a trailing "&".
	 */
	private void postTwitter() {
		AppProgressBar.checkAndCreateProgressBar(this);
		String path = "http://www.hoopcircle.example/twitter";
		RequestParams params = new RequestParams();
		// A city from the server or the picker takes precedence over the user's stored region.
		params.put("regionId", city != null ? ("" + city.getId()) : ("" + UserSingle.getInstance().getUser(this).getRegion().getId()));
		params.put("sportId", "1");
		params.put("content", contentEt.getText().toString());
		path = path + "?";
		if (users.size() > 0) {
			for (UserRelation user : users) {
				path = path + "relateUserId=" + user.getId() + "&";
			}
		}
		for (int i = 0; i < fileList.size(); i ++) {
			String pic = fileList.get(i);
			File file = null;
			try {
				file = new File(pic);
				// Fields are numbered from one: pic1, pic2, and so on, in fileList order.
				params.put("pic" + (i + 1), file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}	
			List<TagItem> tagItems = labels.get(pic);
			if(tagItems !=null && tagItems.size() >0 ){
				String tags = "";
				for (TagItem tagItem : tagItems) {
					// "%23" is an encoded '#' used as the separator; the substring below drops the
					// last one. For tags a and b, "a%23b%23" becomes "a%23b".
					tags = tags + tagItem.getName() + "%23";
				}
				path = path + "picLabel=" + tags.substring(0, tags.length() - 3) + "&";
				String location = "";
				for (TagItem tagItem : tagItems) {
					// Both coordinates are divided by the screen width. The last value is 0 for a
					// left-facing tag and 1 otherwise.
					location = location + ((float) tagItem.getX()) / screenWidth + "," + ((float) tagItem.getY()) / screenWidth + "," + (tagItem.isLeft() ? 0 : 1) + "%23";
				}
				path = path + "picLabelPosition=" + location.substring(0, location.length() - 3) + "&";
			}else{
				// An untagged photo still gets a placeholder pair, so the n-th picLabel and
				// picLabelPosition stay in step with pic n.
				path = path + "picLabel=" + "%23" + "&";
				path = path + "picLabelPosition=" + "%23" + "&";
			}
		}
		MyApplication.getInstance().getHttpClient().post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.d("onSuccess", json);
				AppProgressBar.closeProgressBar();
				int count = fileList.size();
				// Removing from the last index down keeps the lower indices valid while the view
				// shrinks.
				for (int i = count - 1; i > -1; i --) {
					multiImageView.removeImage(i);
				}
				fileList.clear();
				contentEt.setText("");
				// Tells the caller a post was made before the screen closes.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(TwitterDynamicActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				AppProgressBar.closeProgressBar();
			}
		});
	}
	
	/**
	 * Second step of a video post, called from uploadVideo with the server's url. The parameter
	 * hides the field of the same name, so videoUrl here is the remote url, not the local file.
	 */
	private void postVideo(String videoPath) {
		AppProgressBar.checkAndCreateProgressBar(this);
		String path = "http://www.hoopcircle.example/twitter";
		RequestParams params = new RequestParams();
		params.put("regionId", city != null ? ("" + city.getId()) : ("" + UserSingle.getInstance().getUser(this).getRegion().getId()));
		params.put("sportId", "1");
		File file = null;
		// Writes the thumbnail to storage and returns the new file's path, which is then attached
		// as pic1.
		String newPath = ImageUtil.storeImage(this, videoBitmap);
		try {
			file = new File(newPath);
			params.put("pic1", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("content", contentEt.getText().toString());
		params.put("videoUrl", ""+videoPath);
		
		MyApplication.getInstance().getHttpClient().post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.d("onSuccess", json);
				AppProgressBar.closeProgressBar();
				Toast.makeText(TwitterDynamicActivity.this, "发布视频动态成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppProgressBar.closeProgressBar();
				Toast.makeText(TwitterDynamicActivity.this, "发布视频动态失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * First step of a video post: sends the local file as "video" and expects a JSON object whose
	 * "url" field is passed to postVideo. If the JSON is malformed or has no "url", the error is
	 * only logged and no post is sent.
	 */
	private void uploadVideo(String path){
		AppProgressBar.checkAndCreateProgressBar(this);
		String url = "http://v.hoopcircle.example/twitter/video/upload";
		RequestParams params = new RequestParams();
		try {
			params.put("video", new File(path));
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.d("onSuccess", json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String videoUrl = jsonObject.getString("url");
					postVideo(videoUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppProgressBar.closeProgressBar();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// no body when the request never reached the server
				String json = responseBody != null ? new String(responseBody) : "";
				Log.d("onFailure", json);
				AppProgressBar.closeProgressBar();
				Toast.makeText(TwitterDynamicActivity.this, "发布视频动态失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE_CAMERA && resultCode==RESULT_OK) {
            // The camera wrote to the file chosen in onClick, so its path is read from the saved
            // URI. That file goes through the same compression as picked photos.
            String path = mImageCaptureUri.getEncodedPath();
            List<String> paths = new ArrayList<>();
            paths.add(path);
            new CompressTask(paths).execute();
        } else if(requestCode==REQUEST_CODE_CITY && resultCode==RESULT_OK) {
            // The city picker leaves its choice in ModelSingle; the city then replaces any default
            // from loadCurrentCity.
            city = (Province.City) ModelSingle.getInstance().getModel();
            txtAddress.setText(city.getName());
        } else if(requestCode==REQUEST_CODE_IMGS && resultCode==RESULT_OK) {
            if (data != null) {
                // A null or empty list returns early, so no progress bar is opened for nothing.
                List<String> paths = data.getStringArrayListExtra("files");
                if (paths == null || paths.size() == 0) {
                    return;
                }
                new CompressTask(paths).execute();
            }
        }else if(requestCode==REQUEST_CODE_TAG && resultCode==RESULT_OK) {
            if (data != null) {
                String tagName = data.getStringExtra("tag");// 标签的名字
                if (contentEt.getText() != null) {
                    // Wraps the tag in '#' on both sides and appends it to the existing text, e.g.
                    // "hi" with tag "run" becomes "hi#run#".
                    contentEt.setText(contentEt.getText().toString() + "#" + tagName + "#");
                }
            }
        } else if(REQUEST_CODE_FILTER == requestCode && resultCode == RESULT_OK) {
            String path = null;
            if (data != null) {
                path = data.getStringExtra("path");
            }
            @SuppressWarnings("unchecked")
            List<TagItem> tagItems = (List<TagItem>) ModelSingle.getInstance().getModel();
            if (tagItems != null) {
                labels.put(path, tagItems);
            }
            if (fileList.get(fileterPosition) != null) {
                // Replaces both the list entry and the thumbnail at the same index to keep them
                // aligned.
                fileList.set(fileterPosition, path);
                multiImageView.replaceImg(fileterPosition, VolleyImageUtils.getScaledBitmap(path, 200, 200));
            }
        } else if(REQUEST_CODE_FRIEND == requestCode && resultCode == RESULT_OK) {
            // Replaces the whole selection; postTwitter sends each entry as relateUserId.
            users = (List<UserRelation>) ModelSingle.getInstance().getModel();
            if(users.size()>0) {
                String list = "";
                for(UserRelation user : users) {
                    // Builds text like "@Ann@Bo" from the nicknames, with no separator between
                    // names.
                    list += "@"+user.getNickName();
                }
                txtFriends.setText(list);
                txtFriends.setTextColor(getResources().getColor(R.color.theme_color));
            }else {
                txtFriends.setText("@我的好友");
                txtFriends.setTextColor(Color.parseColor("#D2D2D2"));
            }
        }
    }

    /**
     * Shrinks each selected image off the UI thread and adds the results on the UI thread. The
     * progress bar is opened in the constructor, which runs on the caller's thread, and is closed
     * in onPostExecute.
     */
    class CompressTask extends AsyncTask<Void, Void, Void> {
        List<String> paths;
        List<String> newPaths = new ArrayList<String>();
        private boolean isSuccess = false;

        public CompressTask(List<String> paths) {
            this.paths = paths;
            isSuccess = false;
            AppProgressBar.checkAndCreateProgressBar(TwitterDynamicActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (String sPath : paths) {
                // Decodes the image scaled to about 480 by 800, and stores a copy so the originals
                // are never changed.
                Bitmap newBitmap = BitmapHelper.getSmallBitmap(sPath, 480, 800);
                String newPath = ImageUtil.storeImage(TwitterDynamicActivity.this, newBitmap);
                newPaths.add(newPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(newPaths!=null && newPaths.size()!=0){
                for(String path : newPaths){
                    // Enforces the six-photo cap. With four photos already and three new ones, two
                    // are added and the third is dropped.
                    if(fileList.size()<=5){
                        multiImageView.addImage(VolleyImageUtils.getScaledBitmap(path, 200, 200));
                        fileList.add(path);
                    }
                }
            }
            AppProgressBar.closeProgressBar();
        }
    }

	private Uri getOutFileUri() {
		File file = getOutFile();
		return file == null ? null : Uri.fromFile(file);
	}

	private File getOutFile() {
		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();
		// Only the removed state counts as missing storage; any other state goes on to create the
		// folder.
		if (Environment.MEDIA_REMOVED.equals(state)) {
			Toast.makeText(getApplicationContext(), "oh,no, SD卡不存在", Toast.LENGTH_SHORT).show();
			return null;
		} else {
			mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "lanqiuquan/publish/dynamic");
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.i("MyPictures", "创建图片存储路径目录失败");
					Log.i("MyPictures", "mediaStorageDir : " + mediaStorageDir.getPath());
					return null;
				}
			}
			return new File(getFilePath(mediaStorageDir));
		}
	}

	private String getFilePath(File mediaStorageDir) {
		// Names have one-second resolution, so a name is unique only per second.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String mediaPath = mediaStorageDir.getPath() + File.separator;
		File mediaFile = new File(mediaPath + "IMG_" + timeStamp + ".jpg");
		return mediaFile.toString();
	}
}
