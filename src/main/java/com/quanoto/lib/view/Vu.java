package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表视图工厂类
 */
public abstract class Vu {
    /**
     * @param converView 缓存convertView
     */
    public abstract View getView(LayoutInflater inflater,
                                 ViewGroup frame, View converView);
}
