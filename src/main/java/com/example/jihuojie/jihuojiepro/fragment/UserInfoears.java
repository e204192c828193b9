/*
 * Plain data holder for a user's profile, per-status order counts, a special activity with its
 * share fields, and price, target, notice count and phone values, all stored as public String
 * fields with no logic.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import java.util.List;

class UserInfoears {
    public List<UserOrderStatusNums> userOrderStatusNum;
    public UserInfo userInfo;
    public SpecialAct specialAct;
    public String difCruPrice;
    public String userCurPrice;
    public String perMonthTarget;
    public String noticeNum;
    public String tel;

    /**
     * Each entry pairs an order_status value with its totalNum count, both kept as strings.
     */
    public static class UserOrderStatusNums{
        public String order_status;
        public String totalNum;
    }
    public static class UserInfo {
        public String user_name;
        public String user_real_name;
        public String email;
        public String sex;
        public String head_img;
        public String is_agency;
        public String deadline_date;
        public String mobile_phone;
    }

    public static class SpecialAct {
        public Share share;
        public String img;
        public String url;

        public static class Share {
            public String shareIcon;
            public String shareSubhead;
            public String shareTitle;
            public String share;
        }
    }
}
