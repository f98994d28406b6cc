/*
 * Shows today's listening ranking: the current user's listen count, rating and rank at the top,
 * and a list of the top listeners below. The screen depends on a UserListeningData passed as the
 * "UserListen" extra; without it nothing is filled in and no request is made. With it, initData
 * fills the header, loads the cached user's avatar, and asks RequestUserInfo for today's ranking.
 * The callback removes rows named after the device identifier and binds what remains to MyAdapter.
 * MyAdapter highlights the first three rows in shades of blue.
 */
package com.jalrodex.tpo.ui.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.entiy.TopListenRankData;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.utils.TimeUtil;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

/**
 * * 今日听音排行
 */

public class ToadyRankActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    public static final String TAG = "ToadyRankActivity";
    private ImageView img_listenCount;
    private ImageView img_rank;

    private RequestUserInfo requetUser;
    private TextView tv_my_listenInfo;
    private TextView tv_my_rating;
    private TextView tv_my_rank;

    private ImageView img_back;
    private UserListeningData userListen;
    private ImageView img_head;
    /**
     * Image loading options shared by the header avatar and every list row: memory caching off,
     * disk caching on, EXIF orientation ignored.
     */
    DisplayImageOptions options;
    private UserDataInfo userDataInfo;
    private ListView listView;
    private MyAdapter adapter;
    private ProgressDialog progressRank;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todayrank);
        setTitleVisibility(View.GONE);
        // Views must exist before initData calls updateView, and init must run before initData
        // because initData uses userDataInfo and options and getRankTops uses requetUser.
        initView();
        init();
        initData();
        setListener();
    }

    @Override
    protected void init() {
        progressRank = new ProgressDialog(this);
        progressRank.setMessage("退出登录，请稍候...");

        if(requetUser == null){
            requetUser = RequestUserInfo.getInstance(this);
        }

        CacheManager cacheManager = CacheManager.getInstance(this);
        UserInfoDao userDao = (UserInfoDao)
                cacheManager.getCacheDao(CacheManager.TYPE.USERINFO);
        userDataInfo = userDao.query();

        options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(false)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        img_listenCount = (ImageView) findViewById(R.id.img_listenCount);
        img_rank = (ImageView) findViewById(R.id.img_rank);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_head = (ImageView) findViewById(R.id.img_head);
        tv_my_listenInfo = (TextView) findViewById(R.id.tv_my_listenInfo);
        tv_my_rating = (TextView) findViewById(R.id.tv_my_rating);
        tv_my_rank = (TextView) findViewById(R.id.tv_my_rank);
    }


    /**
     * 初始化当前页面的数据
     */
    private void initData() {
        // Key must match the one nextActivity writes, so the screens can pass the same data along.
        userListen = (UserListeningData) getIntent().getSerializableExtra("UserListen");

        if(null != userListen){
            updateView(userListen.getTodayListenCount(),userListen.getRating(),userListen.getRanking());
            ImageLoader.getInstance().displayImage(userDataInfo.getHeadImg(), img_head,options);
            // Only requested when header data exists, so a missing extra leaves both the header
            // and the list empty.
            getRankTops();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * ***********************************************************
     *监听器
     * **********************************************************
     */
    private void setListener() {
        img_listenCount.setOnClickListener(this);
        img_rank.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }


    /**
     * 页面控件的点击事件方法
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                ToadyRankActivity.this.finish();
                break;
        }
    }

    /**
     * 请求今日听音排行
     */
    private void getRankTops() {

        // Sends the static token and today's date from TimeUtil, so the server returns the ranking
        // for the current day.
        requetUser.getRankTops(UserDataInfo.token, TimeUtil.getNowDate(), new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... object) {
                switch ((Integer) object[0]) {
                    case 0:
                        // Each success builds a fresh adapter from the filtered list, replacing
                        // any earlier one.
                        ArrayList<TopListenRankData> rankDatas = checkRankList(requetUser.getRankList());
                        adapter = new ToadyRankActivity.MyAdapter(ToadyRankActivity.this, rankDatas);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                    case -1:
                        // On failure the old list, if one was shown, stays and is only refreshed.
                        if (adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                return null;
            }
        });
    }

    /**
     * Filters the list in place and returns the same list. The i-- after each removal keeps the
     * loop on the element that shifted into the freed slot. For example, [A, X, X, B] with X equal
     * to the device identifier: at i=1 X is removed and i drops to 0, then rises to 1 and finds
     * the second X, which is also removed. The result is [A, B].
     */
    private ArrayList<TopListenRankData> checkRankList(ArrayList<TopListenRankData> rankDatas) {
        for(int i=0; i < rankDatas.size(); i++){
            if(rankDatas.get(i).getName().equals(Constants.DeviceIMEI)){
                rankDatas.remove(i--);
            }
        }
        return rankDatas;
    }

    /**
     * 开启下一个Activity
     *
     * @param clazz
     */
    private void nextActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserListen", userListen);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void updateView(int todayListenCount,String rating,String rank) {
        /**更新听音用户信息**/
        tv_my_listenInfo.setText("我的听音"+todayListenCount);
        // The server may send the text "null" (or "null%" for the rating), so these values are
        // shown as "0". For example, rating "null%" becomes "我击败了0的用户".
        if(null == rating || rating.equals("null") || rating.equals("null%")){
            rating = "0";
        }
        tv_my_rating.setText("我击败了"+rating+"的用户");

        // A null or "null" rank is likewise shown as "0名".
        if(null == rank || rank.equals("null")){
            rank = "0";
        }
        tv_my_rank.setText(rank+"名");

    }

    /**
     * 今日排行列表的适配器
     */
    class MyAdapter extends BaseAdapter implements View.OnClickListener {
        private ArrayList<TopListenRankData> list;
        /**
         * One holder field is shared by all getView calls; it always points to the holder of the
         * row being bound, and showHighlighted relies on that.
         */
        private ViewHolder holder;
        private Context context;

        public MyAdapter(Context context, ArrayList<TopListenRankData> topRank) {
            this.context = context;
            this.list = topRank;
        }

        public void setData(ArrayList<TopListenRankData> topRank){
            this.list= topRank;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and tagged with its holder only when there
            // is no view to reuse; otherwise the holder is taken from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_today_rank, null);
                holder = new ViewHolder();
                holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_listen_info = (TextView) convertView.findViewById(R.id.tv_listen_info);
                holder.img_user = (ImageView) convertView.findViewById(R.id.img_user);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Must run after holder is assigned above, since showHighlighted styles the text views
            // through that field.
            showHighlighted(convertView,position);
            // The rank shown comes from the list position, not from server data; position 0 shows
            // "1名".
            holder.tv_rank.setText((position+1)+"名");
            holder.tv_user_name.setText(list.get(position).getName());
            holder.tv_listen_info.setText("听音"+list.get(position).getListenCount()+"个");
            // The avatar is trimmed. An empty value or the text "null" falls back to the default
            // head image bundled in assets.
            String headUrl = list.get(position).getAvatar().trim();
            if(TextUtils.isEmpty(headUrl)||headUrl.equalsIgnoreCase("null")){
                headUrl = "assets://personal_head_default.png";
            }
            ImageLoader.getInstance().displayImage(headUrl,holder.img_user,options);
            return convertView;
        }

        /**显示前三名**/
        private void showHighlighted(View convertView,int position) {
            // Positions 0 to 2 get white text on successively darker blues. Every other row is
            // reset to grey text on white, so a recycled view that was once a top-three row does
            // not keep its colours.
            if (position <= 2) {
                holder.tv_rank.setTextColor(Color.WHITE);
                holder.tv_user_name.setTextColor(Color.WHITE);
                holder.tv_listen_info.setTextColor(Color.WHITE);
                if (position == 0) {
                    convertView.setBackgroundColor(Color.argb(255, 41, 185, 238));
                } else if (position == 1){
                    convertView.setBackgroundColor(Color.argb(255, 29, 166, 218));
                }else if (position == 2){
                    convertView.setBackgroundColor(Color.argb(255, 18, 152, 203));
                }
            } else {
                holder.tv_rank.setTextColor(Color.argb(255, 118, 118, 118));
                holder.tv_user_name.setTextColor(Color.argb(255, 169,169,169));
                holder.tv_listen_info.setTextColor(Color.argb(255, 169,169,169));
                convertView.setBackgroundColor(Color.WHITE);
            }
        }


        class ViewHolder {
            TextView tv_rank;
            TextView tv_user_name;
            TextView tv_listen_info;
            ImageView img_user;
        }

        @Override
        public void onClick(View v) {
            // The id is read but not used, so clicks routed here do nothing.
            v.getId();
        }
    }
}
