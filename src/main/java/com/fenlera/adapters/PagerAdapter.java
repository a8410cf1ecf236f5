/*
 * Supplies the pages of a ViewPager from shared static fields that SearchTask also writes. While
 * LEFT_DRAWER is true it shows a home page at position 0 followed by numbered pages. Once
 * LEFT_DRAWER is false it builds one page per entry of FRAGMENTS, carrying QUERY. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page from the current
 * statics.
 */
package com.fenlera.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlera.fragments.HomeFragment;
import com.fenlera.fragments.MainFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PagerAdapter extends FragmentStatePagerAdapter {

    public static boolean LEFT_DRAWER;
    public static int ITEMS;
    public static List<Integer> FRAGMENTS;
    public static String QUERY;
    public static int CURRENT_PAGE;
    public static boolean SAVE_TO_HISTORY;

    /**
     * Every new adapter resets the shared statics, so search state from an earlier adapter does
     * not carry over.
     */
    public PagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        LEFT_DRAWER = true;
        ITEMS = 192;
        FRAGMENTS = new ArrayList<>();
        QUERY = "";
        CURRENT_PAGE = 0;
        SAVE_TO_HISTORY = false;
    }

    @Override
    public int getCount() {
        return ITEMS;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f;

        if (!LEFT_DRAWER) {

            // The position indexes FRAGMENTS, so ITEMS must not exceed the size of FRAGMENTS in
            // this mode.
            f = MainFragment.newInstance(FRAGMENTS.get(position), QUERY);

        } else {

            if (position == 0) {

                // Each of r1 to r3 falls in 1..ITEMS-1, so none of them is page 0; with ITEMS =
                // 192 the range is 1..191.
                int r1 = randomInt(1, ITEMS - 1);
                int r2 = randomInt(1, ITEMS - 1);
                int r3 = randomInt(1, ITEMS - 1);

                f = HomeFragment.newInstance(r1, r2, r3);

            } else {
                f = MainFragment.newInstance(position, "");
            }

        }

        return f;
    }

    /**
     * Both ends are inclusive: nextInt(max - min + 1) yields 0..max-min, so randomInt(1, 3)
     * returns 1, 2 or 3.
     */
    public static int randomInt(int min, int max) {

        Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
