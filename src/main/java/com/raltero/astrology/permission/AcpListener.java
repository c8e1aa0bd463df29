package com.raltero.astrology.permission;

import java.util.List;

/**
 * Result callbacks for one request; onDenied receives the permissions that were refused.
 */
public interface AcpListener {

    /**
     * 权限允许
     */
    void onGranted();

    /**
     * 权限拒绝
     * @param permissions 权限拒绝的数组
     */
    void onDenied(List<String> permissions);

}
