/*
 * Declares a recording and playback contract. It starts recording with a record button, and
 * optionally a RecordView, into a given path and name. Stopping returns a String. The same audio
 * can then be played, paused, resumed or stopped, with animations on a drawable or a
 * RoundProgressBar. The file can be uploaded in two ways or deleted.
 */
package com.jalrodex.tpo.engine;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.example.recordview.widget.RecordView;
import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

public interface RecordeEngine {

    public void uploadFile(String filePath, String fileName, String sourceId, CallBackInterfaceZdy callback, int code);

    public void uploadFileAli(String filePath, String fileName, String sourceId, CallBackInterfaceZdy callback, int code);

    public void startRecorder(ImageView ivRecord, String path, String name, CallBackInterfaceZdy callBack);

    /**
     * Same as the four-argument startRecorder, with a RecordView passed in as well.
     */
    public void startRecorder(RecordView recordView, ImageView ivRecord, String path, String name, CallBackInterfaceZdy callBack);

    public String stopRecorder(CallBackInterfaceZdy callBack);

    public void playAudio(String path, CallBackInterfaceZdy callBack);

    public void stopAudio(CallBackInterfaceZdy callBack);


    public void resumeAudio(CallBackInterfaceZdy callBack);

    public void pauseAudio(CallBackInterfaceZdy callBack);

    public void playAudioAnim(AnimationDrawable animation);

    public void stopAudioAnim(AnimationDrawable animation);

    public void playAnim(RoundProgressBar roundProgressBar);

    public void destoryTimer();


    @Deprecated
    public void setPlaySpeed(float speed);

    public void delete(String filePath);
}
