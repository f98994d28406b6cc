package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.ui.login.RegisterActivity;
import com.jalrodex.tpo.ui.user.PersonalCorrectActivity;
import com.jalrodex.tpo.ui.user.PersonalDataActivity;
import com.jalrodex.tpo.ui.user.PersonalStatisticsActivity;
import com.jalrodex.tpo.ui.webh5.WebH5Activity;
import com.jalrodex.tpo.ui.webh5.WebH5Url;
import com.jalrodex.tpo.utils.AppShortCutUtil;
import com.jalrodex.tpo.utils.HiddenStrForShow;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal-center tab. It shows the login state, display name, head image and binding state, and
 * links to course, wallet, live and recorded-course pages. Every entry except login and register
 * does nothing, or only shows a toast, while logged out.
 */
public class PersonFragment1 extends Fragment implements View.OnClickListener {
    private boolean isLogin;
    private String TAG = "PersonFragment";
    private View rootView;
    private TextView tv_notice;
    private ImageView img_head;
    private RelativeLayout layout_head;
    private ImageView img_mycorrect;
    private ImageView img_mylive;
    private ImageView img_mycourse;
    private ImageView img_myrank;
    private ImageView img_mywallet;
    private ImageView img_record_courses;
    private ImageView img_personal_set;
    private RelativeLayout layout_mycorrect;
    private RelativeLayout layout_myrank;
    private RelativeLayout layout_mycourse;
    private RelativeLayout layout_mywallet;
    private RelativeLayout layout_live;
    private RelativeLayout layout_record_courses;
    private TextView tv_myrank;
    private TextView tv_mycorrect;
    private TextView tv_mycourse;
    private TextView tv_mywallet;
    private TextView tv_live;
    private TextView tv_record_courses;
    private RelativeLayout layout_login;
    private TextView tv_login;
    private RelativeLayout layout_register;
    private RelativeLayout layout_no_login;
    private TextView tv_register;
    private RelativeLayout.LayoutParams params;
    private TextView tv_bind;
    private DisplayImageOptions options;
    private UserDataInfo currentUser;
    private ImageView unreadView;

