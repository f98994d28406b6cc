/*
 * Turns JSON response strings into the app's entity objects and lists: the user profile, the
 * listening ranking, word and sentence plans, groups and contents, classes, courses with their
 * gates and listening, per-gate scores, word and sentence gate records, listening questions, the
 * version check and messages. Most methods create their result first and do all parsing inside one
 * try block. They return that result even when parsing fails, so callers get an empty or partly
 * filled object rather than a JSON exception. Because each loop sits inside that same try, one bad
 * element stops the loop and keeps only the elements before it. parseScore works on the CourseInfo
 * list that parseCourseList builds, filling in prize flags and gate scores on those same objects.
 */
package com.jalrodex.tpo.tools;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.ListeningInfo;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;
import com.jalrodex.tpo.entiy.MsgInfo;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.QuestionTitleInfo;
import com.jalrodex.tpo.entiy.SentenceData;
import com.jalrodex.tpo.entiy.SentenceGroupData;
import com.jalrodex.tpo.entiy.SentencePlanData;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.entiy.TopListenRankData;
import com.jalrodex.tpo.entiy.VersionInfo;
import com.jalrodex.tpo.entiy.WordRecordInfo;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and no state; TAG just labels the log lines written from the catch
 * blocks.
 */
public class JsonParse {
    private static final String TAG = "JsonParse";

