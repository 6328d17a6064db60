/*
 * Base for fragments that load data lazily. It keeps the host as an Activity on attach, stores
 * each visibility hint in userVisible and calls the loadData hook whenever the hint becomes true.
 * It also logs creation and destruction under the concrete class name.
 */
package com.nortatra.business.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortatra.business.util.CarLogger;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected boolean userVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CarLogger.error("---------->>> this " + getClass().getSimpleName() + " is onCreate");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible is stored before loadData runs so a subclass can check it there; a false
        // hint clears the flag but calls nothing.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            loadData();
        }
    }

    /**
     * 页面对用户可见时调用，子类在此加载数据。
     */
    protected void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CarLogger.error("---------->>> this " + getClass().getSimpleName() + " is onDestroy");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Nothing is inflated here, so a subclass that shows a layout must override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
