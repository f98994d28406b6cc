/*
 * Drives the retell screens end to end under Robolectric: the unit grid, a unit's sentence list,
 * the practice screen and the report, fed from StandIn's SAMPLE_DATA, whose requests the tests
 * read back. setUp resets the static download counters and the module 2 table, so each test starts
 * with nothing downloaded. tearDown unregisters the opened screens from EventBus. Helpers chain
 * the screens in order (startGrid, download, openUnit, openSentence, playModel, record), each
 * waiting with StandIn.await for the asynchronous work the next step needs. A unit's download
 * state is read from the preference key of its zip url plus "state".
 */
package com.elrivex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elrivex.activity.ReadAfterListActivity;
import com.elrivex.activity.ReadAfterMainActivity;
import com.elrivex.activity.ReadAfterReportActivity;
import com.elrivex.activity.RetellDetail;
import com.elrivex.db.ReadAfterTable;
import com.elrivex.engine.impl.AudioProgressEngineImpl;
import com.elrivex.entity.MapEntity;
import com.elrivex.entity.RetellEntity;
import com.elrivex.global.Constant;
import com.elrivex.global.GloableParameters;
import com.elrivex.utils.FileOperate;
import com.elrivex.utils.SingleInstance;
import com.elrivex.utils.ToolsPreferences;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The retell module from the study tab's "repeat" entry, on the server stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetellTest {
    /**
     * A unit's zip url is this prefix plus the unit number and ".zip". Preference keys append
     * "state" or "pro", e.g. UNIT + "2.zipstate".
     */
    private static final String UNIT = "http://retell.example/audio/unit";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Screens opened through the helpers, kept so tearDown can unregister each from the
     * process-wide default EventBus.
     */
    private final List<Object> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Requests from the screens are answered from the SAMPLE_DATA directory, laid out as host
        // and path.
        StandIn.serve(StandIn.SAMPLE_DATA);
        // Storage must report mounted before the app's storage root is taken from the emulated
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Constant.sdcardRootPath = Environment.getExternalStorageDirectory().getPath();
        // Plenty of free blocks so downloads are not refused for space.
        // waitingDownloadDroppedWhenStorageFull overrides this with zero free blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Every media source reports a 300 ms duration and no preparation delay, so the model
        // audio ends within playModel's 500 ms advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Static state outlives a test, so the running download count and the lists of downloading
        // and waiting zips are reset here.
        Constant.RTthreadNum = 0;
        GloableParameters.newRtAndRa_Down.clear();
        GloableParameters.newRtAndRa_Wait.clear();
        // Clears saved results of module 2, the module every test here uses.
        new ReadAfterTable().deleteAll(app, 2);
    }

    @After
    public void tearDown() {
        for (Object screen : opened) {
            if (EventBus.getDefault().isRegistered(screen)) EventBus.getDefault().unregister(screen);
        }
        // Drops the microphone source set by record, so a later test does not read its samples.
        ShadowAudioRecord.clearSource();
    }

    /** The grid lists the server's units, not downloaded yet, and asked for them as module 2. */
    @Test
    public void gridShowsUnitsFromServer() {
        ReadAfterMainActivity grid = startGrid();
        assertEquals("跟我读", ((TextView) grid.findViewById(R.id.vocabulary_tv_title)).getText().toString());
        String shown = Screens.texts(grid.findViewById(R.id.vocabulary_main_listview));
        assertEquals("Unit 1\nUnit 2\nUnit 3\nUnit 4\n", shown);
        // The exact query string is compared, so the order of the parameters matters as well as
        // their values.
        assertEquals("moduleType=2&unitVersion=1.7&newVersion=1",
                StandIn.requests("retell.example", "/sws/readAfter/getUnitList.action").get(0).query);
        // No state key at all means the unit was never downloaded.
        assertFalse(ToolsPreferences.isContainKey(grid, 0, UNIT + "1.zipstate"));
    }

    /** A tap on a tile downloads its zip, storing the progress, unpacks it and leaves the unit in state 3. */
    @Test
    public void tileDownloadsAndUnpacksUnit() {
        ReadAfterMainActivity grid = startGrid();
        List<Integer> progress = new ArrayList<>();
        // Collects every value written to unit 2's progress key while its download runs.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
            if (key.equals(UNIT + "2.zippro")) progress.add(prefs.getInt(key, -1));
        };
        grid.getSharedPreferences("Retell", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener);
        tile(grid, 1).performClick();
        // The click sets state 1 at once; state 3 comes only after unpacking.
        assertEquals(1, ToolsPreferences.getPreferences(grid, 0, UNIT + "2.zipstate", 0));
        StandIn.await(() -> ToolsPreferences.getPreferences(grid, 0, UNIT + "2.zipstate", 0) == 3);
        // 100 must be among the stored progress values; the whole list is printed on failure.
        assertTrue(progress.toString(), progress.contains(100));
        // The unpacked sentence audio lands in the unit's audio folder.
        String folder = FileOperate.createAudioFolder("retell/unit2");
        assertTrue(new File(folder, "1.wav").isFile());
        assertTrue(new File(folder, "2.wav").isFile());
        // After finishing, the slot counter is back to 0 and the zip is off the downloading list.
        assertEquals(0, Constant.RTthreadNum);
        assertTrue(GloableParameters.newRtAndRa_Down.isEmpty());
    }

    /** A downloaded unit opens its sentence list with the server's sentences and its saved stamps. */
    @Test
    public void downloadedUnitOpensSentenceList() {
        ReadAfterMainActivity grid = startGrid();
        download(grid, 2);
        // Saves a passed result (1) for sentence 1 of unit 2. The first row then shows the pass
        // icon, and the second row, with no record, hides it.
        new ReadAfterTable().addRecordScore(grid, 2, 1, "0", "I walk", 1, 2);
        // Grid position 1 is unit 2.
        ReadAfterListActivity list = openUnit(grid, 1);
        ListView lv = list.findViewById(R.id.lv);
        assertEquals("Unit 2", ((TextView) list.findViewById(R.id.retell_title)).getText().toString());
        String shown = Screens.texts(lv);
        assertTrue(shown, shown.contains("I walk to school every day.") && shown.contains("她喜欢绿茶。"));
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_passicon).getVisibility());
        assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.iv_passicon).getVisibility());
    }

    /** Play the model audio, record, score, save the result and play the own recording. */
    @Test
    public void practiceRecordsScoresAndSaves() throws Exception {
        RetellDetail detail = openSentence(startGrid(), 0);
        // The record button stays hidden until the model audio has played.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.xm_pg_rl_iv_record).getVisibility());
        playModel(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.xm_pg_rl_iv_record).getVisibility());

        // One second recorded, all of it voiced.
        record(detail, 1, 1);

        // Results of unit 2, module 2. Sentences are keyed from 1, so sentence index 0 is key 1,
        // and 1 means passed.
        MapEntity saved = new ReadAfterTable().findList(detail, 2, 2);
        assertEquals(Integer.valueOf(1), saved.getPassOrNot().get(1));
        assertTrue(new File(saved.getAudio().get(1)).isFile());
        // The coloured sentence text is stored as HTML font markup.
        assertTrue(saved.getColorText().get(1).contains("<font"));
        // The first scored sentence raises the score warning counter, under preference group -2,
        // to 1.
        assertEquals(1, ToolsPreferences.getPreferences(detail, -2, "retell_score_warning", 0));
        View own = detail.findViewById(R.id.ll_my_record);
        assertEquals(View.VISIBLE, own.getVisibility());
        // Tapping the own recording plays it and runs the frame animation.
        own.performClick();
        Drawable playing = ((ImageView) detail.findViewById(R.id.iv_play_anim)).getDrawable();
        assertTrue(playing instanceof AnimationDrawable && ((AnimationDrawable) playing).isRunning());

        // Back returns RESULT_OK with the per-sentence marks in a bundle named retell.
        detail.findViewById(R.id.xm_pg_rl_iv_back).performClick();
        Intent result = shadowOf(detail).getResultIntent();
        @SuppressWarnings("unchecked")
        HashMap<Integer, Integer> marks = (HashMap<Integer, Integer>) result.getBundleExtra("retell").getSerializable("retell");
        assertEquals(Integer.valueOf(1), marks.get(1));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** Submitting the last sentence shows the local report; a passed unit's report loads from the server; redo clears the unit. */
    @Test
    public void submitShowsReportAndRedoClearsUnit() throws Exception {
        ReadAfterMainActivity grid = startGrid();
        // Sentence index 1 is the last of unit 2's two sentences.
        RetellDetail detail = openSentence(grid, 1);
        playModel(detail);
        record(detail, 1, 1);
        TextView submit = detail.findViewById(R.id.tv_submit);
        ViewPager pager = detail.findViewById(R.id.vp);
        // Submit shows only on the last page.
        pager.setCurrentItem(0);
        assertEquals(View.INVISIBLE, submit.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // Submitting finishes the practice screen, leaves no dialog showing and opens the local
        // report.
        submit.performClick();
        assertTrue(detail.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ReadAfterReportActivity report = Screens.follow(detail);
        String shown = Screens.texts(report.getWindow().getDecorView());
        // One of the two sentences passed, so the local rate reads 50%.
        assertTrue(shown, shown.contains("本次练习：正确率:50%"));

        // Tapping downloaded unit 1 opens a report whose rows come from the server's answer. It is
        // awaited until its list has an adapter.
        download(grid, 1);
        clickItem(grid, 0);
        ReadAfterReportActivity fromServer = Screens.follow(grid);
        StandIn.await(() -> ((ListView) fromServer.findViewById(R.id.lv)).getAdapter() != null);
        String serverReport = Screens.texts(fromServer.findViewById(R.id.lv));
        assertTrue(serverReport, serverReport.contains("The library opens at nine."));

        // A local record for unit 1 gives redo something to clear. After redo the unit has no pass
        // data and its sentence list is started again.
        new ReadAfterTable().addRecordScore(grid, 1, 1, "0", "x", 2, 2);
        fromServer.findViewById(R.id.tv_redo_all_rt).performClick();
        assertNull(new ReadAfterTable().findList(grid, 1, 2).getPassOrNot());
        Intent redo = shadowOf(fromServer).getNextStartedActivity();
        assertEquals(ReadAfterListActivity.class.getName(), redo.getComponent().getClassName());
    }

    /** The local report shows its rate also where the phone's language writes a decimal comma. */
    @Test
    public void reportShowsRateUnderCommaLocale() {
        Locale locale = Locale.getDefault();
        // The French locale writes decimals with a comma, and the rate must still read 50%.
        Locale.setDefault(Locale.FRANCE);
        try {
            // The report is opened directly with the unit intent plus a rate of "50".
            Intent intent = unitIntent(startGrid(), 2).setClass(app, ReadAfterReportActivity.class).putExtra("rate", "50");
            ReadAfterReportActivity report = Screens.start(ReadAfterReportActivity.class, intent);
            String shown = Screens.texts(report.getWindow().getDecorView());
            assertTrue(shown, shown.contains("本次练习：正确率:50%"));
        } finally {
            // Restores the default locale so later tests do not run under French.
            Locale.setDefault(locale);
        }
    }

    /** A sentence passes at a score of 60 (3 of 5 seconds spoken) and fails below (1 of 2 seconds). */
    @Test
    public void sentencePassesAtSixty() throws Exception {
        RetellDetail detail = openSentence(startGrid(), 0);
        playModel(detail);
        // 5 seconds with the first 3 voiced, 60 percent, must give 1 (passed).
        record(detail, 5, 3);
        assertEquals(Integer.valueOf(1), new ReadAfterTable().findList(detail, 2, 2).getPassOrNot().get(1));
        Thread.sleep(1000);
        // The same sentence recorded again replaces the first result: 1 of 2 seconds voiced, 50
        // percent, gives 2 (failed).
        record(detail, 2, 1);
        assertEquals(Integer.valueOf(2), new ReadAfterTable().findList(detail, 2, 2).getPassOrNot().get(1));
    }

    /** At most three units download at once; a fourth waits in state 4 and starts when one ends. */
    @Test
    public void fourthDownloadWaitsForAFreeSlot() {
        ReadAfterMainActivity grid = startGrid();
        // Four tiles clicked at once, more than the three download slots.
        for (int i = 0; i < 4; i++) tile(grid, i).performClick();
        // Three are running, unit 4 sits in state 4, and its zip is alone in the waiting list.
        assertEquals(3, Constant.RTthreadNum);
        assertEquals(4, ToolsPreferences.getPreferences(grid, 0, UNIT + "4.zipstate", 0));
        assertEquals(Collections.singletonList(UNIT + "4.zip"), GloableParameters.newRtAndRa_Wait);
        // Waits until every unit reaches 3, which needs the waiting unit to start once a slot
        // frees.
        StandIn.await(() -> {
            for (int unit = 1; unit <= 4; unit++) {
                if (ToolsPreferences.getPreferences(grid, 0, UNIT + unit + ".zipstate", 0) != 3) return false;
            }
            return true;
        });
        assertTrue(GloableParameters.newRtAndRa_Wait.isEmpty());
        assertEquals(0, Constant.RTthreadNum);
        // Exactly four zip requests, so the waiting unit was fetched once.
        assertEquals(4, StandIn.requests("retell.example", "/audio/").size());
    }

    /** With the storage full when a slot frees, the waiting unit goes back to not downloaded. */
    @Test
    public void waitingDownloadDroppedWhenStorageFull() {
        ReadAfterMainActivity grid = startGrid();
        for (int i = 0; i < 4; i++) tile(grid, i).performClick();
        // Zero free blocks from now on, so the waiting unit cannot start when a slot frees.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        StandIn.await(() -> GloableParameters.newRtAndRa_Down.isEmpty());
        // The default -1 tells a missing key apart from state 0; the key must exist and be back at
        // 0.
        assertEquals(0, ToolsPreferences.getPreferences(grid, 0, UNIT + "4.zipstate", -1));
        assertTrue(GloableParameters.newRtAndRa_Wait.isEmpty());
        // Only the three units that started were requested.
        assertEquals(3, StandIn.requests("retell.example", "/audio/").size());
    }

    /**
     * The sentence list keeps its download under the grid's key "<zip url>state" in the "Retell"
     * preferences: Back stops the list's own download, and a list opened during the grid's
     * download goes on when that one ends.
     */
    @Test
    public void sentenceListFollowsDownloadStateKeys() throws Exception {
        ReadAfterMainActivity grid = startGrid();
        // Opening the list of a unit that is not downloaded starts the download from the list
        // itself, setting state 1.
        ReadAfterListActivity list = createList(unitIntent(grid, 2));
        assertEquals(1, ToolsPreferences.getPreferences(grid, 0, UNIT + "2.zipstate", 0));
        File zip = new File(FileOperate.createAudioFolder("retell/unit2") + ".zip");
        // Polls for up to 5 s until the zip on disk reaches the size of the served file before
        // pressing Back.
        long size = new File(StandIn.SAMPLE_DATA, "retell.example/audio/unit2.zip").length();
        long end = System.currentTimeMillis() + 5000;
        while (zip.length() < size && System.currentTimeMillis() < end) Thread.sleep(20);
        list.findViewById(R.id.xm_pg_rl_iv_back).performClick();
        StandIn.advance(100);
        // Back stopped the list's download: the state is 0 again and the zip is deleted.
        assertEquals(0, ToolsPreferences.getPreferences(grid, 0, UNIT + "2.zipstate", 0));
        assertFalse(zip.exists());
        assertTrue(list.isFinishing());

        // The grid starts unit 3 (tile index 2), then a list for unit 3 opens during that
        // download. It shows loading and fills with both sentences when the grid's download ends,
        // which made the only request for unit3.zip.
        tile(grid, 2).performClick();
        ReadAfterListActivity waiting = createList(unitIntent(grid, 3));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.loadingView).getVisibility());
        ListView sentences = waiting.findViewById(R.id.lv);
        StandIn.await(() -> sentences.getAdapter() != null && sentences.getAdapter().getCount() == 2);
        assertEquals(1, StandIn.requests("retell.example", "/audio/unit3.zip").size());
    }

    /** A state 1 left by a process killed during the download starts the download again when the list opens. */
    @Test
    public void sentenceListRestartsDownloadOfKilledProcess() {
        ReadAfterMainActivity grid = startGrid();
        // State 1 written with no download running, as a killed process leaves it. Opening the
        // list must fetch the zip again, once.
        ToolsPreferences.setPreferences(grid, 0, UNIT + "2.zipstate", 1);
        ReadAfterListActivity list = createList(unitIntent(grid, 2));
        ListView sentences = list.findViewById(R.id.lv);
        StandIn.await(() -> sentences.getAdapter() != null && sentences.getAdapter().getCount() == 2);
        assertEquals(1, StandIn.requests("retell.example", "/audio/unit2.zip").size());
    }

    /** Playing with an activity plays the file of the path it was given, not the one set up before. */
    @Test
    public void playWithActivityPlaysGivenPath() throws Exception {
        // Two files whose contents differ, so the player can tell them apart.
        String folder = FileOperate.createAudioFolder("pigai");
        Files.write(new File(folder, "first.mp3").toPath(), "first".getBytes());
        Files.write(new File(folder, "second.mp3").toPath(), "second".getBytes());
        // The player's source is named by the content of the file it was given.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new String(new FileInputStream(fd).readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioProgressEngineImpl engine = new AudioProgressEngineImpl();
        ImageView play = new ImageView(activity);
        // The player is set up with first.mp3, but play is then given second.mp3 and must use it.
        engine.initMyPlayer("http://retell.example/audio/first.mp3", new TextView(activity), new SeekBar(activity), play);
        try {
            engine.play("http://retell.example/audio/second.mp3", play, activity);
            StandIn.advance(0);
            MediaPlayer player = SingleInstance.getMediaPlayerInstance();
            assertTrue(player.isPlaying());
            assertEquals(DataSource.toDataSource("second"), shadowOf(player).getDataSource());
        } finally {
            // Stops playback and restores the default data source transform for later tests.
            engine.pause();
            DataSource.reset();
        }
    }

    // -- helpers

    /** Creates the list screen without running what its start posted to the main thread. */
    private ReadAfterListActivity createList(Intent intent) {
        // Kept in opened so tearDown unregisters it.
        ReadAfterListActivity list = Robolectric.buildActivity(ReadAfterListActivity.class, intent).create().start().resume().get();
        opened.add(list);
        return list;
    }

    /** The intent with which the grid and the report open a unit's sentence list. */
    private static Intent unitIntent(ReadAfterMainActivity grid, int unit) {
        // Unit numbers start at 1 and adapter positions at 0, so unit n is item n - 1.
        @SuppressWarnings("unchecked")
        RetellEntity entity = (RetellEntity) ((GridView) grid.findViewById(R.id.vocabulary_main_listview)).getAdapter().getItem(unit - 1);
        return new Intent(grid, ReadAfterListActivity.class)
                .putExtra("readInfo", entity)
                .putExtra("Audio", FileOperate.createAudioFolder("retell/unit" + unit))
                .putExtra("resource", false)
                .putExtra("moduleType", 2);
    }


    /**
     * Starts the grid for module 2 with the HMM model folders. It returns once all four server
     * units are laid out as tiles.
     */
    private ReadAfterMainActivity startGrid() {
        Intent intent = new Intent(app, ReadAfterMainActivity.class);
        intent.putExtra("moduleType", 2);
        intent.putExtra("hmmPath", FileOperate.createAudioFolder("HMM/hmms"));
        intent.putExtra("marksPath", FileOperate.createAudioFolder("HMM/marks"));
        ReadAfterMainActivity grid = Screens.start(ReadAfterMainActivity.class, intent);
        GridView gv = grid.findViewById(R.id.vocabulary_main_listview);
        StandIn.await(() -> gv.getAdapter() != null && gv.getChildCount() == 4);
        return grid;
    }

    /**
     * A tile's background click starts a download; clickItem instead opens a unit or its report.
     */
    private static View tile(ReadAfterMainActivity grid, int position) {
        return ((GridView) grid.findViewById(R.id.vocabulary_main_listview)).getChildAt(position).findViewById(R.id.ll_bg);
    }

    private static void clickItem(ReadAfterMainActivity grid, int position) {
        GridView gv = grid.findViewById(R.id.vocabulary_main_listview);
        gv.performItemClick(gv.getChildAt(position), position, 0);
    }

    /**
     * Takes a unit number, not a position, and returns once the state is 3, downloaded and
     * unpacked.
     */
    private static void download(ReadAfterMainActivity grid, int unit) {
        tile(grid, unit - 1).performClick();
        StandIn.await(() -> ToolsPreferences.getPreferences(grid, 0, UNIT + unit + ".zipstate", 0) == 3);
    }

    private ReadAfterListActivity openUnit(ReadAfterMainActivity grid, int position) {
        clickItem(grid, position);
        ReadAfterListActivity list = Screens.follow(grid);
        opened.add(list);
        // Ready once both sentence rows are laid out.
        StandIn.await(() -> ((ListView) list.findViewById(R.id.lv)).getChildCount() == 2);
        return list;
    }

    private RetellDetail openSentence(ReadAfterMainActivity grid, int sentence) {
        download(grid, 2);
        ReadAfterListActivity list = openUnit(grid, 1);
        ListView lv = list.findViewById(R.id.lv);
        lv.performItemClick(lv.getChildAt(sentence), sentence, 0);
        RetellDetail detail = Screens.follow(list);
        // Ready once the English sentence view exists.
        StandIn.await(() -> detail.findViewById(R.id.tv_show_english) != null);
        return detail;
    }

    private static void playModel(RetellDetail detail) {
        detail.findViewById(R.id.btn_play).performClick();
        // Lets the 300 ms model audio set up in setUp run past its end.
        StandIn.advance(500);
    }

    /**
     * Records `seconds` seconds from a microphone that is loud in the first `voiced` seconds and
     * silent after, stops, and waits for the score.
     */
    private static void record(RetellDetail detail, int seconds, int voiced) throws InterruptedException {
        // The source yields 16-bit samples, 16000 per second, so 32000 bytes per second. For 3
        // voiced of 5 seconds, bytes 0 to 95999 carry a sine of amplitude 8000, the rest are
        // zeros, and reads return 0 after 160000 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long position;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                long end = seconds * 32000L;
                int n = (int) Math.min(size, end - position);
                for (int i = 0; i < n; i += 2) {
                    long sample = (position + i) / 2;
                    short value = sample < voiced * 16000L ? (short) (8000 * Math.sin(sample * 0.17)) : 0;
                    // Low byte first, then high byte.
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                position += n;
                return n;
            }
        });
        View button = detail.findViewById(R.id.xm_pg_rl_iv_record);
        button.performClick();
        // Waits half a second longer than the source's audio, so all of it has been read before
        // the second click stops recording.
        Thread.sleep(seconds * 1000L + 500);
        button.performClick();
        // Scoring is done when the click blocker is gone and the pass or fail icon is shown.
        StandIn.await(() -> detail.findViewById(R.id.ll_forbid_click).getVisibility() == View.GONE
                && detail.findViewById(R.id.iv_show_passornot).getVisibility() == View.VISIBLE);
    }
}
