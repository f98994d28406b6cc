/*
 * Tests ReaderActivity on book 5 from the sample data. openFromShelf starts it as the shelf does
 * and waits for the INTRODUCTION title. The tests then page through chapters, toggle a bookmark,
 * jump through the catalog popup and change the font size kept in the fontSize preferences. They
 * also save notes and check that history is written on back. settle is called before each next
 * click because the next chapter loads in the background.
 */
package com.jalrodex.tpo.reader;

import android.content.Intent;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.reader.cache.RCacheManager;
import com.jalrodex.tpo.reader.dao.BookMarkDao;
import com.jalrodex.tpo.reader.dao.BookNoteDao;
import com.jalrodex.tpo.reader.dao.ReadHistoryDao;
import com.jalrodex.tpo.reader.model.BookInfo;
import com.jalrodex.tpo.reader.model.BookNote;
import com.jalrodex.tpo.reader.model.ReadHistory;
import com.jalrodex.tpo.reader.widgets.TextViewURLSpan;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader: pages and chapters, catalog, bookmarks, font size, notes and the history saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    /**
     * Doc id of the book under test, used in every dao query.
     */
    private static final int BOOK = 5;

    @Before
    public void setUp() {
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    /** Opens book 5 from the shelf, as the app does. */
    private ReaderActivity openFromShelf() {
        BookListActivity shelf = Screens.start(BookListActivity.class, new Intent());
        GridView grid = (GridView) shelf.findViewById(R.id.book_grid_view);
        // Two grid items are awaited before tapping position 0, which is book 5.
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid, 0, 0);
        StandIn.await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        ReaderActivity reader = Screens.follow(shelf);
        TextView title = (TextView) reader.findViewById(R.id.viewtxt_main_tvTitle);
        // The INTRODUCTION title shows the first chapter has been drawn.
        StandIn.await(() -> "INTRODUCTION".equals(title.getText().toString()));
        return reader;
    }

    private static String pageText(ReaderActivity reader) {
        return ((TextView) reader.findViewById(R.id.viewtxt_main_view)).getText().toString();
    }

    /**
     * Waits about 300 ms by polling the clock through StandIn.await rather than a plain sleep.
     */
    private static void settle() {
        long until = System.currentTimeMillis() + 300;
        StandIn.await(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void readsChaptersTogglesBookmarkUsesCatalogKeepsFontAndSavesHistory() {
        ReaderActivity reader = openFromShelf();
        assertTrue(pageText(reader).contains("Short talks about life at a university."));

        settle(); // the next chapter is loaded in the background
        // Title and text are checked straight after the click, since settle gave the next chapter
        // time to load.
        reader.findViewById(R.id.reader_bottom_tvNext).performClick();
        TextView title = (TextView) reader.findViewById(R.id.viewtxt_main_tvTitle);
        assertEquals("The Library", title.getText().toString());
        assertTrue(pageText(reader).contains("The library opens at eight."));

        BookMarkDao marks = (BookMarkDao) RCacheManager.getInstance(reader).getCacheDao(RCacheManager.TYPE.BOOKMARK);
        // The same button adds and then removes: the toasts confirm each step and the bookmark
        // count for book 5 goes from 1 to 0.
        reader.findViewById(R.id.reader_bottom_btnMark).performClick();
        StandIn.await(() -> reader.getString(R.string.mark_add_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, marks.queryMarksByDocId(BOOK).size());
        reader.findViewById(R.id.reader_bottom_btnMark).performClick();
        StandIn.await(() -> reader.getString(R.string.mark_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, marks.queryMarksByDocId(BOOK).size());

        reader.findViewById(R.id.reader_bottom_btnCatalog).performClick();
        ListView catalog = (ListView) shadowOf(reader.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_catalog_listview);
        assertEquals(2, catalog.getAdapter().getCount());
        // Catalog position 1 opens The Dining Hall.
        catalog.performItemClick(null, 1, 1);
        StandIn.await(() -> "The Dining Hall".equals(title.getText().toString()));

        reader.findViewById(R.id.reader_bottom_btnFont).performClick();
        reader.findViewById(R.id.reader_bottom_btnFontInc).performClick();
        // One increment stores 15; the limit test shows twelve increments stopping at 25.
        assertEquals(15, reader.getSharedPreferences("fontSize", 0).getInt("fontSize", 0));

        // Back finishes the reader and saves history; the newest entry is book 5 at seqNum 2, the
        // chapter reached through the catalog.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.isFinishing());
        ArrayList<ReadHistory> history = ((ReadHistoryDao) RCacheManager.getInstance(reader)
                .getCacheDao(RCacheManager.TYPE.HISTORY)).queryLastestThreeBooks();
        assertEquals(BOOK, history.get(0).getDocId());
        assertEquals(2, history.get(0).getSeqNum());
    }

    @Test
    public void addedNoteIsStoredAndShownOnItsPage() {
        // The note covers chars 0 to 5 of page 1 in seqNum 0, the word "Short"; saving it finishes
        // AddNoteActivity.
        BookNote note = new BookNote();
        note.setDocId(BOOK);
        note.setSeqNum(0);
        note.setPageNum(1);
        note.setStartPos(0);
        note.setEndPos(5);
        note.setOriginalText("Short");
        AddNoteActivity add = Screens.start(AddNoteActivity.class, new Intent().putExtra("bookNote", note));
        ((EditText) add.findViewById(R.id.note_tvNote)).setText("first word");
        add.findViewById(R.id.note_btnSave).performClick();
        assertTrue(add.isFinishing());
        BookNoteDao notes = (BookNoteDao) RCacheManager.getInstance(RuntimeEnvironment.getApplication())
                .getCacheDao(RCacheManager.TYPE.BOOKNOTE);
        assertEquals("first word", notes.queryNotesByPageNum(BOOK, 0, 1).get(0).getContent());

        // Reopening the reader marks the saved note with one TextViewURLSpan over exactly 0 to 5.
        ReaderActivity reader = openFromShelf();
        Spanned page = (Spanned) ((TextView) reader.findViewById(R.id.viewtxt_main_view)).getText();
        TextViewURLSpan[] spans = page.getSpans(0, page.length(), TextViewURLSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, page.getSpanStart(spans[0]));
        assertEquals(5, page.getSpanEnd(spans[0]));
    }

    @Test
    public void staysWithinFirstAndLastChapterAndFontLimits() {
        ReaderActivity reader = openFromShelf();
        reader.findViewById(R.id.reader_bottom_tvPre).performClick();
        // Previous on the first chapter only toasts first_chapter.
        assertEquals(reader.getString(R.string.first_chapter), ShadowToast.getTextOfLatestToast());

        settle();
        reader.findViewById(R.id.reader_bottom_tvNext).performClick();
        settle();
        reader.findViewById(R.id.reader_bottom_tvNext).performClick();
        TextView title = (TextView) reader.findViewById(R.id.viewtxt_main_tvTitle);
        assertEquals("The Dining Hall", title.getText().toString());
        // Two next clicks reach The Dining Hall; a third toasts last_chapter and leaves the title
        // unchanged.
        reader.findViewById(R.id.reader_bottom_tvNext).performClick();
        assertEquals(reader.getString(R.string.last_chapter), ShadowToast.getTextOfLatestToast());
        assertEquals("The Dining Hall", title.getText().toString());

        reader.findViewById(R.id.reader_bottom_btnFont).performClick();
        for (int i = 0; i < 12; i++) {
            reader.findViewById(R.id.reader_bottom_btnFontInc).performClick();
        }
        // The size stays at 25 and the latest toast is font_asc_limit.
        assertEquals(25, reader.getSharedPreferences("fontSize", 0).getInt("fontSize", 0));
        assertEquals(reader.getString(R.string.font_asc_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoteSavedAtTheEndOfAPageDoesNotBreakThePageWhenTheFontIsEnlarged() {
        // The book is built by hand with 40 description lines, enough to fill more than one page,
        // and the reader is started directly with size 2.
        BookInfo book = new BookInfo();
        book.setId(BOOK);
        book.setTitle("Campus Life");
        StringBuilder intro = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            intro.append("Talk ").append(i).append(" is about the campus.\n");
        }
        book.setDescription(intro.toString());
        ReaderActivity reader = Screens.start(ReaderActivity.class,
                new Intent().putExtra("book", book).putExtra("size", 2));
        StandIn.await(() -> pageText(reader).startsWith("Talk 1 "));
        String first = pageText(reader);
        // a note on the last word of the first page
        BookNote note = new BookNote();
        note.setDocId(BOOK);
        note.setSeqNum(0);
        note.setPageNum(1);
        // The note spans from 8 chars before the end of the first page to 1 before it.
        note.setStartPos(first.length() - 8);
        note.setEndPos(first.length() - 1);
        note.setContent("last word");
        ((BookNoteDao) RCacheManager.getInstance(reader).getCacheDao(RCacheManager.TYPE.BOOKNOTE)).insertNote(note);

        // a larger font fits fewer lines, so the first page now ends before the note
        reader.findViewById(R.id.reader_bottom_btnFont).performClick();
        reader.findViewById(R.id.reader_bottom_btnFontInc).performClick();
        assertEquals(15, reader.getSharedPreferences("fontSize", 0).getInt("fontSize", 0));
        // After one increment the page still starts with Talk 1 but holds less text than before.
        assertTrue(pageText(reader).startsWith("Talk 1 "));
        assertTrue(pageText(reader).length() < first.length());
    }
}
