/*
 * Shows one of three fragments in a single container, picked by whichever radio button is checked,
 * by driving a FragmentPagerAdapter directly with no ViewPager. The checked button's id is passed
 * as the adapter position. instantiateItem reuses the fragment already added under that position
 * or asks getItem to build one, setPrimaryItem marks it as shown, and finishUpdate commits the
 * pending transaction. onCreate wires the listeners before selecting the Jianyi button.
 */
package com.calretro.bjrenda.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.fragment.newjianyi.FragmentNewBiHui;
import com.calretro.bjrenda.fragment.newjianyi.FragmentNewJiAn;
import com.calretro.bjrenda.fragment.newjianyi.FragmentNewJianYi;

public class NewJianYiBanLiActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private android.widget.RadioButton rbYian;
    private RadioButton rbJianyi;
    private RadioButton rbBihui;
    private FrameLayout mContainer;
    /**
     * getItem writes this each time it builds a fragment, so it holds the last one created, not
     * necessarily the one on screen.
     */
    Fragment currentFragment = null;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Only the newly checked button acts; a button losing its check also reports here with b
        // false and is ignored.
        if (b) {

            Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, compoundButton.getId());
            // Only the fragment matters here; the position argument is not used for choosing the primary
            // fragment.
            mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
            // Commits the transaction opened by instantiateItem; without this the fragment is
            // never added or attached.
            mFragmentPagerAdapter.finishUpdate(mContainer);
        }

    }

    // The radio button id is used as the page position
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case R.id.new_jianyi_banli_rb_bihui:
                    currentFragment=new FragmentNewBiHui();
                    break;
                case R.id.new_jianyi_banli_rb_jianyi:
                    currentFragment=new FragmentNewJianYi();
                    break;
                case R.id.new_jianyi_banli_rb_yian:
                    currentFragment=new FragmentNewJiAn();
                    break;
            }
            // An id matching no case returns whatever currentFragment last held, which is null
            // before any fragment is built.
            return currentFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jian_yi_ban_li);

        rbYian = findViewById(R.id.new_jianyi_banli_rb_yian);
        rbJianyi = findViewById(R.id.new_jianyi_banli_rb_jianyi);
        rbBihui = findViewById(R.id.new_jianyi_banli_rb_bihui);
        mContainer = findViewById(R.id.new_jianyi_banli_rl);



        rbYian.setOnCheckedChangeListener(this);
        rbJianyi.setOnCheckedChangeListener(this);
        rbBihui.setOnCheckedChangeListener(this);
        rbYian.setOnClickListener(this);
        rbJianyi.setOnClickListener(this);
        rbBihui.setOnClickListener(this);



        // If this click checks the button, onCheckedChanged has already requested this fragment;
        // the steps below request the same id again.
        rbJianyi.performClick();
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.new_jianyi_banli_rb_jianyi);
        mFragmentPagerAdapter.setPrimaryItem(mContainer,0,fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
    }

    @Override
    public void onClick(View view) {
    }
}
