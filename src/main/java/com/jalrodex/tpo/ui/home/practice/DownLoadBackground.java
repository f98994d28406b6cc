/*
 * Queues chapters for background download and processes them one at a time. For each chapter it
 * takes the word and sentence lists from the database, or requests them if either is missing, then
 * downloads the chapter's audio zip and unzips it into a folder for that chapter. The static
 * dataList holds the queued chapters, with the one in progress at its head, and copyDataList holds
 * their codes so a chapter is not queued twice. Each step saves a load state through ChapterDao
 * and posts the same state to ArticleActivity's handler: 0 when queued, -2 when the download
 * starts, 2 for progress, 3 when unzipped and 4 on failure. Each finishing path calls requestNext,
 * which drops the head of the queue and starts the next chapter.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.ChapterDao;
import com.jalrodex.tpo.data.database.ChapterInfoDao;
import com.jalrodex.tpo.data.database.WordInfoDao;
import com.jalrodex.tpo.entiy.ArticleSentenceData;
import com.jalrodex.tpo.entiy.ArticleWordData;
import com.jalrodex.tpo.entiy.ChapterData;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.XZipTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * @ClassName: DownLoadBackground
 * 
 * @Description: 后台更新管理类
 * 
 */
public class DownLoadBackground {
    /**
     * Created lazily by getInstance and shared by all callers, so the queue and the in-progress
     * fields below belong to one object.
     */
    private static DownLoadBackground instance = null;

    /**
     * Chapters waiting for download; index 0 is the chapter being processed, and requestNext
     * removes it before starting the new head.
     */
    public static ArrayList<ChapterData> dataList = new ArrayList<ChapterData>();

    /**
     * Codes of queued chapters, checked by startLoading to refuse duplicates; codes are removed
     * only on the failure paths, so after a successful download the code stays here.
     */
    public static ArrayList<String> copyDataList = new ArrayList<String>();

    /**
     * Set by requstWord to the code of the chapter currently being processed.
     */
    String chapterCode;

    /**
     * Replaced with a new instance for each zip download.
     */
    private HttpUtils_2 httpUtils;

    /**
     * Words of the chapter in progress, from the database or from the request; its size counts
     * toward audioNum.
     */
    private ArrayList<ArticleWordData> wordList;

    /**
     * Sentences of the chapter in progress; may be null after a request, which audioNum treats as
     * zero sentences.
     */
    private ArrayList<ArticleSentenceData> sentenceList;

    /**
     * Recreated for each chapter; the success callback reads the downloaded lists back from it.
     */
    RequestArticleData request;

    /**
     * Expected number of audio files, words plus sentences, passed to XZipTools.UnZip; for example
     * 30 words and 12 sentences give 42.
     */
    private int audioNum;

    public static String TAG = "DownLoadBackground";

    public static DownLoadBackground getInstance() {
        // Locking on the class object means two threads cannot both see null and create two
        // instances.
        synchronized (DownLoadBackground.class) {
            if (instance == null) {
                instance = new DownLoadBackground();
            }
        }
        return instance;
    }

    /**
     * 
     * Function: 下载
     * 
     */
    public void startLoading(Context context, ChapterData chapterData) {
        for (int i = 0; i < copyDataList.size(); i++) {
            Logger.v(TAG, "copyDataList obj is " + copyDataList.get(i));
        }
        // Because && binds tighter than ||, this branch runs when dataList is null, or when the
        // queue is empty, isADD accepts the chapter and its code is not in copyDataList; the
        // chapter then becomes the head and its word request starts at once.
        if (dataList == null
                || (dataList.size() == 0 && isADD(chapterData))
                && !copyDataList.contains(chapterData.getChapterCode())) {
            dataList.add(chapterData);
            copyDataList.add(chapterData.getChapterCode());
            ChapterDao.getInstance().updateLoadState(0, chapterData.getChapterCode());
            updateLoadView(0, chapterData.getChapterCode());
            Logger.v(TAG, "开始请求  " + chapterData.getChapterCode());
            requstWord(context, chapterData);

        }
        // With work already queued, an accepted chapter is only appended and marked 0, and
        // requestNext starts it later; a chapter just added by the branch above is skipped here
        // because its code is now in copyDataList.
        if (dataList != null && dataList.size() > 0 && isADD(chapterData) && !dataList.contains(chapterData)
                && !copyDataList.contains(chapterData.getChapterCode())) {
            Logger.v(TAG, "加入列表  " + chapterData.getChapterCode());
            dataList.add(chapterData);
            copyDataList.add(chapterData.getChapterCode());
            ChapterDao.getInstance().updateLoadState(0, chapterData.getChapterCode());
            updateLoadView(0, chapterData.getChapterCode());
        }
    }

