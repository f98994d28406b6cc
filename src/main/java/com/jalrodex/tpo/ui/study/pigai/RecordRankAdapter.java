/*
 * Fills a list of ranked spoken answers, one row per HighScoreInfo, and plays each row's audio
 * through one shared MediaPlayer. Each entry's PlayStatus drives the row's look in getView.
 * onClick sets PLAY and starts an async prepare, the prepared callback moves it to PLAYING and
 * completion moves it to FINISH, and each change calls notifyDataSetChanged so getView redraws the
 * icon, spinner or animation. currentPlayIndex records which row owns the player, so a new click
 * first ends that row before starting another. The list is held by reference, so rows the caller
 * appends appear after a notify.
 */
package com.jalrodex.tpo.ui.study.pigai;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.HighScoreInfo;
import com.jalrodex.tpo.entiy.HighScoreInfo.PlayStatus;
import com.jalrodex.tpo.requestData.RequestGoodVoice;

import java.util.ArrayList;

/**
 * 口语记录排行榜适配器
 */
public class RecordRankAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference, not copied; status changes made here are written into the caller's
     * entries.
     */
    private ArrayList<HighScoreInfo> scoreDatas;
    private DisplayImageOptions options;
    /**
     * One player for all rows, so only one clip sounds at a time.
     */
    private MediaPlayer player;
    /**
     * Row whose clip was last started. It defaults to 0, so the first click checks row 0, which
     * changes nothing unless that row is in PLAY or PLAYING.
     */
    private int currentPlayIndex;
    private String TAG = "RecordRankAdapter";

    public RecordRankAdapter(Context context,ArrayList<HighScoreInfo> datas){
        this.context = context;
        scoreDatas = datas;

        init();
    }

    private void init(){
        // Created once and reused for every clip through reset in playAudio.
        player = new MediaPlayer();

        // 加载头像图片
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.personal_head_default)
                .showImageForEmptyUri(R.drawable.personal_head_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return scoreDatas.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int arg0) {
        return scoreDatas.get(arg0);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int arg0) {
        // The row position serves as the id.
        return arg0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a new row; a recycled row reuses the holder stored in
        // its tag.
        if(converView==null){
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.item_record_rank, parent, false);
            holder.rankNum = (TextView) converView.findViewById(R.id.rank_num);
            holder.headImg = (ImageView) converView.findViewById(R.id.head);
            holder.name = (TextView) converView.findViewById(R.id.name);
            holder.score = (TextView) converView.findViewById(R.id.score);

            holder.btPlay = (Button) converView.findViewById(R.id.bt_play);
            holder.loadBar = (ProgressBar) converView.findViewById(R.id.progress);
            converView.setTag(holder);
        }else{
            holder = (ViewHolder) converView.getTag();
        }
        // Rank follows list position: positions 0, 1 and 2 get gold, silver and bronze badges and
        // the rest get a plain one. The shown number is position+1, so row 0 reads 1.
        final HighScoreInfo info = scoreDatas.get(position);
        //排名
        if(position == 0){
            holder.rankNum.setBackgroundResource(R.drawable.icon_rank_gold);
        }else if(position == 1){
            holder.rankNum.setBackgroundResource(R.drawable.icon_rank_silver);
        }else if(position == 2){
            holder.rankNum.setBackgroundResource(R.drawable.icon_rank_bronze);
        }else{
            holder.rankNum.setBackgroundResource(R.drawable.icon_rank_common);
        }
        holder.rankNum.setText(String.valueOf(position+1));

        String headImg = info.getHeadImg();
        // A missing avatar, including the literal text "null", becomes the bundled default image.
        // It is written back into the entry so later redraws pass this check.
        if(TextUtils.isEmpty(headImg)||headImg.equalsIgnoreCase("null")){
            headImg = "assets://personal_head_default.png";
            info.setHeadImg(headImg);
        }
        ImageLoader.getInstance().displayImage(info.getHeadImg(), holder.headImg);

        String name = info.getUserName();
        // Names get the same "null" handling as avatars and then show the generic member label.
        if(TextUtils.isEmpty(name)|| name.equalsIgnoreCase("null")){
            holder.name.setText(R.string.toefl_member);
        }else{
            // The raw name is shown first and is replaced below only when the trimmed name is
            // longer than four characters.
            holder.name.setText(name);
            if(name.contains("passport_")){
                // Drops the first characters, as many as the prefix has, from the name.
                name = name.substring("passport_".length());
            }
            // 用户昵称超过4个字，中间部分以****显示
            if(name.length()>4){
                // Swaps the three characters ending just past the middle for four stars. For
                // "abcdefgh" (length 8), substring(2, 5) is "cde", giving "ab****fgh".
                // String.replace swaps every occurrence of that slice, not only the middle one.
                name = name.replace(name.substring(name.length()/2-2, name.length()/2+1), "****");
                holder.name.setText(name);
            }
        }

        // The score is turned into a Float and shown with one decimal, so 3 becomes "3.0",
        // followed by the points suffix.
        holder.score.setText(String.format("%.1f", Float.valueOf(info.getScore()))+"分");

        holder.btPlay.setOnClickListener(this);
        // One listener serves every button, so the position tag tells onClick which row was
        // tapped.
        holder.btPlay.setTag(position);
        // INIT and FINISH show the plain play icon, and PLAY shows a spinner on the current row
        // only. PLAYING shows the animated icon and starts it, because an AnimationDrawable set as
        // a background does not run by itself.
        switch (info.getStatus()) {
            case INIT:
            case FINISH:
                holder.loadBar.setVisibility(ProgressBar.GONE);
                holder.btPlay.setVisibility(View.VISIBLE);
                holder.btPlay.setBackgroundResource(R.drawable.icon_audio_play);
                break;
            case PLAY:
                // The spinner shows while the playback started by onClick is preparing.
                if (position == currentPlayIndex) {
                    holder.btPlay.setVisibility(View.INVISIBLE);
                    holder.loadBar.setVisibility(ProgressBar.VISIBLE);
                }
                break;
            case PLAYING:
                holder.loadBar.setVisibility(ProgressBar.INVISIBLE);
                holder.btPlay.setVisibility(View.VISIBLE);
                holder.btPlay.setBackgroundResource(R.drawable.anim_audio_play);
                AnimationDrawable anim = (AnimationDrawable) holder.btPlay.getBackground();
                anim.start();
                break;
        }

        return converView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer)v.getTag();
        switch(v.getId()){
            case R.id.bt_play:
                // Looks at the row that owns the player, not the tapped one. If that row is
                // preparing or playing, it is ended before anything else happens.
                HighScoreInfo info = scoreDatas.get(currentPlayIndex);
                HighScoreInfo.PlayStatus status = info.getStatus();
                if (status == PlayStatus.PLAY || status == PlayStatus.PLAYING) {
                    // isPlaying is false while preparing, so a PLAY row is reset instead, which
                    // cancels the pending prepare. A sounding clip is stopped.
                    if(player.isPlaying()){
                        player.stop();
                    }else if(status == PlayStatus.PLAY){
                        player.reset();
                    }
                    // Stops the tapped button's animation. Other rows return to the static icon on
                    // the redraw, because their status is now FINISH.
                    Object obj = (Object) v.getBackground();
                    if(obj instanceof AnimationDrawable){
                        AnimationDrawable ad = (AnimationDrawable) obj;
                        ad.stop();
                    }
                    info.setStatus(PlayStatus.FINISH);

                    // Tapping the active row again only stops it and redraws; tapping another row
                    // falls through and starts that row.
                    if (position == currentPlayIndex) {
                        notifyDataSetChanged();
                        break;
                    }
                }
                info = scoreDatas.get(position);
                info.setStatus(PlayStatus.PLAY);
                // Must be set before the redraw, because getView shows the spinner only on this
                // row.
                currentPlayIndex = position;
                // 增加听力统计
                RequestGoodVoice.playSendToServer(info.getId());
                playAudio(position);
                // The redraw reaches the PLAY case in getView, which shows the spinner.
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The listeners capture position, so their status updates go to the row that started this
     * clip.
     */
    private void playAudio(final int position) {
        try {
            // Returns the shared player to idle so a new data source can follow an earlier clip.
            player.reset();
            player.setDataSource(scoreDatas.get(position).getAudioUrl());
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    scoreDatas.get(position).setStatus(PlayStatus.PLAYING);
                    notifyDataSetChanged();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    scoreDatas.get(position).setStatus(PlayStatus.FINISH);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            // Failures while setting the source or preparing are printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Stops sound when the rank popup closes. A clip still preparing is cancelled and its row
     * goes back to the play icon.
     */
    public void stopPlayMeAudio(){
        // Stopping a sounding clip leaves its status as it is; only a row still preparing is set
        // back to FINISH below.
        if(player!=null&&player.isPlaying()){
            player.stop();
        }else if(player!=null){
            player.reset();
            if(scoreDatas.get(currentPlayIndex).getStatus() == PlayStatus.PLAY){
                scoreDatas.get(currentPlayIndex).setStatus(PlayStatus.FINISH);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView rankNum;
        ImageView headImg;
        TextView name;
        TextView score;

        Button btPlay;
        ProgressBar loadBar;
    }
}
