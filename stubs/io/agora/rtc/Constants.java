/* Stand-in for Agora RTC Constants (not served as loadable here): the channel profile value. */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}
