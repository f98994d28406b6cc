package com.jalrodex.tpo.chat.utils;

import com.elrivex.utils.Logger;

/**
 * The chat module's log: the project's {@link Logger} (LOG_LEVEL and v/d/i/w/e) under the name
 * the chat code imports.
 */
public class ChatLog extends Logger {
}
