/*
 * Shows a fixed three-row list of purchase options, each row with an icon, a title, a subtitle and
 * a description. Tapping any row sends the user to either a passport-binding screen or the login
 * screen. onCreateView inflates the layout once and runs init. init sets up the title bar,
 * attaches the click listener, then builds the three entries from string resources and hands them
 * to the inner adapter. The adapter picks each row's icon and subtitle by position, so the entry
 * order and the drawables array must stay aligned.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.shoppinglib.entity.FirstChooseData;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.ui.login.BindAppPassPortActivity;
import com.jalrodex.tpo.ui.login.LoginActivity;

import java.util.ArrayList;

/**
 * 购买课程第一页面
 **/
public class ChooseCourseFragment1 extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Kept across view recreation so the inflated layout and its filled list are reused instead of
     * rebuilt.
     */
    private View rootView;
    private ListView courseList;
    private ArrayList<FirstChooseData.ResultEntity> listData = null;
    private String TAG = "ChooseCourseFragment1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when rootView is null means init, and so initData, runs once per fragment
        // instance; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_choose_course1, container, false);
            init(rootView);
        }
        // A cached view can still be attached to the previous container, so it is detached first;
        // otherwise adding it to the new container would fail because a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Order matters: initView must assign courseList before initData calls setAdapter on it.
     */
    private void init(View view) {
        initTitle(view);
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle(View view) {
        view.findViewById(R.id.bt_left).setVisibility(View.GONE);
        view.findViewById(R.id.bt_right).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.title_content);
        title.setText(getString(R.string.shop_jalrodex_shop));
    }

    private void initView(View view) {
        courseList = (ListView) view.findViewById(R.id.courseList);
        courseList.setOnItemClickListener(this);
    }

    /**
     * Entries come from string resources, not from a data source. Their order (teacher, study
     * abroad, membership) decides which icon and subtitle each row gets in the adapter.
     */
    private void initData() {
        listData = new ArrayList<>();

        FirstChooseData.ResultEntity entity = new FirstChooseData.ResultEntity();
        entity.name = getString(R.string.shop_jalrodex_teacher);
        entity.description = getString(R.string.shop_jalrodex_teacher_content);
        listData.add(entity);

        entity = new FirstChooseData.ResultEntity();
        entity.name = getString(R.string.shop_study_abroad);
        entity.description = getString(R.string.shop_study_abroad_content);
        listData.add(entity);

        entity = new FirstChooseData.ResultEntity();
        entity.name = getString(R.string.shop_membership);
        entity.description = getString(R.string.shop_membership_content);
        listData.add(entity);

        MyAdapter adapter = new MyAdapter(listData);
        courseList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is ignored. A non-null user id that differs from the device IMEI
        // leads to binding. A null id, or one equal to the IMEI, leads to login.
        if (null != UserDataInfo.userId && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) { //跳到绑定APP通行证页面
            // The stored user record is read through the cache DAO and passed whole as the
            // userInfo extra.
            UserInfoDao userInfoDao = (UserInfoDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.USERINFO);
            UserDataInfo userInfo = userInfoDao.query();
            Intent intentUpgrade = new Intent(getActivity(), BindAppPassPortActivity.class);
            intentUpgrade.putExtra("userInfo", userInfo);
            intentUpgrade.putExtra("key_isfromShop", true);
            startActivity(intentUpgrade);
        } else { //跳到登录页面
            Intent loginIntent = new Intent();
            loginIntent.setClass(getActivity(), LoginActivity.class);
            loginIntent.putExtra("key_loginfrom", "course");
            // Both branches set key_isfromShop so the target screen knows the flow started here.
            loginIntent.putExtra("key_isfromShop", true);
            startActivity(loginIntent);
        }
    }

    class MyAdapter extends BaseAdapter {
        private ArrayList<FirstChooseData.ResultEntity> listData;
        private ViewHolder holder;
        /**
         * Indexed directly by list position, so it holds one icon per entry: three entries, three
         * icons.
         */
        private int[] drawables = new int[]{R.drawable.icon_4, R.drawable.icon_5, R.drawable.icon_6};

        public MyAdapter(ArrayList<FirstChooseData.ResultEntity> listData) {
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Row recycling: a new row gets a holder stored in its tag, and a recycled row reads
            // that tag back, so the findViewById lookups happen only once per row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_choose_course_main, parent, false);
                holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
                holder.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_icon.setImageResource(drawables[position]);
            holder.item_tv.setText(listData.get(position).name);
            String s = "";
            // The subtitle is chosen by position: 0, 1 and 2 each map to their own string, and any
            // other position keeps the empty string.
            if (position == 0) {
                s = getString(R.string.shop_jalrodex_1to1);
            } else if (position == 1) {
                s = getString(R.string.shop_jalrodex_1service);
            } else if (position == 2) {
                s = getString(R.string.shop_jalrodex_ship);
            }
            holder.item_tv.setText(listData.get(position).name);
            holder.item_tv_name.setText(s);
            holder.item_content.setText(listData.get(position).description);
            return convertView;
        }

        /**
         * Caches one row's child views so a recycled row needs no further lookups.
         */
        class ViewHolder {
            ImageView item_icon;
            TextView item_tv;
            TextView item_tv_name;
            TextView item_content;
        }
    }
}
