package com.jalrodex.tpo.engine;

import android.widget.ImageView;

import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * 模考的一些方法
 */
public interface SquareEngine {

    /**
     * 上传文件
     *
     * @param sourceId 文件的id
     * @param callback 多线程上传文件回调
     */
    public void uploadFile(String filePath, String fileName, String sourceId, CallBackInterfaceZdy callback, int code);

    /**
     * 开始录音
     *
     * @param ivRecord
     * @param callBack
     */
    public void startRecorder(ImageView ivRecord, CallBackInterfaceZdy callBack);

    /**
     * 停止录音
     *
     * @param callBack
     * @return
     */
    public String stopRecorder(CallBackInterfaceZdy callBack);

    /**
     * 播放录音
     *
     * @param path
     * @param callBack
     */
    public void playAudio(String path, ImageView ivPlay, CallBackInterfaceZdy callBack);

    /**
     * 停止播放录音
     *
     * @param callBack
     */
    public void stopAudio(CallBackInterfaceZdy callBack);


    /**
     * 播放录音
     *
     * @param callBack
     */
    public void resumeAudio(CallBackInterfaceZdy callBack);

    /**
     * 暂停播放录音
     *
     * @param callBack
     */
    public void pauseAudio(CallBackInterfaceZdy callBack);

    /**
     * This interface has no separate uploadFileAli method, only uploadFile.
     */
    public void delete(String filePath);

    /**
     * 执行播放动画
     *
     * @param ivPlay
     */
    public void playAnim(RoundProgressBar ivPlay);

    /**
     * The name is spelled as it stands, and it must match exactly in implementations.
     */
    public void destoryTimer();

    /**
     * Deprecated, yet still required of every implementation.
     */
    @Deprecated
    public void setPlaySpeed(float speed);
}
