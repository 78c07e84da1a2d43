/*
 * Hosts four fragments behind four radio buttons and shows the selected one in a single
 * FrameLayout. A FragmentPagerAdapter is driven by hand instead of through a ViewPager. Checking a
 * button calls instantiateItem with the button's view id, then setPrimaryItem and finishUpdate,
 * and finishUpdate commits the fragment transaction. onCreate clicks the first button and also
 * shows its fragment directly.
 */
package com.calretro.bjrenda.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.fragment.FragmentGongZuo;
import com.calretro.bjrenda.fragment.FragmentHuiYi;
import com.calretro.bjrenda.fragment.FragmentRenDaWenJian;
import com.calretro.bjrenda.fragment.FragmentShouJiBao;

public class DongTaiXinXiActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private RadioButton rbHuiyi, rbHuodong, rbRenda, rbShoujibao;

	public CompoundButton currentButtonView; 

	private FrameLayout mContainer;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dong_tai_xin_xi);
		rbHuiyi = (RadioButton) this.findViewById(R.id.dongtaixinxi_rb_huiyi);
		rbHuodong = (RadioButton) this
				.findViewById(R.id.dongtaixinxi_rb_huodong);
		rbRenda = (RadioButton) this.findViewById(R.id.dongtaixinxi_rb_renda);
		rbShoujibao = (RadioButton) this
				.findViewById(R.id.dongtaixinxi_rb_shoujibao);
		mContainer = (FrameLayout) this.findViewById(R.id.dongtaixinxi_rl);
		back = (ImageView) this.findViewById(R.id.dongtaixinxi_back);
		rbHuiyi.setOnCheckedChangeListener(this);
		rbHuodong.setOnCheckedChangeListener(this);
		rbRenda.setOnCheckedChangeListener(this);
		rbShoujibao.setOnCheckedChangeListener(this);
		rbHuiyi.setOnClickListener(this);
		rbHuodong.setOnClickListener(this);
		rbRenda.setOnClickListener(this);
		rbShoujibao.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the layout already has this button checked, performClick fires no check change. That
		// is why its fragment is also shown explicitly just below.
		rbHuiyi.performClick();
		Fragment currentFragment = (Fragment) mFragmentPagerAdapter
				.instantiateItem(mContainer, R.id.dongtaixinxi_rb_huiyi);
		mFragmentPagerAdapter.setPrimaryItem(mContainer, 0,
				currentFragment);
		mFragmentPagerAdapter.finishUpdate(mContainer);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch calls this once for the button being unchecked and once for the one being
		// checked. Only the checked call does anything.
		if (isChecked) {

			// instantiateItem reuses a fragment already added for this id, or else creates one
			// through getItem and adds it to mContainer.
			Fragment currentFragment = (Fragment) mFragmentPagerAdapter
					.instantiateItem(mContainer, buttonView.getId());
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0,
					currentFragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
	}

	@Override
	public void onClick(View v) {

	}

	// Items are keyed by the radio button id rather than by page index
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			// Any id other than the four buttons returns null.
			Fragment fragment = null;
			switch (position) {
				case R.id.dongtaixinxi_rb_huiyi :
					fragment = new FragmentHuiYi();
					break;
				case R.id.dongtaixinxi_rb_huodong :
					fragment = new FragmentRenDaWenJian();
					break;
				case R.id.dongtaixinxi_rb_renda :

					fragment = new FragmentGongZuo();
					break;
				case R.id.dongtaixinxi_rb_shoujibao :

					fragment = new FragmentShouJiBao();
					break;

				default :
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {

			// getCount counts the four buttons. Items are looked up by view id, not by index 0 to
			// 3.
			return 4;
		}
	};
}
