/*
 * Home study fragment with a grid of tiles that each open a practice screen and usually record an
 * analytics event. On first inflation it checks the app version, reconnects IM for a logged-in
 * account and, once per app start, asks the server whether the saved login token has expired. When
 * it has, it logs in again with the saved credentials through LoginService, with this fragment as
 * listener. A failed relogin logs out locally and opens LoginActivity. The retell tile copies
 * assets on a worker thread and opens ReadAfterMainActivity through reTellHander once the paths
 * are ready.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elrivex.activity.ReadAfterMainActivity;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.chat.ChatService;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.reader.BookListActivity;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.requestData.RequestVersion;
import com.jalrodex.tpo.tools.BDPushTool;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.GetAssertFile;
import com.jalrodex.tpo.ui.home.practice.ArticleActivity;
import com.jalrodex.tpo.ui.home.practice.SentenceActivity;
import com.jalrodex.tpo.ui.home.practice.WordActivity;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.ui.study.GoodVoiceActivity;
import com.jalrodex.tpo.ui.study.TpoListActivity;
import com.jalrodex.tpo.ui.study.VocabularyActivity;
import com.jalrodex.tpo.ui.study.pigai.SpokenJJListActivity;
import com.jalrodex.tpo.ui.study.tpo.GoldSpokenActivity;
import com.jalrodex.tpo.ui.webh5.WebH5Activity;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.view.callback.LoginFinishCallBackListener;

import io.rong.imlib.RongIMClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyFragment1 extends Fragment implements View.OnClickListener,
        LoginFinishCallBackListener {

    private String TAG = "StudyFragment1";

    /**
     * 复述
     */

    private LoadDialog loading;

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there. loading is
     * always shown by startRetell before the worker thread posts here. If the fragment has left
     * its activity meanwhile, the retell screen is not opened.
     */
    private Handler reTellHander = new Handler() {
        // Dismissing before the isAdded check keeps the dialog from staying up after the fragment
        // leaves; the keys read here match those the worker in startRetell writes, and moduleType
        // is fixed at 2 for this entry.
        public void handleMessage(android.os.Message msg) {
            loading.dismissLoading();
            if (!isAdded()) {
                return;
            }
            Bundle bundle = msg.getData();
            String hmmPath = bundle.getString("hmmPath");
            String markPath = bundle.getString("marksPath");

            Intent intent = new Intent(getActivity(), ReadAfterMainActivity.class);
            intent.putExtra("moduleType", 2);
            intent.putExtra("hmmPath", hmmPath);
            intent.putExtra("marksPath", markPath);
            startActivity(intent);

        }

        ;
    };


    /**
     * Cached so the layout is inflated, and init run, only once per fragment instance, even when
     * onCreateView is called again.
     */
    private View rootView;

    /**
     * Set only in checkToken, before this fragment is registered as login listener; gotoReLogin
     * depends on it being set.
     */
    private LoginService loginService;

    private UserInfoDao userDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_study1, container, false);
            init(rootView);
        }

        // rootView不能重复被inflate
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view still attached to its previous container must be detached first, because
        // Android refuses to add a view that already has a parent.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * 初始化。
     *
     * @param rootView
     */
    private void init(View rootView) {
        initTitle(rootView);
        initView(rootView);
        // These start-up checks run once per fragment instance, since init is reached only on
        // first inflation.
        checkVersion();
        checkIMConnectStatus();
        checkToken();
    }

    /**
     * 初始化标题文件。。
     */
    private void initTitle(View view) {
        Button btBack = (Button) view.findViewById(R.id.bt_left);
        Button btRight = (Button) view.findViewById(R.id.bt_right);
        TextView title = (TextView) view.findViewById(R.id.title_content);// 模块

        btBack.setVisibility(View.GONE);
        btRight.setVisibility(View.GONE);
        title.setText(R.string.module_title);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {

        view.findViewById(R.id.rl_jj).setOnClickListener(this);
        view.findViewById(R.id.rl_course).setOnClickListener(this);
        view.findViewById(R.id.word).setOnClickListener(this);// 核心
        view.findViewById(R.id.sentence).setOnClickListener(this);// 核心
        view.findViewById(R.id.chapter).setOnClickListener(this);// 核心
        view.findViewById(R.id.listen).setOnClickListener(this);// 官方
        view.findViewById(R.id.read).setOnClickListener(this);// 官方
        view.findViewById(R.id.spoken).setOnClickListener(this);// 官方
        view.findViewById(R.id.read_w).setOnClickListener(this);// 乱序单词
        view.findViewById(R.id.gold_s).setOnClickListener(this);
        view.findViewById(R.id.repeat).setOnClickListener(this);
        view.findViewById(R.id.good_voice).setOnClickListener(this);
        view.findViewById(R.id.db_toelf).setOnClickListener(this);
    }


    private void checkVersion() {
        RequestVersion requestVersion = new RequestVersion(getActivity());
        requestVersion.checkVerson();
    }

    private void checkToken() {
        // The static flag is cleared before the request, so only the first creation after app
        // start checks the token, even if the request fails.
        if (Constants.isFirstStartAppToStudyFragment) {
            Constants.isFirstStartAppToStudyFragment = false;
            userDao = (UserInfoDao) CacheManager
                    .getInstance(getActivity()).getCacheDao(
                            CacheManager.TYPE.USERINFO);

            UserDataInfo user = userDao.query();
            String name = user.getUserName();
            String password = user.getPassWord();
            // The check runs only when both a saved user name and a saved password exist, because
            // relogin needs them.
            if (name != null
                    && !name.isEmpty()
                    && password != null
                    && !password.isEmpty()) {// 用户已保存账号和密码
                loginService = LoginService.getInstance(getActivity());
                RequestLogin.getInstance(getActivity()).checkToken(new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String content = new String(responseBody);
                        Logger.v(TAG, "content = " + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // optBoolean yields false when expired is missing, so only an explicit
                            // true triggers relogin.
                            boolean isExpired = jsonObject.optBoolean("expired");

                            if (isExpired == true) {
                                // Registering this fragment first routes the result of gotoLogin
                                // to onLoginSuccess or onLoginFailed; the credentials are read
                                // again from the database.
                                loginService.setOnLoginFinishListener(StudyFragment1.this);
                                userDao = (UserInfoDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.USERINFO);
                                UserDataInfo user = userDao.query();
                                String name = user.getUserName();
                                String password = user.getPassWord();
                                loginService.gotoLogin(name, password);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
        }
    }

    /**
     * 当用户登陆进来时再一次尝试与IM服务连接。
     */
    private void checkIMConnectStatus() {
        // Only a real account id, not the device id used by anonymous sessions, leads to push
        // start and IM reconnect.
        if (UserDataInfo.userId != null&&!UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
            BDPushTool push = new BDPushTool(getActivity());
            push.startPush();
            Logger.i("DayFragment", "IM connect status:" + RongIMClient.getInstance().getCurrentConnectionStatus());
            // Reconnects only when the IM client reports any status other than CONNECTED and a
            // stored user name exists.
            if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                UserInfoDao userDao = (UserInfoDao) CacheManager
                        .getInstance(getActivity()).getCacheDao(
                                CacheManager.TYPE.USERINFO);
                UserDataInfo userInfo = userDao.query();
                final String name = userInfo.getUserName();
                if (name != null && !name.isEmpty()) {
                    try {
                        ChatService chatService = ChatService.getInstance(getActivity());
                        // The stored user name is the IM login, sent together with the nickname
                        // and head image.
                        chatService.login(name,
                                2,
                                userInfo.getNickName(), userInfo.getHeadImg(), "");

                        // 设置登陆后状态回调
                        chatService
                                .setChatLoginCallBack(new ChatService.ChatLoginCallBack() {
                                    @Override
                                    public void onFinish(boolean isLoginSuccess) {
                                        Logger.v("DayFragment connect IM",
                                                "the result : " + isLoginSuccess);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // One intent serves every tile; each case sets its target and extras, and the shared
        // startActivity at the end launches it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_course:
                intent.setClass(getActivity(), WebH5Activity.class);
                // GlobalParameters.token is overwritten before the web page opens; the page
                // address travels in the URL extra.
                GlobalParameters.token = "";
                intent.putExtra("URL", "http://eqxiu.com/s/klXkeUJY");
                TpoAnalytics.onEvent(getActivity(), "homeMasterFreeEvent");
                break;
            case R.id.rl_jj:
                intent.setClass(getActivity(), SpokenJJListActivity.class);
                break;
            case R.id.word:// 核心听力——单词
                intent.setClass(getActivity(), WordActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeListenWordEvent");
                TpoAnalytics.onEvent(getActivity(), "listenHighRateWordEvent");
                break;
            case R.id.sentence:// 核心听力——句子
                intent.setClass(getActivity(), SentenceActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeListenSentenceEvent");
                break;
            case R.id.chapter:// 核心听力——文章
                intent.setClass(getActivity(), ArticleActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeListenChapterEvent");
                break;
            case R.id.repeat:// 复述
                startRetell();
                TpoAnalytics.onEvent(getActivity(), "homeRepeatEvent");
                // Retell returns early because startRetell opens its own activity only after the
                // background copy finishes.
                return;
            case R.id.gold_s:// 口语——
                intent.setClass(getActivity(), GoldSpokenActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeGoldSpeakEvent");
                break;
            case R.id.good_voice:// 明声。
                intent.setClass(getActivity(), GoodVoiceActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeGoodVoiceEvent");
                break;
            case R.id.listen:// 听力
                // The three TPO tiles share TpoListActivity; the type extra carries a string
                // resource id, such as R.string.module_listen, to tell them apart.
                intent.putExtra("type", R.string.module_listen);
                intent.setClass(getActivity(), TpoListActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeTPOListenEvent");
                break;
            case R.id.read:// 阅读
                intent.putExtra("type", R.string.module_read);
                intent.setClass(getActivity(), TpoListActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeTPOReadEvent");
                break;
            case R.id.spoken:// 口语
                intent.putExtra("type", R.string.tpo_spoken);
                intent.setClass(getActivity(), TpoListActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeTPOSpeakEvent");
                break;
            case R.id.read_w:// 乱序单词
                intent.setClass(getActivity(), VocabularyActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeWordReciteEvent");
                break;
            case R.id.db_toelf:// 专项教材组卷测试
                intent.setClass(getActivity(), BookListActivity.class);
                TpoAnalytics.onEvent(getActivity(), "homeTPODatumEvent");
                break;
        }

        startActivity(intent);
    }

    /**
     * 用户登出提示重新登录
     */
    private void gotoReLogin() {
        // Clears the local login before the toast and the login screen. Reached only from
        // onLoginFailed, after checkToken has set loginService.
        loginService.gotoLogoutLocal();
        Toast.makeText(getActivity(), R.string.token_overdue,
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }


    /**
     * 开始复述
     */
    private void startRetell() {
        // 正在初始化 稍后
        if (loading == null) {
            loading = new LoadDialog(getActivity());
            loading.showLoading();
        } else {
            loading.showLoading();
        }

        // The context is taken on the main thread at click time, so the worker never calls
        // getActivity itself.
        final Context context = getActivity();
        new Thread() {
            public void run() {
                // Assets are copied and both folders created off the main thread; the paths return
                // through reTellHander, which runs on the thread that created the fragment.
                GetAssertFile.copyAssetFuShu(context);
                String hmmPath = FileOperate.createAudioFolder("retell2/HMM/hmms/");
                String marksPath = FileOperate.createAudioFolder("retell2/HMM/marks");
                Bundle bundle = new Bundle();
                bundle.putString("hmmPath", hmmPath);
                bundle.putString("marksPath", marksPath);
                Message msg = new Message();
                msg.setData(bundle);
                reTellHander.sendMessage(msg);
            }

            ;
        }.start();

    }

    @Override
    public void onLoginSuccess(UserDataInfo userDataInfo) {
        // After an automatic relogin succeeds, GateDao updates its stored user id.
        GateDao.getInstanse().updateUserId();
    }

    @Override
    public void onLoginFailed(String msg) {
        // A failed automatic relogin leads to a local logout and the login screen.
        gotoReLogin();

    }

    @Override
    public void onRegisterFailed(String msg) {

    }
}
