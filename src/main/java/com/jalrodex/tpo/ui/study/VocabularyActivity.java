/*
 * Shows the vocabulary groups as a list and opens a practice screen for the group the user taps.
 * Groups are read from the local database first; only when none are stored are they requested over
 * the network, saved to the database and then shown. Tapping a group loads its words the same way
 * and starts VocabularyPracticeActivity with the group list, the word list and the tapped
 * position. The highlighted row is kept in step with the static
 * VocabularyPracticeActivity.currentPos each time the screen starts. The adapter reads the outer
 * groupList field directly, so every reassignment of that field must be followed by
 * notifyDataSetChanged.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.VocabularyDao;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.VocabularyData;
import com.jalrodex.tpo.net.parse.VocabularyParse;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 单词首页
 */
public class VocabularyActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final String TAG = "VocabularyActivity";

    private Context mContext;

    private ListView listView;

    private GroupAdapter mAdapter;

    /**
     * Shared by the group load and the word load: it is shown before each load and dismissed on
     * every completion path, including both network failures.
     */
    private LoadDialog loadControl;

    /**
     * The list that GroupAdapter reads through the outer field. getWordGroup replaces the whole
     * reference rather than filling the existing list, so the adapter sees new data only after it
     * is notified.
     */
    private ArrayList<QuestionGroupInfo> groupList;
    /**
     * Index of the highlighted group, or -1 when none is selected. It mirrors
     * VocabularyPracticeActivity.currentPos, which onStart compares against to decide whether to
     * redraw.
     */
    private int currentPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_word_group);
        setBarTitle(getString(R.string.module_word), R.drawable.top_title);
        setLeftButton("", R.drawable.btn_back_selector, this);
        mContext = this;

        TpoAnalytics.recordIMEI(Constants.DeviceIMEI);
        // initView must run before init, because init attaches the adapter to the ListView that
        // initView looks up.
        initView();
        init();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.word_fragment_listview);
        listView.setOnItemClickListener(this);
        loadControl = new LoadDialog(this, getString(R.string.download_data_start));
    }

    @Override
    protected void init() {
        groupList = new ArrayList<QuestionGroupInfo>();
        mAdapter = new GroupAdapter();
        listView.setAdapter(mAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the list is rebuilt from the database each
        // time the screen becomes visible again.
        getWordGroup();
        // Syncs the highlight from the practice screen's static position. For example, if this
        // screen last selected row 2 and the practice screen now holds 4, row 4 is highlighted; if
        // they are equal, no redraw is made.
        if (currentPos != VocabularyPracticeActivity.currentPos) {
            currentPos = VocabularyPracticeActivity.currentPos;
            mAdapter.setSelectedPosition(currentPos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // A position beyond the list size is logged and the click is ignored, without showing the
        // loading dialog.
        if (pos > groupList.size()) {
            Logger.e(TAG, "Class item click fail : IndexOutOfBoundsException" + ", index:" + pos + "data size:"
                    + groupList.size());
            return;
        }
        // The highlight is updated before the words load, so the row looks selected while the
        // dialog is shown.
        currentPos = pos;
        mAdapter.setSelectedPosition(pos);
        mAdapter.notifyDataSetChanged();
        // The dialog shown here is dismissed inside readGroupWord, on either the database path or
        // the network path.
        loadControl.showLoading();

        readGroupWord(pos);
    }

    // =============================获取单词数据方法

    /** 获取章节 */
    private void getWordGroup() {
        loadControl.showLoading();

        // 从DB获取单词组
        groupList = VocabularyDao.getInstanse().getAllGroupsList();
        if (groupList == null || groupList.size() <= 0) {
            // 网络请求组数据
            HttpTools.getClient().get(VocabularyActivity.this, Constants.GETVOCABULARYGROUP, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    loadControl.dismissLoading();
                    CommonTools.showShortToast(mContext, getString(R.string.net_error));
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    loadControl.dismissLoading();
                    // A success with no body only closes the dialog; the list is left as it was
                    // and no message is shown.
                    if (arg2 != null) {
                        String content = new String(arg2);
                        Logger.v(TAG, "getWordGroup content = " + content);
                        groupList = VocabularyParse.parseVocabularyGroupList(content);
                        // 将请求到的组数据放到DB
                        VocabularyDao.getInstanse().insertGroups(groupList);
                        showGroupData();

                    }
                }
            });
        } else {
            // 直接从DB获取组数据
            showGroupData();
        }
    }

    /**
     * Every path that changes groupList ends here, so the dialog closes and the adapter redraws
     * from the current field.
     */
    private void showGroupData() {
        loadControl.dismissLoading();
        mAdapter.notifyDataSetChanged();

    }

    /** 请求获取单词 */
    private void readGroupWord(final int pos) {
        // 从DB获取单词
        ArrayList<VocabularyData> vocabularyList = VocabularyDao.getInstanse().findVocabularyList(
                groupList.get(pos).getId());
        if (vocabularyList == null || vocabularyList.size() <= 0) {
            // 网络获取单词
            String Url = Constants.GETVOCABULARYGROUP + "/" + groupList.get(pos).getId() + "/words";
            HttpTools.getClient().get(VocabularyActivity.this, Url, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    loadControl.dismissLoading();
                    CommonTools.showShortToast(mContext, getString(R.string.net_error));
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    loadControl.dismissLoading();
                    if (arg2 != null) {
                        String content = new String(arg2);
                        Logger.v(TAG, "getWord content = " + content);
                        // This list shadows the outer local of the same name, which was null or
                        // empty on this path.
                        ArrayList<VocabularyData> vocabularyList = VocabularyParse.parseVocabularys(content);
                        // An empty parse result shows a "no data" toast and does not start the
                        // practice screen.
                        if (vocabularyList != null && vocabularyList.size() > 0) {
                            // 网络获取单词后 保存到DB
                            VocabularyDao.getInstanse().insertVocabularys(vocabularyList);
                            Intent intent = new Intent(mContext, VocabularyPracticeActivity.class);
                            Bundle bundle = new Bundle();
                            // Both branches pass the same three extras under the same keys, so the
                            // practice screen receives identical input whether the words came from
                            // the network or from the database.
                            bundle.putSerializable("groupList", groupList);
                            bundle.putSerializable("vocabularyList", vocabularyList);
                            bundle.putInt("currentPos", pos);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            CommonTools.showShortToast(mContext, getString(R.string.pleb_load_nodata));
                        }
                    }
                }
            });
        } else {
            // The dialog opened in onItemClick is closed here, because this branch makes no
            // network call.
            loadControl.dismissLoading();
            Intent intent = new Intent(mContext, VocabularyPracticeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("vocabularyList", vocabularyList);
            bundle.putSerializable("groupList", groupList);
            bundle.putInt("currentPos", pos);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /** 章节列表适配器 */
    class GroupAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * The row drawn with the highlight. It is -1 until setSelectedPosition is called, so no
         * row is highlighted at first.
         */
        private int selectedPosition = -1;

        @Override
        public int getCount() {
            return groupList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Rows are recycled. The child views are looked up once when a row is inflated and
            // cached in the tag, and every later call rebinds all of their values.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_word_group, null);
                mHolder = new ViewHolder();
                mHolder.vEdge = convertView.findViewById(R.id.item_group_edge);
                mHolder.tvUnit = (TextView) convertView.findViewById(R.id.word_group_tvUnit);
                mHolder.tvGroup = (TextView) convertView.findViewById(R.id.word_group_tvName);
                mHolder.tvTips = (TextView) convertView.findViewById(R.id.word_group_tvTips);
                mHolder.tvTop = (TextView) convertView.findViewById(R.id.word_group_tvTop);
                mHolder.tvLast = (TextView) convertView.findViewById(R.id.word_group_tvLast);
                mHolder.layoutTop = (RelativeLayout) convertView.findViewById(R.id.word_group_layoutTop);
                mHolder.layoutBottom = (LinearLayout) convertView.findViewById(R.id.word_group_layoutBottom);
                // The bottom layout is hidden only when the row is inflated; nothing in the bind
                // code shows it again.
                mHolder.layoutBottom.setVisibility(View.GONE);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            QuestionGroupInfo group = groupList.get(position);

            mHolder.tvTips.setText(getString(R.string.vocabulary_tips));
            // Unit labels are one-based: position 0 shows "Unit 1".
            mHolder.tvUnit.setText("Unit " + (position + 1));
            mHolder.tvGroup.setText(group.getName());

            // The edge colour and the top-score badge background repeat every ten rows. For
            // example, position 13 gives 13 % 10 = 3, so it uses "#d8d58e" and shape_round_top04,
            // the same as position 3.
            switch (position % 10) {
                case 0:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#a1e3e2"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top01);
                    break;
                case 1:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#8ac680"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top02);
                    break;
                case 2:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#9fb3d8"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top03);
                    break;
                case 3:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#d8d58e"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top04);
                    break;
                case 4:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#cf8ed9"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top05);
                    break;
                case 5:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#d8bd9f"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top06);
                    break;
                case 6:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#d98ea1"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top07);
                    break;
                case 7:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#8e93d9"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top08);
                    break;
                case 8:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#92cb9f"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top09);
                    break;
                case 9:
                    mHolder.vEdge.setBackgroundColor(Color.parseColor("#84d1c9"));
                    mHolder.tvTop.setBackgroundResource(R.drawable.shape_round_top10);
                    break;
            }
            int topScore = group.getTopScore();
            // A top score of 0 hides the badge. A score of 100 uses a smaller text size of 13
            // instead of 16, because "100%" is one character longer than any other score's text.
            if (topScore == 0) {
                mHolder.tvTop.setVisibility(View.GONE);
            } else {
                mHolder.tvTop.setVisibility(View.VISIBLE);
                if (topScore == 100) {
                    mHolder.tvTop.setTextSize(13);
                } else {
                    mHolder.tvTop.setTextSize(16);
                }
            }
            // The text is set even when the badge is hidden, so a recycled row never keeps an old
            // score.
            mHolder.tvTop.setText(topScore + "%");
            mHolder.tvLast.setText(getString(R.string.word_score) + group.getLastScore() + "%");
            // Only the selected row shows the last score, a grey header and a fully opaque badge
            // background. Other rows get a white header and an alpha of 153 out of 255, about 60
            // percent.
            if (position == selectedPosition) {
                mHolder.layoutTop.setBackgroundColor(Color.parseColor("#eeeeee"));
                mHolder.tvLast.setVisibility(View.VISIBLE);
                mHolder.tvTop.getBackground().setAlpha(255);

            } else {
                mHolder.layoutTop.setBackgroundColor(Color.parseColor("#ffffff"));
                mHolder.tvLast.setVisibility(View.GONE);
                mHolder.tvTop.getBackground().setAlpha(153);
            }

            return convertView;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }

        class ViewHolder {
            private View vEdge;
            private TextView tvUnit;
            private TextView tvGroup;
            private TextView tvTips;
            /**
             * Hidden when the group's top score is 0.
             */
            private TextView tvTop; // 最高成绩
            /**
             * Visible only on the selected row.
             */
            private TextView tvLast; // 上次成绩

            private RelativeLayout layoutTop;
            private LinearLayout layoutBottom;
        }
    }

}
