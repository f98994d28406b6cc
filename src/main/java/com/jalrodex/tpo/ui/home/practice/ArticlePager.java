/*
 * Shows one sentence's English text and Chinese translation as a pager page and reports recording
 * results for it. A page loads its text only once its view exists (isPrepared) and it is visible
 * (isVisible), so data binding waits for both onCreateView and a true visible hint, which
 * setUserVisibleHint, onResume or pageHandler can supply. The handler turns a pass/fail message
 * into an icon, and once the parent's static recorder list is as long as the audio list it calls
 * the result listener.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.view.callback.ArticleExamResultListener;
import com.jalrodex.tpo.widgets.RoundProgressBar;

import java.util.ArrayList;

public class ArticlePager extends Fragment {

    public static String TAG = "ArticlePager";
    private int index;
    /**
     * Set in onCreateView; until then initData does nothing, because the holder's TextViews do not
     * exist yet.
     */
    private boolean isPrepared;
    private boolean isVisible;
    public boolean isPlayingAudio;
    private Context context;

    private ViewHolder holder;
    private ArticleExamResultListener mlistener;
    private ArticleExamFor21Fragment fragment;
    private SentenceRecordInfo sentence;
    private ArrayList<String> listEnAudio;
    private ImageView img_ispass;
    RoundProgressBar rb_percent;


    /**
     * Message what 0 must carry a Bundle boolean "isPass"; other codes are ignored. It runs on the
     * thread that created the fragment, so UI calls here are allowed.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    boolean isPass = msg.getData().getBoolean("isPass");
                    showRecordIsPass(isPass);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sending what 0 makes the page act as visible, which reruns initData without waiting for the
     * pager's own hint.
     */
    public Handler pageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setUserVisibleHint(true);
                    Logger.v(TAG, "pageHandler pageHandler pageHandler");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fields are set directly rather than through arguments, so they are not restored if the
     * system recreates the fragment.
     */
    public static ArticlePager getInstance(ArticleExamFor21Fragment context, int index, SentenceRecordInfo sentence, ArrayList<String> listEnAudio) {
        ArticlePager frag = new ArticlePager();
        frag.fragment = context;
        frag.index = index;
        frag.sentence = sentence;
        frag.listEnAudio = listEnAudio;
        return frag;
    }

    class ViewHolder {
        private TextView tv_english;
        private TextView tv_chinese;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = View.inflate(getActivity(), R.layout.item_article_exam_for21, null);
        initView(convertView);
        isPrepared = true;
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible hint delivered before the view existed was dropped by initData; when the
        // parent has raised isActivityCreated, the flag is cleared and the hint replayed so the
        // first page binds, and only one page consumes the flag.
        if (fragment != null && fragment.isActivityCreated) {
            fragment.isActivityCreated = false;
            setUserVisibleHint(true);
        }
    }

    /**
     * 用户可见时执行的操作
     */
    private void onVisible() {
        initData();
    }


    /**
     * 用户不可见时执行的操作
     */
    private void onInVisible() {
    }

    /**
     * Any call with true rebinds the text through initData; false only records invisibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        holder = new ViewHolder();
        holder.tv_english = (TextView) view.findViewById(R.id.tv_article21_english);
        holder.tv_chinese = (TextView) view.findViewById(R.id.tv_article21_chinese);
        img_ispass = (ImageView) view.findViewById(R.id.img_ispass);
        view.setTag(holder);
    }

    private void init() {
        context = this.getActivity();
    }

    private void showRecordIsPass(boolean isPass) {
        img_ispass.setVisibility(View.VISIBLE);
        if (isPass) {
            img_ispass.setImageResource(R.drawable.recordpass);
        } else {
            img_ispass.setImageResource(R.drawable.recordunpass);
        }
        // Needs setOnArticleExamResultListener called earlier; onResult fires on every pass
        // message once the counts match.
        if (isShowResult()) {
            mlistener.onResult();
        }
    }

    public boolean isShowResult() {
        // Example: with 5 audio URLs, this is true once the parent's listRecorderSize holds 5
        // entries.
        return ArticleExamFor21Fragment.Instance.listRecorderSize.size() == listEnAudio.size();
    }

    public void setOnArticleExamResultListener(ArticleExamResultListener listener) {
        mlistener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initData() {
        // Both flags are needed: visible but unprepared means no views yet; prepared but invisible
        // defers work until shown.
        if (isPrepared && isVisible) {
            init();
            holder.tv_english.setText(sentence.getSentence());
            holder.tv_chinese.setText(sentence.getSentenceCn());
            isPlayingAudio = false;
        }
    }
}
