/*
 * Tests the book shelf against the sample data. The first test reaches BookListActivity from the
 * host's study page and checks that the grid holds one loose book and one set, with three books
 * stored in the book dao. It then checks that tapping a book, or a book inside the set's popup,
 * starts ReaderActivity with that book. The second seeds reading history and checks that the
 * history buttons show only books the shelf holds and open the reader at the saved sequence and
 * page.
 */
package com.jalrodex.tpo.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.jalrodex.tpo.reader.cache.RCacheManager;
import com.jalrodex.tpo.reader.dao.BookDao;
import com.jalrodex.tpo.reader.dao.ReadHistoryDao;
import com.jalrodex.tpo.reader.model.BookInfo;
import com.jalrodex.tpo.reader.model.BookSet;
import com.jalrodex.tpo.reader.model.ReadHistory;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book shelf, opened from the study page: books and sets from the server into Reader.db, history buttons, a book opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

    @Before
    public void setUp() {
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @Test
    public void shelfShowsBooksAndSetsAndABookOrASetBookOpensTheReader() {
        HostActivity host = Screens.start(HostActivity.class, new Intent());
        // The host button comes from the app's R, not the reader's, and exists only once the host
        // has built its page.
        StandIn.await(() -> host.findViewById(com.jalrodex.tpo.R.id.db_toelf) != null);
        host.findViewById(com.jalrodex.tpo.R.id.db_toelf).performClick();
        BookListActivity shelf = Screens.follow(host);
        GridView grid = (GridView) shelf.findViewById(R.id.book_grid_view);
        // Two grid items: book 5 alone and one set holding books 3 and 7.
        StandIn.await(() -> grid.getAdapter().getCount() == 2);

        // Books 3 and 7 are in the set; book 5 stays loose.
        assertEquals("Campus Life", ((BookInfo) grid.getAdapter().getItem(0)).getTitle());
        BookSet set = (BookSet) grid.getAdapter().getItem(1);
        assertEquals(2, set.getBooks().size());
        assertEquals(3, ((BookDao) RCacheManager.getInstance(shelf).getCacheDao(RCacheManager.TYPE.BOOK)).query().size());

        // The arguments are view, position and id; position 0 is book 5, and the reader starts
        // after a background step, hence the await.
        grid.performItemClick(grid, 0, 0);
        StandIn.await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent reader = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(5, ((BookInfo) reader.getSerializableExtra("book")).getId());
        assertEquals(2, reader.getIntExtra("size", 0));
        // A shelf tap passes size 2 and seqNum 0.
        assertEquals(0, reader.getIntExtra("seqNum", -1));

        // Tapping the set opens a popup window whose own grid lists the set's two books; the
        // latest popup is taken from the application shadow.
        grid.performItemClick(grid, 1, 1);
        GridView setGrid = (GridView) shadowOf(shelf.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.book_grid_view);
        assertEquals(2, setGrid.getAdapter().getCount());
        setGrid.performItemClick(setGrid, 0, 0);
        StandIn.await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        // The first book in the set is book 3.
        assertEquals(3, ((BookInfo) shadowOf(shelf).getNextStartedActivity().getSerializableExtra("book")).getId());
    }

    @Test
    public void historyButtonOpensTheBookOfItsOwnHistory() {
        ReadHistoryDao history = (ReadHistoryDao) RCacheManager.getInstance(RuntimeEnvironment.getApplication())
                .getCacheDao(RCacheManager.TYPE.HISTORY);
        // Book 99 has the later read time, yet it is not on the shelf, so history1 shows book 5
        // and history2 stays GONE.
        history.insert(readAt(99, 4, 9, "2026-01-02 10:00:00")); // a book the shelf does not hold
        history.insert(readAt(5, 2, 3, "2026-01-01 10:00:00"));

        BookListActivity shelf = Screens.start(BookListActivity.class, new Intent());
        Button first = (Button) shelf.findViewById(R.id.book_list_history1);
        StandIn.await(() -> first.getVisibility() == View.VISIBLE);
        assertEquals("Campus Life", first.getText().toString());
        assertEquals(View.GONE, shelf.findViewById(R.id.book_list_history2).getVisibility());

        first.performClick();
        StandIn.await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent reader = shadowOf(shelf).getNextStartedActivity();
        assertEquals(5, ((BookInfo) reader.getSerializableExtra("book")).getId());
        // The reader opens at the saved seqNum 2 and page 3; size is only checked to be positive.
        assertEquals(2, reader.getIntExtra("seqNum", 0));
        assertEquals(3, reader.getIntExtra("pageNum", 0));
        assertTrue(reader.getIntExtra("size", 0) > 0);
    }

    /**
     * Builds a history row from the given doc id, seqNum, pageNum and read-time string.
     */
    private static ReadHistory readAt(int docId, int seqNum, int pageNum, String time) {
        ReadHistory h = new ReadHistory();
        h.setDocId(docId);
        h.setSeqNum(seqNum);
        h.setPageNum(pageNum);
        h.setReadTime(time);
        return h;
    }
}
