/*
 * Plain holder for one banner entry: image, title and click type.
 */
package com.example.jihuojie.jihuojiepro.utils.Banner;

public class BannerItem  {
    public String imgUrl;
    public String title;
    public String type;//点击后加载方式
}
