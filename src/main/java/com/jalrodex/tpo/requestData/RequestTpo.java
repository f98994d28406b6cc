/*
 * Loads TPO listening lists and listening question sets for the UI. It answers from the local
 * database when that already holds rows, and otherwise fetches JSON from the server, parses it
 * with TpoParse and stores it through TpoListeningDao. Instance loaders report through
 * callObj.callBack, with code 0 and a map of lists, or code 1 and null when a request fails, so
 * setCallBack must run before them. The fields listenings and listeningQuestions are shared by all
 * calls and overwritten by each lookup. For questions, the flow runs cache or network, then
 * getCacheFromDB, then either gotoCallBack or an audio download, chosen by
 * isTpoListeningDevelopVersion.
 */
package com.jalrodex.tpo.requestData;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.TpoListeningDao;
import com.jalrodex.tpo.download.DownLoadAudio;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.net.parse.TpoParse;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.unzip.UnZipTool;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RequestTpo {
    public static final String TAG = "RequestTpo";
    /**
     * Holds the one shared object; getInstance keeps the Activity passed on the first call, and
     * later calls return that same object and ignore their argument.
     */
    public static RequestTpo instance;

    /**
     * When true, question results are delivered at once with a computed local audio path; when
     * false, the audio file is downloaded first unless it is already on disk.
     */
    public static boolean isTpoListeningDevelopVersion = true;
    /**
     * Replaced by a fresh HttpUtils_2 on each downLoadListeningAudio call.
     */
    private HttpUtils_2 httpUtils;
    private Activity activity;
    private ArrayList<TpoListening> listenings;
    private ArrayList<TpoListeningQuestion> listeningQuestions;
    /**
     * Receiver of every instance-level result; code 0 means success with a map payload, code 1
     * means failure with null. The constructor does not set it, so it stays null until setCallBack
     * is called.
     */
    private CallBackInterfaceZdy callObj;
    private RequestTpo(Activity ac) {
        activity = ac;
    }

    public static RequestTpo getInstance(Activity ac) {
        if (instance == null) {
            // Double-checked lock: the second null test inside the synchronized block stops two
            // threads that both saw null from each creating an object.
            synchronized (RequestTpo.class) {
                if (instance == null) {
                    instance = new RequestTpo(ac);
                }
            }
        }
        return instance;
    }
    public void setCallBack(CallBackInterfaceZdy listener){
        callObj=listener;
    }
    public void getMockContent(AsyncHttpResponseHandler handler) {
        HttpTools.getClient().get(Constants.GETTPOTL, handler);
    }
    public static void getMockListenContent(int tpoListeningId, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Example: for id 12 this requests GETTPOTL + "/12/listenings"; each static helper here
        // builds such a path and hands the raw response to the caller's handler without caching.
        String url = Constants.GETTPOTL + "/" + tpoListeningId + "/listenings";
        HttpTools.getClient().get(url, asyncHttpResponseHandler);
    }
    public static void getMockReadContent(int tpoId, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        String url = Constants.GETTPOTL + "/" + tpoId + "/readings";
        HttpTools.getClient().get(url, asyncHttpResponseHandler);
    }
    public static void getMockReadQuestion(int questionId, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        String url = Constants.GETTPOTL + "/" + questionId + "/reading/questions";
        HttpTools.getClient().get(url, asyncHttpResponseHandler);
    }
    public static void getTpoListenContent(int tpoId,AsyncHttpResponseHandler handler){
        String url=Constants.GETTPOTL+"/"+tpoId+"/formatListenings";
        Logger.v(TAG,"getTpoListenContent url = "+url);
        HttpTools.getClient().get(url, handler);
    }
    //先取数据库缓存，没有则从服务器请求听力列表。
    public void getMockListeningContent(int id) {
        // A cache hit fills listenings and answers synchronously under key "listeningList"; a miss
        // answers later from the HTTP callback under the same key.
        if(getMockListeningContentFromDB(id)){
            Map<String,List> tempMap = new HashMap<String,List>();
            tempMap.put("listeningList",listenings);
            callObj.callBack(0,tempMap);
        }else {
            String url = Constants.GETTPOTL + "/" + id + "/formatListenings";
            HttpTools.getClient().get(activity, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A null body ends the request with no callback of either kind.
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        Logger.v(TAG," getMockListeningContent content = "+content);
                        listenings = TpoParse.parseListenList(content);
                        // Parsed rows are stored before the callback so the next call for this id
                        // is served from the database.
                        TpoListeningDao.getInstanse().insertListenList(listenings);
                        Map<String, List> tempMap = new HashMap<String, List>();
                        tempMap.put("listeningList", listenings);
                        callObj.callBack(0, tempMap);
                    }

                }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {   //请求服务器失败。
                callObj.callBack(1,null);
                CommonTools.showShortToast(activity,R.string.net_error);
                Logger.e(TAG, "GET MockContent failed" + statusCode);
            }
            });
        }

    }
    public void getMockListeningContentOld(int id) {
        // Same cache-then-server pattern as getMockListeningContent, but against the "/listenings"
        // endpoint with the parseListens, insertListenings and getAllListeningList methods.
        if(getMockListeningContentFromDBOld(id)){
            Map<String,List> tempMap = new HashMap<String,List>();
            tempMap.put("listeningList",listenings);
            callObj.callBack(0,tempMap);
        }else {
            String url = Constants.GETTPOTL + "/" + id + "/listenings";
            HttpTools.getClient().get(activity, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String content =new String(responseBody);
                        Logger.v(TAG," getMockListeningContentOld content = "+content);
                        listenings=TpoParse.parseListens(content);
                        TpoListeningDao.getInstanse().insertListenings(listenings);
                        Map<String,List> tempMap = new HashMap<String,List>();
                        // After inserting, the parsed list is cleared and the list is re-read from
                        // the database for this id, so the callback receives the stored rows
                        // rather than the parsed objects.
                        listenings.clear();
                        listenings= TpoListeningDao.getInstanse().getAllListeningList(id);
                        tempMap.put("listeningList",listenings);
                        callObj.callBack(0,tempMap);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {   //请求服务器失败。
                    callObj.callBack(1, null);
                    CommonTools.showShortToast(activity, R.string.net_error);
                    Logger.e(TAG, "GET MockContent failed" + statusCode);
                }
            });
        }

    }
    private boolean getMockListeningContentFromDB(int id){
        // Returns true only for a non-null, non-empty result; either way listenings is overwritten
        // with what the DAO returned, including null.
        listenings = TpoListeningDao.getInstanse().getAllListenList(id);
        if(listenings!=null&&!listenings.isEmpty()){
            return true;
        }
        return false;
    }
    private boolean getMockListeningContentFromDBOld(int id){
        listenings = TpoListeningDao.getInstanse().getAllListeningList(id);
        if(listenings!=null&&!listenings.isEmpty()){
            return true;
        }
        return false;
    }
    private boolean getMockListeningQuestionContentFromDB(int id){
        listeningQuestions = TpoListeningDao.getInstanse().getAllListeningQuestions(id);
        if(listeningQuestions!=null&&!listeningQuestions.isEmpty()){
            return true;
        }
        return false;
    }

    public void getMockListeningQuestions(int listentId, final TpoListening tpoListen) {
        // The cache lookup uses the listening's own id, while the server request below is keyed by
        // listentId.
        if (getMockListeningQuestionContentFromDB(tpoListen.getId())) {
            if(isTpoListeningDevelopVersion){
                gotoCallBack(tpoListen);
            }else{
                downLoadListeningAudio(RequestTpo.this.activity, tpoListen);
            }
        } else {
            String url = Constants.GETTPOTL + "/" + listentId + "/listening/questions";
            HttpTools.getClient().get(activity, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        listeningQuestions=TpoParse.parseListeningQuestions(content);
                        TpoListeningDao.getInstanse().insertQuestions(listeningQuestions);
                        // Questions are re-read from the database here, so the list handed on
                        // holds the stored rows.
                        getCacheFromDB(tpoListen);

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {        //请求服务器失败。
                    callObj.callBack(1,null);
                    CommonTools.showShortToast(activity,R.string.net_error);
                    Logger.e(TAG, "GET MockContent failed" + statusCode);
                }

            });
        }

    }
    private void getCacheFromDB(TpoListening tpoListen){
        // The boolean result is ignored; only the side effect of reloading listeningQuestions
        // matters.
        getMockListeningQuestionContentFromDB(tpoListen.getId());
        if(isTpoListeningDevelopVersion){
            gotoCallBack(tpoListen);
        }else{
            downLoadListeningAudio(activity, tpoListen);
        } 
    }
    private String getDownFilePath(String downUrl, TpoListening tpoListen) {//获取audio文件下载后存储的路径
        String downFilePath = "";
        // Keeps the last path segment including its slash; for a URL ending in "/a/12.zip",
        // mkTpoId 3 and id 7, the result is the audio folder followed by
        // "TPO_3/listening_7/12.zip". The URL must contain a slash, since substring(-1) throws.
        downFilePath = downUrl.substring(downUrl.lastIndexOf("/"));
        StringBuffer sb = new StringBuffer(32);
        sb.append(FileOperate.createAudioFolder("TpoListening/"))
                .append("TPO_").append(tpoListen.getMkTpoId())
                .append("/listening_").append(tpoListen.getId()).append(downFilePath);
        return sb.toString();
    }

    public String getUnzipFilePath(String downUrl, TpoListening tpoListen) {//获取audio解压缩后存储的路径
        // Builds the same directory as getDownFilePath without the file name, e.g.
        // "TPO_3/listening_7" under the audio folder; unZip uses it as the target directory.
        StringBuffer sb = new StringBuffer(32);
        sb.append(FileOperate.createAudioFolder("TpoListening/"))
                .append("TPO_").append(tpoListen.getMkTpoId())
                .append("/listening_").append(tpoListen.getId());
        return sb.toString();
    }
