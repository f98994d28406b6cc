package com.elrivex.entity;

/**
 * Event posted on the EventBus when a unit's practice is done; it closes the sentence list.
 */
public class ListenEntity {
}
