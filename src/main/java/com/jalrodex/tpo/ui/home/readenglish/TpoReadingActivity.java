/*
 * Screen that shows the topword layout under the bar title "TPOXXX".
 */
package com.jalrodex.tpo.ui.home.readenglish;

import android.os.Bundle;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;

/**
 * @description ....TPO领地
 */
public class TpoReadingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView and init run, so view lookups there find inflated
        // views.
        setContentView(R.layout.topword);
        initView();
        init();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void init() {
        setBarTitle("TPOXXX");
    }

}
