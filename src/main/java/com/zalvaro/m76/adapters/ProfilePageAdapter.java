/*
 * Supplies the six pages of a profile setup pager, each a ProfileSlideFragment built for its page
 * number. All fragments are created up front in the constructor, and getItem returns them from the
 * array by position.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvaro.m76.fragments.ProfileSlideFragment;

public class ProfilePageAdapter extends FragmentPagerAdapter {
    /**
     * Each value is both a page number and an index into fragments, so the values must stay
     * distinct and run from 0 to length minus 1.
     */
    public static final int[] CONTENT = new int[]{
            0, 1, 2, 3, 4, 5
    };

    public static final int PAGE_SETUP = 0;
    public static final int PAGE_SEX = 1;
    public static final int PAGE_CURRENT_WEIGHT = 2;
    public static final int PAGE_HEIGHT = 3;
    public static final int PAGE_BIRTHDAY = 4;
    public static final int PAGE_AVATAR = 5;

    private Context mContext;

    private Fragment[] fragments;

    public ProfilePageAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        mContext = ctx;

        fragments = new Fragment[CONTENT.length];
        for (int i : CONTENT) {
            fragments[i] = ProfileSlideFragment.newInstance(i, mContext);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is simply the page number as text, so position 2 gives "2".
        return Integer.toString(CONTENT[position]);
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

}
