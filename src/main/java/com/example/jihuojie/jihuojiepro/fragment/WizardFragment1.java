/*
 * Shows the first page of the guide. onCreateView inflates wizard_page1 using the container's
 * layout parameters without attaching it, and returns it.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.jihuojie.jihuojiepro.R;

/**
 * 引导页第 1 页
 */
public class WizardFragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // false leaves attaching to the fragment manager. Attaching here too would give the view a
        // parent twice.
        View view = inflater.inflate(R.layout.wizard_page1, container, false);
        return view;
    }
}
