/*
 * Shows a WebView inside a ViewFlipper that switches between the page, a loading view and a retry
 * view, and falls back to the last good http URL when a load fails. initialView resolves the three
 * layouts, inflates them through ViewmHolder and installs two WebView callbacks that share isFail
 * and urlList. onReceivedError sets isFail and either shows the retry view or reloads the last
 * recorded URL. When progress reaches 100, the page is shown if no error occurred. setmInitialUrl
 * seeds the history and starts the first load.
 */
package com.jalrodex.shoppinglib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.jalrodex.shoppinglib.R;

import java.util.ArrayList;
import java.util.List;

public class WebLayout extends ViewFlipper {

    public static final String TAG = WebLayout.class.getSimpleName();

    public static final int VIEW_INDEX_DATA_LAYOUT = 0; //webview布局
    public static final int VIEW_INDEX_BUSY_LAYOUT = 1; //正在加载布局
    public static final int VIEW_INDEX_RETRY_LAYOUT = 2;//加载失败布局

    private ViewmHolder mHolder;

    /**
     * Holds each http URL loaded through setmInitialUrl or a followed link, in order and with
     * duplicates kept. Its last entry is the fallback for errors and retries.
     */
    private List<String> urlList;
    /**
     * Used in onReceivedError: a failure while the last good URL is still the initial one goes
     * straight to the retry view.
     */
    private String mInitialUrl;
    /**
     * Set by onReceivedError and cleared on each overridden navigation, on a retry and when the
     * last valid page is reloaded. It decides what happens when progress reaches 100.
     */
    private boolean isFail;
    protected int mBusyLayoutResourceId = R.layout.layout_loading;
    protected int mRetryLayoutResourceId = R.layout.layout_retry;
    protected int mDataLayoutResourceId = R.layout.layout_webview;

    public WebLayout(Context context) {
        super(context);
        initialView(context, null);
    }

