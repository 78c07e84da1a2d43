/*
 * Shows the fragment_tianjiayi_an layout filling its parent, with no data or listeners, and shows
 * or hides that view whenever the host changes its menu visibility.
 */
package com.calretro.bjrenda.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calretro.bjrenda.R;

public class FragmentTianJiaYiAn extends Fragment{
	RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tianjiayi_an, null);
		view.setLayoutParams(lp);
		return view;
	}
	@Override
	public void setMenuVisibility(boolean isVisiable) {//根据可见性显示或隐藏视图
		super.setMenuVisibility(isVisiable);
		// getView is null before onCreateView, so early calls only pass the flag to the
		// superclass.
		if (getView() != null) {
			getView().setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		}
	}

}
