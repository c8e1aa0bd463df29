/*
 * Gson fills the two fields from the packet's JSON by their SerializedName keys; with no
 * constructor of its own, only the default constructor exists.
 */
package com.raltero.astrology.network.socket.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result packet body: a ResultCodeEnum code and its message.
 */
public class ResultResponse implements Serializable {

    @SerializedName("code")
    public int code;

    @SerializedName("codeMsg")
    public String codeMsg;

    public int getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }
}
