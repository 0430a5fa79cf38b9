/*
 * Builds one view from a base Vu and added Vus: the base view is created first, then each added Vu
 * gets that layout as its converView so it can fill it in. Their return values are dropped.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器布局,用多个View拼接成一个
 * 可以只添加一个vu ( add vu)
 */
public class ViewGroupVu extends Vu {

    private List<Vu> mAddressList = new ArrayList<Vu>();

    private Vu vu;

    public ViewGroupVu(Vu vu) {
        this.vu = vu;
    }

    public void add(Vu vu) {
        mAddressList.add(vu);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup frame,
                        View converView) {

        View layout = vu.getView(inflater, frame, converView);

        for (Vu vu : mAddressList) {
            vu.getView(inflater, frame, layout);
        }
        return layout;
    }

}