    /**
     * 
     * @Title: isADD
     * 
     * @Description: 判断是否可以下载
     * 
     */
    private boolean isADD(ChapterData chapterData) {
        // Downloading is allowed only when the stored load state is not 0, 2 or 3; for example a
        // chapter with state 4 after a failure may be queued again, while one with state 3 is
        // refused.
        boolean canDown = true;
        ChapterData data = ChapterDao.getInstance().findChapter(chapterData.getChapterCode());
        if (data.getLoadState() != 0 && data.getLoadState() != 2 && data.getLoadState() != 3) {
            Logger.v(TAG, "isADD true");
            canDown = true;
        } else {
            Logger.v(TAG, "isADD false");
            canDown = false;
        }
        return canDown;
    }

    // 下载单词和例句
    private void requstWord(final Context context, final ChapterData chapterData) {
        request = null;
        request = new RequestArticleData(context);
        this.chapterCode = chapterData.getChapterCode();
        wordList = WordInfoDao.getInstance().findWordList(chapterCode);
        // Cached lists are read first; a network request is made only if either list is null or
        // empty.
        sentenceList = ChapterInfoDao.getInstance().findChapterSentenceInfo(chapterCode);
        // 判断存不存在  如果存在  就不请求
        if (wordList == null || wordList.size() <= 0 || sentenceList == null || sentenceList.size() <= 0) {
            request.getWordAndSentences(chapterData.getChapterCode(), new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... objAr) {
                    // The request callback passes 0 for success and 1 for failure as its first
                    // argument.
                    int arg0 = (Integer) objAr[0];
                    switch (arg0) {
                    case 0:
                        wordList = request.getWordList();
                        sentenceList = request.getSentenceList();
                        // A null sentence list counts as zero; for example 20 words and a null
                        // sentence list give audioNum 20.
                        audioNum = (sentenceList == null ? 0 : sentenceList.size()) + wordList.size();
                        Logger.v(TAG, "WordAndSentences 请求成功  " + chapterData.getChapterCode());
                        downLoadZip(context, chapterData);
                        break;
                    case 1:
                        Logger.v(TAG, "WordAndSentences 请求失败  " + chapterData.getChapterCode());
                        // 更新为 下载失败
                        ChapterDao.getInstance().updateLoadState(4, chapterData.getChapterCode());
                        updateLoadView(4, chapterData.getChapterCode());
                        // Failure still advances the queue. Passing true also drops this chapter's
                        // code from copyDataList so the chapter can be queued again.
                        requestNext(context, true);
                        break;

                    default:
                        break;
                    }
                    return null;
                }
            });
        } else {
            // Both cached lists are present, so the zip download starts without a request.
            audioNum = wordList.size() + sentenceList.size();
            downLoadZip(context, chapterData);
        }
    }

    // 下载语音压缩包
    private void downLoadZip(final Context context, final ChapterData chapterData) {
        httpUtils = null;
        httpUtils = new HttpUtils_2();
        String url = chapterData.getAudioZip();
        // The zip is saved in the articleZip folder under the last segment of the URL.
        final String path = getDownFilePath(url, chapterData.getChapterCode());
        httpUtils.download(url, path, false, new RequestCallBack<File>() {
            // Last percentage computed by onLoading; onStart copies it into the chapter's
            // progress.
            private int pro = 0;

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                Logger.v(TAG, "downLoadZip 下载成功  " + chapterData.getChapterCode());
                // A finished download goes straight on to unzipping, which sets the final state
                // and advances the queue.
                unZip(context, path, chapterData);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Logger.v(TAG, "downLoadZip 下载失败  " + chapterData.getChapterCode());
                ChapterDao.getInstance().updateLoadState(4, chapterData.getChapterCode());
                updateLoadView(4, chapterData.getChapterCode());
                FileOperate.deleteFile(path);
                // requestNext removes the current chapter from the head of dataList
                copyDataList.remove(chapterData.getChapterCode());
                requestNext(context, true);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                double count = current;
                double countTotal = total;
                // Both values are doubles to avoid integer division; for example 512 of 2048 bytes
                // gives 25, and Math.max keeps the result from going below 0.
                int progress = (int) Math.max(100.0 * count / countTotal, 0);
                pro = progress;

                Logger.v(TAG, "progress = " + progress);
                // A message is posted only when the percentage rises, so one download sends at
                // most about a hundred progress updates, each carrying the ChapterData rather than
                // an index.
                if (progress > oldprogress) {
                    oldprogress = progress;
                    chapterData.setProgress(progress);
                    updateLoadView(2, chapterData);
                }
                super.onLoading(total, current, isUploading);

            }

            @Override
            public void onStart() {
                // oldprogress is a field of the outer object shared by all downloads, so it is
                // reset here at the start of each one.
                oldprogress = 0;
                ChapterDao.getInstance().updateLoadState(-2, chapterData.getChapterCode());
                chapterData.setProgress(pro);
                updateLoadView(-2, chapterData.getChapterCode());
                super.onStart();
            }
        });
    }

    int oldprogress = 0;

    /**
     * Marks the chapter as failed, deletes the partial file and moves on to the next queued
     * chapter.
     */
    private void downFailed(String path, ChapterData chapterData, Context context) {
        Logger.v(TAG, "下载失败  " + chapterData.getChapterCode());
        ChapterDao.getInstance().updateLoadState(4, chapterData.getChapterCode());
        updateLoadView(4, chapterData.getChapterCode());
        FileOperate.deleteFile(path);
        requestNext(context, true);
    }

    private void unZip(final Context context, final String path, final ChapterData chapterData) {
        try {
            // The static counter is reset before each unzip so counts from an earlier chapter do
            // not carry over.
            XZipTools.articleCount = 0;
            // The zip is extracted into the chapter's own folder; the callback reports 0 for
            // success and 1 for failure.
            XZipTools.UnZip("ArticleActivity", chapterData.getChapterCode(), audioNum, path,
                    getUnzipFilePath(chapterData.getChapterCode()), new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... objAr) {
                            int arg0 = (int) objAr[0];
                            switch (arg0) {
                            case 0:
                                Logger.v(TAG, "解压成功" + chapterData.getChapterCode());
                                // 更新为 已下载
                                ChapterDao.getInstance().updateLoadState(3, chapterData.getChapterCode());
                                updateLoadView(3, chapterData.getChapterCode());
                                // The study state of the chapter is set to 11 as well as the load
                                // state.
                                ChapterDao.getInstance().updateStudyState(11, chapterData.getChapterCode());
                                // Success passes false, so the chapter's code stays in
                                // copyDataList.
                                requestNext(context, false);
                                break;
                            case 1:
                                // 更新为 下载失败
                                ChapterDao.getInstance().updateLoadState(4, chapterData.getChapterCode());
                                updateLoadView(4, chapterData.getChapterCode());
                                FileOperate.deleteFile(path);
                                CommonTools.showShortToast(context, "解压失败");
                                // requestNext removes the current chapter from the head of dataList
                                copyDataList.remove(chapterData.getChapterCode());
                                requestNext(context, true);
                                break;

                            default:
                                break;
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            // An exception thrown by the UnZip call is handled like a failed unzip: state 4, file
            // deleted, queue advanced.
            Log.v(TAG, " UnZipFolder e = " + e.toString());
            ChapterDao.getInstance().updateLoadState(4, chapterData.getChapterCode());
            updateLoadView(4, chapterData.getChapterCode());
            FileOperate.deleteFile(path);
            requestNext(context, true);
            e.printStackTrace();
        }
    }

    private void requestNext(Context context, boolean isFailed) {
        // With nothing queued there is no head to remove and nothing to start.
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        Logger.v(TAG, "dataList  size = " + dataList.size());
        // The head is always the chapter that just finished, so removing index 0 drops it whatever
        // the outcome.
        ChapterData current = dataList.remove(0);
        // On failure the code is also dropped from copyDataList so startLoading can queue the
        // chapter again.
        if (isFailed) {
            Logger.v(TAG, "下载失败了 isFailed is true");
            if (copyDataList.size() > 0) {
                Logger.v(TAG, "原始表长度 copyDataList size  = " + copyDataList.size());
                copyDataList.remove(current.getChapterCode());
                Logger.v(TAG, "删除之后的表长度 copyDataList size  = " + copyDataList.size());
            }
        }
        Logger.v(TAG, "after dataList  index = " + dataList.size());
        // For example, if the queue [A, B] and A fails, the queue becomes [B], A's code is
        // removed, and requstWord starts B.
        if (dataList.size() > 0) {
            requstWord(context, dataList.get(0));
        }
    }

    /**
     * 
     * @Title: updateLoadView
     * 
     * @Description: 更新加载的状态
     * 
     */
    private void updateLoadView(int state, String chapterCode) {
        // The chapter code must parse as an integer; the message object is the code minus one, so
        // code "5" refers to index 4.
        int index = Integer.parseInt(chapterCode);
        index = index - 1;
        // ArticleActivity.Instance must be set, or posting the message fails.
        ArticleActivity.Instance.getMyHandler().obtainMessage(state, index).sendToTarget();
    }

    private void updateLoadView(int state, ChapterData data) {
        // Sends the ChapterData itself as the message object, used for progress updates that carry
        // a percentage.
        ArticleActivity.Instance.getMyHandler().obtainMessage(state, data).sendToTarget();
    }

    /**
     * 
     * @Title: getDownFilePath
     * @Description:获得下载后的文件路径
     * @param url
     * @param number
     * @return
     */
    private String getDownFilePath(String url, String number) {
        String downFilePath = "";
        // The substring keeps the leading slash, so a URL ending in "/abc.zip" gives "/abc.zip",
        // appended directly to the folder path.
        String rarName = url.substring(url.lastIndexOf("/"));
        downFilePath = FileOperate.createAudioFolder("articleZip") + rarName;
        return downFilePath;
    }

    /**
     * 
     * @Title: getUnzipFilePath
     * @Description:获得解压目录
     * @param number
     * @return
     */
    private String getUnzipFilePath(String number) {
        String unzipFilePath = "";
        // Each chapter unzips into article/chapterNo_ followed by its code.
        unzipFilePath = FileOperate.createAudioFolder("article/chapterNo_" + number);
        return unzipFilePath;
    }

}
