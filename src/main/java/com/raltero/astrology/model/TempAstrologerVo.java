/*
 * Carries an astrologer's id, head image URL, nickname and per-minute charge, as public fields
 * with no accessors.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class TempAstrologerVo implements Serializable {
    public String astrologerId;
    public String headImageUrl;
    public String astrologerNickname;
    public int chargePerMinute;

    public TempAstrologerVo() {
    }

    /**
     * The arguments follow field order. The three Strings are adjacent, so swapping them compiles
     * unnoticed.
     */
    public TempAstrologerVo(String astrologerId, String headImageUrl, String astrologerNickname, int chargePerMinute) {
        this.astrologerId = astrologerId;
        this.headImageUrl = headImageUrl;
        this.astrologerNickname = astrologerNickname;
        this.chargePerMinute = chargePerMinute;
    }

}
