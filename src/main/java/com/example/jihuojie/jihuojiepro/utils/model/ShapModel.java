/*
 * Plain field-only holder: one nested object carries the name, ID number and status strings, and
 * nothing here validates or converts them.
 */
package com.example.jihuojie.jihuojiepro.utils.model;

/**
 * 实名认证信息（getRealNameInfo）的返回
 */
public class ShapModel {
    public UserInfoModelear userRealInfo;

    public static class UserInfoModelear {
        public String user_real_name;
        public String id_number;
        public String is_real_name;//"0" 未通过，"1" 审核中，"2" 已通过
    }
}
