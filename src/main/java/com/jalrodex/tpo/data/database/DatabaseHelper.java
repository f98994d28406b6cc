/*
 * Builds and migrates the app's single SQLite database file through Android's SQLiteOpenHelper. A
 * lazily created shared helper hands out writable handles. On the first open of a new file, the
 * framework calls onCreate, which runs every statement in the tableInfo array and then a set of
 * builder methods for tables whose layout is written in code. When the stored version is older
 * than VERSION, it calls onUpgrade instead. onUpgrade picks the branch whose target equals the new
 * version, drops the tables that are stale for the stored version, and re-runs the same create
 * statements, which only add missing tables. The version-23 path also extends the tag table,
 * rebuilds the listening table, and clears word records and their audio folders.
 */
package com.jalrodex.tpo.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.FileOperate;

/**
 * The framework compares the version stored in the file with VERSION to decide whether onCreate or
 * onUpgrade runs. Both get the same SQLiteDatabase and run inside the framework's transaction. An
 * exception thrown from either one therefore leaves the file and its stored version as they were,
 * and the same work is tried again on the next open.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * 初始化数据库
     */
    static String DBNAME = "TPO.db";
    /**
     * Schema version written into the file after a successful create or upgrade. Each onUpgrade
     * branch requires newVersion to equal its own target exactly. With 23, only the final branch
     * can run. A new value changes the schema only if a branch with that target exists.
     */
    private static Integer VERSION = 23;

    /**
     * Set once by getInstance. open() reads this field rather than the receiver.
     */
    private static DatabaseHelper instance = null;

    /**
     * A zero-length array carries no data, so only its identity matters; being public and static,
     * other code can share it as one monitor object.
     */
    public static byte[] databaseLock = new byte[0];

    /**
     * Private, so instances come only from getInstance. The Context is read from the static
     * BaseFragmentActivity.instance at the moment of construction, so that field has to be set
     * before the first getInstance call. Passing null for the factory gives the default cursor
     * type.
     */
    private DatabaseHelper() {
        super(BaseFragmentActivity.instance, DBNAME, null, VERSION);
    }

    /**
     * Tag passed to Logger so this class's log lines can be filtered.
     */
    private static final String TAG = "DatabaseHelper";
    /**
     * Create statements for tables whose layout is kept as SQL text. Each one uses "if not
     * exists", so re-running the whole array on a populated file leaves present tables untouched,
     * even when an entry here lists different columns than the stored table. That is why an
     * upgrade must drop a table before this loop whenever its layout changes. The userDataInfo
     * entry, and tpoListening under some conditions, are afterwards replaced by builder methods
     * with other columns.
     */
    private String[] tableInfo = {
            "create table if not exists question_title      " +
                    "(_id integer primary key autoincrement," +
                    "creat_at varchar(60)," +
                    "group_count varchar(30)," +
                    "id varchar(20)," +
                    "level varchar(20)," +
                    "name varchar(60)," +
                    "plan_desc varchar(60)," +
                    "updated_at varchar(60)," +
                    "word_count varchar(60))",

            "create table if not exists question_group      " +
                    "(_id integer primary key autoincrement," +
                    "app_word_plan_id varchar(20)," +
                    "creat_at varchar(60)," +
                    "id varchar(20)," +
                    "name varchar(60)," +
                    "seq_num varchar(20)," +
                    "updated_at varchar(60)," +
                    "word_counts varchar(20)," +
                    "audioZip varchar(100), " +
                    "topScore integer(30), " +
                    "lastScore integer(30))",

            "create table if not exists question_word       " +
                    "(_id integer primary key autoincrement," +
                    "seq_num varchar(20)," +
                    "cn_sound_url varchar(100)," +
                    "creat_at varchar(60)," +
                    "explanation varchar(60)," +
                    "frequency_tpo varchar(20)," +
                    "id varchar(20)," +
                    "ps_origin varchar(30)," +
                    "sample varchar(3000)," +
                    "sample_explan varchar(3000)," +
                    "sound_url varchar(100)," +
                    "spelling varchar(60), " +
                    "word_type varchar(20)," +
                    "image_url varchar(100)," +
                    "groupId  varchar(20)," +
                    "soundCode varchar(30)," +
                    "cnSoundCode varchar(30)," +
                    "wordRoot varchar(60), " +
                    "wordAffix varchar(60)," +
                    "extTemp varchar(100))",

            "create table if not exists sentence \t\t      " +
                    "(_id integer primary key autoincrement," +
                    "ext_temp1 varchar(100)," +
                    "sample varchar(200)," +
                    "sample_explan varchar(200))",

            "create table if not exists sentence_listened   " +
                    "(_id integer primary key autoincrement," +
                    "plan_id varchar(20)," +
                    "group_id varchar(20)," +
                    "word_sententce varchar(20)," +
                    "id_index varchar(20)," +
                    "a_index varchar(20)," +
                    "b_index varchar(20)," +
                    "c_index varchar(20)," +
                    "d_index varchar(20)," +
                    "answer_index varchar(20)," +
                    "choice_index varchar(20))",

            "create table if not exists tpoclassInfoDB      " +
                    "(_id integer primary key autoincrement," +
                    "tpo_plan_no varchar(30)," +
                    "tpo_plan_name varchar(30)," +
                    "chapter_plan_no varchar(30)," +
                    "chapter_plan_name varchar(200))",

            "create table if not exists chapterInfoDB       " +
                    "(_id integer primary key autoincrement," +
                    "id varchar(30)," +
                    "sentence_content varchar(3000)," +
                    "sentence_tran varchar(3000)," +
                    "sentence_code varchar(30)," +
                    "\t\t\t\t\t\t\t\t\t\t\t\t\t" +
                    "audioCode varchar(30)," +
                    "chapterCode varchar(30)," +
                    "native_en_audio varchar(100)," +
                    "native_ch_audio varchar(100))",

            "create table if not exists sentenceInfoDB      " +
                    "(_id integer primary key autoincrement," +
                    "audio_no varchar(30)," +
                    "chapter_zip_url varchar(100)," +
                    "chapter_no varchar(30)," +
                    "chapter_title varchar(100)," +
                    "sentence varchar(3000)," +
                    "sentence_tran varchar(3000)," +
                    "sentence_no varchar(30)," +
                    "subject_id varchar(30)," +
                    "subject_type varchar(30)," +
                    "tpo_no varchar(30)," +
                    "native_audio varchar(100)," +
                    "recorder_audio varchar(100))",

            "create table if not exists wordInfoDB          " +
                    "(_id integer primary key autoincrement," +
                    "id varchar(30)," +
                    "word varchar(300)," +
                    "word_tran varchar(300)," +
                    "audioCode varchar(100)," +
                    "audioCnCode varchar(100)," +
                    "wordType varchar(100), " +
                    "chapterCode varchar(100)," +
                    "native_en_audio varchar(100)," +
                    "native_ch_audio varchar(100))",

            "create table if not exists sentenceRecorderDB  " +
                    "(_id integer primary key autoincrement," +
                    "tpo_no varchar(30)," +
                    "chapter_no varchar(30)," +
                    "sentence_no varchar(30)," +
                    "recorder_dir varchar(100))",

            "create table if not exists chapterDB           " +
                    "(_id integer primary key autoincrement," +
                    "id varchar(30)," +
                    "tpoId varchar(30)," +
                    "name varchar(30)," +
                    "chapterCode varchar(30)," +
                    "subjectType varchar(30)," +
                    "subjectCode varchar(30), " +

                    "sectionCode varchar(30)," +
                    "category varchar(30), " +
                    "audioZip varchar(100)," +
                    "sentence_count integer(30)," +
                    "word_count integer(30)," +
                    "load_state integer(30)," +
                    "study_state integer(30)," +
                    "down_progress integer(30)," +
                    "recorder_count integer(30))",

            "create table if not exists sentence_plan       " +
                    "(_id integer primary key autoincrement," +
                    "count integer(30)," +
                    "plan_id varchar(20), " +
                    "plan_name varchar(20)," +
                    "plan_no varchar(30)," +
                    "level integer(30)," +
                    "group_count integer(30))",

            "create table if not exists sentence_plan_stru  " +
                    "(_id integer primary key autoincrement," +
                    "level integer(30)," +
                    "plan_id varchar(20)," +
                    "plandata SentencePlanData(200))",

            "create table if not exists sentence_group      " +
                    "(_id integer primary key autoincrement," +
                    "count integer(30)," +
                    "group_id varchar(20)," +
                    "group_name varchar(20)," +
                    "group_index integer(30)," +
                    "zip_url varchar(100), " +
                    "plan_id varchar(30)," +
                    "group_rank varchar(20), " +
                    "group_progress varchar(20), " +
                    "topScore integer(30), " +
                    "lastScore integer(30))",
            "create table if not exists sentence_content \t  " +
                    "(_id integer primary key autoincrement," +
                    "sentence_audio varchar(100)," +
                    "sentenceId varchar(20)," +
                    "sentence_body varchar(200)," +
                    "sentence_explan varchar(200)," +
                    "groupId varchar(20), " +
                    "plan_id varchar(30)," +
                    "ch_audio_url varchar(100), " +
                    "words_count integer(30)," +
                    "ch_audio varchar(100))",

            "create table if not exists userDataInfo \t      " +
                    "(_id integer primary key autoincrement," +
                    "id varchar(30)," +
                    "username varchar(60)," +
                    "nickname varchar(60)," +
                    "password varchar(30)," +
                    "token varchar(100), " +

                    "loginCount varchar(30)," +
                    "registerFrom varchar(30), " +
                    "loginFrom varchar(30)," +
                    "creatAt varchar(30)," +
                    "lastVisit varchar(30)," +
                    "plan_progress varchar(30)," +
                    "group_progress varchar(30), " +
                    "headImg varchar(30), " +
                    "phoneNum varchar(30), " +
                    "email varchar(30), " +
                    "examDate varchar(30))",

            "create table if not exists userWordRankDB \t  " +
                    "(_id integer primary key autoincrement," +
                    "userId varchar(30)," +
                    "groupId varchar(30),"+
                    "rank varchar(30))",

            "create table if not exists userSentenceRankDB  " +
                    "(_id integer primary key autoincrement," +
                    "userId varchar(30)," +
                    "groupId varchar(30),"+
                    "rank varchar(30))",

            "create table if not exists tpotypeDB           " +
                    "(_id integer primary key autoincrement," +
                    "id varchar(30)," +
                    "name varchar(30)," +
                    "typeCode varchar(30)," +
                    "typeName varchar(30))",

            "create table if not exists userListenDB           " +
                    "(_id integer primary key autoincrement," +
                    "userId varchar(30), " +
                    "todayListenCount varchar(30)," +
                    "date varchar(30)," +
                    "ranking varchar(30), " +
                    "rating varchar(30)," +
                    "totalListenCount varchar(30))",

            "create table if not exists sevenDayListenDB       " +
                    "(_id integer primary key autoincrement," +
                    "userId varchar(30), " +
                    "listenCount varchar(30)," +
                    "date varchar(30))",

            "create table if not exists classDB " +
                    "(_id integer primary key autoincrement, " +
                    "classId integer(30), " +
                    "className varchar(30), " +
                    "classDes varchar(30), " +
                    "classUserNum integer(30), " +
                    "frequency integer(30), " +
                    "classType varchar(2), " +
                    "iconUrl varchar(30))",

            "create table if not exists myClassDB " +
                    "(_id integer primary key autoincrement, " +
                    "classId integer(30), " +
                    "userId varchar(30))",

            "create table if not exists courseDB " +
                    "(_id integer primary key autoincrement, " +
                    "courseId integer(30), " +
                    "courseName varchar(30), " +
                    "courseDes varchar(30), " +
                    "videoUrl varchar(30), " +
                    "classId integer(30), " +
                    "status integer(30), " +
                    "isLocal integer(30))",

            "create table if not exists gateDB " +
                    "(_id integer primary key autoincrement, " +
                    "gateId integer(30), " +
                    "gateName varchar(30), " +
                    "gateType integer(30), " +
                    "score integer(30), " +
                    "zipUrl varchar(30), " +
                    "courseId integer(30), " +
                    "seqNum integer(30), " +
                    "isLocal integer(30)," +
                    "userId varchar(30) default '0', " +
                    "enterGateType integer(30))",

            "create table if not exists wordRecord " +
                    "(_id integer primary key autoincrement, " +
                    "wordId integer(30), " +
                    "word varchar(30), " +
                    "wordCn varchar(30), " +
                    "audioCode varchar(30), " +
                    "imgUrl varchar(30), " +
                    "sample varchar(30), " +
                    "sampleCn varchar(30), " +
                    "option1 varchar(30), " +
                    "option2 varchar(30), " +
                    "option3 varchar(30), " +
                    "option4 varchar(30), " +
                    "gateId integer(30))",

            "create table if not exists sentenceRecord " +
                    "(_id integer primary key autoincrement, " +
                    "sentenceId integer(30), " +
                    "sentence varchar(30), " +
                    "sentenceCn varchar(30), " +
                    "audioCode varchar(30), " +
                    "audio1 varchar(30), " +
                    "audio2 varchar(30), " +
                    "audio3 varchar(30), " +
                    "audio4 varchar(30), " +
                    "gateId integer(30)," +
                    "judgecode varchar(30))",

            "create table if not exists listenRecord " +
                    "(_id integer primary key autoincrement, " +
                    "listenId integer(30), " +
                    "classId integer(30), " +
                    "imgUrl varchar(50), " +
                    "audioUrl varchar(50))",

            "create table if not exists listenQuestionRecord " +
                    "(_id integer primary key autoincrement, " +
                    "questionId integer(30), " +
                    "listenId integer(30), " +
                    "seqNum integer(30), " +
                    "question varchar(200), " +
                    "answer varchar(2), " +
                    "optionA varchar(200), " +
                    "optionB varchar(200), " +
                    "optionC varchar(200), " +
                    "optionD varchar(200), " +
                    "audioUrl varchar(50), " +
                    "reAudioUrl varchar(50))",

            "create table if not exists tpoInfo " +
                    "(_id integer primary key autoincrement, " +
                    "tpoId integer(30), " +
                    "name varchar(30), " +
                    "seqNum integer(30), " +
                    "examCount integer(30), " +
                    "supportPart integer(30), " +
                    "listenStatus integer(30), " +
                    "readStatus integer(30), " +
                    "speakStatus integer(30))",

            "create table if not exists tpoListening " +
                    "(_id integer primary key autoincrement, " +
                    "listenId integer(30), " +
                    "mkTpoId integer(30), " +
                    "sectionCode integer(30), " +
                    "subjectType integer(30), " +
                    "subjectCode integer(30), " +
                    "imgUrl varchar(50), " +
                    "audioUrl varchar(50), " +
                    "originalText varchar(200), " +
                    "status integer(30)," +
                    "originalTitle varchar(200)," +
                    "videoId varchar(30))",

            "create table if not exists tpoListeningQuestion " +
                    "(_id integer primary key autoincrement, " +
                    "questionId integer(30), " +
                    "mkListenId integer(30), " +
                    "questionType integer(30), " +
                    "category varchar(30), " +
                    "seqNum integer(30), " +
                    "question varchar(200), " +
                    "answer varchar(20), " +
                    "analysis varchar(50), " +
                    "optionA varchar(200), " +
                    "optionB varchar(200), " +
                    "optionC varchar(200), " +
                    "optionD varchar(200), " +
                    "optionE varchar(200), " +
                    "optionF varchar(200), " +
                    "audioUrl varchar(50), " +
                    "reAudioUrl varchar(50), " +
                    "analysisAudio varchar(50), " +
                    "analysisVedio varchar(50))",

            "create table if not exists vocabularyGroup " +
                    "(_id integer primary key autoincrement, " +
                    "groupId integer(30), " +
                    "seqNum integer(30), " +
                    "name varchar(30), " +
                    "desc varchar(30), " +
                    "topScore integer(30), " +
                    "lastScore integer(30))",

            "create table if not exists vocabularyRecord " +
                    "(_id integer primary key autoincrement, " +
                    "id integer(30), " +
                    "word varchar(30), " +
                    "wordCn varchar(30), " +
                    "wordType varchar(30), " +
                    "seqNum integer(30), " +
                    "answer varchar(30), " +
                    "optionA varchar(30), " +
                    "optionB varchar(30), " +
                    "optionC varchar(30), " +
                    "optionD varchar(30), " +
                    "groupId integer(30))",
            "create table if not exists userVocabularyScoreDB" +
                    "(_id integer primary key autoincrement," +
                    "userId varchar(30), " +
                    "groupId integer(30), " +
                    "score integer(30), " +
                    "isLocal integer(30))",
            "create table if not exists userVocabularyScoreDB" +
                    "(_id integer primary key autoincrement," +
                    "userId varchar(30), " +
                    "groupId integer(30), " +
                    "score integer(30), " +
                    "isLocal integer(30))",

            "create table if not exists tpoStudyCorrectDB" +
                    "(_id integer primary key autoincrement," +
                    "id integer(30)," +
                    "userId varchar(30)," +
                    "recordType integer(30)," +
                    "status integer(30)," +
                    "uuid varchar(30), " +
                    "audioUrl varchar(50), " +
                    "questionNum varchar(30)," +
                    "createTime varchar(50)," +
                    "className varchar(50)," +
                    "updateTime varchar(50)," +
                    "finishTime varchar(50)," +
                    "localPath length(50)," +
                    "comment varchar(300)," +
                    "content varchar(300)," +
                    "deliveryScore float," +
                    "languageScore float," +
                    "topicScore float," +
                    "comprehensiveScore float)",
            "create table if not exists forecastClassDB (_id integer primary key autoincrement, classId integer(30)," +
                    " questionId integer(30), q_index integer(30))",
            "create table if not exists forecastInfoDB (_id integer primary key autoincrement, questionId integer(30)," +
                    " questionType integer(10), questionNum varchar(30), content varchar(200), translation varchar(100), " +
                    "audioZip varchar(60), timeLimit integer(30))",
            "create table if not exists forecastQuestionDB (_id integer primary key autoincrement, sentenceId integer(30)," +
                    " questionId integer(30), audioSeqNum varchar(30), audioContent varchar(60), audioCode varchar(60), " +
                    "judgecode varchar(30))",
            "create table if not exists jjScoreDB (_id integer primary key autoincrement, questionId integer(30)," +
                    " score1 integer(30), score2 integer(30), score3 integer(30)," +
                    " status integer(30), isLocal integer(30))"
    };
    /**
     * Each drop uses "if exists", so it succeeds whether or not the table is there. The upgrade
     * branches rely on this because they drop by version range without first checking the file.
     */
    private String dropTableSentence = "drop table if exists sentence";
    private String dropTableWordPlan = "drop table if exists question_title";
    private String dropTableWordGroup = "drop table if exists question_group";
    private String dropTableWordInfo = "drop table if exists question_word";
    private String dropTableSentencePlan = "drop table if exists sentence_plan";
    private String dropTableSentenceContent = "drop table if exists sentence_content";
    private String dropTableCourseDB = "drop table if exists courseDB";
    private String dropTableSentenceRecord = "drop table if exists sentenceRecord";
    private String dropTableWordRecord = "drop table if exists wordRecord";
    private String dropTableClassDB = "drop table if exists classDB";
    private String dropTablePostDB = "drop table if exists post";
    private String dropTableUserDB = "drop table if exists userDataInfo";

    /**
     * These tables were dropped wholesale by the branches for 17, 18, 19 and later, then rebuilt
     * from their tableInfo entries by the loop that follows each drop.
     */
    private String dropTableQuestionGroup = "drop table if exists question_group";
    private String dropTableSentenceGroup = "drop table if exists sentence_group";
    private String dropTableVocabularyGroup = "drop table if exists vocabularyGroup";
    private String dropTableTpoListening = "drop table if exists tpoListening";
    private String dropTableGateDB = "drop table if exists gateDB";

    private String dropTableQuestionDB = "drop table if exists spokenQuestion";


    DatabaseHelper DBHelper;

    /**
     * Runs only when the file has no stored version, as on a fresh install. The array loop comes
     * first so the builder calls after it can override what it made. For example, creatUserInfoDB
     * drops the userDataInfo table the array has just created and rebuilds it with an integer id
     * key and the extra account columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "size=onCreate");
        int size;

        // Array length read once and reused as the loop bound.
        size = tableInfo.length;

        // Statements run in array order. The tables declare no foreign keys, so order only matters
        // when a later step expects an earlier table to exist.
        for (int i = 0; i < size; i++) {
            db.execSQL(tableInfo[i]);
        }
        // These builder tables are absent on a new file, so each call creates its table. They are
        // added outside the array because their layouts are assembled in code.
        creatPostDB(db);
        creatListenRecordSevenDayDB(db);
        creatListenRecordIncrementDB(db);
        creatGateOperationDB(db);
        creatTaskDB(db);
        creatUserInfoDB(db);
        creatSpokenDB(db);
        creatQuestionDB(db);
        creatQuestionTag(db);
        creatTpoRead(db);
        creatTpoSpokenDB(db);
        creatTpoReadQuestion(db);

        // The array's tpoListening has imgUrl, originalText and originalTitle columns. When this
        // RequestTpo flag is set, that table is dropped and rebuilt by creatTpoListen with imgs,
        // audioText and audioTextCn and with listenId as an autoincrement key. Without the flag,
        // the array layout stays.
        if (RequestTpo.isTpoListeningDevelopVersion) {
            db.execSQL(dropTableTpoListening);
            creatTpoListen(db);
        }
    }

    /**
     * Called with the stored version and VERSION. Every branch tests oldVersion against a ceiling
     * and newVersion for one exact target, so at most one branch runs per call. A branch works in
     * three steps: it drops tables whose stored layout is stale for that oldVersion, re-runs
     * tableInfo so dropped or missing tables return with the current layout, then calls builders.
     * Later branches repeat the drop conditions of earlier ones, so a file that skips several
     * versions still loses every stale table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int size;
        size = tableInfo.length;
        // Target 11 drops wordRecord for any older file, and the loop recreates it from its
        // tableInfo entry.
        if (oldVersion <= 10 && newVersion == 11) {
            db.execSQL(dropTableWordRecord);

            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }

            creatPostDB(db);
        }

        // From target 12 on, wordRecord is dropped only for files older than 11. A file already at
        // 11 got the array layout when it was upgraded to 11.
        if (oldVersion <= 11 && newVersion == 12) {
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }

            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }

            creatPostDB(db);
        }

        // Target 13 repeats the same steps as 12. Tables missing from the array layout are added,
        // and existing ones are kept.
        if (oldVersion <= 12 && newVersion == 13) {
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }

            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }

            creatPostDB(db);
        }

        // Target 14 also drops classDB, so the loop rebuilds it with the columns of its tableInfo
        // entry and its old rows are lost.
        if (oldVersion <= 13 && newVersion == 14) {
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }

            db.execSQL(dropTableClassDB);

            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }

            creatPostDB(db);
        }
        // add post table, add 7 days listening records table, add increment listen record table
        if (oldVersion <= 14 && newVersion == 15) {
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }
            db.execSQL(dropTableClassDB);
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }

            // Only a file at exactly 14 loses its post table here before creatPostDB rebuilds it.
            // From 11 to 13, an existing post table is kept as is, because creatPostDB does
            // nothing when the table exists.
            if (oldVersion == 14 && newVersion == 15) {
                db.execSQL(dropTablePostDB);
            }
            creatPostDB(db);
            creatListenRecordSevenDayDB(db);
            creatListenRecordIncrementDB(db);
            creatGateOperationDB(db);
            creatTaskDB(db);
        }
        // Target 16 drops post for every older file and classDB only for files at 14 or below.
        // Then it builds the post, listen record, gate operation and task tables.
        if (oldVersion <= 15 && newVersion == 16) {
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }
            if (oldVersion <= 14) {
                db.execSQL(dropTableClassDB);
            }
            db.execSQL(dropTablePostDB);
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            creatPostDB(db);
            creatListenRecordSevenDayDB(db);
            creatListenRecordIncrementDB(db);
            creatGateOperationDB(db);
            creatTaskDB(db);
        }

        // Target 17 drops the three group tables and tpoListening for every older file, so their
        // rows are lost even when the file was already at 16. The loop recreates them from
        // tableInfo.
        if (oldVersion <= 16 && newVersion == 17) {
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }
            if (oldVersion <= 14) {
                db.execSQL(dropTableClassDB);
            }
            if (oldVersion < 16) {
                db.execSQL(dropTablePostDB);
            }
            db.execSQL(dropTableQuestionGroup);
            db.execSQL(dropTableSentenceGroup);
            db.execSQL(dropTableVocabularyGroup);
            db.execSQL(dropTableTpoListening);
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            creatPostDB(db);
            creatListenRecordSevenDayDB(db);
            creatListenRecordIncrementDB(db);
            creatGateOperationDB(db);
            creatTaskDB(db);
            creatTpoRead(db);
        }

        // delete gateDB and alter userDB
        if (oldVersion <= 17 && newVersion == 18) {
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }
            if (oldVersion <= 14) {
                db.execSQL(dropTableClassDB);
            }
            if (oldVersion < 16) {
                db.execSQL(dropTablePostDB);
            }
            // gateDB and userDataInfo are dropped here. userDataInfo first comes back from the
            // array and then is replaced again by creatUserInfoDB, which drops it once more.
            db.execSQL(dropTableGateDB);
            db.execSQL(dropTableUserDB);
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            creatUserInfoDB(db);
            creatSpokenDB(db);
            creatQuestionDB(db);
            creatQuestionTag(db);
            creatTpoRead(db);
            creatTpoSpokenDB(db);
        }
        // delete group table and alter userDB
        if (oldVersion <= 18 && newVersion == 19) {
            // Target 19 combines the target-17 drops of the group and listening tables with the
            // target-18 drops of gateDB and userDataInfo, for every older file.
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }
            if (oldVersion <= 14) {
                db.execSQL(dropTableClassDB);
            }
            if (oldVersion < 16) {
                db.execSQL(dropTablePostDB);
            }
            db.execSQL(dropTableQuestionGroup);
            db.execSQL(dropTableSentenceGroup);
            db.execSQL(dropTableVocabularyGroup);
            db.execSQL(dropTableTpoListening);
            db.execSQL(dropTableGateDB);
            db.execSQL(dropTableUserDB);
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            creatUserInfoDB(db);
            creatSpokenDB(db);
            creatQuestionDB(db);
            creatQuestionTag(db);
            creatTpoRead(db);
            creatTpoSpokenDB(db);
        }

        // delete and reload the TpoListen table
        if (oldVersion <= 19 && newVersion == 20) {
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }
            if (oldVersion <= 14) {
                db.execSQL(dropTableClassDB);
            }
            if (oldVersion < 16) {
                db.execSQL(dropTablePostDB);
            }
            // Dropped for every file. The second drop inside the below-19 block then finds nothing
            // and passes because of "if exists".
            db.execSQL(dropTableTpoListening);
            if (oldVersion < 19) {
                db.execSQL(dropTableQuestionGroup);
                db.execSQL(dropTableSentenceGroup);
                db.execSQL(dropTableVocabularyGroup);
                db.execSQL(dropTableTpoListening);
                db.execSQL(dropTableGateDB);
                db.execSQL(dropTableUserDB);
            }
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            creatUserInfoDB(db);
            creatSpokenDB(db);
            creatQuestionDB(db);
            creatQuestionTag(db);
            creatTpoRead(db);
            creatTpoSpokenDB(db);
        }
        // delete and reload the userInfo table, Question Table, Passage Table, Question Table, spokenQuestion Table
        if (oldVersion <= 20 && newVersion == 21) {
            // Target 21 applies the same version-gated drops. It adds tpoReadQuestion through its
            // builder, then adds a creatAt column to spokenQuestion.
            if (oldVersion < 11) {
                db.execSQL(dropTableWordRecord);
            }
            if (oldVersion <= 14) {
                db.execSQL(dropTableClassDB);
            }
            if (oldVersion < 16) {
                db.execSQL(dropTablePostDB);
            }
            if (oldVersion < 19) {
                db.execSQL(dropTableQuestionGroup);
                db.execSQL(dropTableSentenceGroup);
                db.execSQL(dropTableVocabularyGroup);
                db.execSQL(dropTableTpoListening);
                db.execSQL(dropTableGateDB);
                db.execSQL(dropTableUserDB);
            }
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            creatUserInfoDB(db);
            creatQuestionDB(db);
            creatTpoRead(db);
            creatTpoReadQuestion(db);
            db.execSQL("ALTER TABLE spokenQuestion ADD COLUMN creatAt Integer");
        }
        // Target 22 leaves the gated drops to upgradeBefore19. After the loop, it drops
        // tpoListening for every file and rebuilds it with creatTpoListen, so the listening table
        // always ends in the builder layout.
        if (oldVersion <= 21 && newVersion == 22) {

            upgradeBefore19(db, oldVersion, newVersion);

            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            creatUserInfoDB(db);
            creatQuestionDB(db);
            creatTpoRead(db);
            creatTpoReadQuestion(db);
            db.execSQL(dropTableTpoListening);
            creatTpoListen(db);
        }

        // Target 23 is the current VERSION and the only branch reachable today. From 20:
        // upgradeBefore19 drops nothing (20 is not below 11, not at most 14, not below 16 or 19).
        // The loop and builders add only missing tables. tpoListening is dropped because 20 is
        // below 22, then rebuilt. Finally, word rows and folders are cleared. From 15,
        // upgradeBefore19 also drops post, the group tables, tpoListening, gateDB and
        // userDataInfo.
        if (oldVersion <= 22 && newVersion == 23) {
            upgradeBefore19(db, oldVersion, newVersion);
            for (int i = 0; i < size; i++) {
                db.execSQL(tableInfo[i]);
            }
            // creatUserInfoDB always drops userDataInfo first, so every upgrade to 23 discards
            // stored user rows and leaves an empty table in the builder layout.
            creatUserInfoDB(db);
            creatQuestionDB(db);
            creatTpoRead(db);
            creatTpoReadQuestion(db);
            creatPostDB(db);
            creatListenRecordSevenDayDB(db);
            creatListenRecordIncrementDB(db);
            creatGateOperationDB(db);
            creatTaskDB(db);
            creatSpokenDB(db);
            creatTpoSpokenDB(db);
            // A file at 22 already holds the builder layout for tpoListening from the target-22
            // branch, so only older files drop it. For them, the loop above may have just
            // recreated the array layout, and this drop removes it before creatTpoListen runs.
            if (oldVersion < 22) {
                db.execSQL(dropTableTpoListening);
            }
            // A tag table kept from an older layout has no spokenId column and gets it here. A
            // missing tag table is built by creatQuestionTag with spokenId already present. SQLite
            // rejects adding a column that is already present, and that error rolls back the
            // whole upgrade.
            boolean hadTag = isTableExist(db, "tag");
            creatQuestionTag(db);
            if (hadTag) {
                db.execSQL("ALTER TABLE tag ADD COLUMN spokenId Integer");
            }
            // Runs after the conditional drop. An older file gets the new layout, and a file at 22
            // keeps its existing table because of "if not exists".
            creatTpoListen(db);
            // Runs on every upgrade to 23 whatever oldVersion was. The three word tables keep
            // their layout but lose all rows, and the matching audio folders are cleared.
            deleteListeningWordRecords(db);
        }
    }

    /**
     * Collects the version-gated drops that the branches for 17 through 21 wrote inline, so the
     * branches for 22 and 23 share one copy. Traced for oldVersion 14: wordRecord is kept (14 is
     * not below 11), classDB is dropped (14 is at most 14), post is dropped (14 is below 16), and
     * the group tables, tpoListening, gateDB and userDataInfo are dropped (14 is below 19).
     */
    private void upgradeBefore19(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 11) {
            db.execSQL(dropTableWordRecord);
        }
        if (oldVersion <= 14) {
            db.execSQL(dropTableClassDB);
        }
        if (oldVersion < 16) {
            db.execSQL(dropTablePostDB);
        }
        if (oldVersion < 19) {
            db.execSQL(dropTableQuestionGroup);
            db.execSQL(dropTableSentenceGroup);
            db.execSQL(dropTableVocabularyGroup);
            db.execSQL(dropTableTpoListening);
            db.execSQL(dropTableGateDB);
            db.execSQL(dropTableUserDB);
        }
    }

    /**
     * Replaces userDataInfo rather than adding it. The drop runs first, so rows and any older
     * layout, such as the _id layout from tableInfo, are discarded on every call. That includes
     * onCreate and each upgrade branch from 18 on. id is the primary key here, so a second row
     * with the same id conflicts instead of being added.
     */
    private void creatUserInfoDB(SQLiteDatabase db) {
        db.execSQL(dropTableUserDB);
        // SQLite treats sizes such as VARCHAR(16) or INTEGER(16) only as type affinity and does
        // not enforce the length. Tokens or names longer than 16 characters are stored whole.
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("userDataInfo").append("(")
                .append("id").append(" INTEGER(16) PRIMARY KEY,")
                .append("username").append(" VARCHAR(16),")
                .append("nickname").append(" VARCHAR(16),")
                .append("password").append(" VARCHAR(16),")
                .append("token").append(" VARCHAR(16),")
                .append("loginCount").append(" INTEGER(16),")
                .append("registerFrom").append(" VARCHAR(16),")
                .append("loginFrom").append(" VARCHAR(16),")
                .append("creatAt").append(" VARCHAR(16),")
                .append("lastVisit").append(" VARCHAR(16),")
                .append("plan_progress").append(" INTEGER(16),")
                .append("group_progress").append(" INTEGER(16),")
                .append("headImg").append(" VARCHAR(16),")
                .append("phoneNum").append(" VARCHAR(16),")
                .append("email").append(" VARCHAR(16),")
                .append("examDate").append(" VARCHAR(16),")
                .append("bonusPoint").append(" VARCHAR(16),")
                .append("passPort").append(" VARCHAR(16),")
                .append("role").append(" INTEGER(16),")
                .append("description").append(" VARCHAR(16),")
                .append("user_tag").append(" VARCHAR(16),")
                .append("type_accountbind").append(" VARCHAR(16),")
                .append("passport_token").append(" VARCHAR(16)")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Creates post only when it is missing. Upgrade branches that need a fresh post layout run
     * dropTablePostDB before calling this.
     */
    private void creatPostDB(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("post").append("(")
                .append("id").append(" INTEGER(16) PRIMARY KEY,")
                .append("posterId").append(" INTEGER(16),")
                .append("posterName").append(" VARCHAR(16),")
                .append("headUrl").append(" VARCHAR(16),")
                .append("type").append(" INTEGER(16),")
                .append("title").append(" VARCHAR(16),")
                .append("content").append(" VARCHAR(16),")
                .append("postCount").append(" INTEGER(16),")
                .append("storeCount").append(" INTEGER(16),")
                .append("shareCount").append(" INTEGER(16),")
                .append("readCount").append(" INTEGER(16),")
                .append("creatAt").append(" VARCHAR(16)")
                .append(")");
        db.execSQL(sql.toString());
    }

    // database that holds user information listened record for the last 7 days
    private void creatListenRecordSevenDayDB(SQLiteDatabase db) {
        // id declared as plain INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert without
        // an id gets the next free rowid.
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("listenRecordSevenDay").append("(")
                .append("id").append(" INTEGER PRIMARY KEY,")
                .append("listentotal").append(" Integer,")
                .append("recordtotal").append(" Integer,")
                .append("userId").append(" VARCHAR(16),")
                .append("count").append(" Integer,")
                .append("type").append(" Integer,")
                .append("date").append(" VARCHAR(16),")
                .append("createdAt").append(" VARCHAR(16)")
                .append(")");
        db.execSQL(sql.toString());
    }

    // increase the user’s listening database
    private void creatListenRecordIncrementDB(SQLiteDatabase db) {
        // No key column is declared, so rows are told apart only by their values, and two
        // identical rows can both be stored.
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("ListenRecordIncrement").append("(")
                .append("date").append(" VARCHAR(16),")
                .append("timeStamp").append(" VARCHAR(16),")
                .append("secTime").append(" VARCHAR(16),")
                .append("type").append(" Integer")
                .append(")");
        db.execSQL(sql.toString());
    }

    // the user operates the database
    private void creatGateOperationDB(SQLiteDatabase db) {
        // Like the increment table, this has no key column. Each recorded operation is a separate
        // row, and identical operations are all kept.
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("GateOperation").append("(")
                .append("operateType").append(" Integer,")
                .append("gateType").append(" Integer,")
                .append("classId").append(" Integer,")
                .append("courseId").append(" Integer,")
                .append("gateId").append(" Integer,")
                .append("groupId").append(" Integer,")
                .append("timeStamp").append(" VARCHAR(32)")
                .append(")");
        db.execSQL(sql.toString());
    }

    // task database
    private void creatTaskDB(SQLiteDatabase db) {
        // id is a plain Integer column without a key, so two rows with the same task id are both
        // accepted. Callers that need one row per task have to delete or update first.
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("task").append("(")
                .append("id").append(" Integer,")
                .append("taskRuleId").append(" Integer,")
                .append("title").append(" VARCHAR(16),")
                .append("taskImg").append(" VARCHAR(16),")
                .append("description").append(" VARCHAR(16),")
                .append("number").append(" Integer,")
                .append("timeType").append(" Integer,")
                .append("category").append(" Integer,")
                .append("classId").append(" Integer,")
                .append("taskName").append(" VARCHAR(16),")
                .append("bonusPoint").append(" VARCHAR(16),")
                .append("startTime").append(" VARCHAR(32),")
                .append("endTime").append(" VARCHAR(32),")
                .append("inputTime").append(" VARCHAR(32),")
                .append("listenTimeLength").append(" VARCHAR(32),")
                .append("recordTimeLength").append(" VARCHAR(32),")
                .append("isFinished").append(" VARCHAR(16),")
                .append("isGetBonusPoint").append(" VARCHAR(16),")
                .append("isShowNewTaskTag").append(" VARCHAR(16)")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * progress defaults to -1, so a row inserted without progress reads back -1 rather than null
     * or 0.
     */
    private void creatSpokenDB(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("spoken").append("(")
                .append("id").append(" INTEGER(16) PRIMARY KEY,")
                .append("rangeTime").append(" Integer,")
                .append("updateTime").append(" Integer,")
                .append("progress").append(" Integer default -1,")
                .append("title").append(" VARCHAR(16)")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Keyed on id, so each id holds one row. createTime and updateTime are integer columns, unlike
     * the text time columns of the post and task tables.
     */
    private void creatTpoSpokenDB(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("tpoSpoken").append("(")
                .append("id").append(" INTEGER(16) PRIMARY KEY,")
                .append("createTime").append(" Integer,")
                .append("updateTime").append(" Integer")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * id is an autoincrement local key separate from questionId, so the same questionId can appear
     * in several rows. The column set already includes creatAt.
     */
    private void creatQuestionDB(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("spokenQuestion").append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("questionId").append(" Integer,")
                .append("spokenId").append(" Integer,")
                .append("content").append(" VARCHAR(16),")
                .append("translation").append(" VARCHAR(16),")
                .append("timeLimit").append(" Integer,")
                .append("localAudioUrl").append(" VARCHAR(16),")
                .append("audioUrl").append(" VARCHAR(16),")
                .append("questionNum").append(" VARCHAR(16),")
                .append("tpoNum").append(" Integer,")
                .append("taskNum").append(" Integer,")
                .append("status").append(" Integer,")
                .append("creatAt").append(" Integer,")
                .append("uuid").append(" VARCHAR(16)")
                .append(")");
        db.execSQL(sql.toString());
    }

    // Practice tag table
    private void creatQuestionTag(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("tag").append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("tagId").append(" INTEGER,")
                .append("text").append(" VARCHAR(16),")
                .append("spokenId").append(" INTEGER,")
                .append("questionId").append(" INTEGER")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * id is a local autoincrement key. mkId and passageNum are ordinary integer columns, so
     * nothing stops two rows sharing them.
     */
    private void creatTpoRead(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("tpoRead").append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("mkId").append(" INTEGER,")
                .append("title").append(" VARCHAR(50),")
                .append("titleCn").append(" VARCHAR(50),")
                .append("passageNum").append(" INTEGER,")
                .append("category").append(" VARCHAR(16),")
                .append("contentEn").append(" VARCHAR(200),")
                .append("contentCn").append(" VARCHAR(200),")
                .append("status").append(" INTEGER")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Holds up to seven options, A through G, one more than the listening question table.
     * replaceParts and insertSentence are text columns like the rest.
     */
    private void creatTpoReadQuestion(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("tpoReadQuestion").append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("mkTpoId").append(" INTEGER,")
                .append("passageNum").append(" INTEGER,")
                .append("questionNum").append(" INTEGER,")
                .append("question").append(" VARCHAR(100),")
                .append("answerType").append(" INTEGER,")
                .append("questionType").append(" INTEGER,")
                .append("replaceParts").append(" VARCHAR(200),")
                .append("insertSentence").append(" VARCHAR(100),")
                .append("analysis").append(" VARCHAR(16),")
                .append("answer").append(" VARCHAR(16),")
                .append("optionA").append(" VARCHAR(16),")
                .append("optionB").append(" VARCHAR(16),")
                .append("optionC").append(" VARCHAR(16),")
                .append("optionD").append(" VARCHAR(16),")
                .append("optionE").append(" VARCHAR(16),")
                .append("optionF").append(" VARCHAR(16),")
                .append("optionG").append(" VARCHAR(16),")
                .append("videoId").append(" VARCHAR(16)")
                .append(")");
        db.execSQL(sql.toString());
    }

    //  listening list table
    private void creatTpoListen(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append("tpoListening").append("(")
                .append("listenId").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("mkTpoId").append(" INTEGER,")
                .append("sectionCode").append(" INTEGER,")
                .append("subjectType").append(" INTEGER,")
                .append("subjectCode").append(" INTEGER,")
                .append("imgs").append(" VARCHAR(100),")
                .append("audioUrl").append(" VARCHAR(100),")
                .append("audioText").append(" VARCHAR(300),")
                .append("audioTextCn").append(" VARCHAR(300),")
                .append("originalTitle").append(" VARCHAR(100),")
                .append("videoId").append(" VARCHAR(100),")
                .append("status").append(" INTEGER")
                .append(")");
        db.execSQL(sql.toString());
    }

    // delete word listening record
    private void deleteListeningWordRecords(SQLiteDatabase db) {
        // Removes rows only. The tables stay, so later inserts use their current layout. No
        // foreign keys are declared, so the order of the three deletes has no effect.
        db.execSQL("delete from question_word");
        db.execSQL("delete from question_group");
        db.execSQL("delete from question_title");
        //delete word directory
        String mWordDirPath = FileOperate.getAudioFolderPath() + "wordZip";
        String mWordTempPath = FileOperate.getAudioFolderPath() + "word/";
        // delAllFile is called only when FileOperate.isFileFilse returns true for the path.
        // Otherwise the folder is left as is and the upgrade goes on without an error.
        if (FileOperate.isFileFilse(mWordDirPath)) {
            FileOperate.delAllFile(mWordDirPath);
        }
        if (FileOperate.isFileFilse(mWordTempPath)) {
            FileOperate.delAllFile(mWordTempPath);
        }
    }

    /**
     * Method for judging whether the table exists
     */
    public boolean isTableExist(SQLiteDatabase db, String tableName) {
        // Looks the name up in sqlite_master, which lists the file's tables. A null name returns
        // false before any query runs. Any exception from the query is printed and false is
        // returned, so a failed lookup reads the same as a missing table.
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        try {
            // The table name is bound as a query argument after trimming, so " tag " and "tag"
            // match the same table.
            String sql = "select count(1) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            // An aggregate count without grouping always returns exactly one row. The value, 0 or
            // 1 for a table name, decides the result.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Delegates to SQLiteOpenHelper, which closes the open database. The singleton stays set, so a
     * later open() reopens the same file through getWritableDatabase.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Uses the static instance rather than this object, so getInstance must have run first.
     * getWritableDatabase is where the framework runs onCreate or onUpgrade, on the first open in
     * a process.
     */
    public SQLiteDatabase open() {
        return instance.getWritableDatabase();
    }

    /**
     * Creates the helper on the first call and returns the same object afterwards. Construction
     * does not touch the file; the database is opened or migrated only when open() is called.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }

        return instance;
    }
}
