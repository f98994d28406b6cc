package com.jalrodex.tpo.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.readenglish.LoopListenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.jalrodex.tpo.ui.home.practice.WordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word listening launcher: plan choice, the category grid, and a group's words handed to loop listening. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void categoryGroupPickedInTheGridIsListenedToAtItsPosition() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        HomeActivity home = Screens.start(HomeActivity.class, new Intent());
        TextView group = (TextView) home.findViewById(R.id.tv_group_title);
        until(() -> "Group 1".equals(group.getText().toString()));
        assertEquals("/4", ((TextView) home.findViewById(R.id.tv_total_num)).getText().toString());

        // the plan picker on the title's right button: 分类词汇
        home.findViewById(R.id.btn_Right).performClick();
        Dialog stages = ShadowDialog.getLatestDialog();
        TextView category = (TextView) stages.findViewById(R.id.tv_stage2);
        assertEquals("分类词汇", category.getText().toString());
        category.performClick();
        until(() -> "气象学".equals(group.getText().toString()));
        assertEquals("分类词汇", ((TextView) home.findViewById(R.id.tv_mid)).getText().toString());

        home.findViewById(R.id.img_more).performClick();
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassifyGridViewActivity.class.getName(), grid.getComponent().getClassName());
        ClassifyGridViewActivity categories = Screens.start(ClassifyGridViewActivity.class, grid);
        GridView cells = (GridView) categories.findViewById(R.id.gridview);
        until(() -> cells.getChildCount() == 2);
        assertTrue(Screens.texts(cells).contains("农业"));

        cells.performItemClick(cells.getChildAt(1), 1, 1);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("农业", ((TextView) choose.findViewById(R.id.tv_title)).getText().toString());
        choose.findViewById(R.id.img_yes).performClick();
        until(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent listen = shadowOf(home).getNextStartedActivity();
        assertEquals(LoopListenActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals(1, listen.getIntExtra("currentPos", -1));
        @SuppressWarnings("unchecked")
        ArrayList<QuestionGroupInfo> groups = (ArrayList<QuestionGroupInfo>) listen.getSerializableExtra("questionGroupList");
        assertEquals("农业", groups.get(listen.getIntExtra("currentPos", -1)).getName());
        @SuppressWarnings("unchecked")
        ArrayList<TpoWord> words = (ArrayList<TpoWord>) listen.getSerializableExtra("TpoWordList");
        assertEquals("harvest", words.get(0).getSpelling());
        assertTrue(new File(words.get(0).getNativeChAudio()).isFile());
    }

    @Test
    public void aGroupWithoutWordsClosesTheDialogAndCanBeAskedAgain() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        HomeActivity.index_choosePlan = 0; // the plan a new process starts on (the other case picks another)
        HomeActivity home = Screens.start(HomeActivity.class, new Intent());
        TextView group = (TextView) home.findViewById(R.id.tv_group_title);
        until(() -> "Group 1".equals(group.getText().toString()));
        StandIn.serve("src/test/data/words-empty");

        home.findViewById(R.id.tv_listen).performClick();
        until(() -> "抱歉，暂时没有数据.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.tv_listen).performClick();
        until(() -> StandIn.requests("words.example", "/service/word/groups/1/words").size() == 2);
    }
}
