package com.elrivex.entity;

/**
 * Row type of the report screen's (unused) data list.
 */
public class RetellDetailEntity {
}
