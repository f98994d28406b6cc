/*
 * Checked exception that pairs a status code string with its message, so callers can branch on the
 * code instead of the text; a network-error code and message are predefined as constants.
 */
package com.jalrodex.tpo.chat.exception;

public class ChatException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final String ERROR_NET_MSG = "Net work error";
    public static final String ERROR_NET_CODE = "ERROR_000";

    private String error_status;

    public ChatException(String status, String msg) {
        super(msg);
        error_status = status;
    }

    public String getStatus() {
        return error_status;
    }

    public String toString() {
        return "TpoException [error_status=" + error_status + " message=" + getMessage()
                + "]";
    }

}
