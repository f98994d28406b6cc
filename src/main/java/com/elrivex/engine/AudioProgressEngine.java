/*
 * Declares audio playback bound to Android widgets. The initMyPlayer overloads pair a file path
 * with the views that show time, position and state. The play variants pair a recording path with
 * an ImageView, and pause and destroyMyPlayer end playback.
 */
package com.elrivex.engine;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public interface AudioProgressEngine {

    //选题播放音频
    void initMyPlayer(String filePath, TextView time, String content, SeekBar seekBar, ImageView iv, int playState, int selectType, ProgressBar progressBar);

    //口语点击播放
    void initMyPlayer(String filePath, TextView time, SeekBar seekBar, ImageView iv);

    //口语播放
    void initMyPlayer(String filePath, TextView time, TextView totalTime, String content, SeekBar seekBar, ImageView iv, int playState, int spoken, ProgressBar progressBar);

    void play(String recordPath, String playTimeView, ImageView iv, int type, int totalTime);

    void play(String recordPath, ImageView iv, int type);

    void play(String recordPath, ImageView iv, Activity mActivity);

    void playTPOListen(String recordPath, String playTimeView, ImageView iv, int type, int totalTime);

    void pause();

    /**
     * Overload keyed by an int id, alongside the no-argument pause above.
     */
    void pause(int activityId);

    void destroyMyPlayer();
}
