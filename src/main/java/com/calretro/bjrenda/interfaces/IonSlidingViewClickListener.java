/*
 * Callbacks for item clicks, delete actions and set actions, each given the item view and its
 * position.
 */
package com.calretro.bjrenda.interfaces;

import android.view.View;

public interface IonSlidingViewClickListener {
    void onItemClickListener(View view, int position);
    void onDeleteListener(View view, int position);
    void onSetListener(View view, int position);
}
