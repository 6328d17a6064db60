/*
 * Supplies a ViewPager with one MainFragment per category, each created from the category id
 * turned into a string, and titles each tab with the category name from the same list.
 */
package com.nortatra.business.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nortatra.business.bean.CateBean;
import com.nortatra.business.view.fragment.MainFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private List<CateBean.DataBean> cates;

    private List<Fragment> fragments = new ArrayList<>();

    public CategoryPagerAdapter(FragmentManager fm, List<CateBean.DataBean> cates) {
        super(fm);
        this.cates = cates;
        // Fragments are built once here, so later changes to the cates list do not add or remove
        // pages; only getPageTitle reads the list live.
        for (CateBean.DataBean cate : this.cates) {
            fragments.add(MainFragment.newInstance(String.valueOf(cate.getCateid())));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cates.get(position).getCatename();
    }
}
