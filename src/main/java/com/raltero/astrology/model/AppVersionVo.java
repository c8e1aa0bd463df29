/*
 * A serializable bean that describes one app release: its download location, its numeric and
 * display versions, its package details and whether an update is needed. Its fields are public, so
 * callers can read them directly or through the getters and setters, and neither path checks the
 * values. Because no serialVersionUID is declared, Java computes one from the class's structure.
 * Adding, removing or retyping a field therefore changes that value and breaks reading older
 * serialized copies.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class AppVersionVo implements Serializable {
    /**
     * An int code whose meaning is not fixed here; nothing limits it to a set of values.
     */
    public int os;

    public String downloadUrl;
    /** 版本号 */
    public int version;

    /**
     * An int code, held apart from the needUpdate flag; nothing here keeps the two consistent with
     * each other.
     */
    public int updateType;

    /**
     * An int with no unit stated; values above Integer.MAX_VALUE cannot be held.
     */
    public int packageSize;

    public String versionName;

    /** 包名 */
    public String packageName;

    /** 是否需要升级 */
    public boolean needUpdate;

    /**
     * Kept as a string, so whatever format the producer sends is stored unparsed.
     */
    public String createTime;
    public String updateIntro;

    public String getCreateTime() {
        return createTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getOs() {
        return os;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public String getUpdateIntro() {
        return updateIntro;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The boolean getter uses the "is" prefix, so bean tools see the property as needUpdate.
     */
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setUpdateIntro(String updateIntro) {
        this.updateIntro = updateIntro;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
