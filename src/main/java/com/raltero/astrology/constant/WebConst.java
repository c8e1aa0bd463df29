/*
 * Holds socket host and port pairs for test, local and production setups, plus a share download
 * address and a store page prefix that ends in an id parameter.
 */
package com.raltero.astrology.constant;

public class WebConst {

    public static final String TEST_SOCKET_IP = "192.168.0.163";
    public static final int TEST_SOCKET_PORT = 9998;

    public static final String LOCAL_SOCKET_IP = "192.168.0.163";
    public static final int LOCAL_SOCKET_PORT = 9999;

    public static final String PRODUCT_SOCKET_IP = "203.0.113.7";
    public static final int PRODUCT_SOCKET_PORT = 9998;

    /**
     * These are non-final and start from the production pair, so they can be reassigned at
     * runtime.
     */
    public static String SOCKET_IP = PRODUCT_SOCKET_IP ;
    public static int SOCKET_PORT = PRODUCT_SOCKET_PORT ;

    public static final String SHARE_DOWNLOAD_URL = "http://download.example/#/user/download";
    public static final String GOOGLE_PLAY_DETAIL = "https://play.google.com/store/apps/details?id=";

}
