/*
 * Shows a team's photos in two grids, the team's own resources and related resources, and lets
 * permitted members pick images from the album, shrink them and upload them. loadPhoto fetches
 * both lists in one request and fills the two ImagePickerAdapter instances; clicking a photo hands
 * every URL of that grid to ImageDisplayActivity through the ModelSingle holder. Picking returns
 * through onActivityResult, then CompressTask scales and stores each image off the main thread,
 * then uploadTeamPhoto posts each file and reloads the grids on success. The team field must be
 * set before the view is created, because loading and the role check both read it.
 */
package com.SYMEVAN.yundong8.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.SYMEVAN.yundong8.ImageDisplayActivity;
import com.SYMEVAN.yundong8.ImgFileListActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.UserPhoto;
import com.SYMEVAN.yundong8.model.UserPhotoResponse;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.bigtotoro.util.image.BitmapHelper;
import com.bigtotoro.util.image.ImageUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.widget.AppProgressBar;

public class TeamMenu3Fragment extends Fragment{
	private String tag=getClass().getName();
	public Team team;
	private View rootView;
	
	private GridView gridView0;
	private GridView gridView1;
	private ImagePickerAdapter pickerAdapter0;
	private ImagePickerAdapter pickerAdapter1;
	
	/**
	 * Request code for the multi-pick album screen, matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_IMGS=1;//图片相册
    private static final int REQUEST_CODE_CAMERA=2;//拍照
    private Uri mImageCaptureUri;//拍照Uri
    
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		// Inflated once and cached so that loaded photos survive view recreation; a cached view is
		// detached from any earlier parent before it is returned again, since a view with a parent
		// cannot be added elsewhere.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.fragment_team_menu3, container, false);
			initView();
		}
		ViewGroup parent= (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initView(){
		gridView0=(GridView)rootView.findViewById(R.id.grid0);
		gridView1=(GridView)rootView.findViewById(R.id.grid1);
		pickerAdapter0=new ImagePickerAdapter<UserPhoto>(getActivity());
		pickerAdapter1=new ImagePickerAdapter<UserPhoto>(getActivity());
		
		gridView0.setAdapter(pickerAdapter0);
		gridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// A position equal to the photo count is the cell after the last photo, which
				// opens the album in multi-pick mode; starting it through the fragment's own
				// startActivityForResult routes the picked files back to this fragment's
				// onActivityResult.
				if(position==pickerAdapter0.getPaths().size()){
					Intent openAlbumIntent=new Intent(getActivity(),ImgFileListActivity.class);
	                openAlbumIntent.putExtra(ImgFileListActivity.PICK_TYPE,ImgFileListActivity.PICK_MUTI);
	                startActivityForResult(openAlbumIntent, REQUEST_CODE_IMGS);
				}else {
					List<UserPhoto> paths=pickerAdapter0.getPaths();
					if(paths.size()!=0){
						// Every URL in the grid goes to the shared ModelSingle holder and the
						// clicked position is passed as index, so the viewer can open at that
						// photo and page through the rest.
						List<String> urls=new ArrayList<>();
						for(UserPhoto photo:paths){
							urls.add(photo.getUrl());
						}
						ModelSingle.getInstance().setModel(urls);
						getActivity().startActivity(new Intent(getActivity(), ImageDisplayActivity.class)
						.putExtra("index", position));
					}
				}
			}
		});
		// Adding starts out disabled for both grids; only the first grid can be enabled later, by
		// the role check at the end of initView.
		pickerAdapter0.setAddAble(false);
		gridView1.setAdapter(pickerAdapter1);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position==pickerAdapter1.getPaths().size()){
					Intent openAlbumIntent=new Intent(getActivity(),ImgFileListActivity.class);
	                openAlbumIntent.putExtra(ImgFileListActivity.PICK_TYPE,ImgFileListActivity.PICK_MUTI);
				}else {
					List<UserPhoto> paths=pickerAdapter1.getPaths();
					if(paths.size()!=0){
						List<String> urls=new ArrayList<>();
						for(UserPhoto photo:paths){
							urls.add(photo.getUrl());
						}
						ModelSingle.getInstance().setModel(urls);
						TeamMenu3Fragment.this.getActivity().startActivity(new Intent(getActivity(),
								ImageDisplayActivity.class).putExtra("index", position));
					}
				}
			}
		});
		pickerAdapter1.setAddAble(false);
		loadPhoto();
		
		final ScrollView scrollView=(ScrollView)rootView.findViewById(R.id.scroll);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reports the scroll view's attach state from AttachUtil to the default EventBus
				// on each touch; returning false leaves the touch for the scroll view itself to
				// handle.
				EventBus.getDefault().post(AttachUtil.isScrollViewAttach(scrollView));
				return false;
			}
		});
		// team members with one of these roles may add photos
		if(team.getTeamRoles()!=null&&(team.getTeamRoles().contains(0)||team.getTeamRoles().contains(1)
				||team.getTeamRoles().contains(2))){
			pickerAdapter0.setAddAble(true);
		}
	}
	
	/**
	 * Requests offset 0 with a limit of 100000 so the whole set arrives in one page. Each list
	 * present in the response replaces its grid's contents, while a null list leaves that grid
	 * unchanged.
	 */
	private void loadPhoto(){
		AppProgressBar.checkAndCreateProgressBar(getActivity());
		RequestParams requestParams=new RequestParams();
		requestParams.put("start", 0);
		requestParams.put("limit", 100000);
		String url="http://www.teamhub.example/team/"+team.getId()+"/resource/photo";
		MyApplication.getInstance().getHttpClient().get(url,requestParams,new 
				AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json=new String(responseBody);
				Log.d("onSuccess", "json: "+json);
				UserPhotoResponse response=new Gson().fromJson(json, UserPhotoResponse.class);
				if(response.getResourceList().getResources()!=null){
					pickerAdapter0.getPaths().clear();
					pickerAdapter0.getPaths().addAll(response.getResourceList().getResources());
					pickerAdapter0.notifyDataSetChanged();
				}
				if(response.getResourceList().getRelateResources()!=null){
					pickerAdapter1.getPaths().clear();
					pickerAdapter1.getPaths().addAll(response.getResourceList().getRelateResources());
					pickerAdapter1.notifyDataSetChanged();
				}
				// The progress bar opened at the start of loadPhoto is closed on both success and
				// failure.
				AppProgressBar.closeProgressBar();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String json=responseBody==null?"":new String(responseBody);
				Log.d("onFailure", json);
				AppProgressBar.closeProgressBar();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed album result is handled; the picker returns the chosen paths under the
		// files extra, and a missing or empty list starts no work.
		if(requestCode==REQUEST_CODE_IMGS&&resultCode==Activity.RESULT_OK){
			if(data!=null){
				List<String> paths=data.getStringArrayListExtra("files");
				if(paths!=null&&paths.size()!=0){
					new CompressTask(paths).execute();
				}
			}
		}
	}
	
	/**
	 * Posts one file as the photo part. On success loadPhoto reloads both grids and closes the
	 * progress bar once it finishes, while on failure the bar is closed here.
	 */
	private void uploadTeamPhoto(String path){
		AppProgressBar.checkAndCreateProgressBar(getActivity());
		RequestParams params=new RequestParams();
		try {
			params.put("photo", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String url="http://www.teamhub.example/team/"+team.getId()+"/resource/photo";
		MyApplication.getInstance().getHttpClient().post(url,params,new 
				AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				loadPhoto();			
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String json=responseBody==null?"":new String(responseBody);
				Log.d("onFailure", json);
				AppProgressBar.closeProgressBar();
			}
		});
	}
	
	/**
	 * Shrinks picked images before upload: the constructor shows the progress bar on the main
	 * thread, doInBackground decodes each path scaled toward 480 by 800 through BitmapHelper and
	 * stores the result with ImageUtil, and onPostExecute starts one upload per stored path.
	 */
	class CompressTask extends AsyncTask<Void, Void, Void>{

		private boolean isSuccess=false;
		List<String> paths;
		List<String> newPaths=new ArrayList<String>();
		public CompressTask(List<String> paths) {
			super();
			this.paths=paths;
			isSuccess=false;
			AppProgressBar.checkAndCreateProgressBar(getActivity());
		}
		@Override
		protected Void doInBackground(Void... params) {
			for(String s:paths){
				Bitmap bitmap=BitmapHelper.getSmallBitmap(s, 480, 800);
				String newPath=ImageUtil.storeImage(getActivity(),bitmap);
				newPaths.add(newPath);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(newPaths!=null&&newPaths.size()!=0){
				for(String path:newPaths){
					// Uploads run side by side and each reloads the grids on success, so three
					// picked images give three posts and three reloads.
					uploadTeamPhoto(path);
				}
			}
			AppProgressBar.closeProgressBar();
		}
	}
	
}
