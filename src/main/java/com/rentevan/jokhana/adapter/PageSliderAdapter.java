/*
 * Supplies the pages of a ViewPager, one RashiFragment per page. The page count and titles come
 * from the language flag: three Nepali pages or one English page. Each fragment gets the string at
 * its position in the rashi list and the position itself as its type. Returning POSITION_NONE
 * makes the pager rebuild every page when updateData calls notifyDataSetChanged.
 */
package com.rentevan.jokhana.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.rentevan.jokhana.activities.RashiFragment;
import com.rentevan.jokhana.utils.Utilities;

import java.util.List;

public class PageSliderAdapter extends FragmentStatePagerAdapter
{
    static   String[] titleList_np = {
            "आजको",
            "यो महिनाको",
            "यो बर्षको"
    };

    static   String[] titleList_en = {"Today Horoscope"};

    /**
     * Must hold at least as many strings as getCount returns, since getItem indexes it by page
     * position.
     */
    List<String> rashi;
    boolean isLanguageEnglish = false;

    public PageSliderAdapter(FragmentManager fm, List<String> rashi, boolean isLanguageEnglish)
    {
        super(fm);
        this.rashi = rashi;
        this.isLanguageEnglish = isLanguageEnglish;
    }

    public void updateData(List<String> rashi)
    {
        // Clears the held list in place before switching to the new one, so the argument must be a
        // different list object.
        this.rashi.clear();
        this.rashi = rashi;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position)
    {
        RashiFragment rf = new RashiFragment();

        Bundle bundle = new Bundle();

        Utilities.trace("PageSlide", "rashi = " + rashi.get(position));
        bundle.putString("RASHI", rashi.get(position));
        // The page index doubles as the type, 0, 1 and 2 for the three Nepali pages.
        bundle.putInt("RASHI_TYPE", position);

        rf.setArguments(bundle);

        return rf;
    }

    @Override
    public int getCount()
    {
        return isLanguageEnglish ? titleList_en.length : titleList_np.length;
    }

    @Override
    public String getPageTitle(int position)
    {
        return isLanguageEnglish ? titleList_en[position] : titleList_np[position];
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Reporting every existing fragment as gone forces fresh fragments built from the new
        // strings after updateData.
        return POSITION_NONE;
    }
}
