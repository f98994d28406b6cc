/*
 * Starts WordListActivity with two words that carry only a spelling and an explanation, after
 * resetting the static showChinese flag. It checks that the list shows the English spelling but
 * not the meaning, and that the meaning appears after the switch button is tapped.
 */
package com.jalrodex.tpo.ui.home.readenglish;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoWord;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The word list as its manifest entry starts it: English words, and Chinese meanings after the switch. */
@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {

    @Test
    public void switchShowsTheChineseMeanings() {
        ArrayList<TpoWord> words = new ArrayList<>();
        String[][] vocab = {{"climate", "n. 气候"}, {"erosion", "n. 侵蚀"}};
        for (String[] entry : vocab) {
            TpoWord word = new TpoWord();
            word.setSpelling(entry[0]);
            word.setExplanation(entry[1]);
            words.add(word);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("TpoWordList", words);
        // showChinese is static, so a value left by an earlier test would otherwise carry into
        // this one and start the list already showing meanings.
        WordListActivity.showChinese = false;
        WordListActivity list = Screens.start(WordListActivity.class, new Intent().putExtras(extras));
        ListView rows = (ListView) list.findViewById(R.id.list_word);
        // Lets the list fill its rows before their text is read.
        StandIn.advance(50);
        assertTrue(Screens.texts(rows).contains("erosion"));
        assertFalse(Screens.texts(rows).contains("n. 侵蚀"));

        // The meaning must then appear in the same ListView, so the switch changes the rows in
        // place.
        list.findViewById(R.id.img_switch).performClick();
        StandIn.advance(50);
        assertTrue(Screens.texts(rows).contains("n. 侵蚀"));
    }
}
