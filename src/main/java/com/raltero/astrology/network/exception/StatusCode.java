/*
 * Server status codes, each paired with a Chinese description. HttpFun compares a response's
 * status string with kSuccess's code to decide success.
 */
package com.raltero.astrology.network.exception;

/**
 * 后台错误信息
 */

public enum StatusCode {
    kSuccess("S000", "操作成功"),
    kLoginTimeOutError("S001", "用户未登入或登录超时"),
    kBusinessError("S002", "业务异常"),
    kSystemError("S003", "系统异常"),
    kParamError("S004", "参数不正确"),
    kEmptyError("S005", "没有数据"),

    //占星师繁忙
    kASBusyError("S006", "占星师繁忙"),

    //占星师不在线
    kASOfflineError("S007", "占星师不在线"),

    //咨询用户已处于与某占星师的占星状态中
    kCOMChattingError("S008", "咨询用户已处于与某占星师的占星状态中");

    /**
     * This string is what gets matched against the server's status field, for example S000.
     */
    public String code;
    public String desc;

    StatusCode(String code, String desc)
    {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