    public WebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialView(context, attrs);
    }

    private void initialView(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.WebLayout, 0, 0);
            try {
                mBusyLayoutResourceId = typedArray.getResourceId(
                        R.styleable.WebLayout_busyLayout,
                        R.layout.layout_loading);
                mRetryLayoutResourceId = typedArray.getResourceId(
                        R.styleable.WebLayout_retryLayout,
                        R.layout.layout_retry);
                mDataLayoutResourceId = typedArray.getResourceId(
                        R.styleable.WebLayout_dataLayout,
                        R.layout.layout_webview);
            } finally {
                typedArray.recycle();
            }
        }

        // The holder must be built after the resource ids are resolved, because its constructor
        // inflates them.
        mHolder = new ViewmHolder(context);
        urlList = new ArrayList<String>();
        mHolder.mWebView.clearHistory();
        switchToBusyView();

        //WebView的一些设置
        WebSettings setting = mHolder.mWebView.getSettings();
        setting.setJavaScriptEnabled(true);//启用js
        setting.setDefaultTextEncodingName("UTF-8");

        //页面进度监听
        mHolder.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // On a failed load that is not already showing the retry view, the flag is cleared
                // before the last good URL is reloaded, so that reload's own completion can show
                // the page.
                if (newProgress == 100) {
                    if (!isFail)//网页加载成功
                        switchToDataView();
                    else if (getDisplayedChild() != VIEW_INDEX_RETRY_LAYOUT) {  //加载失败
                        isFail = false;
                        view.loadUrl(getlastValidateUrlFromList());//加载上一个有效的页面
                    }
                }
            }
        });
        mHolder.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never navigates on its own. An http URL is
                // loaded and recorded, and any other scheme is replaced by the last good URL, or
                // by an empty string if none is recorded.
                isFail = false;
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    addValidateUrltoList(url);
                } else {
                    view.loadUrl(getlastValidateUrlFromList());
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isFail = true;

                String url = getlastValidateUrlFromList();
                // Example: after loading A and following B, the list is [A, B]. If B fails, the
                // last URL equals failingUrl and the retry view shows, while a failure reported
                // for another URL reloads B. With only [A], any failure shows the retry view.
                if (TextUtils.isEmpty(url) || url.equals(mInitialUrl) || url.equals(failingUrl)) {
                    //进入retry view
                    switchToRetryView();
                } else
                    view.loadUrl(getlastValidateUrlFromList());
            }
        });
    }

    //显示正在加载界面
    private void switchToBusyView() {
        setDisplayedChild(VIEW_INDEX_BUSY_LAYOUT);
    }

    //显示webview
    private void switchToDataView() {
        setDisplayedChild(VIEW_INDEX_DATA_LAYOUT);
    }

    //显示retry view
    private void switchToRetryView() {
        setDisplayedChild(VIEW_INDEX_RETRY_LAYOUT);
    }

    /**
     * 将有效的url页面放入集合中
     *
     * @param url 要添加的有http://头信息的有效url
     */
    private void addValidateUrltoList(String url) {
        if (url.startsWith("http")) {
            urlList.add(url);//保存有效的历史记录
        }
    }

    /**
     * @return 最后一个有效页面的url，集合为空时返回空字符串
     */
    private String getlastValidateUrlFromList() {
        return urlList.size() > 0 ? urlList.get(urlList.size() - 1) : "";
    }

    public WebView getWebView() {
        return mHolder.mWebView;
    }

    /**
     * 设置初始页面的url，此方法在addJSInterface之后调用，否则js无法调用java方法
     *
     * @param initialUrl 要加载的初始页面url
     */
    public void setmInitialUrl(String initialUrl) {
        if (TextUtils.isEmpty(initialUrl)) {
            throw new IllegalArgumentException("initialUrl is Required, you must give the value when create the view");
        }

        mInitialUrl = initialUrl;
        // Calling this twice records both URLs, and the later one becomes the initial URL.
        addValidateUrltoList(initialUrl);//初始地址也算有效加到url中
        mHolder.mWebView.loadUrl(initialUrl);

    }

    /**
     * 添加js交互接口
     *
     * @param jsInterNames 交互接口名称集合，js中通过这些名称访问对应的对象
     * @param objects      实现了交互接口的对象集合(必须于上面的接口名称一一对应)
     */
    public void addJSInterface(String[] jsInterNames, Object... objects) {
        if (jsInterNames == null || objects == null) {
            throw new IllegalArgumentException("jsInterNames and objects can't be null");
        }

        if (jsInterNames.length == 0 || objects.length == 0) {
            throw new IllegalArgumentException("jsInterNames and objects' length cant't be zero");
        }

        if (jsInterNames.length != objects.length) {
            throw new IllegalArgumentException("length of jsInterNames must equal with the objects' length");
        }

        // Each object is exposed to page JavaScript under the name at the same index.
        for (int i = 0; i < jsInterNames.length; i++) {
            mHolder.mWebView.addJavascriptInterface(objects[i], jsInterNames[i]);
        }
    }

    /**
     * 跳到某一个页面
     *
     * @param url 要加载的页面
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is Required, you must give the value when create the view");
        }
        // Unlike setmInitialUrl and followed links, this neither adds url to urlList nor shows the
        // loading view, so an error fallback still uses the earlier last good URL.
        mHolder.mWebView.loadUrl(url);
    }

    public void clearHistory() {
        // Clears only the WebView's back history; urlList, which drives fallbacks and retries, is
        // kept.
        mHolder.mWebView.clearHistory();
    }

    /**
     * Holds the flipper's children. Their inflation order must match the VIEW_INDEX constants,
     * because setDisplayedChild selects a child by position.
     */
    private class ViewmHolder {
        public WebView mWebView;
        public View loadingView;
        public View retryView;

        private View retryClickView;
        //在构造方法中实例化组件对象
        public ViewmHolder(Context context) {
            // Inflating with WebLayout as root attaches each layout to the flipper and returns the
            // WebLayout itself. R.id.wv and R.id.retry_view are therefore found by searching all
            // children and must be unique across the three layouts.
            mWebView = (WebView) View.inflate(context, mDataLayoutResourceId, WebLayout.this)
                    .findViewById(R.id.wv);
            loadingView = View.inflate(context, mBusyLayoutResourceId, WebLayout.this);
            retryView = View.inflate(context, mRetryLayoutResourceId, WebLayout.this);
            retryClickView = retryView.findViewById(R.id.retry_view);

            //给retry view加监听，比如点击刷新按钮重新加载页面
            ((IRetry) retryClickView).setOnRetryListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    //retry view的交互
                    isFail = false;
                    // The reload goes through WebLayout.loadUrl, which throws
                    // IllegalArgumentException when urlList is empty, so setmInitialUrl must have
                    // run first.
                    switchToBusyView();
                    //重新加载上一个有效页面
                    loadUrl(getlastValidateUrlFromList());
                }
            });
        }
    }
}
