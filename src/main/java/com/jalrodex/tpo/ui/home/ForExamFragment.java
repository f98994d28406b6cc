/*
 * Hosts the exam-prep screen as two pages, Find and Home, in a JazzyViewPager with swiping
 * disabled, so only the header tabs change the page. Tab taps call setCurrentItem. The page
 * listener then recolors the tabs, zooms the neighbouring pages and calls initData on the selected
 * page's fragment. The root view is inflated once and reused on later onCreateView calls. onResume
 * shows or hides the unread badge from the group record cache.
 */
package com.jalrodex.tpo.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.tools.BaseViewPagerAdapter;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.ui.user.AddDataFragment;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 *  备考首页：包括发现和首页两个子页面
 */
public class ForExamFragment extends Fragment implements OnClickListener{
	
	/**
	 * Cached across onCreateView calls, so init and initViewPager run only on the first call.
	 */
	private View rootView;
	private RelativeLayout rlFind;
	private RelativeLayout rlHome;
	private JazzyViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private ImageView imgFind,imgHome;
	private TextView tvFind,tvHome,tvUnread;
	private View findLine,homeLine;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// 布局只在首次创建，之后复用
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_exam, container,false);
			init(rootView);
			initViewPager();
		}
		
		// 缓存的布局已经有父布局时，必须先清除父布局，否则会报错
		ViewGroup p = (ViewGroup) rootView.getParent();
		// The reused view may still be attached to the container it was placed in before, and a
		// view that has a parent cannot be added to another one.
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}
	
	private void init(View rootView){
		initTitle(rootView);
		initView(rootView);
	}

	private void initTitle(View rootView) {
		Button btBack = (Button) rootView.findViewById(R.id.bt_left);
		Button btRight = (Button) rootView.findViewById(R.id.bt_right);
		TextView title = (TextView) rootView.findViewById(R.id.title_content);
		// Passing null to setBackgroundAnim for both title buttons hands that helper no listener.
		CommonTools.setBackgroundAnim(btBack, null);
		CommonTools.setBackgroundAnim(btRight,null);
		title.setText(R.string.test_prepare);
	}
	
	private void initView(View rootView){
		imgFind = (ImageView) rootView.findViewById(R.id.icon_find);
		imgHome = (ImageView) rootView.findViewById(R.id.icon_home);
		tvFind = (TextView) rootView.findViewById(R.id.tv_find);
		tvHome = (TextView) rootView.findViewById(R.id.tv_home);
		tvUnread = (TextView) rootView.findViewById(R.id.exam_unread);
		findLine = rootView.findViewById(R.id.find_line);
		homeLine = rootView.findViewById(R.id.home_line);
		rlFind = (RelativeLayout) rootView.findViewById(R.id.rl_find);
		rlHome = (RelativeLayout) rootView.findViewById(R.id.rl_home);
		viewPager = (JazzyViewPager) rootView.findViewById(R.id.exam_viewpager);
		
		rlFind.setOnClickListener(this);
		rlHome.setOnClickListener(this);
	}
	
	private void initViewPager(){
		fragments = new ArrayList<Fragment>();
		fragments.add(new FindFragment());
		fragments.add(new PrivateHomeFragment());
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		viewPager.setAdapter(new BaseViewPagerAdapter(getActivity(), viewPager, fragments,
				0));
		// The limit equals the page count (2), so both pages stay alive and keep their state when
		// the user switches tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
		// With paging off, only the rl_find and rl_home taps change the page.
		viewPager.setPagingEnabled(false);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		// The tabs are colored directly for page 0 instead of waiting for a page-selected event.
		changeStatus(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// 显示未读
		GroupRecordDao recordDao = (GroupRecordDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.GRECORD);
		ArrayList<Integer> unreads = recordDao.queryAllUnread();
		// The badge is hidden when the query returns null or an empty list, and shown for any
		// unread entry.
		if(unreads == null || unreads.isEmpty()){
			tvUnread.setVisibility(View.GONE);
		}else{
			tvUnread.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_find:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl_home:
			viewPager.setCurrentItem(1);
			break;
		}
	}
	
	/**
	 * 改变选项
	 */
	private void changeStatus(int position){
		// The active tab gets a selected icon, blue text and a blue underline, the other tab gets
		// gray; any position other than 0 or 1 leaves the colors unchanged.
		switch (position) {
		case 0:
			imgFind.setSelected(true);
			imgHome.setSelected(false);
			tvFind.setTextColor(Color.parseColor("#379bfc"));
			tvHome.setTextColor(Color.parseColor("#a9a9a9"));
			findLine.setBackgroundColor(Color.parseColor("#379bfc"));
			homeLine.setBackgroundColor(Color.parseColor("#c7c7c7"));
			break;
		case 1:
			imgFind.setSelected(false);
			imgHome.setSelected(true);
			tvFind.setTextColor(Color.parseColor("#a9a9a9"));
			tvHome.setTextColor(Color.parseColor("#379bfc"));
			findLine.setBackgroundColor(Color.parseColor("#c7c7c7"));
			homeLine.setBackgroundColor(Color.parseColor("#379bfc"));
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

		@Override
		public void onPageSelected(int position) {
			// Zooms the page on the left of the selected one to full size and the page on its
			// right to zero.
			viewPager
					.animateZoom(viewPager.findViewFromObject(position - 1),null, 1f, true);

			viewPager.animateZoom(null,viewPager.findViewFromObject(position + 1), 0f,
					true);
			changeStatus(position);
			
			// Every page fragment must be an AddDataFragment; otherwise this cast throws when its
			// tab is selected.
			AddDataFragment fra = (AddDataFragment) fragments.get(position);
			fra.initData();
		}

	}
}
