/*
 * Shows one TPO reading passage with an optional Chinese translation. It also offers a two-level
 * picker: TPOs on the left and that TPO's readings on the right. A button fetches the reading's
 * questions and opens ReadingQuestionActivity. onCreate builds the left list from the TPOS extra,
 * requests the readings of the TPO at leftIndex, and renders the reading passed in TPOSCONTENT.
 * Readings and questions are cached in SharedPreferences by TPO id, so later visits skip the
 * network. The field readObj is the reading shown now: the content adapter, the title and the
 * question request all read it. isClick and isToclick block repeated clicks while data is loading.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;
import com.jalrodex.tpo.net.parse.TpoParse;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is the listener for the title back button, the question button and both picker lists;
 * onItemClick tells the lists apart by the parent view id.
 */
public class TpoReadingListActivity extends BaseFragmentActivity implements OnClickListener, OnItemClickListener {
    public static final String TAG = "ListeningListActivity";
    /**
     * Intent extra holding a JSON array of objects with "name" and "id", parsed by initLeftData
     * into the left list.
     */
    public static final String TPOS = "tpolist";
    /**
     * Intent extra used as the TPO name, the part before '#' in the string passed to
     * setRightTitle.
     */
    public static final String TPOTITLE = "TpoTitle";
    /**
     * Intent extra holding one reading as a JSON object string, shown at start by initeCenterData.
     */
    public static final String TPOSCONTENT = "topitemcontent";
    public static final String TPOSLEFTINDEX = "LeftListIndex";
    public static final String TPOSRIGHTINDEX = "rightListIndex";
    /**
     * The reading on screen. It is replaced by initeCenterData, initeRightData and right-list
     * clicks. MyContentAdapter copies its paragraphs when built, so each replacement is followed
     * by a new adapter.
     */
    private JSONObject readObj;
    private TextView tv_reading_title, title;
    private Button bt_reading_trans, bt_reading_question, btBack, btBight;
    private ImageView iv_reading;
    private FrameLayout fl_select_list;
    private ListView list_content;
    /**
     * Read by MyContentAdapter.getView on every bind to show or hide the Chinese line.
     */
    private boolean isShowCh;
    private MyContentAdapter myContentAdapter;
    private boolean issuccessGetReading;
    /**
     * Set when a question request starts and cleared on failure, on any non-null response body, on
     * a cache hit, and in toNextActivity.
     */
    private boolean isToclick;//避免从新取数据取了两次
    /**
     * True while the picker overlay fl_select_list is showing. It decides what the title button
     * and the back key do.
     */
    private boolean isopen;
    private boolean isFirstShow;
    private int leftIndex = 0;
    private int rightIndex;
    /**
     * Gate for onItemClick, cleared on each accepted click. It is set again by initeRightData,
     * initeCenterData, the readings failure callback and every MyContentAdapter row bind.
     */
    private boolean isClick = true;
    private ListView listViewLeft, listViewRight;
    private String tpos, rightT1, tposcontent, rightTitle;
    private ArrayList<Integer> listLeftId;
    private ArrayList<String> listLeft;
    private JSONObject tpo;
    private MyAdapter adapterLeft, adapterRight;
    /**
     * Set in onCreate and used as the Context for preference reads and writes and for HTTP calls.
     */
    public static Activity activity;
    private LoadingControl loadControl;
    /**
     * "readings" array of the selected TPO; right-list positions index into it.
     */
    private JSONArray tpoReading;
    JSONObject readingQuestionJs;

