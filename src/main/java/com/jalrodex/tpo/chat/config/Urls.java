/*
 * Holds the chat service endpoint strings; every constant from GET_TOKEN down is HOST plus a path,
 * while GET_TEACHER_LIST stands alone.
 */
package com.jalrodex.tpo.chat.config;

public class Urls {
    public static final boolean IS_PRODUCTION_ENVIRONMENT = true;

    /**
     * 组聊地址
     */
    public static String HOST = "http://chat.example/chat/service/";

    /**
     * 获取传送老师群的地址
     */
    public static String GET_TEACHER_LIST = "http://teachers.example/pg/tuofu21/getTeacherList";

    /**
     * 组聊地址
     */
    public static final String GET_TOKEN = HOST + "token";
    /**
     * These finals are built from HOST once, when the class is initialized, so assigning a new
     * HOST later leaves them pointing at the old host.
     */
    public static final String GROUPS = HOST + "group/all";
    public static final String BUILD_GROUP = HOST + "group/create";
    public static final String DIMISS_GROUP = HOST + "group/dismiss";
    public static final String JOIN = HOST + "group/join";
    public static final String RELATIONSHIP = HOST + "relationship";
    public static final String DELETE = HOST + "group/quit";
    public static final String MINE_GROUP = HOST + "group/me";
}
