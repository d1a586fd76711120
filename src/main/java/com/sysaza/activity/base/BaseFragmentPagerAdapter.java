/*
 * Serves a caller-supplied list of fragment instances through FragmentStatePagerAdapter. The page
 * count is the list size and position n returns element n; the list is kept as given, not copied.
 */
package com.sysaza.activity.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
  private final List<? extends Fragment> fragments;

  public BaseFragmentPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
    super(fragmentManager);
    this.fragments = fragments;
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }
}
