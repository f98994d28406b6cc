/*
 * Builds an IMUserInfo from a JSON reply whose user object holds id, IM id, name, nickname,
 * portrait, token, organization and creation time. The object is returned in every case; when
 * status is not 1, the user key is absent or the text fails to parse, its fields are left unset.
 */
package com.jalrodex.tpo.chat.parse;

import com.jalrodex.tpo.chat.model.IMUserInfo;

import org.json.JSONObject;

public class Parse {

    public static IMUserInfo parseToken(String content) {
        IMUserInfo info = new IMUserInfo();
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.optInt("status") == 1) {
                if (jsonObj.has("user")) {
                    JSONObject o = jsonObj.getJSONObject("user");
                    info.setId(o.optInt("id"));
                    info.setImId(o.optString("imUserId"));
                    info.setName(o.optString("name"));
                    // A JSON null nickname becomes an empty string, since optString would return
                    // the text "null" for it.
                    if (!o.isNull("nickname"))
                        info.setNickName(o.optString("nickname"));
                    else
                        info.setNickName("");

                    if (!o.isNull("portraitUri"))
                        info.setHeadImg(o.optString("portraitUri"));
                    else
                        info.setHeadImg("");
                    info.setToken(o.optString("token"));
                    info.setOrganizationId(o.optInt("organizationId"));
                    info.setCreatAt(o.optLong("createdAt"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
