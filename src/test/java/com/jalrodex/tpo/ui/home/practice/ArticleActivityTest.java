package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.database.ChapterDao;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import static com.jalrodex.tpo.ui.home.practice.WordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles: the chapters of a TPO, a chapter's words, sentences and audio fetched in the background, then studied. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @Before
    public void setUp() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void downloadedChapterOpensWithItsWholeText() {
        ArticleActivity articles = Screens.start(ArticleActivity.class, new Intent());
        ListView chapters = (ListView) articles.findViewById(R.id.listview);
        until(() -> chapters.getChildCount() == 2);
        assertTrue(Screens.texts(chapters).contains("TPO1 Lecture 2"));
        View play = chapters.getChildAt(0).findViewById(R.id.article_layout_play);
        assertEquals(false, play.isEnabled());

        // the second chapter waits in the queue until the first is done
        chapters.getChildAt(0).findViewById(R.id.article_layout_down).performClick();
        chapters.getChildAt(1).findViewById(R.id.article_layout_down).performClick();
        until(() -> ChapterDao.getInstance().findChapter("101").getLoadState() == 3
                && ChapterDao.getInstance().findChapter("102").getLoadState() == 3);
        // <audio>/articleZip/<name> unpacked into <audio>/article/chapterNo_<code>/
        String audio = Constants.STOPATH + "/xiaomatpo/audio/";
        assertTrue(new File(audio + "articleZip/101.zip").isFile());
        assertTrue(new File(audio + "article/chapterNo_101/1sentence/as101_0.mp3").isFile());
        assertTrue(new File(audio + "article/chapterNo_101/2word/aw101_1.mp3").isFile());
        until(() -> chapters.getChildAt(0).findViewById(R.id.article_layout_play).isEnabled());

        chapters.getChildAt(0).findViewById(R.id.article_layout_play).performClick();
        Intent study = shadowOf(articles).getNextStartedActivity();
        assertEquals("101", study.getStringExtra("chapterCode"));
        ArticleWholeListenActivity whole = Screens.start(ArticleWholeListenActivity.class, study);
        whole.findViewById(R.id.guideView).performClick();
        until(() -> Screens.texts(whole.findViewById(R.id.article_fragment_container)).contains("The river floods every spring."));

        whole.findViewById(R.id.article_switch_tvSentence).performClick();
        whole.findViewById(R.id.guideView).performClick();
        View page = whole.findViewById(R.id.article_fragment_container);
        until(() -> Screens.texts(page).contains("已完成0/2"));
        // the learner records the first sentence in their own voice
        ListView sentences = (ListView) page.findViewById(R.id.listview);
        sentences.performItemClick(null, 0, 0);
        until(() -> sentences.getChildCount() > 0);
        sentences.getChildAt(0).findViewById(R.id.img_record).performClick();
        StandIn.advance(1500);
        sentences.getChildAt(0).findViewById(R.id.img_record).performClick();
        until(() -> Screens.texts(page).contains("已完成1/2"));
        whole.findViewById(R.id.article_switch_tvWord).performClick();
        until(() -> Screens.texts(whole.findViewById(R.id.article_fragment_container)).contains("erosion"));
    }

    @Test
    public void wholeChapterScreenRebuiltFromSavedStateStillShowsItsGuideSwitchesTabsAndGoesBack() {
        ArticleActivity articles = Screens.start(ArticleActivity.class, new Intent());
        ListView chapters = (ListView) articles.findViewById(R.id.listview);
        until(() -> chapters.getChildCount() == 2);
        chapters.getChildAt(0).findViewById(R.id.article_layout_down).performClick();
        until(() -> chapters.getChildAt(0).findViewById(R.id.article_layout_play).isEnabled());
        chapters.getChildAt(0).findViewById(R.id.article_layout_play).performClick();
        ActivityController<ArticleWholeListenActivity> controller =
                Robolectric.buildActivity(ArticleWholeListenActivity.class, shadowOf(articles).getNextStartedActivity()).setup();

        // the system rebuilds the screen from its saved state (as after a rotation), once while the
        // guide shows and once while the chapter's text shows
        ArticleWholeListenActivity guided = controller.recreate().get();
        assertEquals(View.VISIBLE, guided.findViewById(R.id.guideView).getVisibility());
        guided.findViewById(R.id.guideView).performClick();
        until(() -> Screens.texts(guided.findViewById(R.id.article_fragment_container)).contains("The river floods every spring."));
        ArticleWholeListenActivity whole = controller.recreate().get();
        until(() -> Screens.texts(whole.findViewById(R.id.article_fragment_container)).contains("The river floods every spring."));
        whole.findViewById(R.id.article_switch_tvWord).performClick();
        until(() -> Screens.texts(whole.findViewById(R.id.article_fragment_container)).contains("erosion"));
        whole.findViewById(R.id.article_btn_Left).performClick();
        assertTrue(whole.isFinishing());
    }

    @Test
    public void typePickerListsTheTypesAndSwitchesToOne() {
        ArticleActivity articles = Screens.start(ArticleActivity.class, new Intent());
        ListView chapters = (ListView) articles.findViewById(R.id.listview);
        until(() -> chapters.getChildCount() == 2);
        articles.findViewById(R.id.btn_Right).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_article_listview);
        assertEquals(2, types.getAdapter().getCount());
        types.performItemClick(null, 1, 1);
        until(() -> Screens.texts(chapters).contains("TPO2 Lecture 1"));
    }

    @Test
    public void chapterWithoutSentencesStillDownloadsItsWords() {
        // a reply with no sentences is parsed as a null list; the audio count then comes from the words alone
        ArticleActivity articles = Screens.start(ArticleActivity.class, new Intent());
        ListView chapters = (ListView) articles.findViewById(R.id.listview);
        until(() -> chapters.getChildCount() == 2);
        StandIn.serve("src/test/data/study-nosentences");
        chapters.getChildAt(1).findViewById(R.id.article_layout_down).performClick();
        until(() -> ChapterDao.getInstance().findChapter("102").getLoadState() == 3);
        assertTrue(new File(Constants.STOPATH + "/xiaomatpo/audio/article/chapterNo_102/2word/aw102_0.mp3").isFile());
    }
}
