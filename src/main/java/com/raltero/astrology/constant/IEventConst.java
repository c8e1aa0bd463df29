/*
 * Defines distinct int event codes from 1001 to 1030; as interface fields they are implicitly
 * public, static and final. Codes run in sequence from 1001 to 1017, then 1019 to 1021, then 1030.
 */
package com.raltero.astrology.constant;

public interface IEventConst {

    int EVENT_CODE = 1001;
    int EVENT_LOGOUT = 1002;
    int EVENT_BIND_BANK = 1003;
    int EVENT_UPLOAD_HEADER_IMAGE = 1004;
    int EVENT_EDIT_INFO = 1005;
    int EVENT_RECHARGE_SUCCESS = 1006;
    int EVENT_RECEIVE_SOCKET_MESSAGE = 1007;
    int EVENT_FCM_FOREGROUND = 1008;
    int EVENT_COM_REFUSE_CHAT = 1009;
    int EVENT_START_CHAT = 1010;
    int EVENT_COM_REFUSE_CALL = 1011;
    int EVENT_START_CALL = 1012;
    int EVENT_COM_WAIT_BUT_AS_REFUSE = 1013;
    int EVENT_OTHER_SIDE_END_CHAT = 1014;
    int EVENT_DISCONNECT = 1015;
    int EVENT_RECONNECT_END = 1016;
    int EVENT_RECONNECT_MESSAGE = 1017;
    /**
     * 1018 is left unassigned.
     */
    int EVENT_OFFLINE_MESSAGE = 1019;
    int EVENT_APP_SWITCH_FRONT = 1020;
    int EVENT_APP_SWITCH_BACKGROUND = 1021;
    int EVENT_ONLINE_MESSAGE = 1030;

}
