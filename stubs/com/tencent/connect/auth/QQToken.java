/*
 * Stand-in for the Tencent QQ open SDK's QQToken: no access token, as no one signs in.
 */
package com.tencent.connect.auth;

public class QQToken {
}
