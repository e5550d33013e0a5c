/*
 * Backs MainActivity's ViewPager2 with fragments and titles registered by addFragment, stored in
 * two parallel lists so one position indexes both; getItemCount and createFragment read the
 * fragment list, getTabTitle the title list.
 */
package com.jallarex.livetv;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Holds MainActivity's tab fragments and their titles for the ViewPager2.
 */
public class TabAdapter extends FragmentStateAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public TabAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * Appends to both lists together, which keeps a fragment and its title at the same position.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public String getTabTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