//下载音频文件，设置本地路径并回调。
    private void downLoadListeningAudio(Context context,  final TpoListening lt) {
        httpUtils = null;
        httpUtils = new HttpUtils_2();
        final String downUrl = lt.getAudioUrl();
        final String downPath = getDownFilePath(downUrl, lt);
        // An existing file at the target path counts as already downloaded and skips the network;
        // the map then carries the questions under "listeningQuestions" and a one-element list
        // under "listening".
        if (FileOperate.isFile(downPath)) {
            lt.setNativeAudioUrl(downPath);
            Map<String, List> tempMap = new HashMap<String, List>();
            ArrayList<TpoListening> list=new ArrayList<TpoListening>();
            list.add(lt);
            tempMap.put("listeningQuestions", listeningQuestions);
            tempMap.put("listening", list);
            callObj.callBack(0,tempMap);
        } else {
            Logger.v(TAG,"开始下载了。。。。。");
            httpUtils.download(downUrl, downPath, false, new RequestCallBack<File>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    callObj.callBack(1,null);
                    Logger.v(TAG,"downLoadZip 下载失败  " + lt.getId());
                    // Removing the partial file on failure keeps the isFile check above from later
                    // treating it as a finished download.
                    FileOperate.deleteFile(downPath);
                }

                @Override
                public void onSuccess(ResponseInfo<File> arg0) {
                    Logger.v(TAG,"downLoadZip 下载成功  " + lt.getId() + "音频包");

                    lt.setNativeAudioUrl(downPath);
                    Map<String, List> tempMap = new HashMap<String, List>();
                    ArrayList<TpoListening> list=new ArrayList<TpoListening>();
                    list.add(lt);
                    tempMap.put("listeningQuestions", listeningQuestions);
                    tempMap.put("listening", list);
                    callObj.callBack(0, tempMap);
                }
            });
        }
    }
