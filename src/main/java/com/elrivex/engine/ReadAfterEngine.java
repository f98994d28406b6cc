/*
 * Combines recording, playback, timing and upload of audio behind one interface. The startRecorder
 * and stopRecorder overloads capture to a save path and take a RecordView, an ImageView or a plain
 * View. The playback methods take a CallBackInterfaceZdy, and uploadFile and uploadFileAli send a
 * local file under an object name. The animation helpers drive an AnimationDrawable or a
 * RoundProgressBar.
 */
package com.elrivex.engine;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.widget.RecordView;
import com.elrivex.widgets.CallBackInterfaceZdy;
import com.elrivex.widgets.RoundProgressBar;

public interface ReadAfterEngine {
    /**
     * 回收资源，停止播放采集数据
     */
    void delete(String localPath);

    /***
     * 开始播放音频
     * @param localPath  音频地址
     * */
    void playAudio(String localPath, CallBackInterfaceZdy callBackInterfaceZdy);

    /***
     * 暂停播放
     * */
    void pauseAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    /***
     * 恢复播放
     * */
    void resumeAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    /***
     * 停止播放
     * */
    void stopAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * @param speed
     *                  设置播放倍数
     */
    @Deprecated
    void setPlaySpeed(float speed);

    /**
     * Each startRecorder overload is stopped by the stopRecorder overload that takes the same kind
     * of view, or by the one that takes only the callback.
     */
    void startRecorder(RecordView recordView, String savePath, ImageView iv_record, CallBackInterfaceZdy callBackInterfaceZdy);

    String stopRecorder(RecordView recordView,CallBackInterfaceZdy callBackInterfaceZdy);

    void startRecorder(String savePath, ImageView iv_record, CallBackInterfaceZdy callback);

    String stopRecorder(View view,CallBackInterfaceZdy callBackInterfaceZdy);

    int getTime(TextView textView, String recordPath);


    void initMyPlayer(String musicPath, String content, ProgressBar seekBar, ImageView iv, CallBackInterfaceZdy callback);

    boolean isPlaying_toPause(ImageView iv, int whichPosition);

    void play(String recordPath, String durationStr, ImageView v, int type, CallBackInterfaceZdy callback);

    void destoryTimer();

    String stopRecorder(CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * Has the same parameters as uploadFile below, and each takes the callback it reports through.
     */
    void uploadFileAli(String objectName, String localPath, String audioName, CallBackInterfaceZdy callBackInterfaceZdy, int cas);

    void stop();

    void uploadFile(String objectName, String localPath, String audioName, CallBackInterfaceZdy callBackInterfaceZdy, int cas);

    /**
     * Start and stop take the same AnimationDrawable, so a caller must keep the drawable it
     * started in order to stop it.
     */
    void playAudioAnim(AnimationDrawable drawable);
    void stopAudioAnim(AnimationDrawable drawable);
    void playAnim(RoundProgressBar progressBar);
}
