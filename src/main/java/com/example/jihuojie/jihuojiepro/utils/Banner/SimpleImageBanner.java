/*
 * Supplies BaseBanner's page views: each page is a center-cropped ImageView that Glide loads from
 * the item's imgUrl.
 */
package com.example.jihuojie.jihuojiepro.utils.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.utils.Banner.base.BaseBanner;

/**
 * 图片轮播：每一项显示 BannerItem.imgUrl 的图片。
 */
public class SimpleImageBanner extends BaseBanner<BannerItem> {

    public SimpleImageBanner(Context context) {
        super(context);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads asynchronously into the view; a failed load shows a light grey fill, and
        // SOURCE keeps the downloaded original on disk rather than resized copies.
        Glide.with(getContext()).load(getItem(position).imgUrl).error(new ColorDrawable(Color.parseColor("#eeeeee"))).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        return imageView;
    }
}
