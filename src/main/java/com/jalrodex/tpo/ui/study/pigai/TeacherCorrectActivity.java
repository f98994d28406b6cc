/*
 * Shows a teacher's correction of one paid audio answer. The id from the launching intent drives a
 * request for the correction, then a request for the teacher, and only after both parse does the
 * corrected text appear with its score and the teacher's name. Each commented range of that text
 * becomes a clickable span, and a tap swaps the score panel for a detail panel. That panel shows
 * either the comment text with an expand/collapse toggle, or a circular ring that downloads,
 * prepares and plays the comment's audio. Playback state is shared through currentComment,
 * isPrepared and the player singleton, and a once-a-second Timer feeds the position back to the
 * ring through a main-thread Handler.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.download.DownFinishCallBackListener;
import com.jalrodex.tpo.download.DownLoadAudio;
import com.jalrodex.tpo.entiy.CommentInfo;
import com.jalrodex.tpo.entiy.PayAudioDto;
import com.jalrodex.tpo.entiy.SpokenTeacherInfo;
import com.jalrodex.tpo.entiy.TeacherCorrectInfo;
import com.jalrodex.tpo.net.parse.CorrectParse;
import com.jalrodex.tpo.requestData.RequestCorrect;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.MyMediaPlayer;
import com.jalrodex.tpo.widgets.RProgressBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 教师批改结果界面
 * 
 */

