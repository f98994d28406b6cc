/*
 * Fetches class lists, gate content and listening questions for the listen-and-speak module over
 * HTTP, then downloads and unzips each item's audio package and reports the result. Gate and
 * listening requests first try stored data: the gate database or the last fetched question list.
 * They then fetch from the server if needed, pick a local zip or download one, and extract it.
 * Finally they attach local audio paths to the items and call callObj with 0 and a map of lists,
 * or with 1 and null on failure. The lists, audioNum and callObj live in the single shared
 * instance across these asynchronous steps, so setCallBack must run before any content request.
 * Score submission posts one gate's score and then updates the gate and course tables, marking the
 * gate local when the post fails.
 */
package com.jalrodex.tpo.requestData;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.data.database.SentenceExamDao;
import com.jalrodex.tpo.data.database.WordExamDao;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.ListeningInfo;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.entiy.WordRecordInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.tools.XZipTools;
import com.jalrodex.tpo.view.callback.RequestFinishListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听说(21)的网络请求与音频包下载、解压
 */
public class Request21Info {
    public static final String TAG = "Request21Info";
    /**
     * Created once by getInstance; the Activity passed on that first call is the one every request
     * below uses.
     */
    public static Request21Info instance;
    private Activity activity;
    /**
     * Receives callBack(0, map) when a gate or listening is ready, or callBack(1, null) when
     * fetching, downloading or unzipping fails; getGateContent, getWordGateContent and
     * getQuestionContent all need it set first.
     */
    private CallBackInterfaceZdy callObj;
    private HttpUtils_2 httpUtils;
    /**
     * Filled from the database or from the server response, then read by downLoadZip to count
     * audio files and by setList to fill in local paths; each fetch replaces only the list it
     * loads.
     */
    private ArrayList<WordRecordInfo> wordList;
    private ArrayList<SentenceRecordInfo> sentenceList;
    /**
     * Holds the questions of the last listening fetched; getQuestionContentFromDB reuses it when
     * the same listening is asked for again.
     */
    private ArrayList<ListeningQuestionsData> questionList;
    /**
     * Number of files a complete extraction must contain. It is set just before the cache check
     * and passed to XZipTools.UnZip as the expected count.
     */
    private int audioNum;
    private Request21Info(Activity activity) {
        this.activity = activity;
    }

    /**
     * Double-checked locking, so concurrent first calls still build one instance; later calls
     * ignore their activity argument.
     */
    public static Request21Info getInstance(Activity activity) {
        if (instance == null) {
            synchronized (Request21Info.class) {
                if (instance == null) {
                    instance = new Request21Info(activity);
                }
            }
        }
        return instance;
    }

    public void setCallBack(CallBackInterfaceZdy listener) {
        callObj = listener;
    }

    /**
     * 获取公告
     */
    public void getMsgList(AsyncHttpResponseHandler handler) {
        HttpTools.getClient().get(activity, "http://api.example/advertisement", handler);
    }

    /**
     * 获取全部班級
     */
    public void getClassContent(AsyncHttpResponseHandler handler) {
        HttpTools.getClient().get(activity, Constants.GETALLCLASS, handler);
    }
    
    /**
     * 获取JJ班级
     */
    public void getJJClassContent(AsyncHttpResponseHandler handler) {
        HttpTools.getClient().get(activity, Constants.GETJJCLASS, handler);
    }

