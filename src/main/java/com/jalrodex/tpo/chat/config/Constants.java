/*
 * Holds the shared int codes and string keys of the chat code: chat targets, message content types
 * and origins, send states, member list modes, user identities, group kinds, the preference file
 * name and the broadcast actions. The groups reuse the same small ints. For example, TARGET_GROUP,
 * TYPE_TEXT, STATUS_SENDING and STATUS_STUDENT are all 1, so a stored value only has meaning
 * together with the field it came from.
 */
package com.jalrodex.tpo.chat.config;

public class Constants {

    public final static int TARGET_GROUP = 1;// 组聊

    public final static int TARGET_PRIVATE = 2;// 私聊

    public final static int TYPE_TEXT = 1;//文本消息

    public final static int TYPE_IMG = 2; //图片消息

    public final static int TYPE_MEDIA = 3; //语音消息

    public final static int ORIGIN_FROM = 1; // 消息来源

    public final static int type = 2;// 默认方式

    public static final String PREFS_NAME = "com.jalrodex.tpo.chat";
    public static final String FROMSWITCHTEACHER = "switchTeacher";
    // from进入GroupChat页面
    public static final String FROMGROUPCHAT = "GroupChat";

    public final static int STATUS_SENDING = 1;//发送中

    public final static int STATUS_FAILED = 2;//发送失败

    public final static int TYPE_MEMBER = 1;//成员

    public final static int TYPE_ADD_TEACHER = 2;//添加老师

    public final static int TYPE_GROUP_MEMBER = 3;//组员

    public final static int GROUP_PHOTO = 3;//群组头像

    public final static int ORGANIZATIONID_TEACHER = 1;  //传送老师的群

    public final static int ORGANIZATIONID_TOUFU = 2;  //投放班群

    public final static int GROUP_TYPE_21 = 1;  //21班群

    public final static int GROUP_TYPE_TU = 2;  //投放群

    public final static int TYPE_SHOW_ALLMEMBER = 1;  //显示全部用户

    public final static int CHAT_MEMBERS = 2;  //聊天用户

    public final static int DELETE_MEMBERS = 3;  //删除成员

    public final static int FORBIDSAY_MEMBERS = 4;  //禁言管理

    /**
     * Pairs with ORIGIN_FROM; GroupRecordDao.insert writes a record's origin int to the origin
     * column as given, without mapping it to either constant.
     */
    public final static int ORIGIN_TO = 2; // 消息发出方

    public final static int STATUS_STUDENT = 1;//学生身份

    public final static int STATUS_TEACHER = 2;//老师身份

    public final static int STATUS_MEMBER = 3;//组员身份

    /**
     * Broadcast actions are matched by exact string, so sender and receiver must both use these
     * same constants.
     */
    public static final String ACTION_PRIVATE_MSG = "action_private_msg";//单聊消息的广播事件

    public static final String ACTION_GROUP_MSG = "action_group_msg"; //组聊消息的广播事件
}
