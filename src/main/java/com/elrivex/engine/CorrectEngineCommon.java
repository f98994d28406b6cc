/*
 * Contract for recording and playing back local audio. startRecorder begins capture and
 * stopRecorder ends it and returns the file path. Each playback call takes a CallBackInterfaceZdy.
 */
package com.elrivex.engine;

import com.elrivex.widgets.CallBackInterfaceZdy;

public interface CorrectEngineCommon {
    /**
     * 回收资源，停止播放采集数据
     */
    void delete(String localPath);

    /**
     * Pairs with stopRecorder below, which returns the path of the captured file for upload.
     */
    void startRecorder();

    /**
     * 回收资源，并且返回文件地址，用于上传
     */
    String stopRecorder();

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

}
