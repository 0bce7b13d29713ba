/*
 * Shows a user's profile tab. The user comes from the shared model holder or, if that fails, from
 * the stored user. When the view is first built it fills the profile text fields from that user
 * and starts six label requests, each filling one tag group. Each time the fragment resumes with a
 * user, it fetches the sport totals and writes calorie, count and duration into three text fields.
 * The sport-record button only acts after such a fetch has succeeded and left sportRecordTotal
 * set, and the user field must be set by initView before onResume or onClick use it.
 */
package com.SYMEVAN.yundong8.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.ProfileLabel;
import com.SYMEVAN.yundong8.model.ProfileLabelResponse;
import com.SYMEVAN.yundong8.model.SportRecordTotal;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.widget.tag.TagGroup;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.MathExtend;

public class ProfileMenu0Fragment extends Fragment implements View.OnClickListener {
	/**
	 * The log tag is taken from the runtime class, so a subclass would log under its own name.
	 */
	private String tag = getClass().getName();
	private View rootView;
	/**
	 * Resolved once in initView; while it stays null, onResume skips the totals request.
	 */
	User user;
	private TextView txtSportCalorie, txtSportTimes, txtSportDuration;
	private TagGroup tagBeihao, tagWeizhi, tagYongshou, tagDaqiuleixing,
			tagStar, tagTeam;
	private TextView txtAge, txtSex, txtHight, txtWeight, txtSignature,
			txtIntegral, txtGoldCoin;
	/**
	 * Holds the last successfully parsed totals. It is null before the first success and after any
	 * failure, and onClick uses that null as its gate.
	 */
	private SportRecordTotal sportRecordTotal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		// The view is inflated and initialised only once and kept across view recreation, so field
		// lookups and label requests are not repeated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_profile_menu0, null);
			initView();

		}
		// A reused view may still be attached to its previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		rootView.findViewById(R.id.btn_my_sport_record).setOnClickListener(
				this);
		txtSportCalorie = (TextView) rootView.findViewById(R.id.sport_calorie);
		txtSportTimes = (TextView) rootView.findViewById(R.id.sport_times);
		txtSportDuration = (TextView) rootView
				.findViewById(R.id.sport_duration);
		txtAge = (TextView) rootView.findViewById(R.id.age);
		txtSex = (TextView) rootView.findViewById(R.id.sex);
		txtHight = (TextView) rootView.findViewById(R.id.height);
		txtWeight = (TextView) rootView.findViewById(R.id.weight);
		txtSignature = (TextView) rootView.findViewById(R.id.signature);
		txtIntegral = (TextView) rootView.findViewById(R.id.integral);
		txtGoldCoin = (TextView) rootView.findViewById(R.id.gold_coin);

		tagBeihao = (TagGroup) rootView.findViewById(R.id.tag_beihao);
		tagWeizhi = (TagGroup) rootView.findViewById(R.id.tag_weizhi);
		tagYongshou = (TagGroup) rootView
				.findViewById(R.id.tag_xiguanyongshou);
		tagDaqiuleixing = (TagGroup) rootView
				.findViewById(R.id.tag_daqiuleixing);
		tagStar = (TagGroup) rootView.findViewById(R.id.tag_xihuanqiuxing);
		tagTeam = (TagGroup) rootView.findViewById(R.id.tag_xihuanqiudui);

		// getModel may hold an object of another type, in which case the cast throws; the catch
		// leaves user null so the stored-user fallback below runs.
		user = null;
		try {
			user = (User) ModelSingle.getInstance().getModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (user == null) {
			user = UserSingle.getInstance().getUser(getActivity());
		}
		if (user != null) {
			// Age is an object that may be null, and then the field shows an empty string.
			txtAge.setText(user.getAge() == null ? "" : user.getAge()
					.toString());
			// A gender of 0 shows "男"; any other value shows "女".
			txtSex.setText(user.getGender() == 0 ? "男" : "女");
			// Concatenating with an empty string turns the value into text for display.
			txtHight.setText(user.getHeight() + "");
			txtWeight.setText(user.getWeight() + "");
			txtSignature.setText(user.getNote() == null ? "" : user
					.getNote());
			txtIntegral.setText(user.getPoint() + "");
			txtGoldCoin.setText(user.getCoin() + "");
			// Label requests build their URLs from the user id, so they are only started when a
			// user was found.
			updateTag();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(tag, "onResume");
		if (user != null)
			loadSportTotal();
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

	// Each label group is fetched separately by its label type id.
	private void updateTag() {
		// Type ids map to groups in order: 2 to tagBeihao, 3 to tagWeizhi, 4 to tagYongshou, 5 to
		// tagDaqiuleixing, 6 to tagStar and 7 to tagTeam. The six requests are independent, so
		// groups may fill in any order.
		String url = "http://www.hoopsclub.example" + "/user/" + user.getId()
				+ "/label?typeId=" + 2;
		SmartHttpClient.doGet(getActivity(), url, new SmartHandler() {

			@Override
			public void onResponse(Object data) {
				ProfileLabelResponse profileLabelResponse = (ProfileLabelResponse) data;
				// A null or empty label list returns early and leaves the group's current tags as
				// they are.
				if (profileLabelResponse.getLabels() == null
						|| profileLabelResponse.getLabels().size() == 0) {
					return;
				}
				List<String> tags = new ArrayList<String>();
				// Tag names keep the order in which the server listed the labels.
				for (ProfileLabel label : profileLabelResponse.getLabels()) {
					tags.add(label.getName());
				}
				tagBeihao.setTags(tags);
			}

			// Errors are ignored, and the group keeps whatever it showed before.
			@Override
			public void onRequestError(MessageError data) {

			}

		}, ProfileLabelResponse.class);

		// Same handling as above, feeding tagWeizhi.
		url = "http://www.hoopsclub.example" + "/user/" + user.getId()
				+ "/label?typeId=" + 3;
		SmartHttpClient.doGet(getActivity(), url, new SmartHandler() {

			@Override
			public void onResponse(Object data) {
				ProfileLabelResponse profileLabelResponse = (ProfileLabelResponse) data;
				if (profileLabelResponse.getLabels() == null
						|| profileLabelResponse.getLabels().size() == 0) {
					return;
				}
				List<String> tags = new ArrayList<String>();
				for (ProfileLabel label : profileLabelResponse.getLabels()) {
					tags.add(label.getName());
				}
				tagWeizhi.setTags(tags);
			}

			@Override
			public void onRequestError(MessageError data) {

			}

		}, ProfileLabelResponse.class);

		// Same handling as above, feeding tagYongshou.
		url = "http://www.hoopsclub.example" + "/user/" + user.getId()
				+ "/label?typeId=" + 4;
		SmartHttpClient.doGet(getActivity(), url, new SmartHandler() {

			@Override
			public void onResponse(Object data) {
				ProfileLabelResponse profileLabelResponse = (ProfileLabelResponse) data;
				if (profileLabelResponse.getLabels() == null
						|| profileLabelResponse.getLabels().size() == 0) {
					return;
				}
				List<String> tags = new ArrayList<String>();
				for (ProfileLabel label : profileLabelResponse.getLabels()) {
					tags.add(label.getName());
				}
				tagYongshou.setTags(tags);
			}

			@Override
			public void onRequestError(MessageError data) {

			}

		}, ProfileLabelResponse.class);

		// Same handling as above, feeding tagDaqiuleixing.
		url = "http://www.hoopsclub.example" + "/user/" + user.getId()
				+ "/label?typeId=" + 5;
		SmartHttpClient.doGet(getActivity(), url, new SmartHandler() {

			@Override
			public void onResponse(Object data) {
				ProfileLabelResponse profileLabelResponse = (ProfileLabelResponse) data;
				if (profileLabelResponse.getLabels() == null
						|| profileLabelResponse.getLabels().size() == 0) {
					return;
				}
				List<String> tags = new ArrayList<String>();
				for (ProfileLabel label : profileLabelResponse.getLabels()) {
					tags.add(label.getName());
				}
				tagDaqiuleixing.setTags(tags);
			}

			@Override
			public void onRequestError(MessageError data) {

			}

		}, ProfileLabelResponse.class);

		// Same handling as above, feeding tagStar.
		url = "http://www.hoopsclub.example" + "/user/" + user.getId()
				+ "/label?typeId=" + 6;
		SmartHttpClient.doGet(getActivity(), url, new SmartHandler() {

			@Override
			public void onResponse(Object data) {
				ProfileLabelResponse profileLabelResponse = (ProfileLabelResponse) data;
				if (profileLabelResponse.getLabels() == null
						|| profileLabelResponse.getLabels().size() == 0) {
					return;
				}
				List<String> tags = new ArrayList<String>();
				for (ProfileLabel label : profileLabelResponse.getLabels()) {
					tags.add(label.getName());
				}
				tagStar.setTags(tags);
			}

			@Override
			public void onRequestError(MessageError data) {

			}

		}, ProfileLabelResponse.class);
		// Same handling as above, feeding tagTeam.
		url = "http://www.hoopsclub.example" + "/user/" + user.getId()
				+ "/label?typeId=" + 7;
		SmartHttpClient.doGet(getActivity(), url, new SmartHandler() {

			@Override
			public void onResponse(Object data) {
				ProfileLabelResponse profileLabelResponse = (ProfileLabelResponse) data;
				if (profileLabelResponse.getLabels() == null
						|| profileLabelResponse.getLabels().size() == 0) {
					return;
				}
				List<String> tags = new ArrayList<String>();
				for (ProfileLabel label : profileLabelResponse.getLabels()) {
					tags.add(label.getName());
				}
				tagTeam.setTags(tags);
			}

			@Override
			public void onRequestError(MessageError data) {

			}

		}, ProfileLabelResponse.class);
	}

	/**
	 * Fetches the user's sport totals with an empty parameter set and, on success, both stores
	 * them and writes them into the three sport fields.
	 */
	private void loadSportTotal() {
		RequestParams params = new RequestParams();
		String url = "http://www.hoopsclub.example" + "/user/" + user.getId()
				+ "/sport_record/total";

		MyApplication.getInstance().getHttpClient()
				.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						// The body is decoded with the platform default charset.
						String json = new String(bytes);
						Log.d("onSuccess", "json: " + json);
						// The parsed totals are stored before the fields are written, which is
						// what lets onClick open the record list.
						sportRecordTotal = new Gson().fromJson(json,
								SportRecordTotal.class);
						txtSportCalorie.setText(sportRecordTotal.getCalorie()
								+ "");
						txtSportTimes
								.setText(sportRecordTotal.getTimes() + "次");
						// Duration is divided by 60 and rounded to two decimal places from its
						// string form, then "小时" is appended; for example, 90 becomes 1.5.
						txtSportDuration.setText(MathExtend.round(
								Float.toString(sportRecordTotal.getDuration() / 60f),
								2)
								+ "小时");
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						// A failure clears any earlier totals, so the button does nothing until a
						// later fetch succeeds.
						sportRecordTotal = null;
						throwable.printStackTrace();
					}
				});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_my_sport_record:
			if (sportRecordTotal != null) {
				// The user id is passed as a string, together with a false flag.
				ApiUtil.startSportRecord(getActivity(), user.getId() + "", false);
			}
			break;
		}
	}
}
