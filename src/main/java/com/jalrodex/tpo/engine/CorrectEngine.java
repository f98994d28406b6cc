package com.jalrodex.tpo.engine;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * 订正的界面的一些方法
 *
 */
public interface CorrectEngine {
    
    /**
     * 上传听力的录音方法,
     * @param sourceId              文件的id
     * @param callback              多线程上传文件回调
     */
    public void uploadFile(String filePath, String fileName, String sourceId, CallBackInterfaceZdy callback, int code);
    
    
    /**
     * Same arguments as uploadFile above, but a separate upload entry point that implementers must
     * also provide.
     */
    public void uploadFileAli(String filePath, String fileName, String sourceId, CallBackInterfaceZdy callback, int code);
    
    
    /**
     * 开始录音
     * @param ivRecord
     * @param callBack
     */
    public void startRecorder(ImageView ivRecord, String path, String name, CallBackInterfaceZdy callBack);
    
    /**
     * 开始录音
     * @param ivRecord
     * @param callBack
     */
    public void startRecorder(ImageView ivRecord, String path, CallBackInterfaceZdy callBack);
    
    /**
     * 停止录音
     * @param callBack
     * @return
     */
    public String stopRecorder(CallBackInterfaceZdy callBack);
    
    /**
     * 播放录音
     * @param path
     * @param callBack
     */
    public void playAudio(String path, CallBackInterfaceZdy callBack);
    
    /**
     * 停止播放录音
     * @param callBack
     */
    public void stopAudio(CallBackInterfaceZdy callBack);
    
    
    /**
     * 播放录音
     * @param callBack
     */
    public void resumeAudio(CallBackInterfaceZdy callBack);
    
    /**
     * 暂停播放录音
     * @param callBack
     */
    public void pauseAudio(CallBackInterfaceZdy callBack);
    
    /**
     * The method name is spelled as it stands, and implementers and callers must match it exactly.
     */
    public void destoryTimer();
    /**
     * 播放录音动画
     * @param animation
     */
    public void playAudioAnim(AnimationDrawable animation);
    /**
     * 停止播放动画
     * @param animation
     */
    public void stopAudioAnim(AnimationDrawable animation);
    
    /**
     * Takes a file path, like the upload methods.
     */
    public void delete(String filePath);
    
    
    /**
     * Deprecated, so callers get a compiler warning, but it is still part of the contract and
     * every implementation must provide it.
     */
    @Deprecated
    public void setPlaySpeed(float speed);
    
    /**
     * 执行播放动画
     * @param ivPlay
     */
	void playAnim(RoundProgressBar ivPlay);
}
