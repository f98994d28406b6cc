/*
 * Shows a personal-center screen whose content depends on whether a user is logged in; a null user
 * id, or one equal to Constants.DeviceIMEI, counts as logged out. onCreateView builds the views
 * once and refills the counters and image options on each call. onResume runs checkAccountStatus,
 * which switches the header between the login prompt and the user's name, avatar and streak, and
 * rebuilds the pager's pages through updateFragList. Tab icons and swipes both end in pageChanged,
 * which moves the pager and shows only the matching marker, while thisPosition lets a rebuilt
 * pager return to the same page.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.UserDataInfoDao;
import com.jalrodex.tpo.data.database.UserListeningDao;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.LoginSelfActivity;
import com.jalrodex.tpo.ui.login.RegisterActivity;
import com.jalrodex.tpo.ui.user.AddDataFragment;
import com.jalrodex.tpo.ui.user.PersonNoLoginPager;
import com.jalrodex.tpo.ui.user.PersonalAchievementPager;
import com.jalrodex.tpo.ui.user.PersonalCorrectPage;
import com.jalrodex.tpo.ui.user.PersonalDataActivity;
import com.jalrodex.tpo.ui.user.PersonalFriendPager;
import com.jalrodex.tpo.ui.user.PersonalSettingActivity;
import com.jalrodex.tpo.ui.user.PersonalStatistics;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

public class PPersonFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

	private ImageView img_statistics,img_audio,img_achievement,img_myself;
	private ImageView img_audio_choice,img_achievement_choice,img_ranking_choice,img_friend_choice;
	private ImageView img_head,img_edit,img_personal_set;
	private TextView tv_notice;
	private TextView tv_continuous_daycount;
	private TextView tv_timelength_listen,tv_timelength_record;
	private TextView tv_today;
	private Button btn_login,btn_register;
	private RelativeLayout layout_login_msg;
	private RelativeLayout layout_no_login;
	private final String TAG = "PPersonFragment";
	
	/**
	 * Page indexes used by the tab icons; they match the order in which updateFragList adds the
	 * four logged-in pages and the order of imgChoiceList.
	 */
	private final int STATISTICS = 0;
	private final int AUDIO = 1;
	private final int ACHIEVEMENT = 2;
	private final int FRIEND = 3;
	
	/**
	 * Marker images in page order, so index i is the marker for page i.
	 */
	private ArrayList<ImageView> imgChoiceList;
	
	/**
	 * Static, so one setting holds for every instance; when true the header shows a total listen
	 * count and the record icon and its text are hidden.
	 */
	public static boolean isShowListenCount = true;
	
	public JazzyViewPager mViewPager;
	
	private Context context;

    private DisplayImageOptions options;
    
    private View rootView;
    
    /**
     * Index of the last selected page, set in onPageSelected and reapplied by checkAccountStatus
     * after the pages are rebuilt; it starts at the statistics page.
     */
    private int thisPosition = 0;
    
    private RequestUserInfo requestUser;
    
    /**
     * Static and public, so it holds the view found by the most recent initView call, for any
     * instance.
     */
    public static ImageView iv_no_data;
    
    public ArrayList<Fragment> fragList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated and wired only once per fragment instance; later calls reuse the
		// same tree, so listeners and the pager are not set up twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_personalcenter_above, null);
		    initView (rootView);
		}
    	// A reused view may still be attached to the container of an earlier view creation; it is
    	// detached first because a view can have only one parent.
    	ViewGroup mParent = (ViewGroup) rootView.getParent();
		if (mParent != null) {
			mParent.removeView(rootView);
		}
		// Cleared here and filled by checkAccountStatus on resume, so a logged-out user passes an
		// empty URL to the settings screen.
		headUrl = "";
		initData();
		return rootView;
	}

    @Override
    public void onResume() {
       
        // Reapplies the header and pages on every return to the screen, so a login or logout made
        // in another activity shows up here.
        checkAccountStatus();
        super.onResume();
    }
    
    private void initView (View v){
    	
    	// Kept for the pager adapters built later in updateFragList.
    	context = getActivity();
    	imgChoiceList = new ArrayList<ImageView>();
    	tv_notice = (TextView) v.findViewById(R.id.login_notice);
    	tv_continuous_daycount = (TextView) v.findViewById(R.id.tv_continuous_daycount);
    	tv_today = (TextView) v.findViewById(R.id.tv_today);
    	tv_timelength_listen = (TextView) v.findViewById(R.id.tv_timelength_listen);
    	tv_timelength_record = (TextView) v.findViewById(R.id.tv_timelength_record);
    	layout_login_msg = (RelativeLayout)v.findViewById(R.id.layout_login_msg);
    	layout_no_login = (RelativeLayout)v.findViewById(R.id.layout_no_login);
    	btn_login = (Button)v.findViewById(R.id.btn_login);
    	btn_register = (Button)v.findViewById(R.id.btn_register);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        iv_no_data = (ImageView)v.findViewById(R.id.iv_no_data);
        img_edit = (ImageView) v.findViewById(R.id.img_edit);
        img_edit.setOnClickListener(this);
        img_head = (ImageView) v.findViewById(R.id.personal_head);
        img_head.setOnClickListener(this);
        img_personal_set = (ImageView) v.findViewById(R.id.img_personal_set);
        img_personal_set.setOnClickListener(this);
        img_ranking_choice = (ImageView) v.findViewById(R.id.img_ranking_choice);
        img_audio_choice = (ImageView) v.findViewById(R.id.img_audio_choice);
        img_achievement_choice = (ImageView) v.findViewById(R.id.img_achievement_choice);
        img_friend_choice = (ImageView) v.findViewById(R.id.img_friend_choice);
        img_statistics = (ImageView) v.findViewById(R.id.img_statistics);
        img_audio = (ImageView) v.findViewById(R.id.img_audio);
        img_achievement = (ImageView) v.findViewById(R.id.img_achievement);
        img_myself = (ImageView) v.findViewById(R.id.img_friend);
        img_statistics.setOnClickListener(this);
        img_audio.setOnClickListener(this);
        img_achievement.setOnClickListener(this);
        img_myself.setOnClickListener(this);
        ImageView img_record = (ImageView)v.findViewById(R.id.img_record);
        // The record line is hidden while counts are shown; initData still fills
        // tv_timelength_record.
        if(isShowListenCount){
        	img_record.setVisibility(View.GONE);
        	tv_timelength_record.setVisibility(View.GONE);
        }
        // Added in page order; pageChanged relies on this index match.
        imgChoiceList.add(img_ranking_choice);
        imgChoiceList.add(img_audio_choice);
        imgChoiceList.add(img_achievement_choice);
        imgChoiceList.add(img_friend_choice);
        fragList = new ArrayList<Fragment>();
        // mViewPager is still null here, so updateFragList only fills fragList and sets img_edit;
        // the adapter is attached below.
        if(UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)){
        	updateFragList(true);
        }else{
        	updateFragList(false);
        }
        mViewPager = (JazzyViewPager)v.findViewById(R.id.jazzy_ldsword21_pager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        mViewPager.setAdapter(new BaseViewPagerAdapter(context, mViewPager, fragList, 0));
        // Sized from the list just built, e.g. 4 when logged in or 5 when logged out, so every
        // page stays alive off screen.
        mViewPager.setOffscreenPageLimit(fragList.size());
        // onTouch never consumes the event, so the pager still handles swipes.
        mViewPager.setOnTouchListener(this);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
    private void initData() {
    	if(isShowListenCount){
    		// Expects the DAO to return a record for the current user id, including the device id
    		// used when logged out.
    		UserListeningData userListening = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
        	tv_timelength_listen.setText(String.format(getString(R.string.cumulative_count), userListening.getTotalListenCount()));
    	}else{
    		// With counts off, the listen line shows the cumulative_time text with the fixed value
    		// 10, the same as the record line below.
    		tv_timelength_listen.setText(String.format(getString(R.string.cumulative_time),10));
    	}
    	tv_timelength_record.setText(String.format(getString(R.string.cumulative_time),10));
    	requestUser = RequestUserInfo.getInstance(getActivity());
        // Built here, before onResume calls checkAccountStatus, which passes these options when
        // loading the avatar.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.personal_head_default)            //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.personal_head_default)     //设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(false)                                             //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                                               //设置下载的图片是否缓存在SD卡中
                .considerExifParams(false)                                      //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();                                                       //构建完成

    }
    private void checkAccountStatus(){
    	// Same login test as initView; every step below is reapplied on each resume.
    	if(UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)){
    		tv_today.setVisibility(View.VISIBLE);
    		tv_continuous_daycount.setVisibility(View.VISIBLE);
    		UserDataInfo userInfoLocal = UserDataInfoDao.getInstance().findUserDataInfo();
    		// The nickname is preferred; a null or empty one falls back to the user name.
    		if(userInfoLocal.getNickName() != null && !userInfoLocal.getNickName().isEmpty()){
            	tv_notice.setText(userInfoLocal.getNickName());
            }else{
            	tv_notice.setText(userInfoLocal.getUserName());
            }
    		// Replaces all four pages with new instances and a new adapter; pageChanged at the end
    		// of this branch moves the pager back to thisPosition.
    		updateFragList(true);
    		layout_login_msg.setVisibility(View.VISIBLE);
    		layout_no_login.setVisibility(View.INVISIBLE);
    		// The streak count comes from SharedPreferencesTools.readListenDays.
    		tv_continuous_daycount.setText(String.format(getString(R.string.continuous_day), SharedPreferencesTools.readListenDays(getActivity())));
    		// An empty avatar or the text "null" is replaced with the bundled default from assets,
    		// so both the loader and headUrl get that URI.
    		if(TextUtils.isEmpty(userInfoLocal.getHeadImg()) || userInfoLocal.getHeadImg().equalsIgnoreCase("null")){
    			userInfoLocal.setHeadImg("assets://personal_head_default.png");
    		}
    		ImageLoader.getInstance().displayImage(userInfoLocal.getHeadImg(), img_head, options);
    		headUrl = userInfoLocal.getHeadImg();
    		pageChanged(thisPosition);
        }else{
        	// Logged out: thisPosition is left unchanged and pageChanged is not called in this
        	// branch.
        	tv_today.setVisibility(View.INVISIBLE);
    		tv_continuous_daycount.setVisibility(View.INVISIBLE);
        	updateFragList(false);
        	tv_notice.setText(getString(R.string.no_login));
        	layout_no_login.setVisibility(View.VISIBLE);
        	layout_login_msg.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Refills the same fragList object with fresh page instances: 5 PersonNoLoginPager pages when
     * logged out, or the four pages in STATISTICS, AUDIO, ACHIEVEMENT, FRIEND order when logged
     * in. img_edit is visible only when logged in.
     */
    private void updateFragList(boolean isLogin){
    	
    	if(!isLogin){
    		img_edit.setVisibility(View.INVISIBLE);
    		 fragList.clear();
    	        for (int i = 0; i < 5 ; i++) {
    	            PersonNoLoginPager personNoLoginPager = new PersonNoLoginPager();
    	            fragList.add(personNoLoginPager);
    	        }
    	}else{
    		img_edit.setVisibility(View.VISIBLE);
    		fragList.clear();
    		PersonalStatistics personalStatistics = new PersonalStatistics();
	        fragList.add(personalStatistics);
	        PersonalCorrectPage personalListening = new PersonalCorrectPage();
	        fragList.add(personalListening);
	        PersonalAchievementPager personalAchievement = new PersonalAchievementPager();
	        fragList.add(personalAchievement);
	        PersonalFriendPager personalFriend = new PersonalFriendPager();
	        fragList.add(personalFriend);
    	}
    	// Null on the first call from initView; on later calls a new adapter is set so the pager
    	// shows the new list.
    	if(mViewPager!=null){
    		mViewPager.setAdapter(new BaseViewPagerAdapter(context, mViewPager, fragList, 0));
    	}
    }
    /**
     * Runs for swipes and for moves made through setCurrentItem; each selection records the page,
     * updates markers and loads the page's data.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    	@Override
    	public void onPageSelected(int position) {
    		// Stored so that a rebuild in checkAccountStatus returns to this page.
    		thisPosition = position;
    		// Runs the pager's zoom transition on the views of the pages either side of the new
    		// one.
    		mViewPager.animateZoom(mViewPager.findViewFromObject(position-1), null, 1f, true);
    		mViewPager.animateZoom(null, mViewPager.findViewFromObject(position + 1), 0f, true);
    		// The setCurrentItem inside pageChanged asks for the page that is already current, so
    		// here it only updates the markers.
    		pageChanged(position);
    		// Every page in fragList must be an AddDataFragment; initData asks the selected page
    		// to load its content.
    		AddDataFragment fra = (AddDataFragment) fragList.get(position);
    		fra.initData();
    	}

    	@Override
    	public void onPageScrolled(int arg0, float arg1, int arg2) {
    		
    	}

    	@Override
    	public void onPageScrollStateChanged(int arg0) {
    		
    	}

    }
    
    /**
     * Intent extra key for the avatar URL sent to PersonalSettingActivity.
     */
    public static String HEADURL = "headUrl";
    /**
     * Reset to empty in onCreateView and set to the avatar URI by checkAccountStatus when logged
     * in.
     */
    private String headUrl;
    /**
     * position indexes imgChoiceList, which holds 4 markers; a position past them (the fifth
     * logged-out page) shows no marker. The marker of the chosen page is shown and all the others
     * are hidden.
     */
    private void pageChanged(int position){
    	
    	// From a tab icon this triggers onPageSelected, which calls back into this method with the
    	// same position.
    	mViewPager.setCurrentItem(position);
    	if(position < imgChoiceList.size()){
    		imgChoiceList.get(position).setVisibility(View.VISIBLE);
    	}
    	for(int i = 0;i<imgChoiceList.size();i++){
    		if(i!=position){
    			imgChoiceList.get(i).setVisibility(View.INVISIBLE);
    		}
    	}
    	
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_personal_set:
			Intent intentSet = new Intent(getActivity(),
					PersonalSettingActivity.class);
			// Sends the avatar URI found on the last resume, or an empty string when logged out.
			intentSet.putExtra(HEADURL, headUrl);
			startActivity(intentSet);
			break;
		case R.id.btn_login:
			Constants.loginClassFrom = "";
			Intent intent = new Intent(getActivity(), LoginSelfActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			Constants.registerClassFrom = "";
			Intent intent1 = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.img_edit:
			Intent intent2 = new Intent(getActivity(),
                    PersonalDataActivity.class);
			// Request code 102 marks the profile edit; the updated name and avatar are shown by
			// checkAccountStatus when this fragment resumes.
			startActivityForResult(intent2, 102);
			break;
		// Tab icons pick pages by index; when logged out they move among the five placeholder
		// pages.
		case R.id.img_friend:
			pageChanged(FRIEND);
			break;
		case R.id.img_statistics:
			pageChanged(STATISTICS);
			break;
		case R.id.img_audio:
			pageChanged(AUDIO);
			break;
		case R.id.img_achievement:
			pageChanged(ACHIEVEMENT);
			break;
		}
	
	}
    
    
}
