/*
 * Switches the four bottom tabs by swapping one fragment into fragment_container. Each tab's
 * fragment is created on first use and kept in fragments, so later switches reuse it. onCreate and
 * onNewIntent both pass their intent to showPage, which picks the page from its extras.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

/**
 * @desc 主页: the study, day, exam and mine tabs over the bottom bar (layout_host_bottom).
 * Opened by the start screens, the guide and the login and bind flows, which say by their extras
 * which page to show.
 */
public class HostActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final int TAB_STUDY = 0;
    public static final int TAB_DAY = 1;
    public static final int TAB_EXAM = 2;
    public static final int TAB_MINE = 3;

    private static final int[] TAB_LAYOUTS = {R.id.rl_study, R.id.rl_day, R.id.rl_exam, R.id.rl_mine};
    private static final int[] TAB_IMAGES = {R.id.img_study, R.id.img_day, R.id.img_exam, R.id.img_mine};

    /**
     * Indexed by the TAB_ constants. A slot stays null until that tab is first shown.
     */
    private final Fragment[] fragments = new Fragment[TAB_LAYOUTS.length];
    /**
     * -1 means no tab is shown: either nothing yet, or the shop page.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_host);
        back_exit = true;
        init();
        initView();
        showPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent() returns this one rather than the
        // one the activity started with.
        setIntent(intent);
        showPage(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the badge whenever the stored "unReadNum" is above zero. This runs on every
        // resume, so the badge follows changes made on other screens.
        findViewById(R.id.correctUnread).setVisibility(
                SharedPreferencesTools.ReadInt(this, "unReadNum") > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        for (int id : TAB_LAYOUTS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** "notifi" (from the start screen) opens the mine tab; "key_loginfrom" names the tab a login came from. */
    private void showPage(Intent intent) {
        String loginFrom = intent.getStringExtra("key_loginfrom");
        // The checks go in order, so "notifi" wins over "key_loginfrom". An intent with no
        // matching extras selects the study tab only when nothing is shown yet. For example, a
        // bare new intent while the exam tab is up (currentTab 2) leaves the exam tab in place.
        if ("mine".equals(intent.getStringExtra("notifi"))) {
            selectTab(TAB_MINE);
        } else if ("exam".equals(loginFrom)) {
            selectTab(TAB_EXAM);
        } else if ("course".equals(loginFrom) && intent.getBooleanExtra("key_isfromShop", false)) {
            showShop();
        } else if (currentTab < 0 || "study".equals(loginFrom)) {
            selectTab(TAB_STUDY);
        }
    }

    @Override
    public void onClick(View v) {
        // Finds which bottom-bar layout was tapped; its index in TAB_LAYOUTS is the tab number.
        for (int i = 0; i < TAB_LAYOUTS.length; i++) {
            if (v.getId() == TAB_LAYOUTS[i]) {
                selectTab(i);
            }
        }
    }

    public void selectTab(int tab) {
        // Highlights only the chosen tab's icon.
        for (int i = 0; i < TAB_IMAGES.length; i++) {
            findViewById(TAB_IMAGES[i]).setSelected(i == tab);
        }
        if (fragments[tab] == null) {
            fragments[tab] = createTab(tab);
        }
        // Allowing state loss lets the switch go through even when it comes from an intent after
        // the activity's state was saved.
        fm.beginTransaction().replace(R.id.fragment_container, fragments[tab]).commitAllowingStateLoss();
        currentTab = tab;
    }

    /** The shop page, which the login and bind flows return to; it has no tab of its own. */
    private void showShop() {
        for (int id : TAB_IMAGES) {
            findViewById(id).setSelected(false);
        }
        // A new shop fragment is made each time, and currentTab goes back to -1. A later intent
        // with no extras therefore falls through to the study tab.
        fm.beginTransaction().replace(R.id.fragment_container, new ChooseCourseFragment1()).commitAllowingStateLoss();
        currentTab = -1;
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case TAB_DAY:
                return new DayFragment();
            case TAB_EXAM:
                return new ForExamFragment();
            case TAB_MINE:
                return new PersonFragment1();
            default:
                // Any number that is not day, exam or mine, including TAB_STUDY, gives the study
                // page.
                return new StudyFragment1();
        }
    }
}