    /**
     * Reads the nested "user" object. If that key is missing or JSON null, the freshly created
     * UserDataInfo is returned without any setter called. Any exception, including a malformed
     * input string, is printed, and the object is returned with whatever fields were set before
     * the failure.
     */
    public static UserDataInfo parseUserInfo(String jsonString) {
        UserDataInfo user = new UserDataInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject json = null;
            if (jsonObject.has("user") && !jsonObject.isNull("user")) {
                json = jsonObject.getJSONObject("user");
                user.setId(json.optString("id"));
                user.setUserName(json.optString("name"));
                // A null nickname or avatar becomes an empty string. A null email, phone or
                // examDate skips its setter instead, so those fields keep whatever default
                // UserDataInfo gives them.
                if (!json.isNull("nickname")) {
                    user.setNickName(json.optString("nickname"));
                } else {
                    user.setNickName("");
                }
                user.setPassWord(json.optString("password"));
                user.setToken(json.optString("token"));
                user.setLoginCount(json.optString("loginCount"));
                user.setRegisterFrom(json.optString("registerFrom"));
                user.setLoginFrom(json.optString("loginFrom"));
                user.setCreatAt(json.optString("createdAt"));
                user.setLastVisit(json.optString("lastVisit"));
                if (!json.isNull("avatar")) {
                    user.setHeadImg(json.optString("avatar"));
                } else {
                    user.setHeadImg("");
                }
                if (!json.isNull("email")) {
                    user.setEmail(json.optString("email"));
                }
                if (!json.isNull("phone")) {
                    user.setPhoneNum(json.optString("phone"));
                }
                if (!json.isNull("examDate")) {
                    user.setExamDate(json.optString("examDate"));
                }
                // The opt getters never throw on a missing key: a missing bonusPoint yields NaN
                // and a missing role yields 0.
                user.setBonusPoint(json.optDouble("bonusPoint"));
                user.setRole(json.optInt("role"));
                user.setDescription(json.optString("description"));
                user.setTag(json.optString("tag"));
                user.setPassport(json.optString("passport"));
                user.setPassportToken(json.optString("passportToken"));

                // The account type is chosen in order. First, a passport whose text equals "null"
                // marks a TPO account without a passport. Otherwise, a user name starting with
                // "passport_" marks a passport-only account, and the prefix is cut off, so
                // "passport_abc" becomes "abc". Anything else is a bound account. A missing
                // passport key gives an empty string, not "null", so it falls through to the later
                // branches.
                if (user.getPassport().equals("null")) {
                    user.setAccountType(UserDataInfo.account_TPO_NoPassport);
                } else if (user.getUserName().startsWith("passport_")) {
                    user.setAccountType(UserDataInfo.account_Passport_NoTPO);
                    String userName = user.getUserName();
                    user.setUserName(userName.substring("passport_".length(), userName.length()));
                } else {
                    user.setAccountType(UserDataInfo.account_Bind);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Builds one ranking row per element of the "topLisenings" array, using that key exactly as
     * spelled. All four fields use strict getString, so an element missing any of them ends the
     * loop. The rows parsed before it are returned.
     */
    public static ArrayList<TopListenRankData> parseTopListenRanking(String jsonString) {
        ArrayList<TopListenRankData> topListenRankDataList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = null;
            if (jsonObject.has("topLisenings") && !jsonObject.isNull("topLisenings")) {
                jsonArray = jsonObject.getJSONArray("topLisenings");
                for (int i = 0; i < jsonArray.length(); i++) {
                    TopListenRankData topListenRankData = new TopListenRankData();
                    JSONObject json = null;
                    json = jsonArray.getJSONObject(i);
                    topListenRankData.setName(json.getString("name"));
                    topListenRankData.setAvatar(json.getString("avatar"));
                    topListenRankData.setListenCount(json.getString("listeningCount"));
                    topListenRankData.setRanking(json.getString("ranking"));
                    topListenRankDataList.add(topListenRankData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return topListenRankDataList;
    }


    //解析单词or短语标题列表
    public static ArrayList<QuestionTitleInfo> parseTitleList(String jsonString) {
        // Builds one QuestionTitleInfo per "wordPlans" element. id is read as an int, while
        // groupCount, planDesc and planNo are read with getString. A failure is only logged
        // through Logger, and the titles gathered so far are returned.
        ArrayList<QuestionTitleInfo> questionTitleInfoList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = null;
            if (jsonObject.has("wordPlans") && !jsonObject.isNull("wordPlans")) {
                jsonArray = jsonObject.getJSONArray("wordPlans");
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuestionTitleInfo questionTitleInfo = new QuestionTitleInfo();
                    JSONObject json = jsonArray.getJSONObject(i);
                    questionTitleInfo.setId(json.getInt("id"));
                    questionTitleInfo.setName(json.getString("name"));
                    questionTitleInfo.setGroup_count(json.getString("groupCount"));
                    questionTitleInfo.setPlan_desc(json.getString("planDesc"));
                    questionTitleInfo.setPlanNo(json.getString("planNo"));
                    questionTitleInfoList.add(questionTitleInfo);
                }
            }

        } catch (Exception e) {
            Logger.v(TAG, "parseTitleList e = " + e.toString());
        }
        return questionTitleInfoList;
    }

    //解析单词or短语组列表
    public static ArrayList<QuestionGroupInfo> parseGroupList(String jsonString) {
        // Builds one QuestionGroupInfo per "wordGroups" element, keeping each group's plan id,
        // sequence number, word count and audio zip location. id and wordCount are read as ints;
        // the rest are read with getString.
        ArrayList<QuestionGroupInfo> questionGroupInfoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = null;
            if (jsonObject.has("wordGroups") && !jsonObject.isNull("wordGroups")) {
                jsonArray = jsonObject.getJSONArray("wordGroups");
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuestionGroupInfo questionGroupInfo = new QuestionGroupInfo();
                    JSONObject json = null;
                    json = jsonArray.getJSONObject(i);
                    questionGroupInfo.setId(json.getInt("id"));
                    questionGroupInfo.setName(json.getString("name"));
                    questionGroupInfo.setSeqNum(json.getString("seqNum"));
                    questionGroupInfo.setPlanId(json.getString("planId"));
                    questionGroupInfo.setWord_count(json.getInt("wordCount"));
                    questionGroupInfo.setAudioZip(json.getString("audioZip"));
                    questionGroupInfoList.add(questionGroupInfo);
                }
            }

        } catch (Exception e) {
            Logger.v(TAG, "parseGroupList e = " + e.toString());
        }
        return questionGroupInfoList;
    }


    //解析句子标题列表
    public static SentencePlanData parseSentencePlan(String jsonString) {
        // Returns a single SentencePlanData, unlike the list parsers around it. Every
        // "sentencePlans" element is written into the same object, so after the loop it holds the
        // last element's values. For elements with ids 5 and 6, the result has planId "6". With an
        // empty array, the untouched object comes back.
        SentencePlanData sentencePlanData = new SentencePlanData();
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = null;

            if (jsonObject.has("sentencePlans") && !jsonObject.isNull("sentencePlans")) {
                jsonArray = jsonObject.getJSONArray("sentencePlans");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    sentencePlanData.setPlanId(json.getString("id"));
                    // Plan names are URL-decoded as UTF-8, so "Plan%201" and "Plan+1" both become
                    // "Plan 1". An invalid escape sequence throws, and the catch below returns the
                    // object as filled so far.
                    sentencePlanData.setPlanName(URLDecoder.decode(json.getString("name"), "UTF-8"));
                    sentencePlanData.setPlanNo(json.getString("planNo"));
                    sentencePlanData.setGroupCount(json.getInt("groupCount"));
                    Logger.v(TAG, "planData planId = " + sentencePlanData.getPlanId());
                }
                return sentencePlanData;
            }
        } catch (Exception e) {
            Logger.v(TAG, "parseSentencePlan e = " + e.toString());
            e.printStackTrace();
        }

        return sentencePlanData;
    }

