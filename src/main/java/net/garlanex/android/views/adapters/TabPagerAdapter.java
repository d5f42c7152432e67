/*
 * Batches the pager's add, attach and detach calls into one shared transaction, which finishUpdate
 * commits and runs at once. Pages are tagged by container id and position, so a fragment that the
 * manager restored after re-creation is found again and replaces the instance in the list. All
 * pages should be added before the adapter is given to the pager.
 */
package net.garlanex.android.views.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of platform fragments (android.app.Fragment) for a ViewPager, as support-v13's
 * FragmentPagerAdapter would hold them: a page that leaves the pager is detached, not destroyed,
 * and only the current page shows its options menu.
 */
public class TabPagerAdapter extends PagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<CharSequence> titles = new ArrayList<>();
    /**
     * Null between batches. The first instantiateItem or destroyItem call begins it, and
     * finishUpdate clears it.
     */
    private FragmentTransaction transaction;
    /**
     * The page whose options menu is visible. It is null until the pager first calls
     * setPrimaryItem.
     */
    private Fragment primary;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Positions follow call order, and the title is stored at the same index as its fragment.
     */
    public void addFragment(Fragment fragment, CharSequence title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * The fragment shown at the position: the one added, or the one the fragment manager restored
     * in its place.
     */
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // For example, container id 7 and position 2 give "page:7:2". Because the container id is
        // part of the tag, a pager with the same id finds its old pages after re-creation.
        String tag = "page:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // The restored instance replaces the one given to addFragment, so getItem and
            // onVisible reach the fragment that is actually on screen.
            fragments.set(position, fragment);
            transaction.attach(fragment);
        } else {
            fragment = fragments.get(position);
            transaction.add(container.getId(), fragment, tag);
        }
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment and its state in the manager and drops only its view.
        // instantiateItem attaches it again later.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Acts only when the primary page changes: it hides the old page's menu and shows the new
        // one's.
        if (object != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
            }
            primary = (Fragment) object;
            primary.setMenuVisibility(true);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss does not throw when a batch arrives after the state was
            // saved. executePendingTransactions creates the page views before the pager calls
            // isViewFromObject.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