    /**
     * Order matters here. initView must run before init, which uses listViewLeft, and initLeftData
     * must run before getDataFromServer, which reads listLeftId. On a cache hit initeRightData
     * runs inside getDataFromServer, and initeCenterData then replaces its content with
     * TPOSCONTENT. On a network fetch the response arrives after onCreate, and the reading at
     * rightIndex replaces TPOSCONTENT.
     */
    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        readObj = new JSONObject();
        this.isShowCh = false;
        this.issuccessGetReading = false;
        setContentView(R.layout.activity_reading_list);
        activity = this;
        tpos = getIntent().getStringExtra(TPOS);
        rightT1 = getIntent().getStringExtra(TPOTITLE);
        tposcontent = getIntent().getStringExtra(TPOSCONTENT);
        leftIndex = getIntent().getIntExtra(TPOSLEFTINDEX, 0);
        rightIndex = getIntent().getIntExtra(TPOSRIGHTINDEX, 0);
        setTitleVisibility(View.GONE);
        initTitle();
        isopen = false;
        initView();
        initLeftData();
        init();
        // TPOS must hold more than leftIndex entries, otherwise get throws.
        getDataFromServer(listLeftId.get(leftIndex));
        //初始化内容
        Logger.v("=-=-=", tposcontent);
        initeCenterData(tposcontent);
    }

    /**
     * Left mode shows the TPO names. Row 0 is highlighted first; the title button re-highlights
     * leftIndex before it opens the picker.
     */
    protected void init() {

        adapterLeft = new MyAdapter(this, listLeft, true);
        adapterLeft.setSelectedPosition(0);
        listViewLeft.setAdapter(adapterLeft);
        listViewLeft.setOnItemClickListener(this);
        listViewRight.setOnItemClickListener(this);


    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // The title bar is an included layout, so its buttons are looked up inside that view
        // rather than in the activity.
        View layout_title = findViewById(R.id.bbs_title);
        this.btBack = (Button) layout_title.findViewById(R.id.bt_left);
        this.btBight = (Button) layout_title.findViewById(R.id.bt_right);
        this.title = (TextView) layout_title.findViewById(R.id.title_content);
        // setRightTitle later replaces this text with the category of the reading.
        title.setText("TPO阅读");
        btBack.setBackgroundResource(R.drawable.btn_back_selector);
        btBack.setOnClickListener(this);
        CommonTools.setBackgroundAnim(btBight, null);

    }

    protected void initView() {
        fl_select_list = (FrameLayout) findViewById(R.id.fl_select_list);
        iv_reading = (ImageView) findViewById(R.id.iv_reading);
        tv_reading_title = (TextView) findViewById(R.id.tv_reading_title);
        list_content = (ListView) findViewById(R.id.list_content);
        listViewLeft = (ListView) findViewById(R.id.list_left);
        listViewRight = (ListView) findViewById(R.id.list_right);
        bt_reading_trans = (Button) findViewById(R.id.bt_reading_trans);
        bt_reading_question = (Button) findViewById(R.id.bt_reading_question);
        bt_reading_question.setOnClickListener(this);
        loadControl = new LoadingControl(TpoReadingListActivity.this, "TPO信息努力加载中");

        // Toggles the translation and rebinds the visible rows so getView applies the new
        // visibility. The button text names the next action. myContentAdapter must already exist,
        // which initeCenterData ensures when TPOSCONTENT parses.
        bt_reading_trans.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isShowCh = !isShowCh;
                myContentAdapter.notifyDataSetChanged();

                if (isShowCh) {
                    myContentAdapter.notifyDataSetChanged();
                    bt_reading_trans.setText("隐藏翻译");
                } else {
                    myContentAdapter.notifyDataSetChanged();
                    bt_reading_trans.setText("查看翻译");
                }


            }
        });
        // iv_reading becomes visible only when the title button opens the picker, so a tap here
        // normally closes the overlay. Either way the image hides itself.
        iv_reading.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isopen) {
                    fl_select_list.setVisibility(View.GONE);
                    isopen = false;
                    setRightdraButton(false);
                } else {
                    isopen = true;
                    fl_select_list.setVisibility(View.VISIBLE);
                    setRightdraButton(true);
                }
                iv_reading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Expects "name#category": the name becomes the right button text and the category becomes the
     * title. Example: "TPO1 #Biology" gives the button "TPO1 " and the title "Biology". Every
     * caller inserts '#', so strings[1] exists.
     */
    public void setRightTitle(String title) {

        // trim removes the " " default category, so "TPO1# " becomes "TPO1#" before the split.
        rightTitle = title.trim();
        // keep the trailing empty part so a blank category still yields two parts
        String[] strings = rightTitle.split("#", -1);
        String rightT = strings[0];
        this.title.setText(strings[1]);
        btBight.setText(rightT);
        // The listener is replaced on every call. When opening, it highlights and scrolls to
        // leftIndex so the picker starts at the TPO currently in use.
        btBight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                adapterLeft.setSelectedPosition(leftIndex);
                adapterLeft.notifyDataSetChanged();
                if (isopen) {
                    fl_select_list.setVisibility(View.GONE);
                    iv_reading.setVisibility(View.GONE);
                    isopen = false;
                    setRightdraButton(false);
                } else {
                    listViewLeft.setSelection(leftIndex);
                    isopen = true;
                    fl_select_list.setVisibility(View.VISIBLE);
                    iv_reading.setVisibility(View.VISIBLE);
                    setRightdraButton(true);
                }
                Logger.v("sadfsdaf", "dsagdgdsag");

            }
        });
    }

    /**
     * Swaps the icon on the right of the title button between the pressed icon (picker open) and
     * the normal icon (picker closed). setBounds is needed because setCompoundDrawables draws with
     * the drawable's own bounds.
     */
    public void setRightdraButton(boolean isshow) {
        btBight.setVisibility(View.VISIBLE);
        if (isshow) {
            Drawable nav_up = getResources().getDrawable(R.drawable.icon_switch_press);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            btBight.setCompoundDrawables(null, null, nav_up, null);
        } else {
            Drawable nav_up = getResources().getDrawable(R.drawable.icon_switch_nor);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            btBight.setCompoundDrawables(null, null, nav_up, null);
        }
    }

    /**
     * 初始化左侧数据
     */
    private void initLeftData() {
        // listLeft and listLeftId are filled in step at the same index. A missing name becomes ""
        // and a missing id becomes 0. On malformed JSON, entries parsed before the failure are
        // kept.
        listLeft = new ArrayList<String>();
        listLeftId = new ArrayList<Integer>();
        try {
            JSONArray tpolists = new JSONArray(tpos);
            for (int i = 0; i < tpolists.length(); i++) {
                tpo = tpolists.getJSONObject(i);
                listLeft.add(i, tpo.optString("name"));
                listLeftId.add(i, tpo.optInt("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Serves both picker lists. Left mode shows strings from list. Right mode shows each reading's
     * "category" from tpoReadingList. The TpoListening constructor leaves tpoReadingList empty, so
     * that adapter has no rows.
     */
    class MyAdapter extends BaseAdapter implements OnClickListener {
        private ViewHolder holder;
        private ArrayList<String> list = new ArrayList<String>();
        ArrayList<TpoListening> listenings = new ArrayList<TpoListening>();
        JSONArray tpoReadingList = new JSONArray();
        /**
         * -1 highlights no row. The right adapter never sets it, so every right row uses the
         * unselected style.
         */
        private int selectedPosition = -1;
        private Context context;
        private boolean isLeft;

        public MyAdapter(Context context, ArrayList<TpoListening> list) {
            this.context = context;
            this.listenings = list;
            isLeft = false;
        }

        public MyAdapter(Context context, ArrayList<String> list, boolean isLeft) {
            this.context = context;
            this.list = list;
            this.isLeft = true;
        }

        public MyAdapter(Context context, JSONArray tpoReadingList) {
            this.context = context;
            this.tpoReadingList = tpoReadingList;
            isLeft = false;
        }

        public void setData(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return isLeft ? list.size() : tpoReadingList.length();
        }

        @Override
        public Object getItem(int position) {
            return isLeft ? list.get(position) : tpoReadingList.length();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is cached on the row view so recycled rows skip findViewById. Every bind
            // sets text, size and colours again, because a recycled view still carries the
            // previous row's style.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_dialog_list_left, null);
                holder = new ViewHolder();
                holder.tv_tpo_name = (TextView) convertView.findViewById(R.id.tv_tpo_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (isLeft){
                holder.tv_tpo_name.setTextSize(19);
                holder.tv_tpo_name.setText(list.get(position));
            }else {
                JSONObject readingObj = tpoReadingList.optJSONObject(position);
                holder.tv_tpo_name.setTextSize(17);
                holder.tv_tpo_name.setText(readingObj.optString("category"));
            }
            // Selected row: white background with blue text. Unselected left rows get a light grey
            // background with dark grey text, and unselected right rows get white with lighter
            // grey text.
            if (selectedPosition == position) {
                convertView.setBackgroundColor(0xffffffff);
                holder.tv_tpo_name.setTextColor(Color.rgb(27, 179, 235));
            } else {
                if (isLeft) {
                    convertView.setBackgroundColor(0xfff4f4f4);
                    holder.tv_tpo_name.setTextColor(Color.rgb(102, 102, 102));
                } else {
                    convertView.setBackgroundColor(0xffffffff);
                    holder.tv_tpo_name.setTextColor(Color.rgb(153, 153, 153));
                }

            }
            return convertView;
        }

        class ViewHolder {

            TextView tv_tpo_name;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    }

    /**
     * Only the back key is handled here. With the picker open it closes the picker, otherwise it
     * finishes the activity. The method returns false in every case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isopen) {
                fl_select_list.setVisibility(View.GONE);
                iv_reading.setVisibility(View.GONE);
                isopen = false;
                setRightdraButton(false);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Cache key is "tporeading" plus the id. An empty value or the text "null" counts as a miss.
     * Example: id 5 requests Constants.GETTPOTL + "/5/readings".
     */
    private void getDataFromServer(final int tpoId) {
        // 写到preference中
        String tpoReading = SharedPreferencesTools.ReadString(activity, "tporeading" + tpoId);
        if (TextUtils.isEmpty(tpoReading) || "null".equalsIgnoreCase(tpoReading)) {
            String reading_url = Constants.GETTPOTL + "/" + tpoId + "/readings";
            HttpTools.getClient().get(activity, reading_url,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            loadControl.showLoading();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Failure re-enables item clicks and shows an empty right list, so the
                            // left list stays usable.
                            isClick = true;
                            loadControl.dismissLoading();
                            initeRightData("");
                            CommonTools.showShortToast(TpoReadingListActivity.this, R.string.net_error);
                            Logger.e(TAG, "GET MockContent failed" + statusCode);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (responseBody != null) {
                                loadControl.dismissLoading();
                                String jsonContent = new String(responseBody);
                                Logger.v(TAG, jsonContent);
                                // The body is cached only when it parses as readings. A later visit
                                // to this TPO then takes the cached branch and never requests it again.
                                try {
                                    new JSONObject(jsonContent).getJSONArray("readings");
                                    SharedPreferencesTools.SaveString(activity, "tporeading" + tpoId, jsonContent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // initeRightData runs even when the parse above failed. It then
                                // fails at its own parse, so the previous right list and content
                                // stay while clicks are re-enabled.
                                initeRightData(jsonContent);
                            }
                        }
                    });
        } else {
            initeRightData(tpoReading);
        }

    }

    /**
     * id is the mkTpoId of the current reading. Cache key is "tporeadingQuestion" plus the id. The
     * loading view, shown by the question button, is dismissed here on failure or in
     * toNextActivity.
     */
    private void getReadingQuestionDataFromServer(final int id) {
        //写到preference中
        String readingQuestion = SharedPreferencesTools.ReadString(activity, "tporeadingQuestion" + id);
        if (TextUtils.isEmpty(readingQuestion) || "null".equalsIgnoreCase(readingQuestion)) {
            String reading_url = Constants.GETTPOTL + "/" + id + "/reading/questions";
            Logger.e("readingurl:", reading_url);
            HttpTools.getClient().get(activity, reading_url,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            isToclick = false;
                            loadControl.dismissLoading();
                            issuccessGetReading = false;
                            CommonTools.showShortToast(TpoReadingListActivity.this, R.string.net_error);
                            Logger.e(TAG, "GET MockContent failed" + statusCode);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (null != responseBody) {
                                try {
                                    String response = new String(responseBody);
                                    Logger.v(TAG + "========", response);
                                    isToclick = false;
                                    readingQuestionJs = new JSONObject(
                                            response);
                                    if (readingQuestionJs.has("readingQuestions")) {
                                        JSONArray readingQuestionJa = readingQuestionJs.optJSONArray("readingQuestions");
                                        if (readingQuestionJa.length() < 1) {
                                            CommonTools.showShortToast(
                                                    TpoReadingListActivity.this, R.string.data_error2);
                                            issuccessGetReading = false;
                                            loadControl.dismissLoading();
                                        } else {
                                            // The body is cached only when "readingQuestions" is a
                                            // non-empty array, so an empty answer is requested
                                            // again next time.
                                            SharedPreferencesTools.SaveString(activity, "tporeadingQuestion" + id, response);
                                            issuccessGetReading = true;

                                            toNextActivity();

                                        }
                                    }
                                } catch (JSONException e) {
                                    loadControl.dismissLoading();
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            // A cache hit goes straight to the question screen. toNextActivity reads the questions
            // from the same preference key.
            isToclick = false;
            issuccessGetReading = true;
            toNextActivity();
        }
    }

    /**
     * An empty argument comes from the failure path and leaves an empty right list. Otherwise the
     * method fills the right list and shows the reading at rightIndex. isClick is set first, so
     * clicks come back even if parsing throws.
     */
    public void initeRightData(String jsonContent) {

        try {
            isClick = true;
            if (TextUtils.isEmpty(jsonContent)) {
                adapterRight = new MyAdapter(this, new JSONArray());
                listViewRight.setAdapter(adapterRight);
            } else {
                JSONObject jsonObject = new JSONObject(jsonContent);
                tpoReading = jsonObject.getJSONArray("readings");
                adapterRight = new MyAdapter(this, tpoReading);
                listViewRight.setAdapter(adapterRight);
                // rightIndex must be a valid index into "readings". Otherwise the JSONException is
                // caught, and the title and content are left unchanged.
                readObj = tpoReading.getJSONObject(rightIndex);
                // rightT1 is the TPO name. A left click sets it to the name plus a space, and
                // setRightTitle trims only the outer string.
                setRightTitle(rightT1+"#"+readObj.optString("category", " "));
                setRightdraButton(false);
                myContentAdapter = new MyContentAdapter();
                tv_reading_title.setText(readObj.optString("title"));
                list_content.setAdapter(myContentAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a single reading given as a JSON object string. On malformed JSON nothing after the
     * parse runs, so readObj, the title and the content list keep their previous state.
     */
    public void initeCenterData(String jsonContent) {

        try {
            isClick = true;
            readObj = new JSONObject(jsonContent);
            isopen = false;
            setRightTitle(rightT1+"#"+readObj.optString("category", " "));
            myContentAdapter = new MyContentAdapter();
            tv_reading_title.setText(readObj.optString("title"));
            list_content.setAdapter(myContentAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paragraphs are JSON objects keyed "1", "2", and so on. The row at position p shows key p+1
     * from "paragraphs" and the same key from "paragraphCns". Example: {"1":"A","2":"B"} gives two
     * rows, and row 0 shows "A".
     */
    class MyContentAdapter extends BaseAdapter {
        private JSONObject readObjpc = new JSONObject();
        private JSONObject readObjph = new JSONObject();
        private ViewHolder2 holder;

        public MyContentAdapter() {
            this.readObjpc = readObj.optJSONObject("paragraphCns");
            this.readObjph = readObj.optJSONObject("paragraphs");
        }

        public MyContentAdapter(int position) {
            isClick = true;
            this.readObjpc = readObj.optJSONObject("paragraphCns");
            this.readObjph = readObj.optJSONObject("paragraphs");
        }

        @Override
        public int getCount() {
            // The row count comes from the English paragraph object, not from the Chinese one.
            return readObjph == null ? 0 : readObjph.length();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            isClick = true;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_tpo_read_content, null);
                holder = new ViewHolder2();
                holder.tv_reading_eng = (TextView) convertView.findViewById(R.id.tv_en);
                holder.tv_reading_ch = (TextView) convertView.findViewById(R.id.tv_cn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            int key = position + 1;
            // If a key is missing, for example keys "1" and "3" with a count of 2, row 1 looks up
            // "2" and keeps the text of the recycled view.
            if (this.readObjph.has(key + "")) {
                holder.tv_reading_eng.setText(this.readObjph.optString("" + key));
                // A reading without "paragraphCns" shows an empty translation line.
                String cn = this.readObjpc == null ? "" : this.readObjpc.optString(key + "");
                holder.tv_reading_ch.setText(cn);
                Logger.v("key====", key + "");
                Logger.v("contentone", cn);
            }
            // Visibility is set on every bind because recycled rows keep the previous setting.
            if (isShowCh == false) {
                holder.tv_reading_ch.setVisibility(View.GONE);
            } else {
                holder.tv_reading_ch.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder2 {
            TextView tv_reading_eng;
            TextView tv_reading_ch;
        }
    }

    /**
     * isClick blocks further clicks until data arrives. A left click stays blocked until
     * initeRightData runs: at once on a cache hit, otherwise after the response. A right click
     * stays blocked until the new content adapter binds a row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isClick == true) {
            isClick = false;

            switch (parent.getId()) {
                case R.id.list_left:
                    leftIndex = position;
                    // A newly picked TPO always opens at its first reading, since initeRightData
                    // shows readings[rightIndex].
                    rightIndex = 0;
                    adapterLeft.setSelectedPosition(position);
                    adapterLeft.notifyDataSetChanged();
                    rightT1 = listLeft.get(position)+" ";
                    getDataFromServer(listLeftId.get(leftIndex));
                    isFirstShow = true;
                    break;
                case R.id.list_right:
                    iv_reading.setVisibility(View.GONE);
                    try {
                        // INVISIBLE hides the overlay, and isopen is set to match so the back key
                        // finishes the activity instead of closing the picker.
                        fl_select_list.setVisibility(View.INVISIBLE);
                        isopen = false;
                        readObj = tpoReading.getJSONObject(position);
                        Logger.v("==", readObj.toString());
                        tv_reading_title.setText(readObj.optString("title"));
                        setRightTitle(rightT1 +"#"+ readObj.optString("category", " "));
                        setRightdraButton(false);
                        myContentAdapter = new MyContentAdapter();
                        list_content.setAdapter(myContentAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reading_trans:
                isShowCh = true;
                myContentAdapter.notifyDataSetChanged();
                if (isShowCh) {
                    myContentAdapter.notifyDataSetChanged();
                }
                break;
            // The AsyncTask does no background work. It shows the loading view in onPreExecute and
            // starts the request from onPostExecute on the UI thread. isToclick stops a second tap
            // from starting another request meanwhile.
            case R.id.bt_reading_question:
                if (!isToclick) {
                    isToclick = true;
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                            loadControl.showLoading();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {

                            // A reading without "mkTpoId" requests questions for id 1.
                            getReadingQuestionDataFromServer(readObj.optInt("mkTpoId", 1));
                        }
                    }.execute();
                }
                break;

            case R.id.btn_Left:
                finish();
                break;
            case R.id.bt_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Runs after the questions are cached, so the preference read below finds the saved response.
     */
    private void toNextActivity() {
        Intent intent = new Intent();
        intent.setClass(TpoReadingListActivity.this, ReadingQuestionActivity.class);
        Logger.v("=======", readObj.toString());
        // The question screen receives the reading shown now, its passage's cached questions and
        // the "name#category" title last passed to setRightTitle.
        String questionJson = SharedPreferencesTools.ReadString(activity, "tporeadingQuestion" + readObj.optInt("mkTpoId", 1));
        // Keeps only the questions whose passage number equals the reading's "passageNum", which
        // defaults to 0. Example: passageNum 2 keeps only questions with getPassageNum() == 2.
        ArrayList<TpoReadQuestionInfo> questions = new ArrayList<TpoReadQuestionInfo>();
        for (TpoReadQuestionInfo question : TpoParse.parseReadQuestionContent(questionJson)) {
            if (question.getPassageNum() == readObj.optInt("passageNum")) questions.add(question);
        }
        // Wraps readObj as {"readings":[...]} so parseReadContent can parse it, then takes the
        // single resulting entry.
        intent.putExtra("info", TpoParse.parseReadContent("{\"readings\":[" + readObj + "]}").get(0));
        intent.putExtra("questionInfoList", questions);
        intent.putExtra("READINGTITLE", rightTitle);
        // Cleared before the screen starts, so the question button works again after returning.
        isToclick = false;
        startActivity(intent);
        loadControl.dismissLoading();
    }

}