    /**
     * 获取我的班級
     */
    public void getMyClassContent(AsyncHttpResponseHandler handler) {
        // The token is read from shared preferences only while UserDataInfo.token is null, then
        // kept there for every later request in this class.
        String url = Constants.GETMyCLASS;
        Header[] headers = new Header[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        if (UserDataInfo.token == null) {
            UserDataInfo.token = SharedPreferencesTools.readUserToken(activity);
        }
        headers[1] = new BasicHeader("token", UserDataInfo.token);
        HttpTools.getClient().get(activity, url, headers, null,handler);
    }

    /**
     * 提交要加入的班级 post
     */
      public void submitClass(final int classId, AsyncHttpResponseHandler handler) {
          // For classId 42 this gives GETALLCLASS + "/42/join"; the POST carries an empty UTF-8
          // body with JSON content type and the token header.
          String url = Constants.GETALLCLASS + "/" + classId + "/join";
          if (UserDataInfo.token == null) {
              UserDataInfo.token = SharedPreferencesTools.readUserToken(activity);
          }
          String contentType = "application/json";
          Header[] headers = new Header[]{
                  new BasicHeader("Accept", "application/json"),
                  new BasicHeader("token", UserDataInfo.token)
          };
          HttpEntity httpEntity = null;
          // If the charset were rejected, httpEntity stays null and the post is still sent.
          try {
              String content = "";
              httpEntity = new StringEntity(content, "UTF-8");
          }catch(java.nio.charset.UnsupportedCharsetException e){
              e.printStackTrace();
          }
          HttpTools
                  .getClient()
                  .post(activity, url, headers, httpEntity, contentType, handler);
      }

    /**
     * 获取某个关卡的信息
     */
    public void getGateContent(final GateInfo gate) {
        // When the database already holds this gate's words or sentences, the network fetch is
        // skipped and processing goes straight to the audio package.
        if (getGateContentFromDB(gate)) {
            downLoadZip(activity, gate);
        } else {
            // For gate id 15 the request goes to GETALLCLASS + "/gates/15", with the Accept and
            // token headers.
            String url = Constants.GETALLCLASS + "/gates/" + gate.getGateId();
            Logger.e("==gates-url==", url+"?Accept=application/json");

            Header[] headers = new Header[2];
            headers[0] = new BasicHeader("Accept", "application/json");
            if (UserDataInfo.token == null) {
                UserDataInfo.token = SharedPreferencesTools
                        .readUserToken(activity);
            }
            headers[1] = new BasicHeader("token", UserDataInfo.token);
            HttpTools.getClient().get(activity, url, headers, null,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A null body ends the request here without calling callObj.
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        Logger.v(TAG, " content = " + content);
                        // Types 1, 4, 5, 6 and 7 are parsed and stored as words here; every other
                        // type goes through the sentence parser.
                        if (gate.getType() == GateInfo.WordType || gate.getType() == GateInfo.ToEnglishType || gate.getType() == GateInfo.ToPictureType
                                || gate.getType() == GateInfo.ToChineseType || gate.getType() == GateInfo.LDSWordType) {
                            wordList = JsonParse.parseWordContent(content);
                            WordExamDao.getInstanse().insert(wordList);
                        } else{
                            sentenceList = JsonParse.parseSentenceContent(content);
                            SentenceExamDao.getInstanse().insert(sentenceList);
                        }

                        // An empty zip URL or the literal text "null" means the gate has no audio
                        // package, so the parsed lists are delivered at once.
                        if (!TextUtils.isEmpty(gate.getZipUrl())
                                && !"null".equalsIgnoreCase(gate.getZipUrl())) {
                            downLoadZip(activity, gate);
                        } else {
                            setList(gate);
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any HTTP failure reports code 1 to callObj and shows the network error
                    // toast.
                    callObj.callBack(1, null);
                    CommonTools.showShortToast(activity,R.string.net_error);
                    Logger.v(TAG, "[getGateContent()]  Get the gate content failed: " + statusCode);
                }
            });
        }
    }

