/*
 * Plain holder for one cart line, filled once through the constructor; only count and isChoosed
 * can change afterward. goodsId, erpPrdNo, specPrice and isBooking have no getters here. The
 * fields are protected, so subclasses and classes in this package read them directly.
 */
package com.example.jihuojie.jihuojiepro.utils;

/**
 * 购物车里的一件商品。金额、数量、库存等都按收到的字符串保存，这里不做计算。
 */
public class GoodsInfo {

    protected String goodsId;
    protected String name;//商品名
    protected String sn;//goods_sn
    protected String specSn;//规格编号 spec_sn
    protected String erpPrdNo;
    /**
     * price and specPrice are kept separately; getPrice returns only price.
     */
    protected String price;
    protected String specPrice;
    protected String agent_price;//服务费
    protected String count;//数量
    protected String goodsImg;//图片完整地址
    protected String kuNum;//库存
    protected boolean islimit;//是否限购
    protected String limitNum;//限购数量
    protected boolean isQue;//缺货
    protected boolean isXia;//下架
    protected boolean isyu;//预售
    protected String status;
    protected String storeId;
    protected String rec_id;//购物车记录 id
    protected boolean isBooking;
    protected String isOnAct;//"1" 为参加活动
    protected String spec_weight;//重量
    protected boolean isChoosed;//是否被选中

    /**
     * isChoosed 不在参数里，开始为 false
     */
    public GoodsInfo(String goodsId, String name, String sn, String specSn, String erpPrdNo, String price,
                     String specPrice, String agent_price, String count, String goodsImg, String kuNum,
                     boolean islimit, String limitNum, boolean isQue, boolean isXia, boolean isyu,
                     String status, String storeId, String rec_id, boolean isBooking, String isOnAct,
                     String spec_weight) {
        // Arguments are assigned in declaration order; with this many adjacent String parameters,
        // swapping two still compiles, so callers must follow the order exactly.
        this.goodsId = goodsId;
        this.name = name;
        this.sn = sn;
        this.specSn = specSn;
        this.erpPrdNo = erpPrdNo;
        this.price = price;
        this.specPrice = specPrice;
        this.agent_price = agent_price;
        this.count = count;
        this.goodsImg = goodsImg;
        this.kuNum = kuNum;
        this.islimit = islimit;
        this.limitNum = limitNum;
        this.isQue = isQue;
        this.isXia = isXia;
        this.isyu = isyu;
        this.status = status;
        this.storeId = storeId;
        this.rec_id = rec_id;
        this.isBooking = isBooking;
        this.isOnAct = isOnAct;
        this.spec_weight = spec_weight;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public String getSpecSn() {
        return specSn;
    }

    public String getPrice() {
        return price;
    }

    public String getAgent_price() {
        return agent_price;
    }

    public String getCount() {
        return count;
    }

    /**
     * Stores the text as given, with no parsing and no check against kuNum or limitNum.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getKuNum() {
        return kuNum;
    }

    /**
     * The boolean getters keep the field names (islimit, isQue, isXia, isyu) rather than
     * bean-style names.
     */
    public boolean islimit() {
        return islimit;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public boolean isQue() {
        return isQue;
    }

    public boolean isXia() {
        return isXia;
    }

    public boolean isyu() {
        return isyu;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getRec_id() {
        return rec_id;
    }

    public String getIsOnAct() {
        return isOnAct;
    }

    public String getSpec_weight() {
        return spec_weight;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
