/*
 * Pairs each result code returned during socket communication with a descriptive message, covering
 * login, logout, reconnection, FCM sending and the reasons a message can or cannot be sent.
 */
package com.raltero.astrology.network.socket.type;

/**
 * 通讯过程中返回码枚举类
 **/
public enum ResultCodeEnum {
    /**
     * 每增加一个返回码就在此处增加一项，code返回码，codeMsg信息说明
     */
    LOGIN_SUCCESS(100,"登陆成功"),
    LOGIN_FAIL(101,"登录失败"),
    LOGIN_NO_TOKEN(102,"没有授权码"),
    UNKNOW_ERROR(103,"其他错误"),
    CAN_SEND_MESSAGE(104,"可正常发送消息"),
    CANNOT_SEND_MESSAGE_FOR_DISCONNECT(105,"因接收消息方已结束占星而无法发送消息"),
    LOGOUT_SUCCESS(106,"登出成功"),
    CANNOT_SEND_MESSAGE_FOR_AS_REJECT(107,"因占星师不接受该种沟通方式而无法发送消息"),
    CANNOT_SEND_MESSAGE_FOR_AS_BUSY(108,"因占星师处于繁忙状态而无法发送消息"),
    CANNOT_SEND_MESSAGE_FOR_AS_ACTIVE_OFFLINE(109,"因占星师处于主动不在线状态而无法发送消息"),
    CANNOT_SEND_MESSAGE_FOR_NOT_END_LAST(110,"因咨询用户未结束上一次占星而无法发送消息"),
    RECONNECT_CONTINUE(111,"断线重连登陆后可以继续占星"),
    RECONNECT_END(112,"断线重连登陆后停止占星"),
    SEND_FCM_SUCCESS(113,"可正常发送FCM消息")
    ;
    /**
     * Codes run 100 to 113 in declaration order with no gaps; code is a boxed Integer, so setCode
     * accepts null, and both setters change the shared enum constant seen by all code.
     */
    public Integer code;
    public String codeMsg;

    ResultCodeEnum(Integer code, String codeMsg) {
        this.code = code;
        this.codeMsg = codeMsg;
    }

    public Integer getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }
}
