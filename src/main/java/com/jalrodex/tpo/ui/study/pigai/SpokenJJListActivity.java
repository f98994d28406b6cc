/*
 * Shows a list of spoken items, first from a local cache and then refreshed from a server. init
 * starts getDBCache, which reads the cache on a background thread and posts TAG_GET to mHandler.
 * The handler requests server data using the first cached item's update time. A non-empty reply is
 * merged with the cached progress, replaces mSpokenData and is written to the database, after
 * which TAG_SAVE binds the adapter. Tapping a row's start button opens SpokenJJActivity, and
 * result code 5 reloads the list from the cache.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.data.database.SpokenCacheManager;
import com.jalrodex.tpo.data.database.SpokenDao;
import com.jalrodex.tpo.entiy.SpokenJJInfo;
import com.jalrodex.tpo.net.parse.SpokenParse;
import com.jalrodex.tpo.requestData.RequestSpoken;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;

public class SpokenJJListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Context context;
    private ListView jjList;
    private LoadDialog dialog;
    /**
     * Shared list. It is assigned on a background thread and read by mHandler, the network
     * callbacks and JJAdapter. The adapter reads it directly, so clearing and refilling it changes
     * what the rows show.
     */
    private ArrayList<SpokenJJInfo> mSpokenData;
    private JJAdapter adapter;
    /**
     * Message codes for mHandler. TAG_GET follows the cache read, and TAG_SAVE follows a database
     * write or an empty server reply.
     */
    private final int TAG_GET = 1, TAG_SAVE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_jj_list);
        context = this;
        init();
    }

    @Override
    protected void init() {
        initTitle();
        initView();
        getDBCache();
    }

    private void initTitle() {

        Button btBack = (Button) findViewById(R.id.bt_left);
        Button btRight = (Button) findViewById(R.id.bt_right);
        TextView title = (TextView) findViewById(R.id.title_content);
        btRight.setVisibility(View.GONE);
        btBack.setBackgroundResource(R.drawable.btn_back_selector);
        btBack.setOnClickListener(this);
        title.setText(R.string.study_jj_cn);

    }

    @Override
    protected void initView() {
        jjList = (ListView) findViewById(R.id.jj_list);

    }

    /**
     * Creates the loading dialog once, then queries the cache off the main thread. The handler
     * message is sent only after mSpokenData has been assigned.
     */
    private void getDBCache() {
        if (dialog == null) {
            dialog = new LoadDialog(this);
        }
        new Thread() {
            @Override
            public void run() {
                SpokenDao mSpokenDao = (SpokenDao) SpokenCacheManager.getInstance().getCacheDao(SpokenCacheManager.TYPE.SPOKEN);
                mSpokenData = mSpokenDao.query();
                mHandler.sendEmptyMessage(TAG_GET);
            }
        }.start();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity. Work
     * in handleMessage, such as setting the adapter, runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TAG_GET:
                    // Replaces a null query result with an empty list, so the later isEmpty, clear
                    // and addAll calls in the callbacks have a list to work on.
                    if (mSpokenData == null) {
                        mSpokenData = new ArrayList<SpokenJJInfo>();
                    }
                    if (mSpokenData != null && !mSpokenData.isEmpty()) {
                        // With a cache, the server is asked relative to the first cached item's
                        // update time. With an empty cache, -1 is sent instead.
                        getDataFromServer(mSpokenData.get(0).getUpdateTime());
                    } else {
                        getDataFromServer(-1);
                    }
                    break;
                case TAG_SAVE:
                    dialog.dismissLoading();
                    if (!mSpokenData.isEmpty()) {
                        adapter = new JJAdapter();
                        jjList.setAdapter(adapter);
                    } else {
                        CommonTools.showShortToast(context, R.string.no_jj_data);
                    }
                    break;
            }
        }
    };

    private void getDataFromServer(final long updateTime) {
        RequestSpoken.getSpokenJJ(updateTime, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    ArrayList<SpokenJJInfo> result = SpokenParse.parseSpokenJJ(new String(responseBody));
                    // An empty parse result leaves the cached list as it is. TAG_SAVE then shows
                    // that list, or a toast if it is also empty.
                    if (!result.isEmpty()) {

                        // Must run before clear, because checkData reads the old progress values
                        // from mSpokenData.
                        checkData(mSpokenData, result);
                        mSpokenData.clear();
                        mSpokenData.addAll(result);
                        // Only the server result is inserted. TAG_SAVE is sent after the insert,
                        // so the adapter is built once the database write has finished.
                        saveDataToDB(result);
                    } else {
                        mHandler.sendEmptyMessage(TAG_SAVE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure, cached items are still shown when present. Otherwise the
                // user gets a network-error toast.
                dialog.dismissLoading();
                if (!mSpokenData.isEmpty()) {
                    adapter = new JJAdapter();
                    jjList.setAdapter(adapter);
                } else {
                    CommonTools.showShortToast(context, R.string.net_error);
                }
            }
        });
    }


    private void saveDataToDB(final ArrayList<SpokenJJInfo> datas) {
        new Thread() {
            @Override
            public void run() {
                SpokenDao mSpokenDao = (SpokenDao) SpokenCacheManager.getInstance().getCacheDao(SpokenCacheManager.TYPE.SPOKEN);
                mSpokenDao.insert(datas);
                mHandler.sendEmptyMessage(TAG_SAVE);
            }
        }.start();
    }


    /**
     * 检验新数据与本地数据是否有重合数据
     */
    private void checkData(ArrayList<SpokenJJInfo> oldList, ArrayList<SpokenJJInfo> newList) {
        // Each new item starts at progress -1 and then takes the progress of an old item with the
        // same id. Example: new ids 3 and 4 with old id 3 at progress 2 give id 3 progress 2 and
        // id 4 progress -1. The cost is new size times old size.
        for (int i = 0; i < newList.size(); i++) {
            SpokenJJInfo info = newList.get(i);
            info.setStudyProgress(-1);
            for (int j = 0; j < oldList.size(); j++) {
                if (info.getId() == oldList.get(j).getId()) {
                    info.setStudyProgress(oldList.get(j).getStudyProgress());
                    break;
                }
            }
        }
    }

    private class JJAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return mSpokenData.size();
        }

        @Override
        public Object getItem(int position) {
            return mSpokenData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view may carry another row's state, so every widget below is set again on
            // each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_jj_list, parent, false);
            }
            TextView time = (TextView) convertView.findViewById(R.id.time);
            ImageView imgFlag = (ImageView) convertView.findViewById(R.id.flag);
            Button btStart = (Button) convertView.findViewById(R.id.start);
            SpokenJJInfo info = mSpokenData.get(position);
            time.setText(String.format(getString(R.string.forecast), info.getTitle()));
            // Progress -1 marks an item not yet started, which shows the flag and a start button.
            // Any other value hides the flag and shows continue.
            if (info.getStudyProgress() == -1) {
                imgFlag.setVisibility(View.VISIBLE);
                btStart.setBackgroundResource(R.drawable.select_bt_start);
                btStart.setText(R.string.bt_start);
            } else {
                imgFlag.setVisibility(View.GONE);
                btStart.setBackgroundResource(R.drawable.select_bt_continue);
                btStart.setText(R.string.bt_continue);
            }
            // The row position is stored in the button's tag, because one listener serves all rows
            // and reads the index back in onClick.
            btStart.setTag(position);
            btStart.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.start:
                    int index = (Integer) v.getTag();
                    SpokenJJInfo info = (SpokenJJInfo) getItem(index);
                    Intent intent = new Intent(context, SpokenJJActivity.class);
                    intent.putExtra("info", info);
                    // Request code 1 is passed here, but onActivityResult checks only the result
                    // code.
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 reloads the list from the cache on the main thread. The list is replaced
        // only when the query returns items and mSpokenData already exists.
        if (resultCode == 5) {
            SpokenDao mSpokenDao = (SpokenDao) SpokenCacheManager.getInstance().getCacheDao(SpokenCacheManager.TYPE.SPOKEN);
            ArrayList<SpokenJJInfo> result = mSpokenDao.query();
            if (result != null && !result.isEmpty() && mSpokenData != null) {
                mSpokenData.clear();
                mSpokenData.addAll(result);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                // The title's left button closes the screen.
                finish();
                break;
        }
    }
}
