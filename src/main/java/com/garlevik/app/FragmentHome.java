/*
 * Home screen holding four tabs (home, movies, series, kids) in a ViewPager linked to a TabLayout.
 * The starting tab comes from the optional tab_pos argument read in onCreate and applied in
 * onCreateView after the adapter is set. PagerAdapter maps each tab title back to a fragment by
 * comparing it with the same string resources, so tabNames and getItem must stay in step. The
 * fragment also replaces the host's options menu with menu_home and opens SearchActivity from its
 * search item.
 */
package com.garlevik.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevik.app.helper.ConnectionDetector;

import java.util.ArrayList;

public class FragmentHome extends Fragment {

    Context context;
    ViewPager pager;
    View view;
    TabLayout tabs;
    String TAG = FragmentHome.class.getSimpleName();
    ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Index of the first tab shown; stays 0 without arguments or without a tab_pos key.
     */
    int currpos = 0;
    ConnectionDetector connectionDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            currpos = getArguments().getInt("tab_pos", 0);
        }
    }

    /**
     * Public no-argument constructor used when the framework recreates the fragment, so input has
     * to come through arguments, as tab_pos does.
     */
    public FragmentHome() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        connectionDetector=new ConnectionDetector(context);

        pager = view.findViewById(R.id.viewpager);
        // The list lives on the fragment, which can outlive its view; without clearing, a second
        // onCreateView would add the four names again and give eight tabs.
        tabNames.clear();
        tabNames.add(getString(R.string.item_home));
        tabNames.add(getString(R.string.movies));
        tabNames.add(getString(R.string.series));
        tabNames.add(getString(R.string.kids));
        tabs = view.findViewById(R.id.tab);
        // Child fragment manager, since the pages are nested inside this fragment.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageChangeListener());
        // setupWithViewPager creates the tabs from getPageTitle, so it must come after setAdapter
        // and before the font loop looks for tab views.
        tabs.setupWithViewPager(pager);
        // With four tabs, tab_pos 2 opens series.
        pager.setCurrentItem(currpos);

        // Apply the regular font to the text views inside each tab
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        // Relies on TabLayout's first child being the strip of tab views, each a ViewGroup that
        // holds the title TextView.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(AppConst.font_regular(context));
                }
            }
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items added by the host activity, so only menu_home's items appear while this
        // fragment is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.mi_search) {
            // After SearchActivity starts, the method still falls through to super instead of
            // returning true itself.
            Intent intent = new Intent(context, SearchActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes tabNames directly; getCount keeps it within 0 to 3.
            return tabNames.get(position);
        }

        @Override
        public int getCount() {
            return tabNames.size();
        }

        @Override
        public Fragment getItem(int pos) {

            // Titles are compared with freshly read strings: position 1 holds the movies title and
            // yields FragmentMovie, and a title that matches none of the four falls back to
            // FragmentTabHome.
            if (tabNames.get(pos).equals(getString(R.string.item_home))) {
                return new FragmentTabHome();
            } else if (tabNames.get(pos).equals(getString(R.string.movies))) {
                return new FragmentMovie();
            } else if (tabNames.get(pos).equals(getString(R.string.series))) {
                return new FragmentSeries();
            } else if (tabNames.get(pos).equals(getString(R.string.kids))) {
                return new FragmentKids();
            } else {
                return new FragmentTabHome();
            }
        }
    }
}
