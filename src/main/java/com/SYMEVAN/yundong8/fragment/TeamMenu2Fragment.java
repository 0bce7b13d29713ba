/*
 * Shows a team's followers in a pull-to-refresh list, paging them from the team's follow endpoint
 * twenty at a time. The view is inflated once and cached, initView wires up the list and starts
 * the first load, and each pull calls load, whose response handler either replaces the adapter's
 * data or appends to it. The start offset is state shared between successive load calls, so pages
 * arrive in pull order. The public team field must be set before the view is created, since the
 * first load reads its id.
 */
package com.SYMEVAN.yundong8.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.RelativeUserAdapter;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.UserRelation;
import com.SYMEVAN.yundong8.model.UserRelationResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import org.apache.http.Header;

public class TeamMenu2Fragment extends Fragment{
	private String tag=getClass().getName();
	public Team team;
	private RelativeUserAdapter adapter;
	private View rootView;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Page size and offset sent with each request; load resets or advances start before the
	 * request goes out.
	 */
	private int limit=20;
	private int start=0;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		// The inflated view is kept across onCreateView calls so the list and its data survive the
		// fragment's view being recreated, which is why initView runs only once.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.fragment_team_menu2, null);
			initView();
		}
		// A cached view may still be attached to the container from an earlier call, and adding a
		// view that already has a parent throws, so it is detached first.
		ViewGroup parent= (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initView(){
		mPullRefreshListView=(PullToRefreshListView)rootView.findViewById(R.id.list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter=new RelativeUserAdapter(getActivity());
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the header reloads from the first page, while a pull from the footer
				// (Mode.BOTH allows both) fetches the next page and appends it.
				if(refreshView.isHeaderShown()){
					load(true, false);				
				}else {
					load(false, true);
				}
			}
		});
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.d("ListViewFragment", "scrollState " + scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Posts the attach state that AttachUtil reports for this list to the default
                // EventBus on every scroll callback, so subscribers can tell whether the list sits
                // at its top.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(absListView));
                Log.d("ListViewFragment", "firstVisibleItem " + firstVisibleItem +
                        "\nvisibleItemCount " + visibleItemCount + "\ntotalItemCount " + totalItemCount);
            }
        });
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position counts the pull-to-refresh header row ahead of the first user,
				// so one is subtracted to index the adapter data.
				UserRelation user=adapter.getData().get(position-1);
				ApiUtil.linkUserInfo(getActivity(), user.getId()+"");
			}
		});
		load(true, false);
	}
	
	/**
	 * update chooses replacing the results over appending them, and loadMore chooses advancing the
	 * offset over resetting it. With limit 20, the first load asks for start 0, two footer pulls
	 * then ask for 20 and 40, and a header pull goes back to 0.
	 */
	public void load(final boolean update,final boolean loadMore){
		if(!loadMore){
			start=0;
		}else {
			start+=limit;
		}
		RequestParams requestParams=new RequestParams();
		requestParams.put("limit",limit);
		requestParams.put("start",start);
		String url="http://www.teamhub.example/team/"+team.getId()+"/follow";
		MyApplication.getInstance().getHttpClient().get(url,requestParams,new 
				AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json=new String(responseBody);
				Log.d("onSuccess", "json: "+json);
				UserRelationResponse response=new Gson().fromJson(json, UserRelationResponse.class);
				// On a replacing load, a missing or empty list clears the data and shows the empty
				// view; otherwise the data is swapped out and the empty view is hidden.
				if(update){
					if(response.getUserList()==null||response.getUserList().size()==0){
						adapter.getData().clear();
						adapter.notifyDataSetChanged();
						rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
					}else {
						adapter.getData().clear();
						adapter.getData().addAll(response.getUserList());
						adapter.notifyDataSetChanged();
						rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
					}
				}else {
					// An appending load ignores an empty page and leaves the current rows as they
					// are.
					if(response.getUserList()!=null&&response.getUserList().size()!=0){
						adapter.getData().addAll(response.getUserList());
						adapter.notifyDataSetChanged();
					}
				}
				// Called in both the success and failure handlers so the refresh indicator stops
				// whether or not the request succeeds.
				mPullRefreshListView.onRefreshComplete();
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}
	
}
