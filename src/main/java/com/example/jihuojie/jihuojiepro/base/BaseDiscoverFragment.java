/*
 * Base for tab fragments. It stores the host activity in onCreate, and onCreateView returns
 * whatever the subclass's initView builds.
 */
package com.example.jihuojie.jihuojiepro.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 各标签页的基类：界面由子类的 initView() 给出
 */
public abstract class BaseDiscoverFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mActivity is already set when initView uses it.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    /**
     * Runs each time the fragment's view is created, so a subclass rebuilds its views and
     * listeners on every call.
     */
    public abstract View initView();
}
