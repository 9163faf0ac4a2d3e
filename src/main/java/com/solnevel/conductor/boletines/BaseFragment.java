/*
 * Template for fragments: onCreateView inflates getFragmentLayout without attaching it, binds the
 * ButterKnife fields to it, then calls initView, so views are already bound inside initView.
 */
package com.solnevel.conductor.boletines;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * A fragment that inflates the layout its subclass names, binds it and lets the subclass set up
 * its views in initView.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getFragmentLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(getFragmentLayout(), container, false);
        ButterKnife.bind(this, mRootView);
        initView(mRootView, savedInstanceState);
        return mRootView;
    }

    /**
     * Does nothing by default; subclasses override it as needed.
     */
    public void initView(View mRootView, Bundle savedInstanceState) {
    }
}
