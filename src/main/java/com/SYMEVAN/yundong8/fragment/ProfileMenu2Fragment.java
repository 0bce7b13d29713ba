/*
 * Shows one user's profile photos in a grid, lets that user add or delete photos, and syncs the
 * grid with the server. initView picks the user from ModelSingle or UserSingle and wires the
 * adapter and listeners, then calls loadProfilePhoto. loadProfilePhoto replaces the adapter's
 * photo list and is the one refresh path: delete and each upload call it again when they succeed.
 * Adding works through the parent fragment: the picker result is passed to onResult, CompressTask
 * shrinks each image in the background, and updateProfilePhoto posts each one. The adapter's path
 * list, user and localUser are shared by all of these steps.
 */
package com.SYMEVAN.yundong8.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.SYMEVAN.yundong8.ImageDisplayActivity;
import com.SYMEVAN.yundong8.ImgFileListActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserPhoto;
import com.SYMEVAN.yundong8.model.UserPhotoResponse;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.bigtotoro.util.image.BitmapHelper;
import com.bigtotoro.util.image.ImageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.widget.AppProgressBar;

public class ProfileMenu2Fragment extends Fragment {

    private GridView gridView;
    private ImagePickerAdapter pickerAdapter;
    private ImagePickerAdapter pickerAdapter1;
    /**
     * Public because ProfileOtherFragment compares it in its own onActivityResult before passing
     * the result here.
     */
    public static final int REQUEST_CODE_IMGS = 0x01;
    private String tag = this.getClass().getName();
    private User user;
    private User localUser;
    private View rootView;
    private Uri mImageCaptureUri;
    private static final int REQUEST_CODE_CAMERA = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // The inflated view is kept across view re-creation, so it must be removed from any
        // earlier parent before it is returned; Android throws if a view that still has a parent
        // is added again.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_profile_menu2, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so each time a new adapter and new listeners replace the old
        // ones and the photos are fetched again.
        initView();
        return rootView;
    }

    private void initView() {
        try {
            // A failed cast is caught and logged, and user keeps whatever value it already had.
            user = (User) ModelSingle.getInstance().getModel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        gridView = (GridView) rootView.findViewById(R.id.grid0);
        pickerAdapter = new ImagePickerAdapter(getActivity());
        // No model passed in means the signed-in user's own photos are shown.
        if (user == null) {
            user = UserSingle.getInstance().getUser(getActivity());
            pickerAdapter.setAddAble(true);
        }
        gridView.setAdapter(pickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position just past the last photo is treated as the add cell. For example,
                // with 3 photos, position 3 opens the picker and positions 0–2 open the viewer.
                if (position == pickerAdapter.getPaths().size()) {
                    Intent intent = new Intent(getActivity(), ImgFileListActivity.class);
                    intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_MUTI);
                    // Started through the parent fragment, so the result arrives at
                    // ProfileOtherFragment.onActivityResult, which calls onResult here.
                    getParentFragment().startActivityForResult(intent, REQUEST_CODE_IMGS);
                } else {
                    List<UserPhoto> paths = pickerAdapter.getPaths();
                    if (paths.size() != 0) {
                        List<String> urls = new ArrayList<String>();
                        for(UserPhoto photo:paths)
                        {
                            urls.add(photo.getUrl());
                        }
                        // The viewer gets the URL list through ModelSingle, which replaces
                        // whatever model was stored there; "index" picks the photo to show first.
                        ModelSingle.getInstance().setModel(urls);
                        getActivity().startActivity(new Intent(getActivity(), ImageDisplayActivity.class).putExtra("index", position));
                    }
                }
            }
        });
        localUser = UserSingle.getInstance().getUser(getActivity());
        // Delete by long press is only set up when the shown user's id equals the signed-in user's
        // id.
        if (localUser != null && localUser.getId() == user.getId()) {
            pickerAdapter.setAddAble(true);
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // A long press on the add cell shows no dialog but still returns true, which
                    // consumes the press.
                    if(position!=pickerAdapter.getPaths().size())
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("删除改照片？")
                                .setCancelable(false)
                                .setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        List<UserPhoto> paths = pickerAdapter.getPaths();
                                        // The photo id is looked up from the current list when the
                                        // user confirms, using the position captured when the
                                        // dialog opened.
                                        delete(paths.get(position).getId());
                                    }
                                })
                                .setNegativeButton("取消", null);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    return true;
                }
            });
        } else {
            pickerAdapter.setAddAble(false);
        }
        loadProfilePhoto();
    }

    /**
     * Sends a DELETE for one photo and reloads the grid on success. On error the grid is left as
     * it was.
     */
    private void delete(int photoId) {
        String url = "http://www.app.example/user/" + user.getId() + "/resource/photo/" + photoId;
        SmartHttpClient.doDelete(getActivity(), url, new SmartHandler<Object>() {
            @Override
            public void onResponse(Object model) {
                loadProfilePhoto();
            }

            @Override
            public void onRequestError(MessageError data) {
            }
        });
    }

    private void loadProfilePhoto() {
        AppProgressBar.checkAndCreateProgressBar(getActivity());
        RequestParams params = new RequestParams();
        String url = "http://www.app.example/user/" + user.getId() + "/resource/photo";
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                Gson gson = new Gson();
                UserPhotoResponse response = gson.fromJson(json, UserPhotoResponse.class);
                // If the resource list is null, the grid keeps its old contents, but the progress
                // bar is still closed.
                if(response.getResourceList().getResources()!=null)
                {
                    // The list is cleared and refilled in place because the adapter reads from the
                    // same list object.
                    pickerAdapter.getPaths().clear();
                    pickerAdapter.getPaths().addAll(response.getResourceList().getResources());
                    pickerAdapter.notifyDataSetChanged();
                    // Eight photos is the limit. For example, 8 photos turn adding off, while 7
                    // turn it back on, but only when the shown user is the signed-in user.
                    if(pickerAdapter.getPaths().size()>=8)
                        pickerAdapter.setAddAble(false);
                    else {
                        if(localUser!=null && user.getId()==localUser.getId())
                            pickerAdapter.setAddAble(true);
                    }
                }
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String json = responseBody != null ? new String(responseBody) : "";
                Log.d("onFailure", json);
                AppProgressBar.closeProgressBar();
            }
        });
    }

    private void updateProfilePhoto(String path) {
        AppProgressBar.checkAndCreateProgressBar(getActivity());
        RequestParams params = new RequestParams();
        try {
            // The picked file is sent under the multipart field name "photo".
            params.put("photo", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String url = "http://www.app.example/user/" + user.getId() + "/resource/photo";
        MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // loadProfilePhoto closes the progress bar when its own request finishes, so it is
                // not closed here.
                loadProfilePhoto();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String json = responseBody != null ? new String(responseBody) : "";
                Log.d("onFailure", json);
                AppProgressBar.closeProgressBar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result delivered straight to this fragment. It follows the same path as
        // onResult.
        if (requestCode == REQUEST_CODE_IMGS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> paths = data.getStringArrayListExtra("files");
                if (paths != null && paths.size()!=0) {
                    new CompressTask(paths).execute();
                }
            }
        }
    }

    /**
     * Scales the picked images off the main thread. The constructor runs on the caller's thread
     * and shows the progress bar, doInBackground writes one scaled copy per input path, and
     * onPostExecute starts one upload per copy back on the main thread.
     */
    class CompressTask extends AsyncTask<Void, Void, Void>
    {
        List<String> paths;
        List<String> newPaths=new ArrayList<String>();
        private boolean isSuccess=false;

        public CompressTask(List<String> paths)
        {
            this.paths=paths;
            isSuccess=false;
            AppProgressBar.checkAndCreateProgressBar(getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            for(String s:paths)
            {
                // Each source image is decoded smaller through BitmapHelper, with 480 and 800 as
                // the target size, before being stored again.
                Bitmap bitmap= BitmapHelper.getSmallBitmap(s, 480,800);
                String newPath=ImageUtil.storeImage(getActivity(),bitmap);
                newPaths.add(newPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(newPaths!=null && newPaths.size()!=0) {
                for(String s:newPaths) {
                    // Each path starts a separate POST, and each successful POST reloads the list.
                    // Three images therefore cause three reloads.
                    updateProfilePhoto(s);
                }
            }
            // Runs once the uploads have been started, not once they have finished.
            AppProgressBar.closeProgressBar();
        }
    }

    /**
     * Entry point that ProfileOtherFragment calls with the picker result. An empty or missing
     * "files" list does nothing.
     */
    public void onResult(Intent data)
    {
        if (data != null) {
            List<String> paths = data.getStringArrayListExtra("files");
            if (paths != null && paths.size()!=0) {
                new CompressTask(paths).execute();
            }
        }
    }
}
