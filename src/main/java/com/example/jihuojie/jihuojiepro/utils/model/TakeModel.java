/*
 * Field-only holder pairing an address list with a numeric return code; neither field is checked
 * or converted here.
 */
package com.example.jihuojie.jihuojiepro.utils.model;

import java.util.List;

/**
 * 收货地址列表（address_list）和删除地址（deleteAddress）的返回
 */
public class TakeModel {
    public List<TakeModels> arrUserAddr;//没有地址时为 null
    public Integer returnCode;//1047 为删除成功
}
