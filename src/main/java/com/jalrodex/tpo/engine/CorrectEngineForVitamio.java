package com.jalrodex.tpo.engine;

import android.content.Context;

import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * 订正的界面的一些方法
 *
 */
public interface CorrectEngineForVitamio {
    
    /**
     * 上传听力的录音方法,
     * @param sourceId              文件的id
     * @param callback              多线程上传文件回调
     */
    public void uploadFile(String filePath,String sourceId, String fileType, CallBackInterfaceZdy callback, int code);
    
    /**
     * 开始录音
     */
    public void startRecorder();
    
    /**
     * 停止录音
     * @return
     */
    public String stopRecorder();
    
    /**
     * 播放录音
     * @param path
     * @param callBack
     */
    public void playAudio(Context context, String path, CallBackInterfaceZdy callBack);
    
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
     * Same delete contract as the other engines.
     */
    public void delete(String filePath);
    
    /**
     * Unlike the other engine interfaces, setPlaySpeed here is not deprecated. The recorder
     * methods take no views or callbacks.
     */
    public void setPlaySpeed(float speed);
}
