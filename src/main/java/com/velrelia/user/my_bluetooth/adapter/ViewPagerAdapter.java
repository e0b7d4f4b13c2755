/*
 * Builds one ArrayListFragment per Place in placeList, using the place at the page's index.
 * Returning POSITION_NONE for every page makes a data change rebuild all pages. placeList must be
 * non-null, because getCount reads its size.
 */
package com.velrelia.user.my_bluetooth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrelia.user.my_bluetooth.fragment.ArrayListFragment;
import com.velrelia.user.my_bluetooth.model.Place;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Place> placeList = null;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Place> list) {
        super(fm);
        this.placeList = list;
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ArrayListFragment.newInstance(placeList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        //POSITION_NONE makes every page get recreated on notifyDataSetChanged
        return POSITION_NONE;
    }
}
