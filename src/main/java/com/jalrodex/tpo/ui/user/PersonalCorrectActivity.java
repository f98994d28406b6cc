/*
 * Shows the user's corrections in a list that can load more on demand. On creation it requests the
 * teacher corrections, and only when that request finishes, whether it succeeded or not, does it
 * request the first page of free corrections. When that second request finishes, it dismisses the
 * loading dialog and setAdapterData merges both lists into one SparseArray. sortSparseArray
 * reorders that array newest first before it is handed to a CorrectAdapter. Later pages of free
 * corrections come from onLoadMore, which appends them after the last key and advances pageNum.
 * Pausing or destroying the activity stops the adapter's player if it is playing.
 */
package com.jalrodex.tpo.ui.user;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.net.parse.PersonalCenterParse;
import com.jalrodex.tpo.requestData.RequestPersonalCenterInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.utils.LoadDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * activity of correct
 */
public class PersonalCorrectActivity extends BaseFragmentActivity implements PullListView.OnLoadListener, View.OnClickListener {

    // data of free correct and teacher correct
    private ArrayList<FreeCorrectInfo> freeCorrects;
    private ArrayList<PayAudioDto> teacherCorrects;

    // data for adapter
    private SparseArray<Object> adapterDatas;
    /**
     * Created once in setAdapterData on the first non-empty result, after which refreshes only
     * call notifyDataSetChanged; onPause and onDestroy reach into its player and playIndex.
     */
    private CorrectAdapter adapter;

    private PullListView listView;

    private ImageView imgNoData; // control nodata
    /**
     * Created lazily in getTeacherCorrects and dismissed in the free-corrections onFinish, which
     * only runs after that request has started, so it is set by then.
     */
    private LoadDialog loading;

    private final String TAG = "PersonalRecordPager";//log_tag

