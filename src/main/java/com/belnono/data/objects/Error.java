/*
 * Holds an error's code, message and method. Gson fills the message field from either the JSON key
 * errMsg or the key message.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class Error {

    private String code;

    @SerializedName(value = "errMsg", alternate = "message")
    private String errMsg;
    private String method;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getMethod() {
        return method;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
