/*
 * Builds the shop web page addresses from Constants.URLSTART, a page path, the caller's token,
 * GlobalParameters.systemId, the fromType flag and a route after '#'. The token is concatenated as
 * given, with no encoding. One method instead posts a membership check, sending token, systemId
 * and fromType as request headers.
 */
package com.jalrodex.tpo.ui.webh5;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class WebH5Url {
    private static String TAG = "WebH5Url";
    /*导师*/
    private static final String urlTeacher = Constants.URLSTART + "home.html?token=";
    /*留学*/
    private static final String urlStudy_abroad = Constants.URLSTART + "overseas_study.html?token=";
    /*我的课程购买页面*/
    private static final String urlMemeber = Constants.URLSTART + "product_course.html?token=";
    /*我的课程*/
    private static final String urlCourse = Constants.URLSTART + "mycourse.html?token=";
    /*钱包*/
    private static final String urlWallet = Constants.URLSTART + "wallet/index.html?token=";
    /*直播*/
    private static final String urlLive = Constants.URLSTART + "course.html?token=";
    /*直播回放*/
    private static final String urlRecordCourse = Constants.URLSTART + "course_replay.html?token=";
    /*判断用户是否成功购买了直播或录播课程*/
    private static final String urlCheckMember = "http://shop.example/m_member/getMember.action?";
    /*导师*/
    public static final String getTeacherUrl(String token){
        // The only page builder that adds no systemId parameter.
        return urlTeacher + token + "&fromType=android#/home_index";
    }

    /*留学*/
    public static final String getStudy_abroadUrl(String token){
        return urlStudy_abroad + token + "&systemId=" + GlobalParameters.systemId + "&fromType=android#/home_index";
    }
    /*我的课程购买页面*/
    public static final String getMemeberUrl(String token){
        // With token "abc" this gives URLSTART + "product_course.html?token=abc&systemId=" +
        // systemId + "&fromType=android#/home_index"; an empty token gives "token=&systemId=...".
        return urlMemeber + token + "&systemId=" + GlobalParameters.systemId + "&fromType=android#/home_index";
    }
    /*我的课程*/
    public static final String getCourseUrl(String token){
        // Differs from the others in its route, which opens list 0 of the course page.
        return urlCourse + token + "&systemId=" + GlobalParameters.systemId + "&fromType=android#/all_list/0";
    }
    /*钱包*/
    public static final String getWalletUrl(String token){
        return urlWallet + token + "&systemId=" + GlobalParameters.systemId + "&fromType=android#/home_index";
    }
    /*直播*/
    public static final String getLiveUrl(String token){
        return urlLive + token + "&systemId=" + GlobalParameters.systemId + "&fromType=android#/course_list";
    }
    /*直播回放*/
    public static final String getRecordCourseUrl(String token){
        return urlRecordCourse + token + "&systemId=" + GlobalParameters.systemId + "&fromType=android#/course_list";
    }
    public static final String getCheckMemberUrl1(String token){
        // The check endpoint ends in '?', so the token follows it directly with no "token=" key.
        return  urlCheckMember + token + "&systemId=" + GlobalParameters.systemId + "&fromType=android#/course_list";
    }
    /*判断用户是否成功购买了直播或录播课程*/
    public static void getCheckMemberUrl(Context context,String token,AsyncHttpResponseHandler handler){
        // Here the values travel as headers instead of query parameters, and fromType carries
        // "android#".
        Header[] psHeader = {
                new BasicHeader(
                        "token",
                        token
                ),
                new BasicHeader(
                        "systemId",
                        GlobalParameters.systemId
                ),
                new BasicHeader(
                        "fromType",
                        "android#"
                )
        };

        // No entity is passed, only the headers and the content type.
        HttpEntity entity = null;
        // The response is delivered asynchronously to the caller's handler, and nothing is
        // returned.
        HttpTools.getClient().post(context, urlCheckMember, psHeader, entity, "application/json", handler);
    }
}
