/*
 * Gson model for a bank type entry.
 */
package com.raltero.astrology.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the bank_name_list system parameter: the bank type id and its name.
 */
public class BankNameBean implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
