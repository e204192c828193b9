/*
 * Field-only holder nesting a user object with two name strings and a birthday object, whose class
 * declares no fields of its own.
 */
package com.example.jihuojie.jihuojiepro.utils.model;

/**
 * 个人信息（getUserInfo，info_type=1）的返回
 */
public class UserInfoModel {
    public UserInfoModels userInfo;

    public static class UserInfoModels {
        public String user_real_name;
        public String user_name;
        public UserInfoModeled birthday;//生日，是一个对象
    }

    /**
     * 生日；调用方不读其中的字段
     */
    public static class UserInfoModeled {
    }
}
