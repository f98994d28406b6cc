/*
 * Stand-in for the WeChat SDK's BaseReq: a request WeChat hands to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
