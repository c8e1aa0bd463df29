/*
 * Empty serializable parent type with only a public no-argument constructor.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

/**
 * Common base of the message centre rows (chat, system and home page messages), so they can share
 * one list.
 */
public class MsgVo implements Serializable {

    public MsgVo() {
    }
}
