/*
 * Holds five string details of an error: a code, message and method, plus an external message id
 * and a system log id read from snake_case JSON keys.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class SendMessageErrorResponse {

    private String code;
    @SerializedName("external_message_id") private String externalMessageId;
    private String message;
    private String method;
    /**
     * Every field is a String with no initial value, so any key absent from the JSON leaves its
     * field null.
     */
    @SerializedName("system_log_id") private String systemLogId;

    public String getCode() {
        return code;
    }
    public String getExternalMessageId() {
        return externalMessageId;
    }
    public String getMessage() {
        return message;
    }
    public String getMethod() {
        return method;
    }
    public String getSystemLogId() {
        return systemLogId;
    }

    public void setCode(String code) {
        this.code = code;
    }
    public void setExternalMessageId(String externalMessageId) {
        this.externalMessageId = externalMessageId;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setMethod(String method) {
        this.method = method;
    }
    public void setSystemLogId(String systemLogId) {
        this.systemLogId = systemLogId;
    }
}
