/*
 * Callback contract for LeftSlideView: one call when a menu opens and one on a touch down or move.
 */
package com.calretro.bjrenda.interfaces;

import android.view.View;

import com.calretro.bjrenda.view.LeftSlideView;

public interface IonSlidingButtonListener {

    void onMenuIsOpen(View view);

    void onDownOrMove(LeftSlideView slideView);

}
