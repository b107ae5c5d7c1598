/*
 * Provides one ClassesListFragment page per dayName entry, titled by that entry. getItem
 * upper-cases the title to look up that day's classes in the map, so the map keys must be
 * upper-case. For example, the title "Monday" reads the key "MONDAY". A missing key passes null to
 * the fragment, because HashMap.get returns null.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.fragments.ClassesListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassesPagerAdapter extends FragmentPagerAdapter {

    private Context _context;
    private String[] dayName;
    private HashMap<String, ArrayList<ClassesItem>> classesList;

    public ClassesPagerAdapter(FragmentManager fm, String[] dayName,
                               HashMap<String, ArrayList<ClassesItem>> classesList,
                               Context context) {
        super(fm);
        this._context = context;
        this.dayName = dayName;
        this.classesList = classesList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dayName[position];
    }

    @Override
    public int getCount() {
        return dayName.length;
    }

    @Override
    public Fragment getItem(int position) {
        String key = getPageTitle(position).toString().toUpperCase();
        return ClassesListFragment.newInstance(classesList.get(key));
    }
}
