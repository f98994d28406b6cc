/*
 * Shows a two-pane TPO browser: the left list is a fixed set of 34 TPO entries, and the right list
 * holds either the listening passages or the reading passages of the selected TPO, depending on
 * the type extra in the launching intent. A left click reloads the right list, and a right click
 * opens the question screen (listening) or the reading screen. Listening data comes through
 * RequestTpo callbacks. Reading data comes from a SharedPreferences cache or an HTTP GET, and
 * every path ends in initeRightData. The isClick flag, cleared on each click and set again by the
 * loaders, stops a second click from starting overlapping requests.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.TpoListeningDao;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeningListActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Intent extra key. Its value is compared with Listening; any other value takes the reading
     * path.
     */
    public static final String TYPE = "TpoType";
    public static final String TAG = "ListeningListActivity";
    public static final String Listening = "Listening";
    public static final String Reading = "Reading";

    private Button btBack;
    private TextView title;
    private ListView listViewLeft;
    private ListView listViewRight;
    private MyAdapter adapterLeft;
    private MyAdapter adapterRight;
    private ArrayList<String> listLeft;
    private LoadingControl loadControl;
    private JSONArray tposJa;
    /**
     * JSON object of the reading row that was last clicked, or the first reading after a load; it
     * is sent on to the reading screen.
     */
    private JSONObject readObj;
    private String type;
    /**
     * The "readings" array of the current TPO, which backs the right list in reading mode and is
     * indexed by right-list position on click.
     */
    private JSONArray tpoReading;
    /**
     * Label of the selected left row, such as "TPO 3", passed on as the TPO title or name.
     */
    private String rightT1;
    /**
     * Passages of the current TPO in listening mode, replaced on each load and indexed by
     * right-list position.
     */
    private ArrayList<TpoListening> listenings;
    /**
     * Click gate: false from the moment a click is accepted until its load callback, failure
     * handler or started activity sets it back.
     */
    private boolean isClick = true;
    /**
     * One-based TPO id, equal to the left-list position plus one; it is the id sent in every
     * request.
     */
    private int leftIndex = 1; // 当前选择到的素材

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_listening_list);
        setTitleVisibility(View.GONE);
        initTitle();
        // initView must run before init, which sets an adapter on listViewLeft, and initLeftData
        // must also run before it, because the left adapter takes listLeft.
        initView();
        initLeftData();
        init();
    }

    private void initTitle() {
        View layout_title = findViewById(R.id.bbs_title);
        btBack = (Button) layout_title.findViewById(R.id.bt_left);
        title = (TextView) layout_title.findViewById(R.id.title_content);

        btBack.setBackgroundResource(R.drawable.study_title_back);
        btBack.setOnClickListener(this);

        Button btRight = (Button) layout_title.findViewById(R.id.bt_right);
        btRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void init() {
        this.adapterLeft = new MyAdapter(this, listLeft, true);
        // Highlights row 0 so the highlight matches the initial leftIndex of 1.
        this.adapterLeft.setSelectedPosition(0);
        this.listViewLeft.setAdapter(this.adapterLeft);

        this.listViewLeft.setOnItemClickListener(this);
        this.listViewRight.setOnItemClickListener(this);

        readObj = new JSONObject();

        Intent intent = getIntent();
        type = intent.getExtras().getString(TYPE);
        // The type picks both the title and the loader for the first TPO, which is id 1 at start.
        if (type.equals(Listening)) {
            title.setText("TPO听力");
            getListeningDataFromServer(leftIndex);
        } else {
            title.setText("TPO阅读");
            getDataFromServer(leftIndex);
        }
    }

    @Override
    protected void initView() {
        this.listViewLeft = (ListView) findViewById(R.id.list_left);
        this.listViewRight = (ListView) findViewById(R.id.list_right);
        loadControl = new LoadingControl(ListeningListActivity.this, "TPO信息努力加载中");
    }

    private void initLeftData() {
        listLeft = new ArrayList<String>();
        tposJa = new JSONArray();
        // Builds ids 1 to 34, so "TPO 5" sits at list index 4 with id 5. tposJa holds the same
        // entries as JSON objects with name and id, for the reading screen.
        for (int i = 1; i < 35; i++) {
            try {
                JSONObject tpo = new JSONObject();
                tpo.put("name", "TPO " + i);
                tpo.put("id", i);
                tposJa.put(tpo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listLeft.add(i - 1, "TPO " + i);
        }

        // Starts as "TPO 1" to match the default selection.
        rightT1 = "" + listLeft.get(0);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Clicks that arrive while a load is pending are dropped.
        if (isClick) {
            isClick = false;
            switch (arg0.getId()) {
                case R.id.list_left:
                    // Clicking position 4 sets leftIndex to 5, and the matching loader then
                    // fetches TPO 5.
                    leftIndex = position + 1;
                    this.adapterLeft.setSelectedPosition(position);
                    this.adapterLeft.notifyDataSetChanged();
                    rightT1 = "" + listLeft.get(position);

                    if (type.equals(Listening)) {
                        getListeningDataFromServer(leftIndex);
                    } else {
                        getDataFromServer(leftIndex);
                    }
                    break;
                case R.id.list_right:
                    if (type.equals(Listening)) {
                        // The right position indexes the current listenings list, which is the one
                        // the right adapter was built from.
                        getListeningQuestionsFromServer(leftIndex, listenings.get(position));
                    } else {
                        try {
                            readObj = tpoReading.getJSONObject(position);
                            int rightIndex = position;

                            Intent intent = new Intent(getApplicationContext(), TpoReadingListActivity.class);
                            intent.putExtra("tpolist", this.tposJa.toString());
                            // The reading screen gets the zero-based left index, one less than the
                            // TPO id.
                            intent.putExtra("LeftListIndex", leftIndex - 1);
                            intent.putExtra("rightListIndex", rightIndex);
                            intent.putExtra("TpoTitle", rightT1);
                            intent.putExtra("topitemcontent", readObj.toString());
                            startActivity(intent);
                            // No load is pending on this path, so the gate is opened again right
                            // after the screen starts.
                            isClick = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            isClick = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One class serves both panes. The left instance shows the plain string list, and right
     * instances show listening objects or a readings JSON array, chosen at run time by the
     * activity's type.
     */
    class MyAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private ArrayList<String> list = new ArrayList<String>();
        ArrayList<TpoListening> listenings = new ArrayList<TpoListening>();
        JSONArray tpoReadingList = new JSONArray();
        private ViewHolder holder;
        private boolean isLeft;
        private int selectedPosition = -1;

        public MyAdapter(Context context, ArrayList<TpoListening> list) {
            this.context = context;
            this.listenings = list;
            this.isLeft = false;
        }

        public MyAdapter(Context context, ArrayList<String> list, boolean isLeft) {
            this.context = context;
            this.list = list;
            this.isLeft = true;
        }

        public MyAdapter(Context context, JSONArray tpoReadingList) {
            this.context = context;
            this.tpoReadingList = tpoReadingList;
            this.isLeft = false;
        }

        public void setData(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // The left pane counts its strings; a right pane counts listenings or readings
            // according to the activity type, so the type must match the constructor that was
            // used.
            return isLeft ? list.size() : (type.equals(Listening) ? listenings.size() : tpoReadingList.length());
        }

        @Override
        public Object getItem(int arg0) {
            return isLeft ? list.get(arg0) : (type.equals(Listening) ? listenings.get(arg0) : tpoReadingList.length());
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Recycled rows keep their ViewHolder in the tag, so the TextView lookup runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(this.context, R.layout.item_dialog_list_left, null);
                holder = new ViewHolder();
                holder.tv_tpo_name = (TextView) convertView.findViewById(R.id.tv_tpo_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isLeft) {
                holder.tv_tpo_name.setTextSize(20);
                holder.tv_tpo_name.setText(list.get(position));
            } else {
                holder.tv_tpo_name.setTextSize(18);
                if (type.equals(Listening)) {
                    // Listening rows read "Conversation 2" or "Lecture 2", built from the subject
                    // code; any type other than conversation counts as a lecture.
                    if (listenings.get(position).getSubjectType() == TpoListening.Type_CONVERSATION) {
                        holder.tv_tpo_name.setText("Conversation " + listenings.get(position).getSubjectCode());
                    } else {
                        holder.tv_tpo_name.setText("Lecture " + listenings.get(position).getSubjectCode());
                    }
                } else {
                    // Reading rows show the "category" field of each reading object; optString
                    // yields an empty label if the field is absent.
                    JSONObject readingObj = tpoReadingList.optJSONObject(position);
                    holder.tv_tpo_name.setText(readingObj.optString("category"));
                }
            }

            // Only the left adapter has setSelectedPosition called in this code, so right rows
            // keep selectedPosition at -1 and always use the unselected colours.
            if (selectedPosition == position) {
                convertView.setBackgroundColor(Color.WHITE);
                holder.tv_tpo_name.setTextColor(Color.rgb(27, 179, 235));
            } else {
                if (isLeft) {
                    convertView.setBackgroundColor(Color.argb(255, 244, 244, 244));
                    holder.tv_tpo_name.setTextColor(Color.rgb(102, 102, 102));
                } else {
                    convertView.setBackgroundColor(Color.WHITE);
                    holder.tv_tpo_name.setTextColor(Color.rgb(153, 153, 153));
                }
            }

            return convertView;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        class ViewHolder {
            TextView tv_tpo_name;
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                default:
                    break;
            }
        }

    }

    /*
     * 从服务器获取TPO听力列表
     */
    private void getListeningDataFromServer(int tpoId) {
        // RequestTpo is shared and setCallBack replaces its callback, so only the most recent
        // loader gets the result.
        RequestTpo request = RequestTpo.getInstance(this);
        request.setCallBack(new CallBackInterfaceZdy() {

            @Override
            @SuppressWarnings("unchecked")
            public Object callBack(Object... object) {
                // The callback delivers a status in slot 0, where 0 means success, and a map of
                // result lists in slot 1.
                int result = (Integer) object[0];
                Map<String, List> map = (Map<String, List>) object[1];

                // Once the activity is finishing, the result is dropped without touching its
                // views.
                if (!isFinishing()) {
                    loadControl.dismissLoading();
                    if (result == 0) {
                        listenings = (ArrayList<TpoListening>) map.get("listeningList");
                        // A missing list becomes an empty one, so the new adapter shows an empty
                        // right pane instead of failing on size().
                        if (listenings == null) {
                            listenings = new ArrayList<TpoListening>();
                        }
                        Logger.v(TAG, "listenings 个数：" + listenings.size());

                        // A new adapter is built on each load, which also clears any scroll state
                        // left over from the previous TPO.
                        adapterRight = new MyAdapter(ListeningListActivity.this, listenings);
                        listViewRight.setAdapter(adapterRight);
                    }

                    // 允许点击
                    isClick = true;
                }

                return null;
            }
        });
        // The loader is shown after the callback is set, so a fast callback still finds
        // loadControl ready to be dismissed.
        loadControl.showLoading();

        // A static switch in RequestTpo picks which request method fetches the passages; both are
        // given the same TPO id.
        if (RequestTpo.isTpoListeningDevelopVersion) {
            request.getMockListeningContent(tpoId);
        } else {
            request.getMockListeningContentOld(tpoId);
        }
    }

    // 联网获取TPO阅读内容
    private void getDataFromServer(int tpoId) {
        // The cache key is per TPO, for example "tporeading7". An empty value, or the text "null",
        // counts as a miss and goes to the network.
        String readString = SharedPreferencesTools.ReadString(this, "tporeading" + tpoId);
        if (TextUtils.isEmpty(readString) || "null".equalsIgnoreCase(readString)) {
            // For TPO 7 the request path ends in "/7/readings".
            final String url = Constants.GETTPOTL + "/" + tpoId + "/readings";
            HttpTools.getClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    loadControl.showLoading();
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    loadControl.dismissLoading();
                    CommonTools.showShortToast(ListeningListActivity.this, R.string.net_error);
                    Logger.e(TAG, "GET MockContent failed" + arg0);
                    isClick = true;
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    if (arg2 != null) {
                        loadControl.dismissLoading();
                        String content = new String(arg2);
                        Logger.v(TAG, content);
                        // The body is cached only when it parses as readings, so later visits to
                        // this TPO read it from preferences instead of the network.
                        try {
                            new JSONObject(content).getJSONArray("readings");
                            SharedPreferencesTools.SaveString(ListeningListActivity.this, "tporeading" + tpoId, content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The body is rendered even if it failed to parse, and initeRightData then
                        // catches the parse error and leaves the list as it was.
                        initeRightData(content);
                    }
                }
            });
        } else {
            initeRightData(readString);
        }
    }

    // 渲染数据
    public void initeRightData(String content) {
        try {
            // The gate is opened first so that a parse failure below does not leave clicks
            // blocked.
            isClick = true;
            // Expects an object with a "readings" array. If it is missing, the exception is caught
            // and the previous right list stays; an empty array shows an empty right list.
            tpoReading = new JSONObject(content).getJSONArray("readings");
            adapterRight = new MyAdapter(ListeningListActivity.this, tpoReading);
            listViewRight.setAdapter(adapterRight);
            // Preselects the first reading as readObj; the right click handler replaces it with
            // the row that was clicked.
            readObj = tpoReading.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title's back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getListeningQuestionsFromServer(int tpoId, TpoListening listening) {
        // Same shared-callback pattern as the passage loader: the callback set here replaces the
        // one from the list load.
        RequestTpo request = RequestTpo.getInstance(this);
        request.setCallBack(new CallBackInterfaceZdy() {

            @Override
            @SuppressWarnings("unchecked")
            public Object callBack(Object... object) {
                int result = (Integer) object[0];
                Map<String, List> map = (Map<String, List>) object[1];

                // Unlike the passage loader, this dismisses the loading view before the
                // isFinishing check.
                loadControl.dismissLoading();
                if (!isFinishing()) {
                    if (result == 0) {
                        ArrayList<TpoListeningQuestion> questions = (ArrayList<TpoListeningQuestion>) map
                                .get("listeningQuestions");
                        ArrayList<TpoListening> listens = (ArrayList<TpoListening>) map.get("listening");
                        // A successful status with no questions is treated like a network error,
                        // and the screen is not opened.
                        if (questions == null || questions.isEmpty()) {
                            CommonTools.showShortToast(ListeningListActivity.this, R.string.net_error);

                        } else {
                            Bundle bundle = new Bundle();
                            // Only the first entry of the "listening" result is passed to the
                            // question screen.
                            bundle.putParcelable("tpoListening", listens.get(0));
                            // The question screen needs the TPO too: the stored one, else one made from the row.
                            TpoInfo tpo = new TpoInfo();
                            tpo.setId(leftIndex);
                            tpo.setName(rightT1);
                            // Scans every TPO stored by TpoListeningDao; if several share this id,
                            // the last match wins.
                            for (TpoInfo stored : TpoListeningDao.getInstanse().getAllTpos()) {
                                if (stored.getId() == leftIndex) tpo = stored;
                            }
                            bundle.putSerializable("tpoInfo", tpo);
                            bundle.putParcelableArrayList("listeningQuestions", questions);
                            Intent intent = new Intent();
                            intent.setClass(ListeningListActivity.this, ListeningQuestionActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    // 允许事件触发
                    isClick = true;
                }

                return null;
            }
        });
        loadControl.showLoading();
        // Requests the questions of the clicked passage within the TPO given by tpoId, which is
        // the current leftIndex.
        request.getMockListeningQuestions(tpoId, listening);
    }
}
