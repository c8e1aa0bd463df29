/*
 * A serializable bean holding one bank account record, with public fields and plain accessors. It
 * has a no-argument constructor that leaves every field at its default, and a three-argument
 * constructor for the bank name, account number and IFS code only. Because the fields are public,
 * any code can change them without going through the setters.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class AstrologerBankCardVo implements Serializable {

    public String bankName;
    /**
     * Kept as a String, so leading zeros and long digit runs survive where an int would drop or
     * overflow them.
     */
    public String bankNo;
    public String ifsCode;
    /**
     * An int code held separately from bankName; nothing here keeps the two in step.
     */
    public int bankNameType;

    public int id;
    public String commonUserId;

    /**
     * Leaves the strings null and both ints at 0, for code that creates the object first and fills
     * it in afterwards.
     */
    public AstrologerBankCardVo() {

    }

    public String getBankName() {
        return bankName;
    }

    public int getBankNameType() {
        return bankNameType;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getCommonUserId() {
        return commonUserId;
    }

    public int getId() {
        return id;
    }

    public String getIfsCode() {
        return ifsCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNameType(int bankNameType) {
        this.bankNameType = bankNameType;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIfsCode(String ifsCode) {
        this.ifsCode = ifsCode;
    }

    /**
     * Sets only these three fields; bankNameType and id stay 0 and commonUserId stays null until
     * they are set.
     */
    public AstrologerBankCardVo(String bankName, String bankNo, String ifsCode) {
        this.bankName = bankName;
        this.bankNo = bankNo;
        this.ifsCode = ifsCode;
    }
}
