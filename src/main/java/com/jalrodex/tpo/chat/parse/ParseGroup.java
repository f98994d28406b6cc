/*
 * Static parsers for the JSON replies of the group, member, teacher and relationship calls. Most
 * build models only when status equals 1 and log the server message when it is 0; the teacher
 * parser instead checks for a message of "success". Each list parser returns a list, never null,
 * which is empty when the status is not accepted or the text fails to parse, while parseGroup
 * returns null unless a group is present. Caught parse errors are only logged, so callers cannot
 * tell them from an empty result.
 */
package com.jalrodex.tpo.chat.parse;

import com.jalrodex.tpo.chat.model.ChatRelationShipInfo;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.utils.ChatLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseGroup {

    private static final String TAG = "ParseGroup";

    /**
     * Reads the groups array; a missing key or a status other than 1 yields an empty list, and
     * statuses other than 0 and 1 are not logged.
     */
    public static ArrayList<GroupInfo> parseGroups(String content) {
        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.optInt("status") == 1) {
                if (jsonObj.has("groups")) {
                    JSONArray array = jsonObj.getJSONArray("groups");
                    // An element that is not an object throws JSONException, which ends the loop
                    // and returns the groups added so far.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        GroupInfo gi = new GroupInfo();
                        gi.setId(o.optInt("id"));
                        gi.setName(o.optString("name"));
                        // isNull is true for a missing key and for a JSON null, so either becomes
                        // an empty description instead of the text "null" that optString gives for
                        // a JSON null.
                        if (!o.isNull("description"))
                            gi.setDes(o.optString("description"));
                        else
                            gi.setDes("");

                        if (!o.isNull("img"))
                            gi.setImgIcon(o.optString("img"));
                        else
                            gi.setImgIcon("");

                        // Missing numeric fields become 0 through optInt and missing strings
                        // become empty through optString.
                        gi.setIMGroupId(o.optString("imGroupId"));
                        gi.setOrganizationId(o.optInt("organizationId"));
                        gi.setOwnerId(o.optInt("ownerId"));
                        gi.setType(o.optInt("type"));
                        gi.setUserCount(o.optInt("userCount"));
                        groups.add(gi);
                    }
                }
            } else if (jsonObj.optInt("status") == 0) {
                ChatLog.d(TAG, jsonObj.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Returns null unless status is 1 and a group object is present, so unlike the list parsers
     * its callers must check for null.
     */
    public static GroupInfo parseGroup(String content) {
        GroupInfo gi = null;
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.optInt("status") == 1) {
                if (jsonObj.has("group")) {
                    gi = new GroupInfo();
                    JSONObject o = jsonObj.getJSONObject("group");
                    gi.setId(o.optInt("id"));
                    gi.setName(o.optString("name"));
                    if (!o.isNull("description"))
                        gi.setDes(o.optString("description"));
                    else
                        gi.setDes("");
                    gi.setIMGroupId(o.optString("imGroupId"));
                    gi.setOrganizationId(o.optInt("organizationId"));
                    gi.setOwnerId(o.optInt("ownerId"));
                    gi.setType(o.optInt("type"));
                }
                // The member count is the length of the users array, not a userCount field; e.g.
                // three users give 3, and with no users key the count stays unset.
                if (gi != null && jsonObj.has("users")) {
                    JSONArray array = jsonObj.getJSONArray("users");
                    gi.setUserCount(array.length());
                }
            } else if (jsonObj.optInt("status") == 0) {
                ChatLog.d(TAG, jsonObj.optString("message"));
            }
        } catch (JSONException e) {
            // A failure after the group was built still returns that group, possibly without its
            // user count.
            ChatLog.v(TAG, "parseGroup Exception e = " + e.toString());
        }
        return gi;
    }

    /**
     * Uses the same status rules and null fallbacks as parseGroups, applied to the users array.
     */
    public static ArrayList<MemberInfo> parseMembers(String content) {
        ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.optInt("status") == 1) {
                if (jsonObj.has("users")) {
                    JSONArray array = jsonObj.getJSONArray("users");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        MemberInfo mi = new MemberInfo();
                        mi.setId(o.optInt("id"));
                        mi.setImId(o.optString("imUserId"));
                        mi.setName(o.optString("name"));
                        if (!o.isNull("nickname"))
                            mi.setNickName(o.optString("nickname"));
                        else
                            mi.setNickName("");

                        // Like the nickname, a missing or null portraitUri becomes an empty
                        // string.
                        if (!o.isNull("portraitUri"))
                            mi.setHeadImg(o.optString("portraitUri"));
                        else
                            mi.setHeadImg("");
                        mi.setOrganizationId(o.optInt("organizationId"));
                        // Role becomes 0 when the field is absent.
                        mi.setRole(o.optInt("role"));
                        members.add(mi);
                    }
                }
            } else if (jsonObj.optInt("status") == 0) {
                ChatLog.d(TAG, "parseMembers " + jsonObj.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return members;
    }

    /**
     * The teacher reply has a different shape: success is marked by message "success" rather than
     * a status, entries sit under result, and name, avatar and role come from userName, avatar and
     * roleType. No id, IM id or organization is set on these members.
     */
    public static ArrayList<MemberInfo> parseTeacher(String content) {
        ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            // optString returns an empty string when message is absent, so equals never sees null
            // and a missing message counts as failure.
            if (jsonObj.optString("message").equals("success")) {
                if (jsonObj.has("result")) {
                    JSONArray array = jsonObj.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        MemberInfo mi = new MemberInfo();
                        mi.setName(o.optString("userName"));
                        if (!o.isNull("nickname"))
                            mi.setNickName(o.optString("nickname"));
                        else
                            mi.setNickName("");

                        if (!o.isNull("avatar"))
                            mi.setHeadImg(o.optString("avatar"));
                        else
                            mi.setHeadImg("");
                        mi.setRole(o.optInt("roleType"));
                        members.add(mi);
                    }
                }
            } else {
                // Any message other than success is logged, an empty one included.
                ChatLog.d(TAG, "parseTeacher " + jsonObj.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return members;
    }

    /**
     * Entries come from the relationship array under the same status rules as parseGroups.
     */
    public static ArrayList<ChatRelationShipInfo> parseRelationShip(String content) {
        ArrayList<ChatRelationShipInfo> list = new ArrayList<ChatRelationShipInfo>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.optInt("status") == 1) {
                if (jsonObject.has("relationship")) {
                    JSONArray array = jsonObject.getJSONArray("relationship");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        ChatRelationShipInfo info = new ChatRelationShipInfo();
                        // The relationship id is read as a string, while teacher, student and
                        // group ids are ints.
                        info.setId(o.optString("id"));
                        info.setTeacherId(o.optInt("teacherId"));
                        info.setStudentId(o.optInt("studentId"));
                        info.setGroupId(o.optInt("groupId"));
                        list.add(info);
                    }
                }
            } else {
                if (jsonObject.optInt("status") == 0) {
                    ChatLog.d(TAG, "parseRelationShip " + jsonObject.optString("message"));
                }
            }
        } catch (Exception e) {
            // The catch takes every Exception, not just JSONException, so runtime errors while
            // parsing are also only logged here.
            ChatLog.v(TAG, "parseRelationShip Exception e = " + e.toString());
        }
        return list;
    }

    /**
     * Parses the myGroups array the same way as parseGroups, after logging the raw reply at info
     * level.
     */
    public static ArrayList<GroupInfo> parseMineGroups(String content) {
        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        ChatLog.i(TAG, "[parseMineGroups]" + content);
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.optInt("status") == 1) {
                if (jsonObj.has("myGroups")) {
                    JSONArray array = jsonObj.getJSONArray("myGroups");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        GroupInfo gi = new GroupInfo();
                        gi.setId(o.optInt("id"));
                        gi.setName(o.optString("name"));
                        if (!o.isNull("description"))
                            gi.setDes(o.optString("description"));
                        else
                            gi.setDes("");
                        gi.setIMGroupId(o.optString("imGroupId"));
                        gi.setOrganizationId(o.optInt("organizationId"));
                        gi.setOwnerId(o.optInt("ownerId"));
                        gi.setType(o.optInt("type"));
                        if (!o.isNull("img"))
                            gi.setImgIcon(o.optString("img"));
                        else
                            gi.setImgIcon("");
                        gi.setUserCount(o.optInt("userCount"));
                        groups.add(gi);
                    }
                }
            } else if (jsonObj.optInt("status") == 0) {
                ChatLog.d(TAG, jsonObj.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * True only for valid JSON with status 1; a missing status reads as 0 and malformed text also
     * gives false, so the two cases look the same.
     */
    public static boolean parseDataStatus(String content) {
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.optInt("status") == 1) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
