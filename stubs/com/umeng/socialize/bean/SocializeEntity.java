/*
 * Stand-in for the Umeng social SDK's SocializeEntity: the type of the share a post listener hears of.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
