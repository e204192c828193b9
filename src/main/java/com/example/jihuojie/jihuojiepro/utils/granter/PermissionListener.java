package com.example.jihuojie.jihuojiepro.utils.granter;

/**
 * 运行时权限申请的结果
 */
public interface PermissionListener {

    /**
     * 所申请的权限都已授予
     */
    void permissionGranted(String[] permissions);

    /**
     * 有权限未授予；permissions 为未授予的那些
     */
    void permissionDenied(String[] permissions);
}