//自己封装的下载文件。
   public void downLoadListenAudio(TpoListening lt){
        final String downUrl = lt.getAudioUrl();
        final String downPath = getDownFilePath(downUrl, lt);
        // Hands the transfer to DownLoadAudio and returns without any callback through callObj.
        DownLoadAudio downLoad=DownLoadAudio.getInstance(activity);
        downLoad.downLoad(downUrl,downPath);
   }
   //下载后传进路径unzip。
   public void  unZip(TpoListening lt, UnZipTool.UnZipFinishCallBackListener mListener){
       // Reads the archive from the download path and expands it into the per-listening directory;
       // completion is reported only through mListener.
       final String unZipFilePath = getUnzipFilePath(lt.getAudioUrl(), lt);
       final String downUrl = lt.getAudioUrl();
       final String downPath = getDownFilePath(downUrl, lt);
       UnZipTool.decompressionZip(downPath, unZipFilePath,mListener);
   }
   //将数据返回回调方法
   public void gotoCallBack(TpoListening lt){
       Map<String, List> tempMap = new HashMap<String, List>();
       final String downUrl = lt.getAudioUrl();
       final String downPath = getDownFilePath(downUrl, lt);
       // The local path is set without checking that the file exists, so in the develop-version
       // branch it can name audio not yet on disk.
       lt.setNativeAudioUrl(downPath);
       ArrayList<TpoListening> list=new ArrayList<TpoListening>();
       list.add(lt);
       tempMap.put("listeningQuestions", listeningQuestions);
       tempMap.put("listening", list);
       callObj.callBack(0,tempMap);
   }
 

}
