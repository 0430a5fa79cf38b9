/*
 * Inflates the layout resource given to the constructor into a new view on each call, not attached
 * to frame and ignoring converView.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewVu extends Vu {

    private int viewID;

    public ViewVu(int id) {
        viewID = id;
    }
    @Override
    public View getView(LayoutInflater inflater, ViewGroup frame,
                        View converView) {
        View view = inflater.inflate(viewID, frame, false);
        return view;
    }

}