    /**
     * 加载某个关卡的内容
     * 此接口只用听单词
     */
    public void getWordGateContent(final GateInfo gate) {
        // Stored data is reused only when the gate also has a zip URL; otherwise the gate is
        // fetched again from the server.
        if (getGateContentFromDB(gate) && !TextUtils.isEmpty(gate.getZipUrl())) {
            if (!TextUtils.isEmpty(gate.getZipUrl())
                    && !"null".equalsIgnoreCase(gate.getZipUrl())) {
                downLoadZip(activity, gate);
            } else {
                setList(gate);
            }
        } else {
            String url = Constants.GETALLCLASS + "/gates/" + gate.getGateId();
            Logger.e("==gates-url==", url+"?Accept=application/json");

            Header[] headers = new Header[2];
            headers[0] = new BasicHeader("Accept", "application/json");
            if (UserDataInfo.token == null) {
                UserDataInfo.token = SharedPreferencesTools
                        .readUserToken(activity);
            }
            headers[1] = new BasicHeader("token", UserDataInfo.token);
            HttpTools.getClient().get(activity, url, headers,null, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        Logger.v(TAG, " content = " + content);
                        // This path always parses and stores the response as words, whatever the
                        // gate type.
                        wordList = JsonParse.parseWordContent(content);
                        WordExamDao.getInstanse().insert(wordList);
                        if (!TextUtils.isEmpty(gate.getZipUrl())
                                && !"null".equalsIgnoreCase(gate.getZipUrl())) {
                            downLoadZip(activity, gate);
                        } else {
                            setList(gate);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    callObj.callBack(1, null);
                    CommonTools.showShortToast(activity,R.string.net_error);
                    Logger.v(TAG, "[getGateContent()]  Get the gate content failed: " + statusCode);

                }
            });
        }
    }

    public void getQuestionContent(final ListeningInfo listen) {
        // True only when the cached question list belongs to this listening id, so switching
        // listenings always refetches.
        if (getQuestionContentFromDB(listen)) {
            downLoadListeningZip(activity, listen);
        } else {
            int listeningId = listen.getListeningId();
            String url = Constants.GETALLCLASS + "/listening/"+listeningId+"/questions";

            Header[] headers = new Header[2];
            headers[0] = new BasicHeader("Accept", "application/json");
            if (UserDataInfo.token == null) {
                UserDataInfo.token = SharedPreferencesTools
                        .readUserToken(activity);
            }
            headers[1] = new BasicHeader("token", UserDataInfo.token);
            RequestParams params = new RequestParams();
            // The listening id goes both into the URL path and into the query parameters.
            params.add("listeningId", Integer.toString(listeningId));
            HttpTools.getClient().get(activity, url, headers,params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        Logger.v(TAG, "[getQuestionContent()]: " + content);
                        // Questions are only kept in memory in questionList and are not written to
                        // any database.
                        questionList = JsonParse.parseQuestionContent(content);
                        downLoadListeningZip(activity, listen);

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    callObj.callBack(1, null);
                    CommonTools.showShortToast(activity,R.string.net_error);
                    Logger.v(TAG, "[getGateContent()]  Get the gate content failed: " + statusCode);
                }
            });
        }
    }

    /**
     * 下载听力zip包
     */
    private void downLoadListeningZip(final Context context, final ListeningInfo listen) {
        // A fresh downloader is made for each package, replacing the one from the previous
        // download.
        httpUtils = null;
        httpUtils = new HttpUtils_2();

        String downUrl = listen.getAudioUrl();
        final String downPath = getListeningDownFilePath(downUrl,listen);
        String unZipPath = getListeningUnzipFilePath(listen);

        Logger.v(TAG, "downPath =  " + downPath);
        Logger.v(TAG, "unZipPath =  " + unZipPath);
        // One audio file per question plus the passage audio, which setListeningList names after
        // the listening id; 5 questions give an expected count of 6.
        audioNum = questionList.size() + 1;
        Logger.v(TAG, "audioNum = " + audioNum);

        // If the zip is present and the folder already holds audioNum files, the lists are
        // delivered directly. If the zip is present but the extraction is incomplete, it is
        // unzipped again. Otherwise the zip is downloaded and then unzipped.
        if (FileOperate.isFile(downPath)) {
            if (FileOperate.isFileFilse(unZipPath)
                    && getListeningFileTotalNum(listen) == audioNum) {
                Logger.v(TAG, "解压包已经存在，直接跳转");
                setListeningList(listen);
            } else {
                unZipListening(context, downPath, listen);
            }
        } else {
            httpUtils.download(downUrl, downPath, false,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Logger.v(TAG, "downLoadZip 下载成功  " + listen.getListeningId());
                        unZipListening(context, downPath, listen);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callObj.callBack(1, null);
                        Logger.v(TAG, "downLoadZip 下载失败  " + listen.getListeningId());
                        // Deleting the partial file makes the next call download again instead of
                        // trying to unzip it.
                        FileOperate.deleteFile(downPath);
                    }
                });
        }
    }

    /**
     * 加载zip包
     */
    private void downLoadZip(final Context context, final GateInfo gateInfo) {
        httpUtils = null;
        httpUtils = new HttpUtils_2();

        String downUrl = gateInfo.getZipUrl();
        // getDownFilePath returns an empty string when the URL has no "/", which is treated here
        // as no package to fetch.
        final String downPath = getDownFilePath(downUrl, gateInfo);

            if (downPath.isEmpty()) {
                setList(gateInfo);
            } else {
                String unZipPath = getUnzipFilePath(gateInfo);
                Logger.v(TAG, "downPath =  " + downPath);
                Logger.v(TAG, "unZipPath =  " + unZipPath);

                if (gateInfo.getType() == GateInfo.WordType || gateInfo.getType() == GateInfo.LDSWordType) { // 听单词才是2倍，其他都是1倍
                    // audioNum is the file count a complete extraction must produce, and the cache
                    // check below compares it with the files on disk. Types 1 and 7 have two files per
                    // word, one under worden/ and one under sentence/, so 10 words gives 20. Types
                    // 4, 5 and 6 have one file per word, and every other type has one per
                    // sentence.
                    audioNum = wordList.size() * 2;
                } else if(gateInfo.getType() == GateInfo.ToEnglishType || gateInfo.getType() == GateInfo.ToChineseType || gateInfo.getType() == GateInfo.ToPictureType) {
                    audioNum = wordList.size();
                } else {
                    audioNum = sentenceList.size();
                }

                Logger.v(TAG, "audioNum = " + audioNum);

                // Same three-way choice as for listenings: reuse a complete extraction, re-unzip a
                // present zip, or download it first.
                if (FileOperate.isFile(downPath)) {
                    if (FileOperate.isFileFilse(unZipPath)
                            && getFileTotalNum(gateInfo) == audioNum) {
                        Logger.v(TAG, "解压包已经存在，直接跳转");
                        setList(gateInfo);
                    } else {
                        unZip(context, downPath, gateInfo);
                    }
                } else {
                    httpUtils.download(downUrl, downPath, false,
                        new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                Logger.v(TAG, "downLoadZip 下载成功  " + gateInfo.getGateId());
                                unZip(context, downPath, gateInfo);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callObj.callBack(1, null);
                                Logger.v(TAG, "downLoadZip 下载失败  " + gateInfo.getGateId());
                                // The partial download is removed so that FileOperate.isFile will
                                // not pick it up on the next attempt.
                                FileOperate.deleteFile(downPath);
                            }
                        });
                }
            }
    }

    /**
     * 解压听力的zip
     */
    private void unZipListening(final Context context, final String downPath, final ListeningInfo listen) {
        try {
            XZipTools.word21Count = 0;
            XZipTools.UnZip("Request21Info", "", audioNum, downPath,
                    getListeningUnzipFilePath(listen),
                    new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... object) {
                            // The first callback argument decides the outcome: 0 delivers the
                            // questions, 1 reports failure and deletes the zip so the next request
                            // downloads it again; other values do nothing.
                            switch ((Integer) (object[0])) {
                                case 0:
                                    setListeningList(listen);
                                    Logger.v(TAG,"解压成功");

                                    break;
                                case 1:
                                    callObj.callBack(1, null);
                                    FileOperate.deleteFile(downPath);
                                    Logger.v(TAG,"解压失败");
                                    break;
                            }
                            return null;
                        }
                    });

        } catch (Exception e) {
            // An exception thrown while starting the extraction is handled like a failed unzip:
            // report code 1 and delete the zip.
            callObj.callBack(1, null);
            FileOperate.deleteFile(downPath);
            Log.v(TAG, " UnZipFolder e = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 解压zip
     */
    private void unZip(Context context, final String downPath,
                       final GateInfo gateInfo) {
        try {
            XZipTools.word21Count = 0;
            // audioNum must already be set by downLoadZip, since it is passed here as the expected
            // file count.
            XZipTools.UnZip("Request21Info", "", audioNum, downPath,
                    getUnzipFilePath(gateInfo),
                    new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... object) {
                            // 0 means the gate's lists get their local audio paths and are
                            // delivered; 1 reports failure and deletes the zip so it will be
                            // downloaded again.
                            switch ((Integer) (object[0])) {
                                case 0:
                                    setList(gateInfo);
                                    Logger.v(TAG,"解压成功");

                                    break;
                                case 1:
                                    callObj.callBack(1, null);
                                    FileOperate.deleteFile(downPath);
                                    Logger.v(TAG,"解压失败  " + "删除 downPath= " + downPath);
                                    break;
                            }
                            return null;
                        }
                    });

        } catch (Exception e) {
            // Exceptions from starting the extraction also report failure and remove the zip, so
            // the next request starts from a fresh download.
            callObj.callBack(1, null);
            Logger.v(TAG,"downPath = " + downPath);
            FileOperate.deleteFile(downPath);
            Log.v(TAG, " UnZipFolder e = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 生成下载的文件夹路径
     */
    private String getDownFilePath(String path, GateInfo gateInfo) {
        Logger.e("path==", path);
        String filePath = "";
        // An empty result tells downLoadZip that there is no package to download.
        if (!path.contains("/")) {
            return filePath;
        }
        // The file name keeps its leading slash: for ".../pack/g15.zip", course 3 and gate 15 the
        // path is createAudioFolder(zipName) + "course_3/gate_15/g15.zip".
        String fileName = path.substring(path.lastIndexOf("/"));
        String zipName = "";
        // Only WordType packages go to the word21Zip folder; every other gate type, including
        // LDSWordType, shares sentence21Zip.
        if (gateInfo.getType() == GateInfo.WordType) {
            zipName = "word21Zip";
        } else {
            zipName = "sentence21Zip";
        }

        filePath = FileOperate.createAudioFolder(zipName) + "course_"
                + gateInfo.getCourseId() + "/gate_"
                + gateInfo.getGateId() + fileName;
        return filePath;
    }
    /**
     * 生成listen下载的文件夹路径
     */
    private String getListeningDownFilePath(String path,ListeningInfo listen) {
        String fileName = path.substring(path.lastIndexOf("/"));
        String zipName = "";
        zipName = "listening21Zip";
        // For course 3 and listening 8 the zip is stored as createAudioFolder("listening21Zip") +
        // "course_3/listen_8" followed by the URL's last segment.
        String filePath = FileOperate.createAudioFolder(zipName) + "course_"
                + listen.getCourseId() + "/listen_"
                + listen.getListeningId() + fileName;
        return filePath;
    }

    /**
     * 生成听解压的文件夹路径
     */
    private String getListeningUnzipFilePath(ListeningInfo listen) {
        String unzipName = "";
        unzipName = "listening21";

        // Gives the folder for listening21/course_C/listen_L. The question audio files and the
        // passage audio are resolved against this folder.
        String filePath = FileOperate.createAudioFolder(unzipName
                + "/course_"
                + listen.getCourseId() + "/listen_"
                + listen.getListeningId());
        return filePath;
    }

    /**
     * 生成解压的文件夹路径
     */
    private String getUnzipFilePath(GateInfo gateInfo) {
        String unzipName = "";
        // The extraction folder follows the same split as the download folder: word21 for WordType
        // only, sentence21 for everything else.
        if (gateInfo.getType() == GateInfo.WordType) {
            unzipName = "word21";
        } else {
            unzipName = "sentence21";
        }

        String filePath = FileOperate.createAudioFolder(unzipName
                + "/course_"
                + gateInfo.getCourseId() + "/gate_"
                + gateInfo.getGateId());
        return filePath;
    }

    /**
     * 获取解压后的总文件数，只用于听力
     */
    private int getListeningFileTotalNum(ListeningInfo listen) {
        // Counts the entries FileOperate.readFileDirectory returns for the listening folder. A
        // null list or an exception gives 0, which forces a fresh unzip.
        ArrayList<File> list = new ArrayList<File>();
        try {
            list = FileOperate.readFileDirectory(getListeningUnzipFilePath(listen));
            if (list == null) {
                return 0;
            }

        } catch (Exception e) {
            Logger.v(TAG,"getTotalNum  list e = " + e.toString());
            e.printStackTrace();
        }
        int size = list.size();
        Logger.v(TAG,"size = " + size);

        return size;
    }

    /**
     * 获取解压后的总文件数
     */
    private int getFileTotalNum(GateInfo gateInfo) {
        ArrayList<File> list = new ArrayList<File>();
        String wordEnPath = this.getUnzipFilePath(gateInfo)
                + "/worden/";
        String sentencePath = this.getUnzipFilePath(gateInfo)
                + "/sentence/";
        String rootPath = this.getUnzipFilePath(gateInfo)
                + "/";
        try {
            // The count comes from the gate's extraction root only. A null result or an exception
            // gives 0, which never matches a positive audioNum, so the zip is extracted again.
            list = FileOperate.readFileDirectory(this.getUnzipFilePath(gateInfo));
            if (list == null) {
                return 0;
            }

        } catch (Exception e) {
            Logger.v(TAG,"getTotalNum  list e = " + e.toString());
            e.printStackTrace();
        }
        int size = list.size();
        Logger.v(TAG,"size = " + size);

        return size;
    }

    /**
     * 设置单词和例句的本地音频地址
     */
    private void setWordList(GateInfo gateInfo) {

        // Each word's audio code names two files, for example code "w12" maps to worden/w12.mp3
        // for the word and sentence/w12.mp3 for its example sentence.
        String headEn = this.getUnzipFilePath(gateInfo)
                + "/worden/";
        String headSen = this.getUnzipFilePath(gateInfo)
                + "/sentence/";

        // 处理单词列表,处理本地音频地址
        if (wordList != null) {
            for (int i = 0; i < wordList.size(); i++) {
                String audioName = wordList.get(i).getAudioCode() + ".mp3";

                wordList.get(i).setNativeEnAudio(headEn + audioName);
                wordList.get(i).setNativeSenAudio(headSen + audioName);
            }
        }
    }

    /**
     * 设置句子的本地音频地址
     */
    private void setSentenceList(GateInfo gateInfo) {
        // Sentence audio sits directly in the extraction root, for example root/s3.mp3 for audio
        // code "s3".
        String headEn = this.getUnzipFilePath(gateInfo) + "/";
        // 处理句子列表,处理本地音频地址
        for (int i = 0; i < sentenceList.size(); i++) {
            String audioName = sentenceList.get(i).getAudioCode() + ".mp3";
            sentenceList.get(i).setNativeEnAudio(headEn + audioName);
        }

    }

    /**
     * 设置词汇题单词的本地音频地址（音频位于解压根目录）
     *
     * @param gateInfo
     */
    private void setVocabularyList(GateInfo gateInfo) {
        // The three vocabulary gate types keep only one file per word, directly in the extraction
        // root, and set only the English audio path.
        String headEn = this.getUnzipFilePath(gateInfo) + "/";
        // 处理单词列表,处理本地音频地址
        for (int i = 0; i < wordList.size(); i++) {
            String audioName = wordList.get(i).getAudioCode() + ".mp3";
            wordList.get(i).setNativeEnAudio(headEn + audioName);
        }
    }

    /**
     * 按关卡类型设置本地音频地址，并通过回调传递数据
     */
    @SuppressWarnings("unchecked")
    private void setList(GateInfo gateInfo) {

        // Consumers read the map by key: "wordList" is always present, though possibly null.
        // "sentenceList" is added only when that list has at least one entry.
        Map<String, List> list = new HashMap<String, List>();

        list.put("wordList", wordList);

        if (sentenceList != null) {
            if (sentenceList.size() >= 1) {
                list.put("sentenceList", sentenceList);
            }
        }

        Logger.v(TAG, "gateInfo.getType() = " + gateInfo.getType());
        // The gate type picks which list gets local paths before delivery; a type outside these
        // cases returns without calling callObj.
        switch (gateInfo.getType()) {
            case GateInfo.WordType:
            case GateInfo.LDSWordType:
                setWordList(gateInfo);
                callObj.callBack(0, list);
                break;
            case GateInfo.SentenceType:
            case GateInfo.ChapterType:
            case GateInfo.LDSStructure:
            case GateInfo.LDSTranslate:
                setSentenceList(gateInfo);
                callObj.callBack(0, list);
                break;
            case GateInfo.ToEnglishType:
                setVocabularyList(gateInfo);
                callObj.callBack(0, list);
                break;
            case GateInfo.ToPictureType:
                setVocabularyList(gateInfo);
                callObj.callBack(0, list);
                break;
            case GateInfo.ToChineseType:
                setVocabularyList(gateInfo);
                callObj.callBack(0, list);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the local question paths as root/<audio>.mp3 and the passage path as
     * root/<listeningId>.mp3. It then delivers them under "questionList" and "listening", the
     * latter holding just this listening.
     */
    private void setListeningList(ListeningInfo listen) {
        Map<String, List> list = new HashMap<String, List>();
        // 处理题目列表,处理本地音频地址
        String headEn = this.getListeningUnzipFilePath(listen) + "/";
        for (int i = 0; i < questionList.size(); i++) {
            String audioName = questionList.get(i).getAudio() + ".mp3";
            questionList.get(i).setNativeAudio(headEn + audioName);
        }
        // 设置听的文件地址
        ArrayList<ListeningInfo> listenList = new ArrayList<>();
        String listenNativeUrl = listen.getListeningId() + ".mp3";
        listen.setNativeAudioUrl(headEn+listenNativeUrl);
        listenList.add(listen);
        list.put("questionList", questionList);
        list.put("listening", listenList);
        // Reading element 0 requires the question list to hold at least one question at this
        // point.
        Logger.v(TAG, "setWordList getNativeSenAudio = " + questionList.get(0).getNativeAudio());
        callObj.callBack(0, list);
    }


    /**
     * 判断题目数据是否已存在
     */
    private boolean getQuestionContentFromDB(ListeningInfo listen) {
        // Only the in-memory questionList from an earlier fetch of this listening is reused; no database is read.
        return questionList != null && !questionList.isEmpty()
                && questionList.get(0).getListeningId() == listen.getListeningId();
    }

    /**
     * 从数据库中获取数据，判断数据是否存在
     */
    private boolean getGateContentFromDB(GateInfo gateInfo) {
        // Loads only the list that matches the gate type, so the other list keeps whatever an
        // earlier gate left in it.
        boolean hasData = false;
        Map<String, List> list = new HashMap<String, List>();

        switch (gateInfo.getType()) {
            case GateInfo.WordType:
                wordList = WordExamDao.getInstanse().getAllWordList(gateInfo.getGateId());
                break;
            case GateInfo.LDSWordType:
                wordList = WordExamDao.getInstanse().getAllWordList(gateInfo.getGateId());
                break;
            case GateInfo.ToChineseType:
                wordList = WordExamDao.getInstanse().getAllWordList(gateInfo.getGateId());
                break;
            case GateInfo.ToPictureType:
                wordList = WordExamDao.getInstanse().getAllWordList(gateInfo.getGateId());
                break;
            case GateInfo.ToEnglishType:
                wordList = WordExamDao.getInstanse().getAllWordList(gateInfo.getGateId());
                break;
            default:
                sentenceList = SentenceExamDao.getInstanse().getAllSentenceList(gateInfo.getGateId());

                break;

        }

        if (wordList != null || sentenceList != null) {
            // Same five word-family types as the load switch above. For them the word list decides
            // the result; for every other type the sentence list does.
            if (gateInfo.getType() != GateInfo.WordType && gateInfo.getType() != GateInfo.ToEnglishType && gateInfo.getType() != GateInfo.ToPictureType && gateInfo.getType() != GateInfo.ToChineseType && gateInfo.getType() != GateInfo.LDSWordType) {
                if (!sentenceList.isEmpty()) {
                    hasData = true;
                }
            } else {
                if (!wordList.isEmpty()) {
                    hasData = true;
                }
            }
        }

        return hasData;
    }

    /**
     * 提交分数
     */
    public void submitScore(GateInfo gateInfo, final int classId, RequestFinishListener requestFinishListener) {
        // The JSON body holds "scores" (a one-element array of score, gateId and courseId),
        // "model" fixed at 3, and "classId". For example, score 80 on gate 15 of course 3 in class
        // 7 gives scores [{score:80, gateId:15, courseId:3}], model 3 and classId 7.
        String contentType = "application/json";
        Header[] headers = new Header[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        if (UserDataInfo.token == null) {
            UserDataInfo.token = SharedPreferencesTools
                    .readUserToken(activity);
        }
        headers[1] = new BasicHeader("token", UserDataInfo.token);
        HttpEntity httpEntity = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArrayScore = new JSONArray();
            jsonArrayScore = checkLocalScore(jsonArrayScore,gateInfo);
            jsonObject.put("scores", jsonArrayScore);
            jsonObject.put("model", 3);
            jsonObject.put("classId", classId);
            String content = jsonObject.toString();
            httpEntity = new StringEntity(content, "UTF-8");
        }catch(Exception e){
            // If building the body fails, the gate is saved as local straight away.
            updateDBScore(gateInfo, false, requestFinishListener);
            Logger.v(TAG, "Post the score of gate failed: " + e.toString());
        }
        HttpTools
                .getClient()
                .post(activity, Constants.SUBMITSCORE, headers, httpEntity, contentType, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            Logger.i(TAG,"Submit score: get the new score from server,content:" + content);
                            // A response with a body counts as accepted, so the gate is saved
                            // without the local flag.
                            updateDBScore(gateInfo, true, requestFinishListener);
                        }

                    }

                    /**
                     * 请求失败
                     */
                    @Override
                    public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable e) {
                        // On failure the gate is saved with the local flag, and the network error
                        // toast is shown.
                        updateDBScore(gateInfo, false, requestFinishListener);
                        CommonTools.showShortToast(activity,R.string.net_error);
                        Logger.v(TAG, "Submit score: get the score of course failed: "+ statusCode);
                    }

                });
    }
    //只提交单个gate的score（数组中只有一个元素）
    private JSONArray checkLocalScore(JSONArray jsonArrayScore,GateInfo gateInfo){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("score",gateInfo.getScore());
            jsonObject.put("gateId", gateInfo.getGateId());
            jsonObject.put("courseId",gateInfo.getCourseId());
            jsonArrayScore.put(jsonObject);
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return jsonArrayScore;
    }
    /**
     * On failure the gate's islocal is set to 1 and its course row is updated with status -2 and
     * isLocal 1. In every case the gate row is then written and the listener is called last.
     */
    private void updateDBScore(GateInfo gateInfo, boolean isSuccess, RequestFinishListener requestFinishListener) {
        int status = -2;
        if (!isSuccess) {
            gateInfo.setIslocal(1);
            int isLocal = 1;
            CourseDao.getInstanse().update(gateInfo.getCourseId(),
                    status,
                    isLocal);
        }
        GateDao.getInstanse().update(gateInfo);
        requestFinishListener.onRequesFinish();

    }

}
