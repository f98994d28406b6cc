/*
 * Retrofit contract for sharing to and unsharing from a ranking list, which ServiceApi registers
 * against Constant.JAVA_PATH. Both calls send the same token and caller-supplied fromType headers
 * and the same three form fields, and differ only in path. Because the methods return void, each
 * result reaches the caller only through its Callback.
 */
package com.elrivex.api;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface PaiHangServiceContract {
    //分享到排行榜
    @FormUrlEncoded
    @POST("/topList/shareTopList.action")
    void shareTopList(@Header("token") String authorization, @Header("fromType") String fromtype,
                      @Field("moduleId") String moduleid, @Field("topType") String toptype,
                      @Field("timeNum") String timenum, Callback<ApiResponse> callback);

    //取消分享到排行榜
    @FormUrlEncoded
    @POST("/topList/cancelShareTopList.action")
    void cancelShareTopList(@Header("token") String authorization, @Header("fromType") String fromtype,
                            @Field("moduleId") String moduleid, @Field("topType") String toptype,
                            @Field("timeNum") String timenum, Callback<ApiResponse> callback);


}
