/*
 * Shows the groups passed in the launching intent as a grid and, on a tap, opens a vocabulary
 * practice screen for that group. onCreate must run initView, init and initData in that order,
 * since init binds listeners to the views initView finds and initData fills the progress lists
 * that init creates. A tap first reads the group's words from the local vocabulary table. When
 * there are none, it downloads them, stores them locally and opens practice with the same extras.
 * The static isClicked flag and the isLoading field mark a request in flight; while they are set,
 * taps show a toast and the back key refuses to close.
 */
package com.jalrodex.tpo.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.SentenceGroupDao;
import com.jalrodex.tpo.data.database.VocabularyDao;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.VocabularyData;
import com.jalrodex.tpo.net.parse.VocabularyParse;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.MyDialog;
import com.jalrodex.tpo.ui.study.VocabularyPracticeActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 到分组单词界面
 */
public class GridViewActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static String TAG = GridViewActivity.class.getSimpleName();
    private GridView gridView;
    private MyGridViewAdapter adapter;
    private RelativeLayout layout_next;
    private ArrayList<QuestionGroupInfo> wordGrouplist;
    private ArrayList<SentenceGroupData> senGrouplist;
    private ArrayList<SentenceData> sentenceList;

    /**
     * Set from the "classFrom" extra; "HostActivity" enables the title, group names and tap
     * handling, and "SentenceActivity" makes the grid count sentence groups instead.
     */
    String classFrom = "";
    /**
     * Download percentage and visibility flag for each grid position, read by getView at the same
     * index.
     */
    private List<Integer> progressList = null;
    private List<Boolean> progressStatusList = null;
    /**
     * Static, so the flag is shared by every instance of this activity; false means a download was
     * started, and back presses are refused until finishLoad sets it to true again.
     */
    public static boolean isClicked = true;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);

        setLeftButton("", R.drawable.btn_back_selector, this);
        initView();
        init();
        initData();
    }

    @Override
    protected void init() {
        progressList = new ArrayList<Integer>();
        progressStatusList = new ArrayList<Boolean>();

        // Set to an empty list before setAdapter, because GridView.setAdapter reads getCount right
        // away, and classFrom is still empty at that point, which selects this list.
        wordGrouplist = new ArrayList<QuestionGroupInfo>();
        adapter = new MyGridViewAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
        layout_next.setOnClickListener(this);

        // Resets the static flag in case an earlier instance left it false.
        clearClick();
    }

    private void initData() {
        Intent intent = getIntent();
        wordGrouplist = (ArrayList<QuestionGroupInfo>) intent.getSerializableExtra("questionGroupList");
        classFrom = intent.getStringExtra("classFrom");

        // The "classFrom" extra must be present, since equals is called on it directly here and in
        // the adapter.
        if (classFrom.equals("HostActivity")) {
            setBarTitle("背单词", R.drawable.top_title);
        }

        if (wordGrouplist != null) {
            // The loop runs size + 1 times, so a list of 3 groups gets 4 entries at indexes 0 to 3
            // and every grid position has a progress entry; all start at 0 and hidden.
            for (int i = 0; i < wordGrouplist.size() + 1; i++) {
                progressList.add(i, 0);
                progressStatusList.add(i, false);
            }
        }
    }

    protected void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        layout_next = (RelativeLayout) findViewById(R.id.layout_next);
        // Hidden from the start; checkNetFinished tests this visibility.
        layout_next.setVisibility(View.GONE);

        clearClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
                checkNetFinished();
                keyBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key returns false without reaching the
        // superclass handler.
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack();
            isConsumed = true;
        }

        return isConsumed;
    }

    private void keyBack() {
        // isClicked is false between startLoad and finishLoad, so backing out during a download is
        // blocked with a toast.
        if (!isClicked) {
            CommonTools.showShortToast(this, "正在加载音频，请稍候...");

        } else {
            finish();
        }
    }

    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // The highlight moves before any check, so a tap that is ignored because the dialog is
        // showing or a download is running still changes the selected cell.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (dialog == null || !dialog.dislogIsShow()) {
            checkNetFinished();

            if (isLoading) {
                CommonTools.showShortToast(GridViewActivity.this, "正在下载中，请稍候...");
            } else {
                if (classFrom.equals("HostActivity")) {
                    dialogVacabulary(position);
                }

            }
        }
    }

    private class MyGridViewAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        /**
         * Recomputed on every getCount call from the list that matches classFrom.
         */
        private int count = 0;
        /**
         * -1 means no cell is highlighted until the first tap.
         */
        private int selectedPosition = -1;
        /**
         * A single holder field is reused; getView reassigns it for each cell before touching that
         * cell's views.
         */
        private ViewHolder holder;
        public MyGridViewAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // This value is replaced in both branches below, so only the list size is returned.
            count = getGrounpCount();
            if (classFrom.equals("SentenceActivity")) {
                // senGrouplist is loaded only in onStart, so this branch relies on onStart having
                // run.
                count = senGrouplist.size();
            } else {
                count = wordGrouplist.size();
            }
            return count;
        }

        public Object getItem(int item) {
            return item;
        }

        public long getItemId(int id) {
            return id;
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Views are inflated only for new cells; recycled cells get their holder back from the
            // tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_gridview, null);
                holder = new ViewHolder();
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                holder.layout_group = (RelativeLayout) convertView.findViewById(R.id.layout_group);
                holder.pb_download = (ProgressBar) convertView.findViewById(R.id.download_progress);
                holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The selected cell is painted light gray (246, 246, 246) and all others white; both
            // cases are set because recycled views keep their old background.
            if (position == selectedPosition) {
                holder.layout_group.setBackgroundColor(Color.rgb(246, 246, 246));
            } else {
                holder.layout_group.setBackgroundColor(Color.rgb(255, 255, 255));
            }

            if (classFrom.equals("HostActivity")) {
                holder.tv_answer.setText(wordGrouplist.get(position).getName());
            }

            // A cell whose flag is true shows its bar and text, so 40 gives a bar at 40 and the
            // label "40%"; initData starts every flag as false.
            if (progressStatusList.get(position)) {
                holder.pb_download.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.VISIBLE);
                holder.pb_download.setProgress(progressList.get(position));
                holder.tv_progress.setText(progressList.get(position) + "%");

            } else {
                holder.pb_download.setVisibility(View.INVISIBLE);
                holder.tv_progress.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        class ViewHolder {
            RelativeLayout layout_group;
            TextView tv_answer;
            ProgressBar pb_download;
            TextView tv_progress;
        }

    }

    /**
     * 提示当前关卡未解锁
     */
    private void showLockedDialog() {
        // The button's listener is empty, so tapping it only closes the dialog.
        new AlertDialog.Builder(this).setMessage("当前关卡未解锁").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
    }

    /**
     * Every message falls through the empty switch to the base Handler; getMyHandler returns this
     * instance.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    public Handler getMyHandler() {
        return handler;
    }

    /**
     * Built with the activity during field initialization, before onCreate runs, and shared by the
     * load steps and by onItemClick's visibility check.
     */
    final MyDialog dialog = new MyDialog(this);

    private void dialogVacabulary(final int pos) {
        // Marks a request as in flight; if isClicked is already false, startLoad changes nothing.
        startLoad(dialog);
        VocabularyDao dao = VocabularyDao.getInstanse();
        // Words are looked up by group id, so a group that was downloaded earlier opens without
        // the network.
        ArrayList<VocabularyData> vocabularyList = dao.findVocabularyList(wordGrouplist.get(pos).getId());

        if (vocabularyList != null && vocabularyList.size() > 0) {
            // The cached path clears the loading state before leaving the screen.
            finishLoad(dialog);

            Intent intent = new Intent(GridViewActivity.this, VocabularyPracticeActivity.class);
            Bundle bundle = new Bundle();
            // Practice receives the words, the full group list, the trimmed group name and the
            // tapped index.
            bundle.putSerializable("vocabularyList", vocabularyList);
            bundle.putSerializable("groupList", wordGrouplist);
            bundle.putString("groupName", wordGrouplist.get(pos).getName().trim());
            bundle.putInt("currentPos", pos);
            intent.putExtras(bundle);
            startActivity(intent);

        } else {

            // For example, group id 12 requests GETVOCABULARYGROUP followed by "/12/words".
            String Url = Constants.GETVOCABULARYGROUP + "/" + wordGrouplist.get(pos).getId() + "/words";
            HttpTools.getClient().get(this, Url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
                    // The loading state is cleared before the body is read, so a missing body or
                    // an empty result still frees taps and the back key.
                    finishLoad(dialog);
                    if (arg2 != null) {
                        String content = new String(arg2);
                        Logger.v(TAG, "getWord content = " + content);
                        ArrayList<VocabularyData> vocabularyList = VocabularyParse.parseVocabularys(content);

                        if (vocabularyList != null && vocabularyList.size() > 0) {
                            // Downloaded words are saved, so the next tap on this group takes the
                            // cached branch.
                            VocabularyDao.getInstanse().insertVocabularys(vocabularyList);

                            Intent intent = new Intent(GridViewActivity.this, VocabularyPracticeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("groupList", wordGrouplist);
                            bundle.putSerializable("vocabularyList", vocabularyList);
                            bundle.putString("groupName", wordGrouplist.get(pos).getName().trim());
                            bundle.putInt("currentPos", pos);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // A null or empty parse result shows a no-data toast instead of
                            // opening practice.
                            CommonTools.showShortToast(GridViewActivity.this, "抱歉，暂时没有数据.");
                        }
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // Clears the loading state, so taps and the back key work again after a failed
                    // request.
                    finishLoad(dialog);
                    CommonTools.showShortToast(GridViewActivity.this, "请求失败，请检查网络连接");
                }
            });
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        SentenceGroupDao groupDao = SentenceGroupDao.getInstance();
        // Sentence groups are reloaded each time the screen starts, which refreshes the list
        // getCount uses in "SentenceActivity" mode.
        senGrouplist = groupDao.findGroup();

        // The dialog is a final field and is set at construction, so the dismiss runs whenever the
        // query returns a list.
        if (senGrouplist != null && dialog != null) {
            dialog.dismissDialog();
        }

    }

    private void startLoad(MyDialog dialog) {
        // Only the first call sets the flags; repeat calls while a load runs leave them unchanged.
        if (isClicked) {
            isClicked = false;
            dialog.dismissDialog();
            isLoading = true;
        }
    }

    private void finishLoad(MyDialog dialog) {
        // Undoes startLoad by resetting the static flag, dismissing the dialog and clearing
        // isLoading.
        clearClick();
        dialog.dismissDialog();
        isLoading = false;
    }

    private void checkNetFinished() {
        if (layout_next.getVisibility() == View.VISIBLE) {
        }
    }

    private void clearClick() {
        // Written through the class name because the flag is static and shared across instances.
        GridViewActivity.isClicked = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
