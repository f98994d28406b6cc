package com.jalrodex.tpo.base.analytics;

/**
 * Holds event names as public string constants, with no methods or state. The constants are sorted
 * alphabetically by name, so a new one can be slotted into its place. Every value is distinct, so
 * no two constants name the same event.
 */
public class EventConstants {
    /**
     * Constant names and values don't always match word for word; for example, CATEGORY_WORD is
     * "listenCategoryWordEvent". Code that matches events by string must use the exact value, not
     * a spelling built from the constant name.
     */
    public static final String CATEGORY_WORD = "listenCategoryWordEvent";
    public static final String CATEGORY_WORD_RESULT = "categoryWordResultEvent";
    public static final String CHAPTER_LISTEN_BY_SENTENCE = "listenChapterBySentenceEvent";
    public static final String CHAPTER_LISTEN_WHOLE = "listenChapterByWholeEvent";
    public static final String CHAPTER_LISTEN_WROD_LIST = "listenChapterWordListEvent";
    public static final String CHAPTER_SELECT = "listenChapterSelectEvent";
    public static final String CNTER_RECORD_CLICK = "centerRecordClickEvent";
    /**
     * This value and JJ_FORWARD_SLIDE start with a capital letter, unlike most others. Java string
     * comparison is case-sensitive, so the exact case matters.
     */
    public static final String DAYS21_RESULT = "Days21ResultEvent";
    public static final String FOREIGH_TEACHER_EXAMPLE_CLICK = "foreignTeacherExampleClickEvent";
    public static final String GOLD_SPEAK_SELECT = "goldSpeakSelectEvent";
    public static final String GOOD_VOICE_SELECT = "goodVoiceSelectEvent";
    public static final String HIGH_RATE_WORD = "listenHighRateWordEvent";
    public static final String HIGH_RATE_WORD_RESULT = "highRateWordResultEvent";
    public static final String HIGH_SCORE_RECORD_CLICK = "highScoreRecordClickEvent";
    /**
     * Each HOME_ constant's value starts with "home", except HOME_ONEYUAN_LESSON.
     */
    public static final String HOME_GOLD_SPEAK = "homeGoldSpeakEvent";
    public static final String HOME_GOOD_VOICE = "homeGoodVoiceEvent";
    public static final String HOME_LISTEN_CHAPTER = "homeListenChapterEvent";
    public static final String HOME_LISTEN_SENTENCE = "homeListenSentenceEvent";
    public static final String HOME_LISTEN_WORD = "homeListenWordEvent";
    public static final String HOME_MASTERFREE = "homeMasterFreeEvent";
    /**
     * The value is "OneyuanLesson", with no "home" prefix and no "Event" suffix, unlike the other
     * HOME_ entries.
     */
    public static final String HOME_ONEYUAN_LESSON = "OneyuanLesson";
    public static final String HOME_REPEAT = "homeRepeatEvent";
    public static final String HOME_TPO_DATUM = "homeTPODatumEvent";
    public static final String HOME_TPO_LISTEN = "homeTPOListenEvent";
    public static final String HOME_TPO_READ = "homeTPOReadEvent";
    public static final String HOME_TPO_SPEAK = "homeTPOSpeakEvent";
    public static final String HOME_WORD_RECITE = "homeWordReciteEvent";
    public static final String JJ_FORWARD_SLIDE = "JJForwardSlideEvent";
    public static final String MY_RECORD_CLICK = "myRecordClickEvent";
    public static final String REPEAT_SELECT = "repeatSelectEvent";
    public static final String SENTENCE_RESULT = "listenSentenceResultEvent";
    public static final String START_SENTENCE = "listenSentenceEvent";
    /**
     * START_ constants map to values without "start"; for example, START_TPO_LISTEN is
     * "tpoListenEvent".
     */
    public static final String START_TPO_LISTEN = "tpoListenEvent";
    public static final String START_TPO_READ = "tpoReadEvent";
    public static final String START_TPO_SPEAK = "tpoSpeakEvent";
    public static final String START_WORD_RECITE = "wordReciteGroupSelectEvent";
    public static final String TPO_DATUM = "tpoDatumBookEvent";
    /**
     * Every _RESULT constant's value ends in "ResultEvent".
     */
    public static final String TPO_LISTEN_RESULT = "tpoListenResultEvent";
    public static final String TPO_READ_RESULT = "tpoReadResultEvent";
    public static final String TPO_WORD = "listenTPOSetWordEvent";
    public static final String TPO_WORD_RESULT = "tpoSetWordResultEvent";
    public static final String WORD_RECITE_RESULT = "wordReciteResultEvent";
}