    //解析句子组列表
    public static ArrayList<SentenceGroupData> parseSentenceGroup(String jsonString) {
        // Builds one SentenceGroupData per "sentenceGroups" element and URL-decodes the name as in
        // parseSentencePlan. Progress and rank are not read from JSON: each group starts with
        // progress "0" and a fixed initial rank label.
        ArrayList<SentenceGroupData> sentenceGroupDataList = new ArrayList<>();
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = null;
            if (jsonObject.has("sentenceGroups") && !jsonObject.isNull("sentenceGroups")) {
                jsonArray = jsonObject.getJSONArray("sentenceGroups");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    SentenceGroupData sentenceGroupData = new SentenceGroupData();
                    sentenceGroupData.setGroupId(json.getString("id"));
                    sentenceGroupData.setName(URLDecoder.decode(json.getString("name"), "UTF-8"));
                    sentenceGroupData.setCount(json.getInt("sentenceCount"));
                    sentenceGroupData.setGroupNo(json.getInt("groupNo"));
                    sentenceGroupData.setPlan_id(json.getString("planId"));
                    sentenceGroupData.setZip_url(json.getString("audioZip"));
                    sentenceGroupData.setGroup_progress("0");
                    sentenceGroupData.setGroup_rank("未闯关");
                    sentenceGroupDataList.add(sentenceGroupData);
                }
            }

        } catch (Exception e) {
            Logger.v(TAG, "parseSentenceGroup e =" + e.toString());
            e.printStackTrace();
        }
        return sentenceGroupDataList;
    }

    //解析句子内容列表
    public static ArrayList<SentenceData> parseSentenceContentInfo(String jsonString, String groupId) {
        // The caller's groupId is stamped on every sentence, because the elements are read only
        // for their own id and their plan id, which comes from "stPlanId". The English and Chinese
        // texts and both audio codes are required, and a missing one ends the loop early.
        ArrayList<SentenceData> sentenceList = new ArrayList<>();

        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = null;
            if (jsonObject.has("sentences") && !jsonObject.isNull("sentences")) {
                jsonArray = jsonObject.getJSONArray("sentences");
                Logger.v(TAG, "parseSentenceContentInfo array.length() = " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    SentenceData sentenceData = new SentenceData();
                    JSONObject json = jsonArray.getJSONObject(i);
                    sentenceData.setSentenceId(json.getString("id"));
                    sentenceData.setGroupId(groupId);
                    sentenceData.setPlanId(json.getString("stPlanId"));
                    sentenceData.setSentence_body(json.getString("content"));
                    sentenceData.setSentence_explan(json.getString("contentCn"));
                    sentenceData.setEnAudioCode(json.getString("audioCode"));
                    sentenceData.setChAudioCode(json.getString("cnAudioCode"));
                    sentenceList.add(sentenceData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.v(TAG, "parseSentenceContentInfo e = " + e.toString());
        }

        Logger.v(TAG, "sentenceList size = " + sentenceList.size());
        return sentenceList;
    }

    /**
     * Works in two passes over the same list. First, every "classes" element becomes a ClassInfo
     * with mine set to false. Then "userClasses" flips mine to true on matching entries. "type" is
     * optional and is set only when present. Only JSONException is caught here.
     */
    public static ArrayList<ClassInfo> parseClassInfo(String jsonString) {
        ArrayList<ClassInfo> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("classes")) {
                JSONArray array = jsonObject.getJSONArray("classes");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ClassInfo info = new ClassInfo();
                    info.setClassId(json.getInt("id"));
                    info.setClassName(json.getString("name"));
                    info.setClassDes(json.getString("desc"));
                    info.setRecommended(json.getBoolean("recommended"));
                    info.setClassUserNum(json.getInt("userCount"));
                    info.setFrequency(json.getInt("frequency"));
                    info.setClassIcon(json.getString("imgUrl"));
                    if (json.has("type")) {
                        info.setClassType(json.getString("type"));
                    }
                    info.setMine(false);
                    infos.add(info);
                }
            }

            if (jsonObject.has("userClasses")) {
                JSONArray array = jsonObject.getJSONArray("userClasses");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    int clsClassId = json.getInt("clsClassId");
                    for (ClassInfo info : infos) {
                        // Each user class marks the first listed class with the same id whose type
                        // is not "1". Ids that do not appear in "classes" change nothing, and a
                        // repeated id simply sets true again.
                        if (clsClassId == info.getClassId() && !info.getClassType().equals("1")) {
                            info.setMine(true);
                            break;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Logger.v(TAG, "parseAllClassInfo failed: e = " + e.toString());
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Builds one CourseInfo per "courses" element with its id, name, class id and description.
     * Videos, gates and listening are each optional and are filled only when their key exists. If
     * "courses" is absent, an empty list is returned.
     */
    public static ArrayList<CourseInfo> parseCourseList(String jsonString) {
        ArrayList<CourseInfo> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("courses")) {
                JSONArray array = jsonObject.getJSONArray("courses");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    CourseInfo info = new CourseInfo();
                    info.setCourseId(json.getInt("id"));
                    info.setCourseName(json.getString("name"));
                    info.setClassId(json.getInt("classId"));
                    info.setCourseDes(json.getString("desc"));


                    if (json.has("videos")) {
                        // Every non-empty videoUrl is appended followed by a comma; empty entries
                        // add nothing. For example, "a", "", "b" yield "a,b,". The joined string
                        // is stored only when the "videos" key exists.
                        String urluls = "";
                        JSONArray jsonArray_video = json.getJSONArray("videos");
                        for (int j = 0; j < jsonArray_video.length(); j++) {
                            JSONObject object = jsonArray_video.getJSONObject(j);
                            if (!"".equals(object.getString("videoUrl"))) {
                                urluls += object.getString("videoUrl");
                                if (j < jsonArray_video.length()) {
                                    urluls += ",";
                                }
                            }
                        }
                        info.setVideoUrl(urluls);
                    }

                    // Each gate keeps its id, name, integer type, audio zip and owning course id.
                    // The list is attached to the course, and parseScore later looks up gates in
                    // it by id to store scores.
                    if (json.has("gates")) {
                        ArrayList<GateInfo> list = new ArrayList<>();
                        JSONArray gates = json.getJSONArray("gates");
                        for (int j = 0; j < gates.length(); j++) {
                            JSONObject json1 = gates.getJSONObject(j);
                            GateInfo gate = new GateInfo();
                            gate.setGateId(json1.getInt("id"));
                            gate.setGateName(json1.getString("name"));
                            gate.setType(json1.getInt("type"));
                            gate.setZipUrl(json1.getString("audioZip"));
                            gate.setCourseId(json1.getInt("clsCourseId"));
                            list.add(gate);
                        }
                        info.setGates(list);
                    }

                    // Listening has its own try, so a failure here is only logged and does not
                    // stop the course loop. The finally block attaches the ListeningInfo even when
                    // it was only partly filled.
                    if (json.has("listening") && !json.isNull("listening")) {
                        ListeningInfo listen = new ListeningInfo();
                        try {
                            JSONObject listenings = json.getJSONObject("listening");
                            listen.setListeningId(listenings.getInt("id"));
                            listen.setCourseId(listenings.getInt("clsCourseId"));
                            listen.setImgUrl(listenings.getString("img"));
                            listen.setAudioUrl(listenings.getString("audio"));
                        } catch (JSONException e) {
                            Logger.v(TAG, "parse listening failed: e = " + e.toString());
                        } finally {
                            info.setListening(listen);
                        }
                    }
                    infos.add(info);
                }
            } else if (jsonObject.has("status")) {
                int status = jsonObject.getInt("status");
            }

        } catch (JSONException e) {
            Logger.v(TAG, "parse course list failed: e = " + e.toString());
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Updates the passed courses in place and returns the same list. If a JSON error occurs, the
     * list still comes back with every change made before the failure.
     */
    public static ArrayList<CourseInfo> parseScore(String jsonString, ArrayList<CourseInfo> datas) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            ArrayList<Integer> ids = new ArrayList<>();
            if (jsonObject.has("prizeCourseIds")) {
                JSONArray array = jsonObject.getJSONArray("prizeCourseIds");
                for (int i = 0; i < array.length(); i++) {
                    int id = (int) array.get(i);
                    ids.add(id);
                }
            }
            // The prize flag comes only from the "prizeCourseIds" list and is set for every
            // course.
            for (CourseInfo courseInfo : datas) {
                if (ids.contains(courseInfo.getCourseId())) {
                    courseInfo.setHasPrize(true);
                } else {
                    courseInfo.setHasPrize(false);
                }
            }
            // Each score entry goes to the first course with its courseId and then to the first
            // gate of that course with its gateId. Entries that match nothing are skipped. A later
            // entry for the same gate overwrites the earlier score.
            if (jsonObject.has("scores")) {
                JSONArray array = jsonObject.getJSONArray("scores");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = array.getJSONObject(i);
                    for (CourseInfo courseInfo : datas) {
                        if (jsonObject1.getInt("courseId") == courseInfo.getCourseId()) {
                            int gateId = jsonObject1.getInt("gateId");
                            for (GateInfo gate : courseInfo.getGates()) {
                                if (gate.getGateId() == gateId) {
                                    gate.setScore(jsonObject1.getInt("score"));
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "Parse the score of course list failed: e = " + e.toString());
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Builds one WordRecordInfo per "records" element, with the word, its translation, image,
     * example sentence, four options and gate id. Every field is required, so one missing key ends
     * the loop.
     */
    public static ArrayList<WordRecordInfo> parseWordContent(String jsonString) {
        ArrayList<WordRecordInfo> infos = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // This reads "records" before the has check below. If the key is missing, it throws
            // JSONException, which the catch turns into an empty result list.
            Logger.e("size==", jsonObject.getJSONArray("records").length() + "====++++++++====");
            if (jsonObject.has("records")) {
                JSONArray array = jsonObject.getJSONArray("records");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    WordRecordInfo info = new WordRecordInfo();
                    info.setId(json.getInt("id"));
                    info.setWord(json.getString("word"));
                    info.setWordCn(json.getString("wordCn"));
                    // The audio code is trimmed, so surrounding whitespace in the JSON value does
                    // not carry into the stored code.
                    info.setAudioCode(json.getString("audioCode").trim());
                    info.setimgUrl(json.getString("img"));
                    info.setSample(json.getString("sample"));
                    info.setSampleCn(json.getString("sampleCn"));
                    info.setOption1(json.getString("option1"));
                    info.setOption2(json.getString("option2"));
                    info.setOption3(json.getString("option3"));
                    info.setOption4(json.getString("option4"));
                    info.setGateId(json.getInt("clsGateId"));
                    infos.add(info);
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Parse word gate failed: e = " + e.toString());
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Builds one SentenceRecordInfo per "records" element. As in parseWordContent, the size log
     * reads "records" first, so a missing key ends in the catch with an empty list.
     */
    public static ArrayList<SentenceRecordInfo> parseSentenceContent(String jsonString) {
        ArrayList<SentenceRecordInfo> infos = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            Logger.e("size==", jsonObject.getJSONArray("records").length() + "====++++++++====");

            // The gate id comes from the top-level "gate" object and is shared by every record. It
            // stays 0 when that object or its id is missing or null.
            int gateId = 0;
            if (jsonObject.has("gate") && !jsonObject.isNull("gate")) {
                JSONObject gate = jsonObject.getJSONObject("gate");
                if (gate.has("id") && !gate.isNull("id")) {
                    gateId = gate.getInt("id");
                }
            }

            if (jsonObject.has("records")) {
                JSONArray array = jsonObject.getJSONArray("records");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    SentenceRecordInfo info = new SentenceRecordInfo();
                    info.setId(json.getInt("id"));
                    info.setGateId(gateId);
                    // The sentence texts and the four audio options use optString, so a missing
                    // key gives an empty string. The id, code and audioCode are required, and a
                    // missing one ends the loop.
                    info.setSentence(json.optString("sentence"));
                    info.setSentenceCn(json.optString("sentenceCn"));
                    info.setJudgeCode(json.getString("code"));
                    info.setAudioCode(json.getString("audioCode").trim());
                    info.setAudio1(json.optString("audio1"));
                    info.setAudio2(json.optString("audio2"));
                    info.setAudio3(json.optString("audio3"));
                    info.setAudio4(json.optString("audio4"));
                    infos.add(info);
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Parse sentence  gate failed: e = " + e.toString());
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Builds one ListeningQuestionsData per "listeningQuestions" element. Each keeps its owning
     * listening id from "clsListeningId", its sequence number, the question, the answer, four
     * options and two audio fields. Every key is required.
     */
    public static ArrayList<ListeningQuestionsData> parseQuestionContent(String jsonString) {
        ArrayList<ListeningQuestionsData> infos = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.has("listeningQuestions")) {
                JSONArray array = jsonObject.getJSONArray("listeningQuestions");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ListeningQuestionsData data = new ListeningQuestionsData();
                    data.setId(json.getInt("id"));
                    data.setListeningId(json.getInt("clsListeningId"));
                    data.setSeqNum(json.getInt("seqNum"));
                    data.setQuestion(json.getString("question"));
                    data.setAnswer(json.getString("answer"));
                    data.setOptionA(json.getString("optionA"));
                    data.setOptionB(json.getString("optionB"));
                    data.setOptionC(json.getString("optionC"));
                    data.setOptionD(json.getString("optionD"));
                    data.setAudio(json.getString("audio"));
                    data.setReAudio(json.getString("reAudio"));
                    infos.add(data);
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Parse listeningQuestions failed: e = " + e.toString());
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Fills the version fields only when "needUpdate" exists and is true. In every other case,
     * including a JSON error, the default VersionInfo is returned with its update flag never set.
     */
    public static VersionInfo parseVersion(String jsonString) {
        VersionInfo info = new VersionInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // When needUpdate is true, "md5" and "version" are both required. If one is missing,
            // the update flag may already be set, or may not, depending on which read failed.
            if (jsonObject.has("needUpdate") && jsonObject.getBoolean("needUpdate")) {
                info.setHashcode(jsonObject.getString("md5"));
                info.setUpdate(true);
                info.setVersion(jsonObject.getString("version"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Builds one MsgInfo per "advertisements" element, keeping its image, link and content text.
     * All three are required, and a missing key or absent array leaves the list as parsed so far.
     */
    public static ArrayList<MsgInfo> parseMsgList(String jsonString) {
        ArrayList<MsgInfo> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("advertisements")) {
                JSONArray array = jsonObject.getJSONArray("advertisements");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    MsgInfo info = new MsgInfo();
                    info.setImgUrl(json.getString("img"));
                    info.setLink(json.getString("link"));
                    info.setContent(json.getString("content"));
                    infos.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

}
