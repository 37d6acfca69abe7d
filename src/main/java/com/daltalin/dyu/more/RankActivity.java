/*
 * Shows two ranking pages in a swipeable pager with a tab strip. Both pages are RankFragment
 * instances, told apart only by the int argument "TodayList". onCreate inflates the layout and
 * binds the views, then initEven fills the tab titles and attaches the adapter. That order matters
 * because the adapter reads tab and needs the bound pager. Tapping the back image finishes the
 * activity.
 */
package com.daltalin.dyu.more;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.fragment.RankFragment;

public class RankActivity extends AppCompatActivity {

    @BindView(R.id.rank_back)
    ImageView rankBack;
    @BindView(R.id.rank_tab)
    TabLayout rankTab;
    @BindView(R.id.tody_view_pager)
    ViewPager todyViewPager;
    @BindView(R.id.activity_rank)
    LinearLayout activityRank;
    /**
     * Page titles indexed by position. getPageTitle reads them, so both slots are filled before
     * the adapter is attached.
     */
    private String[] tab = new String[2];
    private Fragment[] fragment = new Fragment[2];
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        MyApplication.addActivity(this);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout. It must also come before initEven, which uses rankTab and todyViewPager.
        ButterKnife.bind(this);
        initEven();
    }

    private void initEven() {
        tab[0] =getString(R.string.rank_week);
        tab[1] = getString(R.string.rank_total);
        MyViewPager myViewPager = new MyViewPager();
        todyViewPager.setAdapter(myViewPager);
        // setupWithViewPager creates one tab per adapter page, titled from getPageTitle.
        rankTab.setupWithViewPager(todyViewPager);
        todyViewPager.setCurrentItem(pos);
    }

    @OnClick(R.id.rank_back)
    public void onClick() {
        finish();
    }

    class MyViewPager extends FragmentPagerAdapter {

        public MyViewPager() {
            super(getSupportFragmentManager());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab[position];
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            bundle.putInt("TodayList", position);
            // A new fragment is made on each call. FragmentPagerAdapter calls getItem only when
            // the fragment manager holds none for that position, so this array keeps the last
            // instance made.
            fragment[position] = new RankFragment();
            fragment[position].setArguments(bundle);
            return fragment[position];

        }


        @Override
        public int getCount() {
            // Two, the array size, which matches the two titles in tab.
            return fragment.length;
        }
    }
}
