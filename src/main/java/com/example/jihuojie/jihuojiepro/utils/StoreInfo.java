/*
 * Mutable model for one store group in a list, holding its id, name, service value, a selectable
 * flag, the current selection state and the store's totals. The constructor fills five values;
 * agentSubtotal and weightSubtotal stay null until their setters run, and isChoosed starts false.
 * Totals are kept as strings, so any arithmetic on them has to parse them first. Fields are
 * protected, so subclasses can use them directly as well as through the accessors.
 */
package com.example.jihuojie.jihuojiepro.utils;

public class StoreInfo {

    //店铺信息
    protected String Id;
    protected String name;
    protected String advance_server;
    /**
     * Stored as a string rather than a boolean, and no values are checked here.
     */
    protected String isGN;//是否能选中
    protected boolean isChoosed;//是否被选中
    protected String subtotal;//每个店总价
    protected String agentSubtotal;//服务费和
    protected String weightSubtotal;

    public String getWeightSubtotal() {
        return weightSubtotal;
    }

    public void setWeightSubtotal(String weightSubtotal) {
        this.weightSubtotal = weightSubtotal;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getAgentSubtotal() {
        return agentSubtotal;
    }

    public void setAgentSubtotal(String agentSubtotal) {
        this.agentSubtotal = agentSubtotal;
    }

    public String getAdvance_server() {
        return advance_server;
    }

    public void setAdvance_server(String advance_server) {
        this.advance_server = advance_server;
    }

    public String getIsGN() {
        return isGN;
    }

    public void setIsGN(String isGN) {
        this.isGN = isGN;
    }

    /**
     * The argument order puts isGN first, before id, which differs from the field order above.
     */
    public StoreInfo(String isGN, String id, String name, String advance_server, String subtotal) {
        this.isGN = isGN;
        Id = id;
        this.name = name;
        this.advance_server = advance_server;
        this.subtotal = subtotal;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
