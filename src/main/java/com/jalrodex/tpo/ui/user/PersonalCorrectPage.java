/*
 * Fragment form of the corrections list. initView fires the free-corrections page-1 request and
 * the teacher-corrections request together, and each onFinish sets its own flag so that whichever
 * finishes second calls setAdapterData. That method lays teacher entries and then free entries
 * under contiguous keys in one SparseArray, without sorting by date, and hands it to a
 * CorrectAdapter. onLoadMore appends later free pages after the last key and advances pageNum.
 */
package com.jalrodex.tpo.ui.user;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.entiy.FreeCorrectInfo;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.net.parse.PersonalCenterParse;
import com.jalrodex.tpo.requestData.RequestPersonalCenterInfo;
import com.jalrodex.tpo.tools.CommonTools;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * page of correct
 */
public class PersonalCorrectPage extends AddDataFragment implements PullListView.OnLoadListener {
    /**
     * Kept across onCreateView calls so the view, its list and the first two requests are built
     * only once per fragment instance.
     */
    private View rootView; // view of fragment

    // data of free correct and teacher correct
    private ArrayList<FreeCorrectInfo> freeCorrects;
    private ArrayList<PayAudioDto> teacherCorrects;

    // data for adapter
    private SparseArray<Object> adapterDatas;
    private CorrectAdapter adapter;

    // control the loading of two requests
    private boolean isFreeFinish;
    /**
     * Each flag is set in its own request's onFinish and never reset, so only the later of the two
     * callbacks sees both set and builds the list.
     */
    private boolean isTeacherFinish;

    private PullListView listView;

    private LoadingControl loading; // loading dialog
    private final String TAG = "PersonalRecordPager";//log_tag

    /**
     * Next free page for onLoadMore: 2 after a non-empty page 1, then one more per non-empty extra
     * page; it stays 1 if page 1 was empty.
     */
    private int pageNum = 1;
    private int getDataCount = 10;
    /**
     * The host supplies this through getInstance. It is null when the system recreates the page
     * with the no-arg constructor, so initData and the failure paths use it only when it is set.
     */
    private ImageView imgNoData = null; // control nodata

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personalcorrect, null);
            initView(rootView);
        }
        // A cached rootView may still be attached to a container from an earlier creation. Android
        // throws if a view that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public static PersonalCorrectPage getInstance(ImageView imgNoData) {
        PersonalCorrectPage pager = new PersonalCorrectPage();
        pager.imgNoData = imgNoData;
        return pager;
    }

    private void initView(View view) {
        teacherCorrects = new ArrayList<PayAudioDto>();
        freeCorrects = new ArrayList<FreeCorrectInfo>();
        adapterDatas = new SparseArray<Object>();
        loading = new LoadingControl(getActivity(), getString(R.string.correctlist));
        listView = (PullListView) view.findViewById(R.id.listview);
        listView.setDividerHeight(0);
        listView.setOnLoadListener(this);
        listView.setVerticalScrollBarEnabled(false);

        // Both requests start here at once and may complete in either order, which is why
        // completion is tracked with the two flags.
        getFreeCorrects(1, getDataCount);
        getTeacherCorrects();
    }

    @Override
    public void initData() {
        if (imgNoData != null) {
            // Hides the host's no-data image, if one was supplied, before data is shown.
            imgNoData.setVisibility(View.GONE);
        }
    }

    /**
     * get the teacher correct list
     */
    private void getTeacherCorrects(){
        RequestPersonalCenterInfo.getInstance(getActivity()).getTCorrectAudioList(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                ArrayList<PayAudioDto> corrects = PersonalCenterParse.parseTeacherCorrects(content);
                if(!corrects.isEmpty()){
                    teacherCorrects.addAll(corrects);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // control fresh after all request finish
                isTeacherFinish = true;
                if(isFreeFinish){
                    setAdapterData();
                }
            }
        });
    }

    /**
     * get the free correct list
     * @param pageNo the no of page
     * @param pageSize the size of one page
     */
    private void getFreeCorrects(int pageNo, int pageSize) {
        RequestPersonalCenterInfo.getInstance(getActivity()).getMyCorrectInfo(pageNo, pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                ArrayList<FreeCorrectInfo> corrects = PersonalCenterParse.parseFreeCorrectList(content);
                if(!corrects.isEmpty()){
                    freeCorrects.addAll(corrects);
                    // Set to 2 because this handler only loads page 1; onLoadMore continues from
                    // here.
                    pageNum = 2;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.v(TAG, "[getMyCorrectInfo()] onFailure: " + statusCode);
                // Failure shows the no-data image if the host supplied one; onFinish still runs
                // and may build the list from teacher entries.
                if (imgNoData != null) {
                    imgNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isFreeFinish = true;
                if(isTeacherFinish){
                    setAdapterData();
                }
            }

        });
    }

    /**
     * set the adapter data
     */
    private void setAdapterData() {
        adapterDatas.clear();
        // Data is only filled once both requests are done; otherwise the cleared SparseArray goes
        // on to the adapter branch below.
        if (isFreeFinish && isTeacherFinish) {
            int size = teacherCorrects.size() + freeCorrects.size();
            if (size == 0) {
                if (imgNoData != null) {
                    imgNoData.setVisibility(View.VISIBLE);
                }
                // Returning here leaves the adapter uncreated when both lists are empty.
                return;
            } else {
                // set the visibility of the load more
                if (size <= 3) {
                    // Three or fewer entries in total hide the load-more footer; for example, 1
                    // teacher and 2 free hide it, while 2 and 2 show it.
                    listView.setLoadmoreVisible(false);
                } else {
                    listView.setLoadmoreVisible(true);
                }

                // Teacher entries take keys 0..t-1 and free entries follow from t; for example, 1
                // teacher and 2 free give keys 0 and 1-2.
                for (int i = 0; i < teacherCorrects.size(); i++) {
                    adapterDatas.put(i, teacherCorrects.get(i));
                }
                for (int i = 0; i < freeCorrects.size(); i++) {
                    adapterDatas.put(i + teacherCorrects.size(), freeCorrects.get(i));
                }
            }
        }

        if (adapter == null) {
            adapter = new CorrectAdapter(getActivity(), adapterDatas);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        Logger.v(TAG, "pageNum  = " + pageNum);
        RequestPersonalCenterInfo.getInstance(getActivity()).getMyCorrectInfo(pageNum, getDataCount, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the list's loading state after both success and failure.
                listView.finishLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);

                // add new data to the list
                ArrayList<FreeCorrectInfo> corrects = PersonalCenterParse.parseFreeCorrectList(content);
                Logger.v(TAG, "onLoadMore new String(arg2) = " + new String(responseBody));

                if (!corrects.isEmpty()) {
                    // size is the next free key because keys run from 0 without gaps; with 5
                    // entries, new ones go to 5, 6 and so on.
                    int size = adapterDatas.size();

                    for (int i = 0; i < corrects.size(); i++) {
                        adapterDatas.put(size + i, corrects.get(i));
                    }

                    adapter.notifyDataSetChanged();

                    pageNum++;
                } else {
                    // An empty page only shows the toast and leaves the load-more footer visible.
                    CommonTools.showShortToast(getActivity(), R.string.load_no_correct);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.v(TAG, "[getMyCorrectInfo()] onFailure: " + statusCode);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped only if the adapter's player exists and is playing.
        if(adapter != null && adapter.player != null){
            if(adapter.player.isPlaying()){
                adapter.player.stop();
            }
        }
    }
}
