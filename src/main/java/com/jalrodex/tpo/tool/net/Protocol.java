/*
 * Central table of server protocol constants: status flag values, JSON field names, a no-data
 * message and endpoint addresses. Endpoints are formed by appending a path to URL, and one
 * response handler reads KEY_CONTENT out of parsed bodies.
 */
package com.jalrodex.tpo.tool.net;

public class Protocol {

    /**
     * Status values; FLAG_OVERDUE equals neither FLAG_SUCCESS nor FLAG_FAILURE, so an equality
     * test against either one will not match it.
     */
    public static final int FLAG_FAILURE = 0;
    public static final int FLAG_SUCCESS = 1;
    public static final int FLAG_OVERDUE = 1001;

    /**
     * Field names used in JSON bodies; AppResponseHandlerInterface hands its Success callback the
     * KEY_CONTENT field, not the whole body.
     */
    public static final String KEY_FLAG = "flag";
    public static final String KEY_TIPS = "tips";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UID = "uid";
    public static final String KEY_TIME = "time";

    /**
     * User-facing text meaning "no data".
     */
    public static final String TIPS_NODATA = "没有数据";

    /**
     * Every endpoint constant below concatenates onto URL; URL_TEST and URL_TEST_2 feed none of
     * them. These are compile-time constants that Java inlines into callers, so a changed prefix
     * takes effect only once those callers are recompiled.
     */
    public static final String URL = "https://gw.company.example/";
    public static final String URL_TEST = "http://test.company.example/";
    public static final String URL_TEST_2 = "http://192.168.1.103:3005/";
    /**
     * 登陆
     */
    public static final String URL_LOGIN = URL + "consultant_user/login_in";

    /**
     * 注册
     */
    public static final String URL_REGISTER = URL + "consultant_user/register";

    /**
     * 发送密码验证码校验请求
     */
    public static final String URL_PW_GETCODE = URL + "";

    /**
     * 新建一个留学生
     */
    public static final String URL_INPUT_STUDENT = URL + "overseas_students/create_student";


    /**
     * 得到留学生
     */
    public static final String URL_GET_STUDENT_DATA = URL + "overseas_students/get_student_info";

    /**
     * 得到留学生列表
     */
    public static final String URL_GET_STUDENT_LIST = URL + "overseas_students/get_students_list";
    /**
     * 获取签约学员
     */
    public static final String URL_GET_SIGNSTU_LIST = URL + "";

    /**
     * 提交签约信息
     */
    public static final String URL_GET_SIGNSTU_DATA = URL + "";

    /**
     * 公共方法
     */
    public static final String URL_PUBLIC = URL + "";


    /**
     * 问答广场分类
     */
    public static final String URL_GET_PLAZA_LIST_DATA = URL + "categories.json";

    /**
     * 获取热门问题数据
     */
    public static final String URL_GET_HOTPROBLEM_LIST = URL + "questions.json";
    /**
     * 获取常见问题数据
     *
     */
    public static final String URL_GET_OFTENPROBLEM_LIST= URL + "common_problems.json";

    /**
     * 获取全部问题数据
     */
    public static final String URL_GET_ALLPROBLEM_LIST = URL + "questions.json";

    /**
     * 获取标签筛选分类
     */
    public static final String URL_GET_LABLESIFT = URL + "questions/questions_tags";

    /**
     * 问答广场通过标签获得问题
     */
    public static final String URL_GET_LABLE_PROBLEM = URL + "questions/questions_tags.json";
    /**
     * 获取回复列表
     */
    public static final String URL_GET_REPLY_LIST = URL +"/questions/question_answers.json";
    /**
     * 提交回复内容
     */
    public static final String URL_PROBLEM_REPLY = URL +"answers.json";
}
