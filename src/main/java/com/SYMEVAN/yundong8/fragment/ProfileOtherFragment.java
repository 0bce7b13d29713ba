/*
 * Shows a user profile screen: a draggable header with avatar, name, region, four counters and
 * follow/chat buttons, above a tabbed ViewPager of three child fragments. The view is built once,
 * while updateProfileView refreshes the header each time onCreateView runs, based on the user
 * passed through ModelSingle or, failing that, the signed-in user. Between onAttach and onDetach
 * the fragment is registered with EventBus and receives Boolean events that switch the header's
 * drag touch mode. Picker results for the photo tab land here and are passed on to that tab. The
 * follow state is toggled by posting or deleting a relation on the server.
 */
package com.SYMEVAN.yundong8.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.SettingActivity;
import com.SYMEVAN.yundong8.UserListActivity;
import com.SYMEVAN.yundong8.UserTwitterLikedActivity;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.android.volley.toolbox.ImageLoader;
import com.astuetz.PagerSlidingTabStrip;
import com.google.common.collect.Lists;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.DragTopLayout;
import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;

import java.util.ArrayList;
import java.util.List;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

public class ProfileOtherFragment extends Fragment implements View.OnClickListener {
    private String tag = this.getClass().getName();
    private ModelPagerAdapter adapter;
    /**
     * Child fragments in tab order. Index 2 is the photo tab that onActivityResult passes picker
     * results to.
     */
    List<Fragment> list = new ArrayList<Fragment>();
    private DragTopLayout dragLayout;
    private ImageView photoView;
    private TextView txtName;
    private TextView txtAddress;
    private TextView txtValue0;
    private TextView txtValue1;
    private TextView txtValue2;
    private TextView txtValue3;
    private User user;
    public View backView;
    public View settingView;
    private View rootView;
    private ImageView followedImg;
    private ImageView chatImg;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // initView, and so getFragments, runs only while rootView is null, so the tab list is
        // filled once. The header is still refreshed every time.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_profile, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        updateProfileView();
        return rootView;
    }

    private void initView()
    {
        rootView.findViewById(R.id.layout_interact).setVisibility(View.VISIBLE);
        followedImg=(ImageView) rootView.findViewById(R.id.follow);
        chatImg=(ImageView)rootView.findViewById(R.id.chat);
        viewPager=(ViewPager) rootView.findViewById(R.id.view_pager);
        dragLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layout);
        pagerSlidingTabStrip=(PagerSlidingTabStrip)rootView.findViewById(R.id.tabs);

        dragLayout.setOverDrag(false);
        dragLayout.setRefreshing(false);

        PagerModelManager factory = new PagerModelManager();
        factory.addCommonFragment(getFragments(), getTitles());
        // The child fragment manager makes the tabs nested fragments of this one. That is why
        // getParentFragment in ProfileMenu2Fragment returns this fragment.
        adapter = new ModelPagerAdapter(getChildFragmentManager(), factory);
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);

        initMenuView();
        initProfileView();
    }

    private List<String> getTitles() {
        // Three titles, in the same order as the fragments from getFragments.
        return Lists.newArrayList("简介", "动态","照片");
    }

    private List<Fragment> getFragments() {
        Fragment menu0Fragment=new ProfileMenu0Fragment();
        Fragment menu1Fragment=new ProfileMenu1Fragment();
        Fragment menu2Fragment=new ProfileMenu2Fragment();
        list.add(menu0Fragment);
        list.add(menu1Fragment);
        list.add(menu2Fragment);
        return list;
    }

    // EventBus callback: passes the flag on to the drag layout's touch mode
    public void onEvent(Boolean bo) {
        dragLayout.setTouchMode(bo);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach limits event delivery to the time the
        // fragment is attached. EventBus finds the handler by its onEvent name.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    private void initMenuView()
    {
        rootView.findViewById(R.id.menu0).setOnClickListener(this);
        rootView.findViewById(R.id.menu1).setOnClickListener(this);
        rootView.findViewById(R.id.menu2).setOnClickListener(this);
        rootView.findViewById(R.id.menu3).setOnClickListener(this);
        rootView.findViewById(R.id.share).setOnClickListener(this);
    }

    private void initProfileView()
    {
        photoView=(ImageView) rootView.findViewById(R.id.photo);
        txtName=(TextView)rootView.findViewById(R.id.name);
        txtAddress=(TextView)rootView.findViewById(R.id.address);
        txtValue0=(TextView)rootView.findViewById(R.id.value0);
        txtValue1=(TextView)rootView.findViewById(R.id.value1);
        txtValue2=(TextView)rootView.findViewById(R.id.value2);
        txtValue3=(TextView)rootView.findViewById(R.id.value3);

        // Same view id as settingView below, so the field and this click listener refer to one
        // view.
        rootView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        backView=rootView.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        settingView=rootView.findViewById(R.id.setting);

        followedImg.setOnClickListener(this);
        chatImg.setOnClickListener(this);
    }

    private void updateProfileView()
    {
        // Reset first, so a model that fails the cast cannot leave an earlier user's data on
        // screen.
        user=null;
        try {
            user = (User) ModelSingle.getInstance().getModel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // With no user passed in, this is the signed-in user's own profile, so settings is always
        // shown. Otherwise it is shown only when the ids match.
        if(user==null) {
            user = UserSingle.getInstance().getUser(getActivity());
            rootView.findViewById(R.id.setting).setVisibility(View.VISIBLE);
        } else {
            User localUser=UserSingle.getInstance().getUser(getActivity());
            if(localUser.getId()==user.getId()) {
                rootView.findViewById(R.id.setting).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.setting).setVisibility(View.INVISIBLE);
            }
        }
        if(user!=null)
        {
            // Concatenating with an empty string turns the name and the numeric counters into
            // display text.
            txtName.setText(""+user.getNickName());
            // With a parent region, both names are shown with a space between them. For example,
            // parent "A" and region "B" show "A B". Otherwise only the region name is shown.
            if(user.getRegion()!=null) {
                if (user.getRegion().getParent() != null) {
                    txtAddress.setText(user.getRegion().getParent().getName() + " " + user.getRegion().getName());
                } else {
                    txtAddress.setText(user.getRegion().getName());
                }
            }
            txtValue0.setText(""+user.getFollowNumber());
            txtValue1.setText(""+user.getFollowedNumber());
            txtValue2.setText(""+user.getLikeNumber());
            txtValue3.setText(""+user.getLikedNumber());
            if (user.getAvatar()!=null && user.getAvatar().length()!=0) {
                // The default head image is shown both while the avatar loads and if it fails. The
                // avatar path is appended to the site root, and the image is requested at 200×200.
                ImageLoader.ImageListener photoListener = ImageLoader.getImageListener(photoView,
                        R.mipmap.ic_default_head, R.mipmap.ic_default_head);
                MyApplication.getInstance().getImageLoader().get("http://www.app.example/"+user.getAvatar(), photoListener, 200, 200);
            }
        }
        // A non-null relation marks the shown user as followed, and the follow icon is chosen from
        // that.
        if(user!=null && user.getRelation()!=null)
        {
            followedImg.setImageResource(R.mipmap.follow_sl);
        }
        else
        {
            followedImg.setImageResource(R.mipmap.follow_unsl);
        }
    }

    @Override
    public void onClick(View v) {
        // The list and liked screens read the current user from ModelSingle, so it is stored just
        // before each of those activities starts. Menu0 opens the list with type 0 and menu1 with
        // type 2.
        switch (v.getId()){
            case R.id.share:
                share(getActivity());
                break;
            case R.id.follow:
                // The follow button toggles: if a relation exists it is deleted, otherwise one is
                // added.
                if(user.getRelation()!=null) {
                    deleteLikeUser();
                }
                else
                    addLikeUser();
                break;
            case R.id.menu0:
                ModelSingle.getInstance().setModel(user);
                startActivity(new Intent(getActivity(), UserListActivity.class).putExtra("type",0));
                break;
            case R.id.menu1:
                ModelSingle.getInstance().setModel(user);
                startActivity(new Intent(getActivity(), UserListActivity.class).putExtra("type",2));
                break;
            case R.id.menu3:
                ModelSingle.getInstance().setModel(user);
                startActivity(new Intent(getActivity(), UserTwitterLikedActivity.class));
                break;
            case R.id.chat:
                ApiUtil.startChat(getActivity(), "" + user.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProfileMenu2Fragment.REQUEST_CODE_IMGS && resultCode == Activity.RESULT_OK) {
            // The picker was started through this fragment by the photo tab, so the result arrives
            // here and is passed to that tab, taken from list index 2.
            ProfileMenu2Fragment frag=(ProfileMenu2Fragment)list.get(2);
            frag.onResult(data);
        }
    }

    /**
     * The signed-in user's id goes in the path and the followed user's id in the query. On success
     * the returned object becomes the relation, so the next tap unfollows.
     */
    private void addLikeUser() {
        User localUser = UserSingle.getInstance().getUser(getActivity());
        String url = "http://www.app.example/user/" + localUser.getId() + "/relation" + "?id=" + user.getId() + "&type=0";
        SmartHttpClient.doPost(getActivity(), url, "", new SmartHandler<Object>() {
            @Override
            public void onResponse(Object model) {
                user.setRelation(model);
                followedImg.setImageResource(R.mipmap.follow_sl);
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        }, Object.class);
    }

    /**
     * Mirrors addLikeUser. On success the relation is cleared and the icon switches, so the next
     * tap follows again. On error nothing changes.
     */
    private void deleteLikeUser() {
        User localUser = UserSingle.getInstance().getUser(getActivity());
        String url = "http://www.app.example/user/" + localUser.getId() + "/relation" + "?id=" + user.getId()+"&type=0";
        SmartHttpClient.doDelete(getActivity(), url, new SmartHandler<Object>() {
            @Override
            public void onResponse(Object model) {
                user.setRelation(null);
                followedImg.setImageResource(R.mipmap.follow_unsl);
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        });
    }

    /**
     * Shares through the Umeng social service: the text is the user's nickname plus a fixed
     * suffix, the image is the avatar URL, and tapping the image leads to the user's mobile page
     * built from the user id.
     */
    private void share(Activity context) {
        String url="http://m.app.example/user/"+user.getId()+".html";
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        mController.setShareContent(user.getNickName()+"的个人主页");

        UMImage umImage = new UMImage(context,"http://www.app.example/"+user.getAvatar());
        umImage.setTitle("篮球圈");
        umImage.setTargetUrl(url);

        mController.setShareMedia(umImage);
        mController.openShare(context, false);
    }
}
