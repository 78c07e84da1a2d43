/*
 * Shows a list of 21 placeholder entries built locally, each titled with a running index and a
 * fixed date, through an adapter. Tapping any row opens the detail screen with no extras, so every
 * row leads to the same view. The root view is hidden whenever menu visibility is turned off.
 */
package com.calretro.bjrenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.WoDeYiAnDetailActivity;
import com.calretro.bjrenda.adapter.YiAnListAdapter;
import com.calretro.bjrenda.bean.YiAnList;

import java.util.ArrayList;

public class FragmentChaKanYiAn extends Fragment {
	private ListView mListview;
	private YiAnListAdapter adapter;
	private ArrayList<YiAnList> dataList;

	/**
	 * Fills the parent both ways; applied to the root by hand because it is inflated without a
	 * parent.
	 */
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chakanyi_an, null);
		v.setLayoutParams(lp);
		initView(v);
		return v;
	}

	private void initView(View v) {
		dataList = new ArrayList<YiAnList>();
		mListview = (ListView) v.findViewById(R.id.wodeyi_an_chakan_listview);
		int i;
		// The bound is inclusive, so i runs 0 through 20 and the list holds 21 items.
		for (i = 0; i <= 20; i++) {
			YiAnList list = new YiAnList();
			list.title = "议案一" + i;
			list.time = "2016-7-6";
			dataList.add(list);
		}
		adapter = new YiAnListAdapter(getActivity());
		adapter.setData(dataList);
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						WoDeYiAnDetailActivity.class);
				// The clicked position is not passed on.
				startActivity(intent);
			}
		});
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// getView() is null before onCreateView or after the view is destroyed, so the check
		// avoids a null dereference then.
		if (this.getView() != null)
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