    /**
     * Header heights with and without the login/register strip. The hidden height is always the
     * shown height minus 100. For example, a layout height of 400 gives 300. This is only
     * meaningful when the layout gives layout_head a fixed height, because wrap and match values
     * are negative constants.
     */
    private int showNoLoginHight = 0;
    private int hideNoLoginHight = 0;
    private final int loginColor = Color.parseColor("#666666");
    private final int noLoginColor = Color.parseColor("#999999");
    public static boolean isShowListenCount = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is inflated and wired once and then reused. It is detached from any
        // previous parent because a View can have only one parent, and re-adding it while attached
        // throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_center,
                    container, false);
            initView(rootView);
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Runs on every return to this tab, for example after LoginActivity closes, so the
     * login-dependent UI is rebuilt from the current UserDataInfo.userId.
     */
    @Override
    public void onResume() {
        checkAccountStatus();
        setCorrectUnreadView(); //设置我的纠错未读状态
        super.onResume();
    }

    private void initView(View view) {
        tv_notice = (TextView) view.findViewById(R.id.login_notice);
        img_head = (ImageView) view.findViewById(R.id.personal_head);
        img_head.setOnClickListener(this);
        tv_bind = (TextView) view.findViewById(R.id.tv_bind);
        tv_bind.setOnClickListener(this);
        layout_head = (RelativeLayout) view.findViewById(R.id.layout_head);
        layout_login = (RelativeLayout) view.findViewById(R.id.layout_login);
        layout_register = (RelativeLayout) view.findViewById(R.id.layout_register);
        layout_no_login = (RelativeLayout) view.findViewById(R.id.layout_no_login);
        layout_register.setOnClickListener(this);
        layout_login.setOnClickListener(this);
        layout_myrank = (RelativeLayout) view.findViewById(R.id.layout_myrank);
        layout_mycorrect = (RelativeLayout) view
                .findViewById(R.id.layout_mycorrect);
        layout_mycourse = (RelativeLayout) view
                .findViewById(R.id.layout_mycourse);
        layout_mywallet = (RelativeLayout) view
                .findViewById(R.id.layout_mywallet);
        layout_live = (RelativeLayout) view.findViewById(R.id.layout_live);
        layout_record_courses = (RelativeLayout) view
                .findViewById(R.id.layout_record_courses);
        img_myrank = (ImageView) view.findViewById(R.id.img_myrank);
        img_mycorrect = (ImageView) view.findViewById(R.id.img_mycorrect);
        img_mycourse = (ImageView) view.findViewById(R.id.img_mycourse);
        img_mywallet = (ImageView) view.findViewById(R.id.img_mywallet);
        img_mylive = (ImageView) view.findViewById(R.id.img_mylive);
        img_record_courses = (ImageView) view
                .findViewById(R.id.img_record_courses);
        img_personal_set = (ImageView) view
                .findViewById(R.id.img_personal_set);
        tv_myrank = (TextView) view.findViewById(R.id.tv_myrank);
        tv_mycorrect = (TextView) view.findViewById(R.id.tv_mycorrect);
        tv_mycourse = (TextView) view.findViewById(R.id.tv_mycourse);
        tv_mywallet = (TextView) view.findViewById(R.id.tv_mywallet);
        tv_live = (TextView) view.findViewById(R.id.tv_live);
        tv_record_courses = (TextView) view.findViewById(R.id.tv_record_courses);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_register = (TextView) view.findViewById(R.id.tv_register);
        tv_login.setTextColor(Color.WHITE);
        tv_login.setTextColor(Color.WHITE);
        unreadView = (ImageView) view.findViewById(R.id.unread_view);
        layout_myrank.setOnClickListener(this);
        layout_mycorrect.setOnClickListener(this);
        layout_mycourse.setOnClickListener(this);
        layout_mywallet.setOnClickListener(this);
        layout_live.setOnClickListener(this);
        layout_record_courses.setOnClickListener(this);
        img_personal_set.setOnClickListener(this);
        // This is the same params object that layout_head holds. updateUserShow mutates its height
        // and sets it back so the header gets laid out again.
        params = (RelativeLayout.LayoutParams) layout_head.getLayoutParams();
        showNoLoginHight = params.height;
        hideNoLoginHight = showNoLoginHight - 100;
    }

    /**
     * Head image options show the default head while loading and for an empty URI. Images are
     * cached on disk only, not in memory.
     */
    private void initData() {
        // 初始化头像
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.personal_head_default)
                .showImageForEmptyUri(R.drawable.personal_head_default)
                .cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(false).build();
    }


    /**
     * @Method: checkHasMember
     * @Description:判断是否开通了会员  没有开通不显示录播课程  已经开通则显示
     */
    private void checkHasMember() {
        // With no loaded user, the recorded-course entry stays hidden.
        if (currentUser == null) {
            setRecordCourseVisibility(View.GONE);
        } else {
            WebH5Url.getCheckMemberUrl(getActivity(), currentUser.getPassportToken(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        try {
                            JSONObject json = new JSONObject(content);
                            // A status of 0 shows the recorded-course entry and any other status
                            // hides it. A missing or null status, a body that is not JSON, or a
                            // null body leaves the visibility unchanged.
                            if (json.has("status") && !json.isNull("status")) {
                                int status = json.optInt("status");
                                if (status == 0) {
                                    setRecordCourseVisibility(View.VISIBLE);
                                } else {
                                    setRecordCourseVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    setRecordCourseVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Does nothing until initView has bound the layout.
     */
    private void setRecordCourseVisibility(int visibile) {
        if (layout_record_courses != null) {
            layout_record_courses.setVisibility(visibile);
        }
    }

    private void checkAccountStatus() {
        // A user counts as logged in only with a userId that differs from the device IMEI. A
        // userId equal to the IMEI is treated as a guest. isLogin must be set before the update
        // calls below, and updateUserShow must run before checkHasMember because it loads
        // currentUser.
        if (UserDataInfo.userId != null
                && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        updateUserShow();
        updateWordColor();
        updateChoose();
        checkHasMember();
    }


    //设置我的纠错未读状态
    private void setCorrectUnreadView() {
        // A count above 0 shows the badge. Tapping My Correction resets the stored count to 0.
        int num = SharedPreferencesTools.ReadInt(getActivity(), "unReadNum");
        if (unreadView != null) {
            if (num > 0) {
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setCompoundDrawables draws the drawable at its current bounds, so the bounds are set to the
     * drawable's minimum size first.
     */
    private void setDrawableRight(TextView tv, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    private void updateUserShow() {
        if (isLogin) {
            layout_no_login.setVisibility(View.GONE);
            // With the login strip hidden, the header shrinks by the 100 subtracted in initView.
            params.height = hideNoLoginHight;
            layout_head.setLayoutParams(params);

            // currentUser is re-read from the database on every logged-in refresh.
            UserInfoDao userDao = (UserInfoDao) CacheManager.getInstance(
                    getActivity()).getCacheDao(
                    com.jalrodex.tpo.data.database.CacheManager.TYPE.USERINFO);
            currentUser = userDao.query();
            // Display name precedence: the nickname if non-empty, then the partly hidden passport
            // for passport-only accounts, otherwise the user name.
            if (currentUser.getNickName() != null
                    && !currentUser.getNickName().isEmpty()) {
                tv_notice.setText(currentUser.getNickName());

            } else if (currentUser.getAccountType() == UserDataInfo.account_Passport_NoTPO) {
                //没有昵称显示通行证（部分隐藏）
                String passport = HiddenStrForShow.getHiddenStr(currentUser.getPassport());
                tv_notice.setText(passport);
            } else {
                //其他用户显示name
                tv_notice.setText(currentUser.getUserName());
            }

            // Only TPO accounts without a passport show "not bound", and they show it with no
            // icon. Every other type shows "bound" with the icon.
            if (currentUser.getAccountType() == UserDataInfo.account_TPO_NoPassport) {
                tv_bind.setText(getString(R.string.no_bind));
                tv_bind.setCompoundDrawables(null, null, null, null);
            } else {
                tv_bind.setText(getString(R.string.binded));
                setDrawableRight(tv_bind, R.drawable.icon_center_binded);
            }
            // 头像
            if (TextUtils.isEmpty(currentUser.getHeadImg()) || currentUser.getHeadImg().equalsIgnoreCase("null")) {
                currentUser.setHeadImg("assets://personal_head_default.png");
            }
            ImageLoader.getInstance().displayImage(currentUser.getHeadImg(),
                    img_head, options);

        } else {
            currentUser = null;

            // Guest state: the prompt text, the login strip, "not bound" without an icon, the full
            // header height and the default head.
            tv_notice.setText(getString(R.string.no_login));
            layout_no_login.setVisibility(View.VISIBLE);
            tv_bind.setText(getString(R.string.no_bind));
            tv_bind.setCompoundDrawables(null, null, null, null);
            params.height = showNoLoginHight;
            layout_head.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(
                    "assets://personal_head_default.png", img_head, options);
        }
    }

    /**
     * Logged in, entry labels use #666666. Logged out, they use the lighter #999999, and the login
     * and register labels go back to white after the tap tint from onClick.
     */
    private void updateWordColor() {

        if (isLogin) {
            tv_myrank.setTextColor(loginColor);
            tv_mycorrect.setTextColor(loginColor);
            tv_mycourse.setTextColor(loginColor);
            tv_mywallet.setTextColor(loginColor);
            tv_live.setTextColor(loginColor);
            tv_record_courses.setTextColor(loginColor);
        } else {
            tv_myrank.setTextColor(noLoginColor);
            tv_mycorrect.setTextColor(noLoginColor);
            tv_mycourse.setTextColor(noLoginColor);
            tv_mywallet.setTextColor(noLoginColor);
            tv_live.setTextColor(noLoginColor);
            tv_record_courses.setTextColor(noLoginColor);
            tv_login.setTextColor(Color.WHITE);
            tv_register.setTextColor(Color.WHITE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each row's arrow space, so the rows do not shift between
     * states.
     */
    private void updateChoose() {
        if (isLogin) {
            img_myrank.setVisibility(View.VISIBLE);
            img_mycorrect.setVisibility(View.VISIBLE);
            img_mycourse.setVisibility(View.VISIBLE);
            img_mywallet.setVisibility(View.VISIBLE);
            img_mylive.setVisibility(View.VISIBLE);
            img_record_courses.setVisibility(View.VISIBLE);
        } else {
            img_myrank.setVisibility(View.INVISIBLE);
            img_mycorrect.setVisibility(View.INVISIBLE);
            img_mycourse.setVisibility(View.INVISIBLE);
            img_mywallet.setVisibility(View.INVISIBLE);
            img_mylive.setVisibility(View.INVISIBLE);
            img_record_courses.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_login:
                // Tints the label on tap. It returns to white on the next logged-out refresh.
                tv_login.setTextColor(Color.rgb(55, 155, 252));
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

            case R.id.layout_register:
                tv_register.setTextColor(Color.rgb(255, 180, 74));
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.layout_myrank:
                if (isLogin) {
                    Intent intent = new Intent(getActivity(),
                            PersonalStatisticsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_mycorrect: // 我的纠错
                if (isLogin) {
                    // The badge, the stored unread count and the shortcut are cleared only when
                    // the badge is currently shown.
                    if (unreadView != null && unreadView.getVisibility() == View.VISIBLE) {
                        unreadView.setVisibility(View.GONE);
                        SharedPreferencesTools.SaveInt(getActivity(), "unReadNum", 0);

                        //删除correct module快捷方式
                        AppShortCutUtil.deleteShortCut(getActivity(), getClass());
                    }
                    Intent intent = new Intent(getActivity(), PersonalCorrectActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_mycourse: // 我的课程
            case R.id.layout_mywallet:// 我的钱包
            case R.id.layout_live: // 直播课程
            case R.id.layout_record_courses: // 录播课程
                // These four web pages share the account-type check in getUserStatus.
                getUserStatus(view.getId());
                break;
            case R.id.img_personal_set: // 设置
                // Settings requires login. Returning here has the same effect as break.
                if (!isLogin) {
                    CommonTools.showShortToast(getActivity(), R.string.please_login);
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        PersonalDataActivity.class);
                // Passes the logged-in header height under "high".
                intent.putExtra("high", hideNoLoginHight);
                startActivityForResult(intent, 102);
                break;

            default:
                break;
        }
    }

    /**
     * Only bound and passport-only accounts open these pages, and GlobalParameters.token is set to
     * the passport token first. Taps from TPO accounts without a passport are ignored without
     * feedback.
     */
    private void getUserStatus(int viewId) {
        if (isLogin) {
            int type = currentUser.getAccountType();
            if (type == UserDataInfo.account_Bind || type == UserDataInfo.account_Passport_NoTPO) {
                GlobalParameters.token = currentUser.getPassportToken();
                //存在token，跳入相应页面
                switch (viewId) {
                    case R.id.layout_mycourse: // 我的课程
                        turnToLessons();
                        break;
                    case R.id.layout_mywallet:// 我的钱包
                        turnToWallet();
                        break;
                    case R.id.layout_live: // 直播课程
                        turnToLive();
                        break;
                    case R.id.layout_record_courses: // 录播课程
                        turnToRecordCourse();
                        break;
                }

            }
        }
    }

    // 我的课程
    private void turnToLessons() {
        // Each web entry opens WebH5Activity with a URL built from the passport token, passed
        // under the extra "URL".
        Intent intent = new Intent(getActivity(), WebH5Activity.class);
        String url = WebH5Url.getCourseUrl(currentUser.getPassportToken());
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    // 我的钱包
    private void turnToWallet() {
        Intent intent = new Intent(getActivity(), WebH5Activity.class);
        String url = WebH5Url.getWalletUrl(currentUser.getPassportToken());
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    // 我的直播课程
    private void turnToLive() {
        Intent intent = new Intent(getActivity(), WebH5Activity.class);
        String url = WebH5Url.getLiveUrl(currentUser.getPassportToken());
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    // 我的录播课程
    private void turnToRecordCourse() {
        Intent intent = new Intent(getActivity(), WebH5Activity.class);
        String url = WebH5Url.getRecordCourseUrl(currentUser.getPassportToken());
        intent.putExtra("URL", url);
        startActivity(intent);
    }


}
