/*
 * Two-tab screen where a pair of radio buttons switches a FrameLayout between a view fragment and
 * an add fragment. A FragmentPagerAdapter is driven by hand without a ViewPager. The radio button
 * id is passed as the position, so each id maps to one fragment instance that is created on first
 * use and then looked up again. onCreate checks the first button and shows its fragment.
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
import android.widget.RadioButton;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.fragment.FragmentChaKanYiAn;
import com.calretro.bjrenda.fragment.FragmentTianJiaYiAn;

public class WoDeYiAnActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private RadioButton rbChakan, rbTianjia;
	private FrameLayout mContainer;
	// items are keyed by the id of the radio button that selects them
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			// The positions actually passed in are radio button ids, not 0 and 1.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case R.id.wodeyi_an_br_chakan:
				return new FragmentChaKanYiAn();
			case R.id.wodeyi_an_rb_tianjia:
				return new FragmentTianJiaYiAn();
			default:
				// Any id other than the two radio buttons yields null, which instantiateItem
				// cannot add.
				return null;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo_de_yi_an);

		rbChakan = (RadioButton) findViewById(R.id.wodeyi_an_br_chakan);
		rbTianjia = (RadioButton) findViewById(R.id.wodeyi_an_rb_tianjia);
		mContainer = (FrameLayout) findViewById(R.id.wodeyi_an_rl);
		rbChakan.setOnCheckedChangeListener(this);
		rbTianjia.setOnCheckedChangeListener(this);
		rbChakan.setOnClickListener(this);
		rbTianjia.setOnClickListener(this);

		// Checking the button through performClick also runs onCheckedChanged with isChecked true.
		rbChakan.performClick();
		// instantiateItem adds the fragment for this id if it is not yet in the fragment manager,
		// otherwise reattaches the existing one; finishUpdate commits that pending transaction.
		Fragment f = (Fragment) mFragmentPagerAdapter.instantiateItem(
				mContainer, R.id.wodeyi_an_br_chakan);
		mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, f);
		mFragmentPagerAdapter.finishUpdate(mContainer);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the unchecked one's callback is ignored, so each
		// switch does one update.
		if (isChecked) {
			Fragment f = (Fragment) mFragmentPagerAdapter.instantiateItem(
					mContainer, buttonView.getId());
			// Position 0 is passed because setPrimaryItem here only needs the fragment object, not
			// its index.
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, f);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}

	}

	@Override
	public void onClick(View v) {
	}

}
