/*
 * Holds a user's mobile phone and email inside a nested userInfo object.
 */
package com.example.jihuojie.jihuojiepro.activity;

public class UserInfoModelsd {

    public static class UserInfoModelearg{  //第一层

        public String mobile_phone;
        public String  email;

    }
    //存用户信息
    public UserInfoModelearg userInfo;
}