    /**
     * Next free-corrections page for onLoadMore. It becomes 2 once page 1 returns entries and
     * grows by one per non-empty extra page; if page 1 is empty it stays 1, so load-more asks for
     * page 1 again.
     */
    private int pageNum = 1;
    /**
     * Page size, 10, used both for the first page and for every load-more request.
     */
    private int getDataCount = 10;
    private Button btBack;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personalcorrect);
        setTitleVisibility(View.GONE);
        // initView runs before init because the request callbacks started by init write to the
        // lists, list view and image that initView sets up.
        initView();
        initTitle();
        init();
    }

    private void initTitle() {
        View layout_title = findViewById(R.id.bbs_title);
        btBack = (Button) layout_title.findViewById(R.id.bt_left);
        Button btRight = (Button)layout_title.findViewById(R.id.bt_right);
        CommonTools.setBackgroundAnim(btRight, null);
        title = (TextView) layout_title.findViewById(R.id.title_content);
        btBack.setBackgroundResource(R.drawable.btn_back_selector);
        title.setText(R.string.my_correct);
        btBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any other id falls through with no
        // effect.
        switch (v.getId()){
            case R.id.bt_left:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        teacherCorrects = new ArrayList<PayAudioDto>();
        freeCorrects = new ArrayList<FreeCorrectInfo>();
        adapterDatas = new SparseArray<Object>();
        listView = (PullListView) findViewById(R.id.listview);
        imgNoData = (ImageView) findViewById(R.id.iv_no_data);
        listView.setDividerHeight(0);
        listView.setOnLoadListener(this);
        listView.setVerticalScrollBarEnabled(false);

    }

    @Override
    protected void init() {
        getTeacherCorrects();
    }

    /**
     * get the teacher correct list
     */
    private void getTeacherCorrects(){
        if(loading == null){
            loading = new LoadDialog(this, getString(R.string.correctlist));
        }
        RequestPersonalCenterInfo.getInstance(this).getTCorrectAudioList(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                Logger.v(TAG, "content = " + content);
                ArrayList<PayAudioDto> corrects = PersonalCenterParse.parseTeacherCorrects(content);
                // Only a non-empty result is appended; an empty one leaves teacherCorrects as it
                // was.
                if(!corrects.isEmpty()){
                    teacherCorrects.addAll(corrects);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            // The free-corrections request is chained from onFinish rather than onSuccess, so page
            // 1 is fetched even when the teacher request fails; an empty teacher list is then
            // merged.
            @Override
            public void onFinish() {
                super.onFinish();
                getFreeCorrects(1, getDataCount);
            }
        });
    }

    /**
     * get the free correct list
     * @param pageNo the no of page
     * @param pageSize the size of one page
     */
    private void getFreeCorrects(int pageNo, int pageSize) {
        RequestPersonalCenterInfo.getInstance(this).getMyCorrectInfo(pageNo, pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                Logger.v(TAG, "getFreeCorrects content = " + content);
                ArrayList<FreeCorrectInfo> corrects = PersonalCenterParse.parseFreeCorrectList(content);
                if(!corrects.isEmpty()){
                    Logger.v(TAG, "getFreeCorrects corrects = " + corrects.get(0).getTotalScore());
                }

                if(!corrects.isEmpty()){
                    freeCorrects.addAll(corrects);
                    // Set to 2 rather than incremented, because this handler only ever loads page
                    // 1.
                    pageNum = 2;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.v(TAG, "[getMyCorrectInfo()] onFailure: " + statusCode);
                // The no-data image is shown on failure, but onFinish still runs afterwards and
                // builds the list from whatever teacher entries arrived.
                imgNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This is the end of the two-request chain, so the dialog stays up until both
                // lists are in.
                loading.dismissLoading();
                setAdapterData();
            }

        });
    }

    /**
     * set the adapter data
     */
    private void setAdapterData() {
        adapterDatas.clear();
        int size = teacherCorrects.size() + freeCorrects.size();
        if (size == 0) {
            imgNoData.setVisibility(View.VISIBLE);
        } else {
            // set the visibility of the load more
            if (size <= 3) {
                listView.setLoadmoreVisible(false);
            } else {
                listView.setLoadmoreVisible(true);
            }

            // Keys run contiguously from 0: teacher entries take 0..t-1 and free entries t..t+f-1.
            // For example, 2 teacher and 3 free give keys 0-1 and 2-4. sortSparseArray relies on
            // this by reading entries with get(i).
            for (int i = 0; i < teacherCorrects.size(); i++) {
                adapterDatas.put(i, teacherCorrects.get(i));
            }
            for (int i = 0; i < freeCorrects.size(); i++) {
                adapterDatas.put(i + teacherCorrects.size(), freeCorrects.get(i));
            }

            // sort
            adapterDatas = sortSparseArray(adapterDatas);

            if (adapter == null) {
                adapter = new CorrectAdapter(this, adapterDatas);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * sort data by date from new to old
     * @param arr the data need to be sorted.
     */
    private SparseArray<Object> sortSparseArray(SparseArray<Object> arr) {
        SparseArray<Object> datas = new SparseArray<Object>();

        List<Long> keys = new ArrayList<Long>();

        // Entries are read by key 0..size-1, which matches setAdapterData's contiguous keys; an
        // entry of neither type adds no date.
        for(int i = 0; i < arr.size(); i++){
            if(arr.get(i) instanceof PayAudioDto){
                keys.add(((PayAudioDto)arr.get(i)).getCreatAt());
            } else if(arr.get(i) instanceof FreeCorrectInfo){
                keys.add(((FreeCorrectInfo)arr.get(i)).getCreatAt());
            }
        }

        // The keys are sorted ascending. Writing to keys.size()-1-pos reverses that so the newest
        // entry gets key 0.
        Collections.sort(keys);

        int pos = 0;
        for(int i = 0; i < keys.size(); i++){
            // A repeated date is skipped because the inner loop already placed every entry with
            // that date when the date first appeared.
            if(i > 0 && keys.get(i).equals(keys.get(i - 1))){
                continue;
            }
            // Example: dates 5, 9, 5 at keys 0, 1, 2 sort to [5, 5, 9]. Date 5 puts key 0's entry
            // at 2 and key 2's at 1, then date 9 puts key 1's entry at 0. The newest comes first,
            // and equal dates end up in reversed input order.
            for(int j = 0; j < arr.size(); j++){
                long creatAt = 0;
                if(arr.get(j) instanceof PayAudioDto){
                    creatAt = ((PayAudioDto)arr.get(j)).getCreatAt();
                } else {
                    creatAt = ((FreeCorrectInfo)arr.get(j)).getCreatAt();
                }
                // Entries with equal creatAt each get their own key, taken in turn from pos.
                if(creatAt == keys.get(i)){
                    datas.put(keys.size() - 1 - pos, arr.get(j));
                    pos++;
                }
            }
        }

        return datas;
    }

    @Override
    public void onLoadMore() {
        Logger.v(TAG, "pageNum  = " + pageNum);
        // Requests the page held in pageNum. The new entries go after the current last key without
        // re-sorting, so they follow the date-sorted first batch in the order the parser returns
        // them.
        RequestPersonalCenterInfo.getInstance(this).getMyCorrectInfo(pageNum, getDataCount, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after both success and failure, so the list's loading state is ended
                // either way.
                listView.finishLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);

                // add new data to the list
                ArrayList<FreeCorrectInfo> corrects = PersonalCenterParse.parseFreeCorrectList(content);
                Logger.v(TAG, "onLoadMore new String(arg2) = " + new String(responseBody));

                if (!corrects.isEmpty()) {
                    // size is the next free key because keys run contiguously from 0; with 7
                    // entries, new ones go to 7, 8 and so on.
                    int size = adapterDatas.size();

                    for (int i = 0; i < corrects.size(); i++) {
                        adapterDatas.put(size + i, corrects.get(i));
                    }

                    adapter.notifyDataSetChanged();

                    pageNum++;
                } else {
                    // An empty page hides the footer and shows a toast saying there are no more
                    // corrections.
                    listView.setLoadmoreVisible(false);
                    CommonTools.showShortToast(PersonalCorrectActivity.this, R.string.load_no_correct);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.v(TAG, "[getMyCorrectInfo()] onFailure: " + statusCode);
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only if the player is currently playing.
        if(adapter != null && adapter.player != null){
            if(adapter.player.isPlaying()){
                adapter.player.stop();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter != null && adapter.player != null){
            if(adapter.player.isPlaying()){
                adapter.player.stop();
                // After stopping, playIndex is reset to -1 and the list is refreshed; onDestroy
                // only stops the player.
                adapter.playIndex = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
