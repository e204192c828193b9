package com.example.jihuojie.jihuojiepro.adapter;

import android.app.Activity;

import com.example.jihuojie.jihuojiepro.R;

import java.util.ArrayList;

/**
 * 素材库的图片宫格。Entries are full image URLs; the activity opens the photo viewer on click.
 */
public class MaterialItemAdapter extends MyListviewCommodityAdapter {

    public MaterialItemAdapter(ArrayList<String> imgPath, Activity activity) {
        super(imgPath, activity, R.layout.item_material);
    }
}
