/*
 * Fills a list of high-scoring voice recordings and plays them one at a time through a single
 * shared MediaPlayer. Each HighScoreInfo carries its own play status. A play click marks the row
 * PLAY and refreshes the list. getView then calls playAudio for that row, the prepared callback
 * moves it to PLAYING, and the completion callback moves it to FINISH. currentPlayIndex and
 * isPreparing tie these steps together so that one clip is prepared at a time. Like clicks post to
 * the server and update the row's like count and icon from the reply, while the host screen drives
 * setIsStop and stopPlayer.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Context;
import android.content.Intent;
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.HighScoreInfo;
import com.jalrodex.tpo.requestData.RequestGoodVoice;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.LoginActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private MediaPlayer player;
    /**
     * When true, a clip that finishes preparing is not started, and its row stays in PLAY.
     */
    private boolean isStop=false;
    /**
     * True from prepareAsync until the prepared or completion callback. getView checks it so that
     * the refreshes which rerun getView for a PLAY row do not prepare the clip a second time.
     */
    private boolean isPreparing=false;
    /**
     * The list passed in by the caller; status, play count and like fields are changed on its
     * items in place.
     */
    private ArrayList<HighScoreInfo> datas;

    /**
     * This starts at 0, and stopPlayer sets it back to 0, so the first play click treats item 0 as
     * the previous clip and reads its status.
     */
    private int currentPlayIndex;

    public VoiceAdapter(Context context,ArrayList<HighScoreInfo> data){
        this.context = context;
        this.datas = data;
        // Created here; playAudio makes a new one if stopPlayer has released it.
        player = new MediaPlayer();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled, so child views are looked up once per inflated row and cached in the
        // row's tag.
        if(convertView ==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voice,viewGroup,false);
            holder.head = (ImageView)convertView.findViewById(R.id.head);
            holder.name = (TextView)convertView.findViewById(R.id.voice_name);
            holder.tvQuestion = (TextView)convertView.findViewById(R.id.name);
            holder.tvScore = (TextView)convertView.findViewById(R.id.voice_score);
            holder.btPlay =(Button)convertView.findViewById(R.id.bt_play);
            holder.btLike = (Button)convertView.findViewById(R.id.bt_like);
            holder.loadBar = (ProgressBar)convertView.findViewById(R.id.progress);
            holder.tvPlayNum = (TextView)convertView.findViewById(R.id.voice_tvPlayNum);
            holder.tvLikeNum = (TextView)convertView.findViewById(R.id.voice_tvLikeNum);
            convertView.setTag(holder);
        }else {
            holder =(ViewHolder)convertView.getTag();
        }
        // Tags are reset on every bind because a recycled button may still carry an earlier row's
        // index; onClick reads the index back from it.
        holder.btPlay.setTag(index);
        holder.btPlay.setOnClickListener(this);
        holder.btLike.setTag(index);
        holder.btLike.setOnClickListener(this);
        final HighScoreInfo info = datas.get(index);

        // Only values containing http are loaded as images. For anything else, a load still
        // pending on this recycled view is canceled so it cannot overwrite the default avatar.
        if(!TextUtils.isEmpty(info.getHeadImg()) && info.getHeadImg().contains("http")){
            ImageLoader.getInstance().displayImage(info.getHeadImg(), holder.head);
        }else {
            if(ImageLoader.getInstance().isInited()){
                ImageLoader.getInstance().cancelDisplayTask(holder.head);
            }
            holder.head.setImageDrawable(null);
            holder.head.setBackgroundResource(R.drawable.personal_head_default);
        }
        String name = info.getUserName();
        if(TextUtils.isEmpty(name) || name.equalsIgnoreCase("null")){
            holder.name.setText(R.string.toefl_member);
        }else {
            // The passport_ prefix is removed before the length check and masking.
            if(name.contains("passport_")){
                name = name.substring("passport_".length());
            }
            // Names longer than 4 characters get three middle characters masked. For abcdefgh,
            // 8/2-2 = 2 and 8/2+1 = 5 pick cde, giving ab****fgh. replace swaps every occurrence
            // of those three characters, not only the middle one.
            if(name.length()>4){
                String namestr = name.substring(name.length()/2-2,name.length()/2+1);
                holder.name.setText(name.replace(namestr, "****"));
            }else {
                holder.name.setText(name);
            }

        }
        // The literal text null is shown as empty, the same as a null value.
        if(info.getContent() !=null && !info.getContent().equals("null")){
            holder.tvQuestion.setText(info.getContent());
        }else{
            holder.tvQuestion.setText("");
        }
        holder.tvScore.setText("评分:"+info.getScore());

        holder.tvLikeNum.setText(""+info.getLikeNum());
        holder.tvPlayNum.setText(""+info.getPlayNum());
        // Any non-zero isLike shows the liked icon.
        if(info.getIsLike()!=0){
            holder.btLike.setBackgroundResource(R.drawable.voice_dianzan_2);
        }else {
            holder.btLike.setBackgroundResource(R.drawable.voice_dianzan_1);
        }

        // getView is where playback actually starts. A row in PLAY status calls playAudio only
        // when it is the current index and no preparation is already pending.
        switch (info.getStatus()){
            case PLAY:
                if(index ==currentPlayIndex) {    //防止点击下面的,滑动到上面,播放两个音频
                    holder.btPlay.setVisibility(View.INVISIBLE);
                    holder.loadBar.setVisibility(View.VISIBLE);
                    if(!isPreparing) {
                        playAudio(index);
                    }
                }
                break;
            case PLAYING:
                holder.loadBar.setVisibility(View.INVISIBLE);
                holder.btPlay.setVisibility(View.VISIBLE);
                // PLAYING swaps the button background to an animation and starts it.
                holder.btPlay.setBackgroundResource(R.drawable.anim_audio_play);
                AnimationDrawable anim = (AnimationDrawable) holder.btPlay.getBackground();
                anim.start();
                break;
            case INIT:
                // INIT and FINISH share the idle look: a static play icon and no progress bar.
                case FINISH:
                holder.loadBar.setVisibility(View.GONE);
                holder.btPlay.setVisibility(View.VISIBLE);
                holder.btPlay.setBackgroundResource(R.drawable.icon_audio_play);
                break;
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both buttons carry their row index as a tag, set in getView.
        int index = (Integer)v.getTag();
        switch (v.getId()){
            case R.id.bt_play:
                TpoAnalytics.onEvent(context,"goodVoiceSelectEvent");
                // Reads the clip recorded as current, which may be a different row from the one
                // just clicked.
                HighScoreInfo oldInfo = datas.get(currentPlayIndex);
                HighScoreInfo.PlayStatus curStatus = oldInfo.getStatus();
                // A PLAYING clip is stopped if the player is still playing, and a clip still in
                // PLAY is preparing, so reset abandons it. Either way the old row goes to FINISH.
                if(curStatus == HighScoreInfo.PlayStatus.PLAY || curStatus == HighScoreInfo.PlayStatus.PLAYING){
                    if(player != null && player.isPlaying()){
                        player.stop();
                    }else if(player != null && curStatus == HighScoreInfo.PlayStatus.PLAY){
                        player.reset();
                    }
                    isPreparing = false;
                    if(v.getBackground() instanceof AnimationDrawable){
                        AnimationDrawable anim = (AnimationDrawable)v.getBackground();
                        anim.stop();
                    }
                    oldInfo.setStatus(HighScoreInfo.PlayStatus.FINISH);
                    // Clicking the row that is already active only turns it off; a click on any
                    // other row falls through and starts that row.
                    if(index == currentPlayIndex){
                        notifyDataSetChanged();
                        return;
                    }
                }
                HighScoreInfo info = datas.get(index);
                // Playback is not started here: marking PLAY and refreshing makes getView call
                // playAudio for this index.
                info.setStatus(HighScoreInfo.PlayStatus.PLAY);
                currentPlayIndex = index;
                // The play count rises locally at once and is also reported to the server by the
                // item's id.
                datas.get(index).setPlayNum(info.getPlayNum()+1);
                notifyDataSetChanged();
                //上报播放次数
                RequestGoodVoice.playSendToServer(info.getId());
                break;
            case R.id.bt_like:
                Logger.i("VoiceAdapter","voice_likeIcon 点赞");
                final HighScoreInfo mHighScoreInfo = datas.get(index);
                // A null user id, or one equal to Constants.DeviceIMEI, opens LoginActivity
                // instead of sending the like.
                if (UserDataInfo.userId == null||UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // 提交点赞
                    int correctId = mHighScoreInfo.getId();
                    submitLikeToServer(index,correctId);
                }
                break;
        }
    }

    /**
     * Holds a row's child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder{
        ImageView head;
        TextView name;
        TextView tvQuestion;
        TextView tvScore;
        private TextView tvPlayNum;
        private TextView tvLikeNum;
        Button btPlay;
        Button btLike;
        ProgressBar loadBar;
    }

    private void playAudio(final int index){
        try {
            if(player == null){
                player = new MediaPlayer();
            }
            // reset puts the player back in the idle state that setDataSource needs, whether it
            // last played, was stopped or is new.
            player.reset();
            player.setDataSource(datas.get(index).getAudioUrl());
            // Preparation runs in the background; the listeners set below later move the row to
            // PLAYING or FINISH and refresh the list.
            player.prepareAsync();
            isPreparing = true;
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    isPreparing = false;
                    // If the host has set isStop, the prepared clip is not started.
                    if(!isStop){
                        player.start();
                        datas.get(index).setStatus(HighScoreInfo.PlayStatus.PLAYING);
                        notifyDataSetChanged();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPreparing = false;
                    datas.get(index).setStatus(HighScoreInfo.PlayStatus.FINISH);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // An exception from setDataSource or prepareAsync is only printed.
            e.printStackTrace();
        }
    }

    public void stopPlayer(){
        // This is also the screen's last call before it closes, so the player is released (which
        // stops it) rather than stopped; playAudio makes a new one for the next clip. A clip still
        // preparing never reports, so it no longer counts as preparing.
        if(player !=null){
            player.release();
            player = null;
        }
        isPreparing = false;
        // The screen replaces the list after this (a new order, or the reload on resume), so the
        // last clip's index may not be in the new list.
        currentPlayIndex = 0;
    }

    private void submitLikeToServer(final int index,final int id) {
        // Posts to PLAY_GOOD_VOICE followed by {id}/like with no body.
        String url = Constants.PLAY_GOOD_VOICE+id+"/like";
        String contentType = "application/json";
        Header[] headers = new BasicHeader[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        if (UserDataInfo.token == null) {
            // A missing token is first read back from shared preferences and kept in UserDataInfo
            // for later requests.
            UserDataInfo.token = SharedPreferencesTools.readUserToken(context);
        }
        headers[1] = new BasicHeader("token", UserDataInfo.token);
        HttpEntity httpEntity = null;
        HttpTools.getClient().post(context, url, headers, httpEntity,
                contentType, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            Logger.v("VoiceAdapter", "submitLikeToServer onSuccess = " + content);
                            try {
                                JSONObject mJSONObject = new JSONObject(content);
                                // Only statuses -2, 0 and 1 change anything; other values, and
                                // replies without a status, are ignored.
                                if (mJSONObject.has("status")) {
                                    int status = mJSONObject.optInt("status");
                                    switch (status) {
                                        case -2:// 没有登录，
                                            Intent intent = new Intent();
                                            intent.setClass(context, LoginActivity.class);
                                            context.startActivity(intent);
                                            break;
                                        case 0:// 不能重复点赞, 表明已经赞过，设置图标为已点赞
                                            // The icon is set to liked, but the count is left as
                                            // it is.
                                            datas.get(index).setIsLike(1);
                                            notifyDataSetChanged();
                                            CommonTools.showShortToast(context, "不能重复点赞");
                                            break;
                                        case 1:// 成功点赞，设置图标为已点赞，次数+1
                                            // A new like adds one to the count and sets the liked
                                            // icon.
                                            datas.get(index).setLikeNum(datas.get(index).getLikeNum()+1);
                                            datas.get(index).setIsLike(1);
                                            CommonTools.showShortToast(context, "成功点赞");
                                            notifyDataSetChanged();
                                            break;
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Failures are only logged, so the row keeps its previous like state.
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            Logger.i("VoiceAdapter", "submitLikeToServer onFailure ="
                                    + content);
                        }
                    }

                });
    }

    /**
     * Read only in the prepared callback, so it affects clips that finish preparing after it is
     * set.
     */
    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }
}
