/*
 * Builds a personal-center screen whose header and four-page JazzyViewPager switch between a
 * signed-in and a signed-out layout. The signed-in case is when UserDataInfo.userId is non-null
 * and differs from Constants.DeviceIMEI. The view is created once and reused, and onResume
 * rechecks the account each time. That check rebuilds the page list, resets the adapter, fills the
 * header from the stored user record and restores the last selected page. Four icon buttons and
 * swiping both go through pageChanged, which keeps the pager position and one selection marker in
 * step.
 */
package com.jalrodex.tpo.ui.home;

import android.annotation.SuppressLint;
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
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ListenRecordIncrementDao;
import com.jalrodex.tpo.data.database.ListenRecordSevenDayDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.entiy.ListenRecordSevenDayInfo;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.LoginActivity;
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

/**
 * Caches its inflated view across onCreateView calls, so the field values set in initView persist
 * while the fragment instance lives.
 */
@SuppressLint("InflateParams")
public class PersonFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Inflated once; later onCreateView calls return this same view.
	 */
	private View rootView; // 缓存Fragment view

	public JazzyViewPager mViewPager;
	/**
	 * Always holds exactly four pages after updateFragList, in the order statistics, audio,
	 * achievement, friend, matching the indices below.
	 */
	public ArrayList<Fragment> fragList;

	private ImageView img_personal_set, img_edit, img_head; // 设置、编辑、头像
	private ImageView img_statistics, img_audio, img_achievement, img_myself;
	private ImageView img_ranking_choice, img_audio_choice, img_achievement_choice, img_friend_choice;
	private ImageView iv_no_data;
	private TextView tv_notice; // 昵称或未登录提示
	private TextView tv_continuous_daycount, tv_today; // 连续天数、今天
	private TextView tv_timelength_listen, tv_timelength_record; // 总共累计听录
	private RelativeLayout layout_login_msg, layout_no_login; // 登录信息、未登录布局

	private Button btn_login, btn_register; // 登录、注册按钮

	private Context context;

	private String headUrl;
	
	/**
	 * Selection markers in page order, so index i here marks page i of fragList.
	 */
	private ArrayList<ImageView> imgChoiceList;
	
	private DisplayImageOptions options;

	/**
	 * Intent extra key under which the current head image URL is passed to the settings screen.
	 */
	public static String HEADURL = "headUrl";
	
	private ListenRecordSevenDayDao sevenDao;
	private ListenRecordIncrementDao incrementDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_personalcenter_above, null);
			initView(rootView);
		}

		// A view can have only one parent, so the cached view must be detached from the container
		// it was last added to before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		headUrl = "";
		// Builds the image options here so they exist before onResume's checkAccountStatus
		// displays the head image.
		initData();
		return rootView;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so signing in or out elsewhere is picked up when the user returns
		// to this screen.
		checkAccountStatus();
		initData();
		super.onResume();
	}

	private void initView(View view) {
		context = getActivity();
		imgChoiceList = new ArrayList<ImageView>();

		tv_notice = (TextView) view.findViewById(R.id.login_notice);
		tv_continuous_daycount = (TextView) view
				.findViewById(R.id.tv_continuous_daycount);
		tv_today = (TextView) view.findViewById(R.id.tv_today);
		tv_timelength_listen = (TextView) view.findViewById(R.id.tv_timelength_listen);
		tv_timelength_record = (TextView) view.findViewById(R.id.tv_timelength_record);
		layout_login_msg = (RelativeLayout) view
				.findViewById(R.id.layout_login_msg);
		layout_no_login = (RelativeLayout) view
				.findViewById(R.id.layout_no_login);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_register = (Button) view.findViewById(R.id.btn_register);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
		img_edit = (ImageView) view.findViewById(R.id.img_edit);
		img_edit.setOnClickListener(this);
		img_head = (ImageView) view.findViewById(R.id.personal_head);
		img_head.setOnClickListener(this);
		img_personal_set = (ImageView) view.findViewById(R.id.img_personal_set);
		img_personal_set.setOnClickListener(this);

		img_ranking_choice = (ImageView) view.findViewById(R.id.img_ranking_choice);
		img_audio_choice = (ImageView) view.findViewById(R.id.img_audio_choice);
		img_achievement_choice = (ImageView) view.findViewById(R.id.img_achievement_choice);
		img_friend_choice = (ImageView) view.findViewById(R.id.img_friend_choice);
		
		img_statistics = (ImageView) view.findViewById(R.id.img_statistics);
		img_audio = (ImageView) view.findViewById(R.id.img_audio);
		img_achievement = (ImageView) view.findViewById(R.id.img_achievement);
		img_myself = (ImageView) view.findViewById(R.id.img_friend);
		img_statistics.setOnClickListener(this);
		img_audio.setOnClickListener(this);
		img_achievement.setOnClickListener(this);
		img_myself.setOnClickListener(this);

		ImageView img_record = (ImageView) view.findViewById(R.id.img_record);
		// Read only here, so changing isShowListenCount after the view is built has no effect on
		// the record icon and text.
		if (isShowListenCount) {
			img_record.setVisibility(View.GONE);
			tv_timelength_record.setVisibility(View.GONE);
		}
		
		imgChoiceList.add(img_ranking_choice);
		imgChoiceList.add(img_audio_choice);
		imgChoiceList.add(img_achievement_choice);
		imgChoiceList.add(img_friend_choice);
		
		fragList = new ArrayList<Fragment>();

		// Builds the pages before mViewPager is assigned; updateFragList skips its own setAdapter
		// then, and the adapter is set a few lines below.
		if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			updateFragList(true);
		} else {
			updateFragList(false);
		}

		mViewPager = (JazzyViewPager) view
				.findViewById(R.id.jazzy_ldsword21_pager);
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mViewPager.setAdapter(new BaseViewPagerAdapter(context, mViewPager,
				fragList, 0));
		
		// With four pages this keeps every page alive instead of letting the pager destroy
		// off-screen ones.
		mViewPager.setOffscreenPageLimit(fragList.size());
		
		mViewPager.setOnTouchListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
        sevenDao = (ListenRecordSevenDayDao) CacheManager.getInstance(context)
                .getCacheDao(CacheManager.TYPE.LISTENRECORDSEVENDAY);

        incrementDao = (ListenRecordIncrementDao) CacheManager.getInstance(context)
                .getCacheDao(CacheManager.TYPE.LISTENRECORDINCREMENT);
	}

	private void initData() {
		// Head images are cached on disk only, and the default head drawable is shown while
		// loading or when the URI is empty.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_head_default) 
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
				.build();
	}

	/**
	 * 检查账号状态
	 */
	private void checkAccountStatus() {
		if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			tv_today.setVisibility(View.VISIBLE);
			tv_continuous_daycount.setVisibility(View.VISIBLE);
			
			UserInfoDao userDao = (UserInfoDao) CacheManager
                    .getInstance(getActivity()).getCacheDao(CacheManager.TYPE.USERINFO);

			UserDataInfo userDataInfo = userDao.query();
			
			// Shows the nickname when set, otherwise falls back to the user name.
			if (userDataInfo.getNickName() != null && !userDataInfo.getNickName().isEmpty()) {
				tv_notice.setText(userDataInfo.getNickName());
			} else {
				tv_notice.setText(userDataInfo.getUserName());
			}
			
			updateFragList(true);

			layout_login_msg.setVisibility(View.VISIBLE); // 显示登录成功基本信息
			layout_no_login.setVisibility(View.INVISIBLE);

			tv_continuous_daycount.setText(String.format(
					getString(R.string.continuous_day),
					SharedPreferencesTools.readListenDays(getActivity())));

			// An empty head URL or the literal text "null" is replaced with the bundled default
			// image, and that replacement is also what headUrl receives.
			if (TextUtils.isEmpty(userDataInfo.getHeadImg())
					|| userDataInfo.getHeadImg().equalsIgnoreCase("null")) {
				userDataInfo.setHeadImg("assets://personal_head_default.png");
			}
			ImageLoader.getInstance().displayImage(userDataInfo.getHeadImg(),
					img_head, options);

			headUrl = userDataInfo.getHeadImg();

			// updateFragList just installed a new adapter, which resets the pager; this returns it
			// to the page the user last selected, e.g. thisPosition 2 reopens the achievement
			// page.
			pageChanged(thisPosition);
			updateListenRecordData();
		} else {
			tv_today.setVisibility(View.INVISIBLE);
			tv_continuous_daycount.setVisibility(View.INVISIBLE);
			
			updateFragList(false);

			tv_notice.setText(getString(R.string.no_login));
			layout_no_login.setVisibility(View.VISIBLE);
			layout_login_msg.setVisibility(View.INVISIBLE);

			
			ImageLoader.getInstance().displayImage(
					"assets://personal_head_default.png", img_head, options);
		}
	}

	/**
	 * Reads listen and record totals through ListenRecordStatistics; when it returns null the
	 * previous texts stay unchanged.
	 */
	private void updateListenRecordData() {
		ListenRecordSevenDayInfo info = ListenRecordStatistics.checkListenRecordTotal(
                getActivity(), sevenDao, incrementDao);
		if (info != null) {
			tv_timelength_listen.setText(String.format(
					getString(R.string.cumulative_time),
					info.getListenTotal()));
			tv_timelength_record.setText(String.format(
					getString(R.string.cumulative_time),
					info.getRecordTotal()));
		}
	}
	
	/**
	 * Replaces the page list in place so the same list object stays shared with the adapter;
	 * signed out gets four placeholder pages, signed in gets the four real pages sharing the
	 * iv_no_data image.
	 */
	private void updateFragList(boolean isLogin) {
		if (!isLogin) {
			img_edit.setVisibility(View.INVISIBLE);
			
			fragList.clear();
			
			for (int i = 0; i < 4; i++) {
				fragList.add(new PersonNoLoginPager());
			}
		} else {
			img_edit.setVisibility(View.VISIBLE);
			
			fragList.clear();
			
			fragList.add(PersonalStatistics.getInstance(iv_no_data));
			fragList.add(PersonalCorrectPage.getInstance(iv_no_data));
			fragList.add(PersonalAchievementPager.getInstance(iv_no_data));
			fragList.add(PersonalFriendPager.getInstance(iv_no_data));
		}
		
		// Null only during the first call from initView, before the pager is looked up.
		if (mViewPager != null) {
			mViewPager.setAdapter(new BaseViewPagerAdapter(context, mViewPager,
					fragList, 0));
		}
	}

	/**
	 * Page indices used by the icon buttons; they must match the order of fragList and
	 * imgChoiceList.
	 */
	private final int STATISTICS = 0, AUDIO = 1, ACHIEVEMENT = 2, FRIEND = 3;
	/**
	 * Last selected page, updated by the page listener and reused after the adapter is rebuilt.
	 */
	private int thisPosition = 0;

	/**
	 * For a position from 0 to 3 it moves the pager and shows that marker; every other marker is
	 * hidden. For example, position 1 shows marker 1 and hides 0, 2 and 3, while an out-of-range
	 * position moves nothing and hides all four.
	 */
	private void pageChanged(int position) {
		if (position >= 0 && position < imgChoiceList.size()) {
			
			mViewPager.setCurrentItem(position);
			
			imgChoiceList.get(position).setVisibility(View.VISIBLE);
		}
		
		for (int i = 0; i < imgChoiceList.size(); i++) {
			if (i != position) {
				imgChoiceList.get(i).setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				Constants.loginClassFrom = "";
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			case R.id.btn_register:
				startActivity(new Intent(getActivity(), RegisterActivity.class));
				break;
			case R.id.img_personal_set:
				Intent intent2 = new Intent(getActivity(),
						PersonalSettingActivity.class);
				intent2.putExtra(HEADURL, headUrl);
				startActivity(intent2);
				break;
			case R.id.img_edit:
				Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
				// Opens the profile editor with request code 102.
				startActivityForResult(intent, 102);
				break;
			case R.id.img_friend:// 我的好友
				pageChanged(FRIEND);
				break;
			case R.id.img_statistics:// 统计
				pageChanged(STATISTICS);
				break;
			case R.id.img_audio: // 录音
				pageChanged(AUDIO);
				break;
			case R.id.img_achievement: // 成就
				pageChanged(ACHIEVEMENT);
				break;
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Fires for both swipes and the setCurrentItem calls in pageChanged.
		 */
		@Override
		public void onPageSelected(int index) {
			thisPosition = index;
			// Zooms the neighbouring pages on either side of the new index as part of the ZoomIn
			// transition.
			mViewPager.animateZoom(mViewPager.findViewFromObject(index - 1),
					null, 1.0f, true);
			mViewPager.animateZoom(null,
					mViewPager.findViewFromObject(index + 1), 0.0f, true);
			pageChanged(index);

			// The cast expects every page in fragList to be an AddDataFragment; it reloads the
			// newly shown page's data each time it is selected.
			AddDataFragment fra = (AddDataFragment) fragList.get(index);
			fra.initData();
		}

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves the touch unconsumed, so the pager still handles its own swipes.
		return false;
	}

	/**
	 * When true at view creation, the record icon and cumulative record time are hidden.
	 */
	public static boolean isShowListenCount = false;
}
