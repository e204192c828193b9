/*
 * One field-only address record made entirely of strings; the ids, the region parts and the ID
 * number are kept as text and never parsed.
 */
package com.example.jihuojie.jihuojiepro.utils.model;

/**
 * 一条收货地址
 */
public class TakeModels {
    public String consignee;//收货人
    public String mobile;
    public String address;
    public String user_id;
    public String address_id;
    public String province;
    public String city;
    public String district;
    public String id_num;
}
