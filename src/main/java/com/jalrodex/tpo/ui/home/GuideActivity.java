/*
 * Pages through four full-screen guide images with a zoom-in transition, and opens HostActivity
 * when the last image is tapped. onCreate runs init before initView, because initView sets the
 * pager's offscreen limit from the image list that init builds. The guide flag is saved as soon as
 * the screen is created, before any page is viewed.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.widgets.viewpager.JazzyViewPager;
import com.jalrodex.tpo.widgets.viewpager.OutlineContainer;

import java.util.ArrayList;

/**
 * 引导页面
 */
public class GuideActivity extends BaseFragmentActivity {
    private ArrayList<ImageView> guides;
    private JazzyViewPager mViewPager;
    private int[] imgs = {R.drawable.bg_guide1, R.drawable.bg_guide2, R.drawable.bg_guide3, R.drawable.bg_guide4};

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_guide);

        init();
        initView();
    }

    @Override
    protected void init() {
        // Stored on entry, so the flag is saved even if the user leaves before the last page.
        SharedPreferencesTools.saveGuideHelp(this, 1);// 保存引导页标记

        guides = new ArrayList<ImageView>();
        for (int i = 0; i < imgs.length; i++) {
            guides.add(getImageView(i));
        }
    }

    @Override
    protected void initView() {
        mViewPager = (JazzyViewPager) findViewById(R.id.guide_pagers);
        mViewPager.setAdapter(new GuideAdapter());
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        // The limit equals the page count, so all four images stay attached once they are created.
        mViewPager.setOffscreenPageLimit(guides.size());
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guides.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            boolean b;
            // The pager may wrap a page in an OutlineContainer, so the wrapper's first child is
            // compared with the key object instead of the wrapper itself.
            if (arg0 instanceof  OutlineContainer) {
                b = ((OutlineContainer) arg0).getChildAt(0) == arg1;
            } else {
                b = (arg0 == arg1);
            }

            return b;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = guides.get(position);
            // -1 for width and height equals MATCH_PARENT, so the image fills the pager.
            container.addView(view, -1, -1);
            // Registers the view so destroyItem can find it again through findViewFromObject.
            mViewPager.setObjectForPosition(view, position);

            // Only the last image gets a click listener; it opens HostActivity and finishes this
            // screen, so back does not return to the guide.
            if (position == guides.size() - 1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(GuideActivity.this, HostActivity.class);
                        startActivity(intent);
                        GuideActivity.this.finish();
                    }
                });
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewPager.findViewFromObject(position));
        }
    }

    private ImageView getImageView(int imgsIndex) {
        ImageView view = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // Set as the background, so the drawable is stretched to fill the view.
        view.setBackgroundResource(imgs[imgsIndex]);
        return view;
    }
}
