package com.jalrodex.tpo.ui.home.practice;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.HostActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Day-tab tests: a fresh process (the app's singletons hold the database and the last screen) and a signed-in user. */
public final class DayState {

    private static final String[] SINGLETONS = {
            "com.jalrodex.tpo.BaseFragmentActivity", "com.jalrodex.tpo.data.database.DatabaseHelper",
            "com.jalrodex.tpo.data.database.CacheManager",
            "com.jalrodex.tpo.data.database.ClassDao", "com.jalrodex.tpo.data.database.CourseDao",
            "com.jalrodex.tpo.data.database.GateDao", "com.jalrodex.tpo.data.database.WordExamDao",
            "com.jalrodex.tpo.data.database.SentenceExamDao", "com.jalrodex.tpo.data.database.SentenceListenedDao",
            "com.jalrodex.tpo.data.database.JJForecastDao", "com.jalrodex.tpo.data.database.QuestionTitleDao",
            "com.jalrodex.tpo.data.database.QuestionGroupDao", "com.jalrodex.tpo.requestData.Request21Info",
            "com.jalrodex.tpo.requestData.RequestTaskInfo", "com.jalrodex.tpo.requestData.RequestLogin",
            "com.jalrodex.tpo.requestData.LoginService", "com.jalrodex.tpo.ui.home.practice.GateFinishDialog",
            "com.jalrodex.tpo.widgets.TaskDialogAnimation", "com.jalrodex.tpo.tools.MyMediaPlayer"};

    private DayState() {
    }

    /** Drops the singletons a new process would not have, so each test opens its own database. */
    public static void freshProcess() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The gates' audio files are tiny stand-ins: each plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Constants.isFirstStartAppToDayFragment = true;
        UserDataInfo.token = null;
        UserDataInfo.userId = null;
    }

    /** Stores a signed-in user (name, password and token) and keeps its id and token, as a login leaves them. */
    public static void signIn() {
        UserDataInfo user = new UserDataInfo();
        user.setId("1001");
        user.setUserName("learner");
        user.setPassWord("secret");
        user.setToken("T1");
        ((UserInfoDao) CacheManager.getInstance(RuntimeEnvironment.getApplication())
                .getCacheDao(CacheManager.TYPE.USERINFO)).insert(user);
        UserDataInfo.token = "T1";
        UserDataInfo.userId = "1001";
    }

    /** Starts the app's main screen, signs in and opens the day tab once its class list has come. */
    public static HostActivity dayTab() {
        HostActivity host = Screens.start(HostActivity.class, new Intent());
        signIn();
        host.findViewById(R.id.rl_day).performClick();
        StandIn.await(() -> host.findViewById(R.id.lv_class) != null
                && ((ListView) host.findViewById(R.id.lv_class)).getCount() == 3);
        return host;
    }

    /** The texts of the dialogs showing now. */
    public static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) out.append(Screens.texts(dialog.getWindow().getDecorView()));
        }
        return out.toString();
    }

    /** Opens the class of the day tab's row classRow. */
    public static ClassDetailActivity classDetail(HostActivity host, int classRow) {
        ListView classes = (ListView) host.findViewById(R.id.lv_class);
        classes.performItemClick(classes.getChildAt(classRow), classRow, classRow);
        return Screens.follow(host);
    }

    /**
     * Opens class (day-list row) and course (detail row) and starts the gate exam the course opens, at the
     * gate type last entered (0: none yet).
     */
    public static GateExamActivity gateExam(int classRow, int courseRow, int enteredType) {
        ClassDetailActivity detail = classDetail(dayTab(), classRow);
        ListView courses = (ListView) detail.findViewById(R.id.lv_course);
        StandIn.await(() -> courses.getCount() > courseRow && StandIn.requests("api.example", "/service/classes/score").size() == 1);
        if (enteredType > 0) {
            GateInfo entered = new GateInfo();
            entered.setCourseId(((CourseInfo) courses.getItemAtPosition(courseRow)).getCourseId());
            entered.setEnterGateType(enteredType);
            GateDao.getInstanse().updateEnterGateType(entered);
        }
        courses.performItemClick(courses.getChildAt(courseRow), courseRow, courseRow);
        StandIn.await(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        return Screens.follow(detail);
    }

    /** Runs the view's running animation to its end, as the frames drawn on a device would. */
    public static void endAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation == null) return;
        Transformation t = new Transformation();
        animation.getTransformation(0, t);
        animation.getTransformation(animation.getStartTime() + animation.getDuration() + 1, t);
    }

    /** A view of the dialog showing now that holds the given id. */
    public static View dialogButton(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        throw new AssertionError("no dialog shows that view");
    }
}
