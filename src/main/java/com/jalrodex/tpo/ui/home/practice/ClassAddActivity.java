/*
 * Lists classes the user can add, loaded either from the local ClassDao store or from the server,
 * as chosen by the Integer extra under TYPE. Both sources hide entries whose class type is "1";
 * the server path first replaces every stored class with the fresh result. Each row shows a name,
 * an icon and an add label; tapping the label of a class not yet marked mine submits its id, and a
 * reply with status 1 marks it mine, stores a timestamp and redraws the list. One LoadingControl
 * overlay covers both the initial load and each submission.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.ClassDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.requestData.Request21Info;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassAddActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ClassAddActivity";
    private ListView lv_class;
    private ClassAdapter mAdapter;
    private ArrayList<ClassInfo> mDatas;
    private Button btnBack;
    private TextView tvTitle;
    private DisplayImageOptions options;
    private LoadingControl loadControl;
    /**
     * Intent extra key; value 0 loads from the database, 1 from the server, and any other value
     * leaves the list empty.
     */
    public static final String TYPE = "isLoadServer";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_add);
        initView();
        initData();
    }
    private void initView() {
        View layout_title = findViewById(R.id.jj_title);
        btnBack = (Button)layout_title.findViewById(R.id.bt_left);
        tvTitle = (TextView) layout_title.findViewById(R.id.title_content);
        tvTitle.setText(getString(R.string.class_add));
        btnBack.setBackgroundResource(R.drawable.btn_back_selector);
        btnBack.setOnClickListener(this);
        Button btnRight = (Button)layout_title.findViewById(R.id.bt_right);
        btnRight.setVisibility(View.INVISIBLE);
        lv_class = (ListView) findViewById(R.id.list_course);
        
        loadControl = new LoadingControl(this,getString(R.string.load_resource));
        
        // The same placeholder icon is used while loading and for empty URLs; images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.bg_icon_class1)
        .showImageForEmptyUri(R.drawable.bg_icon_class1)
        .cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(false).build();
    }
    
    private void initData() {
        int type = -1;
        Intent intent = getIntent();
        if (intent != null) {
            // The starting intent must carry extras with an Integer under TYPE; without them this
            // line throws.
            Object obj = intent.getExtras().get(TYPE);
            type = (Integer) obj;
        }
        mDatas = new ArrayList<ClassInfo>();
        mAdapter = new ClassAdapter();
        lv_class.setAdapter(mAdapter);
        // mDatas was just created, so the overlay is always shown here; each branch below, or
        // onFinish for the server, dismisses it.
        if (mDatas.isEmpty()) {
            loadControl.showLoading();
        }
        if (type == 0) {
            //加载本地数据
            for (ClassInfo info : ClassDao.getInstanse().getALLClass()) {
                // Stored classes are kept except those of type "1", the same rule the server path
                // applies.
                if (!"1".equals(info.getClassType())) {
                    mDatas.add(info);
                }
            }
            loadControl.dismissLoading();
            mAdapter.notifyDataSetChanged();
        } else if (type == 1) {
            //从服务器获取数据
            getMyClassFromServer();
        } else {
            // Unknown type: nothing is loaded and the list stays empty.
            loadControl.dismissLoading();
        }
    }
    private void getMyClassFromServer() {
        Request21Info.getInstance(this).getMyClassContent(new AsyncHttpResponseHandler() {
            @Override
            public void onFinish () {
                
                // onFinish runs after onSuccess or onFailure, so the list is hidden only when
                // nothing was loaded, as after a failure or an unparseable reply.
                loadControl.dismissLoading();
                if (mDatas.isEmpty()) {
                    lv_class.setVisibility(View.INVISIBLE);
                } else {
                    lv_class.setVisibility(View.VISIBLE);
                }
                
                super.onFinish();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String content = new String(responseBody);
                    ArrayList<ClassInfo> result = JsonParse.parseClassInfo(content);
                    // A null parse result leaves both the shown list and the database unchanged.
                    if (result != null) {
                        if (!mDatas.isEmpty()) {
                            mDatas.clear();
                        }
                        // The database is cleared and refilled with the whole result, type "1"
                        // entries included, before the list is filtered for display.
                        ClassDao.getInstanse().delete();
                        ClassDao.getInstanse().insert(result);  //将课程信息存入数据库
                        ArrayList<ClassInfo> myClass = new ArrayList<ClassInfo>();
                        if (result != null) {
                            // Matches are collected first and removed afterwards with removeAll,
                            // since removing inside the for-each loop would throw
                            // ConcurrentModificationException. Example: 5 classes with 2 of type
                            // "1" puts 5 in the database and shows 3.
                            for(ClassInfo info:result){
                                if("1".equals(info.getClassType())){
                                    myClass.add(info);
                                }
                            }
                            result.removeAll(myClass);
                        }
                        mDatas.addAll(result);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
             
                // Only a toast is shown; mDatas stays empty and onFinish then hides the list.
                CommonTools.showShortToast(ClassAddActivity.this, R.string.net_error);
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bt_left:
        finish();
            break;
        default:
            break;
        }

    }
    
    class ClassAdapter extends BaseAdapter{
        /**
         * Position drawn with the blue background; -1 matches no row until setSelectedPosition is
         * called.
         */
        private int selectedPosition = -1;
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Child views are looked up on every bind, whether or not the row view was reused.
            if(convertView == null){
                convertView  = LayoutInflater.from(ClassAddActivity.this).inflate(R.layout.item_class, null);
            }
            TextView className = (TextView)convertView.findViewById(R.id.class_name);
            ImageView img_class = (ImageView)convertView.findViewById(R.id.class_icon);
            final TextView classAdd = (TextView)convertView.findViewById(R.id.class_add);
            RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.class_layout);
            if (position == selectedPosition) {
                layout.setBackgroundResource(R.drawable.bg_item_course_blue);
            } else {
                layout.setBackgroundResource(R.drawable.bg_item_course_white);
            }
            
            final ClassInfo info = mDatas.get(position);
            className.setText(info.getClassName());
            String iconUrl = info.getClassIcon();
            // An empty URL or the literal text "null" falls back to an image bundled in assets.
            if (TextUtils.isEmpty(iconUrl)||iconUrl.equalsIgnoreCase("null")) {
                iconUrl = "assets://bg_icon_class1.png";
            }
            ImageLoader.getInstance().displayImage(iconUrl, img_class,options);
            classAdd.setVisibility(View.VISIBLE);
            
            if (info.isMine()) {
                classAdd.setText(getString(R.string.class_added));
                Drawable drawable= getResources().getDrawable(R.drawable.class_add_finish);
                // setCompoundDrawables needs explicit bounds, here the drawable's minimum size;
                // the drawable is placed above the text.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                classAdd.setCompoundDrawables(null, drawable, null, null);
            } else {
                classAdd.setText(getString(R.string.class_add));
                Drawable drawable= getResources().getDrawable(R.drawable.class_add);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                classAdd.setCompoundDrawables(null, drawable, null, null);
            }
            // A new listener is set on each bind so it captures this row's ClassInfo, not that of
            // a row the reused view showed before.
            classAdd.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Clicks on a class already marked mine do nothing.
                    if (!info.isMine()) {
                        Request21Info.getInstance(ClassAddActivity.this).submitClass(info.getClassId(), new AsyncHttpResponseHandler(){
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The same overlay is reused with an upload message while the
                                // submission runs.
                                loadControl.setProMessage(getString(R.string.data_upload));
                                loadControl.showLoading();
                            }
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                loadControl.dismissLoading();
                            }
                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, byte[] responseBody,
                                    Throwable error) {
                                CommonTools.showShortToast(ClassAddActivity.this, R.string.net_error);
                            }
                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, byte[] responseBody) {
                                
                                if(responseBody != null){
                                    String content = new String(responseBody);
                                    Logger.v(TAG, "submitClass  content = "+content);
                                    try {
                                        JSONObject obj = new JSONObject(content);
                                        // Only status 1 counts as added; another status or a
                                        // missing status key shows the failure toast, while a
                                        // reply that is not JSON is only printed through
                                        // printStackTrace, with no toast.
                                        if(obj.has("status")){
                                            int type = obj.getInt("status");
                                            if(type == 1 ){
                                                // Marks the ClassInfo held in mDatas, so the redraw
                                                // shows the added label and later clicks do nothing;
                                                // the timestamp is saved under the class id as a
                                                // string.
                                                info.setMine(true);
                                                //保存时间戳
                                                SharedPreferencesTools.saveUpdateClassAddTime(ClassAddActivity.this,
                                                        info.getClassId()+"", System.currentTimeMillis());
                                                ClassAdapter.this.notifyDataSetChanged();
                                                CommonTools.showShortToast(ClassAddActivity.this, getString(R.string.class_add_success));
                                            } else {
                                                CommonTools.showShortToast(ClassAddActivity.this, getString(R.string.class_add_failed));
                                            }
                                        } else {
                                            CommonTools.showShortToast(ClassAddActivity.this, getString(R.string.class_add_failed));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                
                            }
                           
                            
                        });
                    }
                }
            });
            return convertView;
        }
        /**
         * Only stores the position; notifyDataSetChanged must be called afterwards for the new
         * background to show.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

    }
}