public class TeacherCorrectActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "TeacherCorrectActivity";
    /**
     * Span and panel kinds: a comment with a usable audio URL gets TYPE_AUDIO and any other gets
     * TYPE_TEXT, and changeContentShow switches panels on the same values.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_AUDIO = 2;
    private Button btBack, btRight;
    private RelativeLayout layScore, layQuestion, layAnswer;
    private TextView tvTotal, tvPerson, tvContent, tvTitle, tvOriginal,
            tvAnswerShort, tvAnswerLong, tvMore;
    private RProgressBar rbProgress;

    private AlertDialog originalDialog;
    private MyMediaPlayer myPlayer;

    /**
     * Starts empty so the size checks in the span click hold before data arrives;
     * initContentSpannable replaces it with the parsed comments, whose list indexes the spans
     * keep.
     */
    private ArrayList<CommentInfo> comments;
    /**
     * The comment whose detail is on screen; loadAudio's callbacks compare against it to tell
     * whether their download is still the one being shown.
     */
    private CommentInfo currentComment;
    private PayAudioDto payAudio;
    private TeacherCorrectInfo correctInfo;
    private SpokenTeacherInfo teacherInfo;
    /**
     * Cached after the first fetch so later taps on the original-text label reuse it without
     * another request.
     */
    private String questionContent;
    private Handler playerHandler;
    /**
     * Cleared whenever initAudio sets up a new source and set in the prepared callback; play/pause
     * and timer ticks do nothing while it is false.
     */
    private boolean isPrepared;

    /**
     * Lets the pre-draw check run only on the first pre-draw pass; isOpen below is the expand
     * state toggled by tvMore.
     */
    private boolean isInit = false;
    private boolean isOpen = false;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * By the time a pre-draw pass runs, both answer views have been laid out and have real
     * heights, so isShowAll can compare them and the "more" toggle appears only when the full text
     * is taller than the shortened one. Returning true lets the frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (!isInit) {
                if (isShowAll(tvAnswerShort, tvAnswerLong)) {
                    tvMore.setVisibility(View.VISIBLE);
                }
                isInit = true;
            }
            return true;
        }
    };
    /**
     * Indeterminate spinner used while downloading: every 10 ms the ring advances one step, and
     * after drawing 100 the counter reaches 101 and wraps to 0, so it cycles 0..100 about once per
     * second. It reposts itself until loadAudio's callbacks remove it.
     */
    int progress = 0;
    private Handler handler = new Handler();
    final Runnable updatePb = new Runnable() {
        @Override
        public void run() {
            rbProgress.setProgress(progress++);
            if (progress == 101) {
                progress -= 101;
            }
            handler.postDelayed(updatePb, 10);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_teacher_correct);

        initTitle();
        initView();
        init();
    }

    @Override
    protected void init() {
        // 初始化音频播放类
        myPlayer = MyMediaPlayer.getInstance(this);
        comments = new ArrayList<CommentInfo>();
        // Runs here, on the main thread, so playerHandler is bound to the main looper before any
        // timer tick sends it a message.
        initSeekBar();

        Intent intent = getIntent();
        if (intent != null) {
            // The DTO supplies the audio id for the correction request and, later, the question id
            // and the id passed to the appraise screen.
            payAudio = (PayAudioDto)intent.getSerializableExtra("info");
            if (payAudio != null) {
                getCorrectResult(payAudio.getId());
            }
        }
    }
    
    
    
    /**
     * 初始化标题栏
     */
    private void initTitle() {
        btBack = (Button)findViewById(R.id.bt_left);
        btRight = (Button)findViewById(R.id.bt_right);
        TextView title = (TextView)findViewById(R.id.title_content);

        btBack.setBackgroundResource(R.drawable.btn_back_selector);
        btRight.setBackground(null);
        title.setText(R.string.correct_detail);
        btRight.setText(R.string.appraise_teacher);

        btBack.setOnClickListener(this);
        btRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        layScore = (RelativeLayout)findViewById(R.id.teacher_correct_layScore);
        tvTotal = (TextView)findViewById(R.id.teacher_correct_tvTotal);
        tvPerson = (TextView)findViewById(R.id.teacher_correct_tvPerson);
        tvContent = (TextView)findViewById(R.id.teacher_correct_tvContent);

        layQuestion = (RelativeLayout)findViewById(R.id.teacher_correct_layQuestion);
        tvTitle = (TextView)findViewById(R.id.teacher_correct_tvTitle);
        tvOriginal = (TextView)findViewById(R.id.teacher_correct_tvOriginal);
        tvOriginal.setOnClickListener(this);

        layAnswer = (RelativeLayout)findViewById(R.id.teacher_correct_layAnswer);
        tvAnswerShort = (TextView)findViewById(R.id.teacher_correct_tvAnswerShort);
        tvAnswerLong = (TextView)findViewById(R.id.teacher_correct_tvAnswerLong);
        tvMore = (TextView)findViewById(R.id.teacher_correct_tvMore);
        tvMore.setOnClickListener(this);
        rbProgress = (RProgressBar)findViewById(R.id.teacher_correct_progress);
        // Max 100 matches the spinner's 0..100 cycle; initAudio's prepared callback later replaces
        // it with the clip duration.
        rbProgress.setCricleProgressColor(Color.rgb(176, 215, 254));
        rbProgress.setTextColor(Color.WHITE);
        rbProgress.setTextSize(72);
        rbProgress.setTextIsDisplayable(true);
        rbProgress.setContent_text(getString(R.string.audio_play));
        rbProgress.setRoundWidth(20);
        rbProgress.setOnClickListener(this);
        rbProgress.setMax(100);
        rbProgress.setProgress(0);

        // The screen opens on the score panel; span taps call changeContentShow to swap it for the
        // question panel.
        layScore.setVisibility(View.VISIBLE);
        layQuestion.setVisibility(View.GONE);
    }

    /**
     * 根据音频id获取批改结果
     * 
     * @param audioId
     */
    private void getCorrectResult(int audioId) {
        // The handler is created on the main thread, so loopj posts its callbacks there and they
        // may touch views directly.
        RequestCorrect.getCorrectAudioResult(audioId, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The body is decoded with the platform default charset; a null parse result ends
                // the chain and nothing further is requested.
                correctInfo = CorrectParse.parseTeacherCorrectResult(new String(arg2));
                if (correctInfo != null) {
                    // The teacher must be fetched before rendering, because initContentSpannable
                    // reads the teacher's nickname.
                    getTeacherDetailById(correctInfo.getTeacherld());
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Logger.e(TAG, "getCorrectResult fail:" + arg0);
            }

        });
    }

    /**
     * 根据题目id获取题目的文字描述
     * 
     * @param questionId
     */
    private void getContentById(int questionId) {
        RequestCorrect.getQuestionById(questionId, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                questionContent = CorrectParse.parseQuestionContent(new String(arg2));
                // Shows the dialog as soon as the text arrives; if the dialog already exists,
                // showOriginalDialog just reshows it without applying this text.
                showOriginalDialog(questionContent);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Logger.e(TAG, "[getContentById] fail:" + arg0);
            }
        });
    }

    /**
     * 获取与该条音频对应的老师的详情
     * 
     * @param teacherId
     */
    private void getTeacherDetailById(int teacherId) {
        RequestCorrect.getTeacherInfo(teacherId, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                teacherInfo = CorrectParse.parseTeacherInfo(new String(arg2));
                if (teacherInfo != null) {
                    initContentSpannable(correctInfo);
                }
            }

            // Nothing is logged or shown on failure, so the text, score and teacher name stay
            // unset.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            }
        });
    }

    /**
     * 给文章评语添加Spannable
     * 
     * @param contentInfo
     */
    private void initContentSpannable(TeacherCorrectInfo contentInfo) {
        // Each comment's start..end range in the converted text becomes one clickable span holding
        // the comment's list index. Example: comment 0 covering 10..25 with an audio URL gets a
        // TYPE_AUDIO span over 10..25 with index 0. Ranges must lie inside the text, or setSpan
        // throws IndexOutOfBoundsException.
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(
                contentInfo.getConvertText());
        comments = contentInfo.getComments();
        for (int i = 0; i < comments.size(); i++) {
            CommentInfo info = comments.get(i);
            // The literal text "null", in any letter case, counts as no audio, the same as an
            // empty string.
            if (!info.getAudioUrl().isEmpty()
                    && !info.getAudioUrl().equalsIgnoreCase("null")) {
                TextViewURLSpan myURLSpan = new TextViewURLSpan(i, TYPE_AUDIO);
                stylesBuilder.setSpan(myURLSpan, info.getStartIndex(), info.getEndIndex(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                TextViewURLSpan myURLSpan = new TextViewURLSpan(i, TYPE_TEXT);
                stylesBuilder.setSpan(myURLSpan, info.getStartIndex(), info.getEndIndex(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        tvContent.setText(stylesBuilder);
        // LinkMovementMethod routes taps to the spans' onClick; without it the spans would only be
        // coloured.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (contentInfo != null) {
            tvTotal.setText(String.valueOf(contentInfo.getScore()));
            tvPerson.setText(teacherInfo.getNickName());
        }
    }

    /**
     * 判断是否修改显示的状态
     */
    public boolean isShowAll(TextView shortTxt, TextView longTxt) {
        // Heights are 0 before layout, so this only gives a meaningful answer after layout, as in
        // the pre-draw listener. Example: short 120 px and long 300 px shows the short view, hides
        // the long one and returns true; equal heights keep the full view and return false.
        int shortHeight = shortTxt.getHeight();
        int longHeight = longTxt.getHeight();
        if (longHeight > shortHeight) {
            shortTxt.setVisibility(View.VISIBLE);
            longTxt.setVisibility(View.GONE);
            return true;
        } else {
            shortTxt.setVisibility(View.GONE);
            longTxt.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * 超过6行时截断文本并以省略号结尾
     */
    public void setLines(final TextView tv) {
        ViewTreeObserver observer = tv.getViewTreeObserver();
        // Waits for layout so getLineCount and getLayout are valid; the listener removes itself
        // first, so the relayout caused by setText does not run it again.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
                if (tv.getLineCount() > 6) {
                    // getLineEnd(6) is the end offset of the seventh line, counted from zero. The
                    // six characters before it are replaced by six dots, keeping the length: an
                    // offset of 300 keeps characters 0..293, then "......".
                    int lineEndIndex = tv.getLayout().getLineEnd(6);
                    String text = tv.getText().toString().substring(0, lineEndIndex - 6) + "......";
                    tv.setText(text);
                }
            }

        });
    }

    /**
     * 根据类型修改图片
     * 
     * @param v
     * @param drawableID
     */
    private void setDrawableRight(TextView v, int drawableID) {
        Drawable img = getResources().getDrawable(drawableID);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // applied first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        v.setCompoundDrawables(null, null, img, null);
    }

    /**
     * 显示原文Dialog
     * 
     * @param text
     */
    private void showOriginalDialog(String text) {
        // The first call builds the dialog and sets its text; later calls reshow that same dialog
        // with its first text. Because it is not cancelable, the back key and outside touches
        // leave it open and only the close button dismisses it.
        if (originalDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_teacher_correction,
                    null);
            originalDialog = new AlertDialog.Builder(this).create();
            originalDialog.setCancelable(false);
            originalDialog.show();
            // Set after show(), because showing runs AlertDialog's creation, which installs its
            // own layout and would replace a view set earlier.
            originalDialog.setContentView(view);

            TextView tvQuestion = (TextView)view
                    .findViewById(R.id.correct_dialog_tvOriginalQuestion);
            tvQuestion.setText(text);
            Button btnClose = (Button)view.findViewById(R.id.correct_dialog_bt1);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    originalDialog.dismiss();
                }
            });
        } else {
            originalDialog.show();
        }
    }

    /**
     * 显示提交记录的popupWindow
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_teacher_correction, null);
        contentView.setFocusable(true);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, fully transparent here, together with outside-touchable lets a
        // touch outside the popup dismiss it; both popup buttons go to the activity's onClick,
        // which shows toasts.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true);// 设置PopupWindow外部可触摸
        Button btnMyRecord = (Button)contentView.findViewById(R.id.correct_pop_btnMyRecord);
        btnMyRecord.setOnClickListener(this);
        Button btnTeacher = (Button)contentView.findViewById(R.id.correct_pop_btnTeacher);
        btnTeacher.setOnClickListener(this);
        // 获取右侧按钮的位置信息
        int[] location = new int[2];
        // 获取在屏幕上的绝对坐标
        btRight.getLocationOnScreen(location);
        // Anchored below the right title button, shifted 20 px left and 10 px down.
        popupWindow.showAsDropDown(btRight, -20, 10);
    }

    /**
     * Requires currentComment to be set, as both callers ensure. It shows the preparing label,
     * starts the spinner and downloads the comment's URL to the path from getDownFilePath. On
     * success the ring returns to its play label and the file is handed to initAudio.
     */
    private void loadAudio() {
        rbProgress.setContent_text(getString(R.string.audio_prepare));
        handler.post(updatePb);
        // The local path is worked out before downloading. On success it is stored on the comment
        // that was downloaded, so later clicks play the file instead of downloading again.
        final CommentInfo comment = currentComment;
        final String target = getDownFilePath(comment.getAudioUrl());
        // Each download has its own loader, so its outcome reaches its own listener even when
        // another comment is picked while it runs. The finish listener is set before it starts.
        DownLoadAudio downLoadAudio = new DownLoadAudio(this);
        downLoadAudio.setOnFinishListener(new DownFinishCallBackListener() {

            @Override
            public void downSuccess() {
                handler.removeCallbacks(updatePb);
                comment.setNativeAudioUrl(target);
                // The ring and the player now belong to another comment: only the path is kept.
                if (comment != currentComment) {
                    return;
                }
                rbProgress.setProgress(0);
                rbProgress.setContent_text(getString(R.string.audio_play));
                initAudio();
            }

            @Override
            public void downFailed() {
                handler.removeCallbacks(updatePb);
                if (comment != currentComment) {
                    return;
                }
                rbProgress.setProgress(0);
                rbProgress.setContent_text(getString(R.string.audio_fail));
                CommonTools.showShortToast(TeacherCorrectActivity.this, R.string.errornews);
            }
        });
        downLoadAudio.downLoad(comment.getAudioUrl(), target);
    }

    /**
     * 初始化音频播放器
     */
    private void initAudio() {
        // isPrepared is cleared after the new source is loaded and before the listeners are
        // attached, so ring taps are ignored until the prepared callback sets it again.
        myPlayer.initMediaPlayerPrivate(currentComment.getNativeAudioUrl());
        isPrepared = false;
        myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                // The max becomes the duration in milliseconds, the same unit as
                // getCurrentPosition, so timer ticks map straight onto the ring: at 15,000 ms into
                // a 45,000 ms clip the ring shows one third.
                rbProgress.setMax(mp.getDuration());
            }
        });

        myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Fills the ring and stops the ticks; the next ring tap rebuilds the timer through
                // initTimer.
                rbProgress.setProgress(rbProgress.getMax());
                rbProgress.setContent_text(getString(R.string.audio_play));
                cleanTimer();
            }
        });
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        // A cancelled Timer cannot be reused and a cancelled TimerTask cannot be scheduled again,
        // so cleanTimer nulls the timer and this builds both afresh. The first tick is immediate,
        // then one every 1000 ms.
        if (timer == null) {
            timer = new Timer();
            initTimerTask();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * 初始化seekBar的控制
     */
    private void initSeekBar() {
        initTimerTask();
        // The Timer runs on its own thread and only posts an empty message; this handler reads the
        // player position and moves the ring on the main thread.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (myPlayer != null) {
                    int position = myPlayer.getPlayer().getCurrentPosition();
                    rbProgress.setProgress(position);
                }
            }
        };
    }

    /**
     * 初始化定时器的任务
     */
    private void initTimerTask() {
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Ticks before preparation are dropped, so the position is never read from a
                // player that is not ready.
                if (isPrepared) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * 清除定时器相关的变量
     */
    private void cleanTimer() {
        // Both references are null-checked, so this also works when nothing has been scheduled.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 切换显示内容
     * 
     * @param type
     */
    private void changeContentShow(int type) {
        // Any other type leaves the ring and answer views as they were, but the score/question
        // panel swap below always happens.
        switch (type) {
        case TYPE_TEXT:
            rbProgress.setVisibility(View.GONE);
            layAnswer.setVisibility(View.VISIBLE);
            break;

        case TYPE_AUDIO:
            rbProgress.setVisibility(View.VISIBLE);
            layAnswer.setVisibility(View.GONE);
            break;
        }
        layScore.setVisibility(View.GONE);
        layQuestion.setVisibility(View.VISIBLE);
    }

    /************* 生命周期 ****************/
    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the ticks and any playing clip; the next ring tap creates a new timer.
        cleanTimer();
        if (myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
            myPlayer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_left:
            finish();
            break;

        case R.id.bt_right:
            Intent intent = new Intent(this, AppraiseTeacherActivity.class);
            intent.putExtra("info", teacherInfo);
            intent.putExtra("id", payAudio.getId());
            startActivity(intent);
            break;

        case R.id.teacher_correct_tvOriginal:
            // Cached text opens the dialog at once; otherwise the question is fetched, and
            // getContentById opens the dialog when it arrives.
            if (questionContent != null && !questionContent.isEmpty()) {
                showOriginalDialog(questionContent);
            } else {
                if (payAudio != null) {
                    getContentById(payAudio.getQuestionId());
                }
            }
            break;

        case R.id.teacher_correct_tvMore:
            // Collapsed shows the short view with the expand icon; expanded shows the full view
            // with the collapse icon.
            if (isOpen) {
                isOpen = false;
                setDrawableRight(tvMore, R.drawable.pleb_text_expand);
                tvAnswerShort.setVisibility(View.VISIBLE);
                tvAnswerLong.setVisibility(View.GONE);
            } else {
                isOpen = true;
                setDrawableRight(tvMore, R.drawable.pleb_text_collapse);
                tvAnswerShort.setVisibility(View.GONE);
                tvAnswerLong.setVisibility(View.VISIBLE);
            }
            break;

        case R.id.teacher_correct_progress:
            // With a local file, the timer is ensured and playback toggles once prepared; a tap
            // before preparation only starts the timer. Without a local file the audio is
            // downloaded instead.
            if (currentComment != null) {
                String nativeUrl = currentComment.getNativeAudioUrl();
                if (nativeUrl != null && !nativeUrl.isEmpty()) {
                    initTimer();
                    if (isPrepared) {
                        if (myPlayer.getPlayer().isPlaying()) {
                            rbProgress.setContent_text(getString(R.string.audio_play));
                            myPlayer.getPlayer().pause();
                        } else {
                            rbProgress.setContent_text(getString(R.string.audio_pause));
                            myPlayer.play();
                        }
                    }
                } else {
                    loadAudio();
                }
            }
            break;

        case R.id.correct_pop_btnMyRecord:
            CommonTools.showShortToast(this, getString(R.string.correct_myrecord));
            break;

        case R.id.correct_pop_btnTeacher:
            CommonTools.showShortToast(this, getString(R.string.correct_teacher));
            break;

        }
    }

    private String getDownFilePath(String urlAudio) {
        // Example: the URL "a/b.mp3" gives "/b.mp3", and the path becomes the audio folder path +
        // "Correct/b.mp3"; when isFileFilse reports false for it, the prefix comes from
        // createAudioFolder("Correct") instead. A URL with no "/" makes lastIndexOf return -1 and
        // substring throw StringIndexOutOfBoundsException.
        String str = urlAudio.substring(urlAudio.lastIndexOf("/"));

        String path = FileOperate.getAudioFolderPath() + "Correct" + str;
        if (!FileOperate.isFileFilse(path)) {
            path = FileOperate.createAudioFolder("Correct") + str;
        }
        return path;
    }

    /**
     * Holds the comment's index in comments and whether a tap opens the text panel or the audio
     * panel.
     */
    private class TextViewURLSpan extends ClickableSpan {

        private int pos, type;

        public TextViewURLSpan(int pos, int type) {
            this.pos = pos;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set; super would also turn on the underline, so leaving it out
            // draws the links without one.
            ds.setColor(getResources().getColor(R.color.blue_normal));
        }

        @Override
        public void onClick(View widget) {
            switch (type) {
            case TYPE_TEXT:
                // Any playing clip is stopped before switching to the text panel.
                if (myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
                    myPlayer.stop();
                }
                changeContentShow(type);
                ViewTreeObserver observer = layAnswer.getViewTreeObserver();
                // Attached here so the answer views are measured on the next draw after their text
                // is set below.
                observer.addOnPreDrawListener(onPreDrawListener);
                // Registers the truncation now; it runs once the text set below has been laid out.
                setLines(tvAnswerShort);
                // Skips the update if the span's index is beyond the current list.
                if (comments.size() > pos) {
                    currentComment = comments.get(pos);
                    tvAnswerShort.setText(currentComment.getTextContent());
                    tvAnswerLong.setText(currentComment.getTextContent());
                }
                // Comments are numbered from 1 in the title: index 0 shows the label followed by
                // 1.
                tvTitle.setText(getString(R.string.correct_name) + (pos + 1));
                break;

            case TYPE_AUDIO:
                if (myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
                    myPlayer.stop();
                }
                changeContentShow(type);
                rbProgress.setContent_text(getString(R.string.audio_play));
                // The ring is reset; a comment with a local file goes straight to initAudio, while
                // any other comment is downloaded first.
                rbProgress.setProgress(0);
                tvTitle.setText(getString(R.string.correct_name) + (pos + 1));
                if (comments.size() > pos) {
                    currentComment = comments.get(pos);
                    String nativeUrl = currentComment.getNativeAudioUrl();
                    if (nativeUrl != null && !nativeUrl.isEmpty()) {
                        initAudio();
                    } else {
                        loadAudio();
                    }
                }
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released only if it is playing at this moment.
        if (myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
            myPlayer.stop();
            myPlayer.destroyMyPlayer();
        }
        super.onDestroy();
    }

}
