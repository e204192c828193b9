/*
 * Callback contract for reporting a version-update check and naming the download file.
 */
package com.example.jihuojie.jihuojiepro.utils;

/**
 * 版本更新的显示接口
 */

public interface UpdateView {
    void update(boolean isUpdate, int versionCode, double size,String description);
    void setPrame(String fileName);
}
