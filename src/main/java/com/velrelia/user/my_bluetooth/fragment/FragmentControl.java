/*
 * Keeps a stack of screens shown in contentFrameLayout as two parallel lists: currentSearchOption
 * holds each screen's kind and FrameTag holds its fragment tag, while FragIndex points at the top
 * record or is -1 when the stack is empty. Each set...Interface method first runs
 * addFragmentStack, which may drop, hide or pop earlier screens and then pushes the kind. It then
 * runs addFrameTag, which pushes a random tag and commits the new fragment under that tag with a
 * back stack entry of the same name. Pops made by this class are bracketed by stopFragBackStack
 * and startFragBackStack on the listener.
 */
package com.velrelia.user.my_bluetooth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.util.DataUtils;

import java.util.ArrayList;

public class FragmentControl
{
    private FragmentManager fragmentManager;

    /**
     * After each completed push this list has the same length as FrameTag, and index i in both
     * lists describes the same screen.
     */
    private ArrayList<SearchOption> currentSearchOption = null;

    private ArrayList<String> FrameTag = null;

    /**
     * showNavigationModeEnable and getSelectOnMapFromType read the top record without checking
     * this index, so they need at least one record on the stack.
     */
    private int FragIndex = -1;

    /**
     * Set when the new screen has the same kind as the top one, so that setupFragment swaps out
     * the top fragment instead of stacking another.
     */
    private boolean ReflashEnable = false;

    public final static String FRAGMENTATION_STATE_SAVE_IS_HIDDEN = "fragmentation_state_save_status";

    private FragBackStackListener fragBackStackListener = null;

    public final static double radius = 30000;

    public FragmentControl(FragmentManager fragmentManager, FragBackStackListener fragBackStackListener)
    {
        this.fragmentManager = fragmentManager;
        this.fragBackStackListener = fragBackStackListener;
    }

    public enum SearchOption {
        PING, RESULT, MENU, SEARCHBOX, SELECT_ON_MAP, SEARCH_PING,REAL_REACH
    }

    public enum SearchPoint {
        PING,SRC, DES
    }

    public interface FragBackStackListener
    {
        void stopFragBackStack();

        void startFragBackStack();

        void clearAllFragBackStack();
    }

    public void setPingInterface(SearchOption searchOption, ArrayList<Place> placeList, int FocusIndex,
            SearchPoint searchPoint, String searchText)
    {
        addFragmentStack(searchOption);
        addFrameTag(DataUtils.createRandomTag(), LoadLocalMsg(placeList, FocusIndex, searchPoint, searchText));
    }

    public void setSearchInterface(SearchOption searchOption, String searchText, SearchPoint searchPoint)
    {
        addFragmentStack(searchOption);
        addFrameTag(DataUtils.createRandomTag(),LoadSearchBox(searchText,searchPoint));
    }

    public void setRouteInterface(SearchOption searchOption)
    {
        addFragmentStack(searchOption);
        addFrameTag(DataUtils.createRandomTag(), LoadRouteMenu());
    }

    public void setSearchListInterface(SearchOption searchOption, String searchText, SearchPoint searchPoint,
            boolean searchEnable)
    {
        addFragmentStack(searchOption);
        addFrameTag(DataUtils.createRandomTag(),LoadSearchList(searchText,searchPoint,searchEnable));
    }

    public void setSelectOnMapInterface(SearchPoint searchPoint)
    {
        addFragmentStack(SearchOption.SELECT_ON_MAP);
        addFrameTag(DataUtils.createRandomTag(),LoadSelectOnMap(searchPoint));
    }

    public void setRealReachInterface(Place place)
    {
        addFragmentStack(SearchOption.REAL_REACH);
        addFrameTag(DataUtils.createRandomTag(),LoadRealReach(place));
    }

    public void showNavigationModeEnable(boolean NavigationEnable)
    {
        // The cast assumes a MENU record holds the RouteMenuFragment that setRouteInterface
        // creates.
        if(currentSearchOption.get(FragIndex) == SearchOption.MENU){
            ((RouteMenuFragment)getFragment(FrameTag.get(FragIndex))).startNavigationUI(NavigationEnable);
        }
    }
    /**
     * When the new kind matches the top, the top record is dropped without touching its fragment,
     * and ReflashEnable makes the coming push pop that screen's back stack entry. For example,
     * with [MENU, SEARCHBOX] and FragIndex 1, pushing SEARCHBOX deletes record 1 and sets
     * FragIndex to 0, and the push then brings it back to 1 with a new tag. A different kind hides
     * the top fragment and lets delectPreviousFrag trim the stack. An empty stack is left as it
     * is.
     */
    private void checkCurrnetStutus(SearchOption searchOption)
    {
        if (FragIndex >= 0) {
            if (currentSearchOption.get(FragIndex) == searchOption) {
                delectFragTag(FragIndex);
                FragIndex = FragIndex - 1;
                ReflashEnable = true;
            } else {
                hideFragment(FrameTag.get(FragIndex));
                delectPreviousFrag(searchOption);
            }
        }
    }

    /**
     * If SEARCHBOX is on top, it and every record below it are removed down to, but not including,
     * the nearest MENU, so [MENU, RESULT, SEARCHBOX] keeps only index 0, and with no MENU the
     * whole stack goes. Otherwise only a new MENU trims the stack, from the top down to and
     * including the nearest MENU, so [PING, MENU, RESULT] becomes [PING]. With no MENU present,
     * nothing is removed.
     */
    private void delectPreviousFrag(SearchOption searchOption)
    {
        fragBackStackListener.stopFragBackStack();
        if (currentSearchOption.get(FragIndex) == SearchOption.SEARCHBOX) {
            for (int i = FragIndex; i >= 0; i--) {
                if (currentSearchOption.get(i) != SearchOption.MENU)
                    RemoveFrag(i);
                else
                    break;
            }
        } else {
            if (searchOption == SearchOption.MENU) {
                int clearSearchIndex = -1;
                for (int i = FragIndex; i >= 0; i--) {
                    if (currentSearchOption.get(i) == SearchOption.MENU) {
                        clearSearchIndex = i;
                        break;
                    }
                }
                if (clearSearchIndex != -1) {
                    for (int i = FragIndex; i >= clearSearchIndex; i--) {
                        RemoveFrag(i);
                    }
                }
            }
        }
        fragBackStackListener.startFragBackStack();
    }

    /**
     * The inclusive pop removes the named entry and every entry above it, and the fragment is then
     * also removed by tag. Deleting the record at index and decrementing FragIndex assume that
     * index is the top record, which holds in the top-down loops that call this method.
     */
    private void RemoveFrag(int index)
    {
        fragmentManager.popBackStackImmediate(FrameTag.get(index), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        RemoveFragment(FrameTag.get(index));
        delectFragTag(index);
        FragIndex--;
    }

    private void addFragmentStack(SearchOption searchOption)
    {
        // The check must see the old top, so it runs before the new kind is appended and FragIndex
        // advances.
        checkCurrnetStutus(searchOption);
        addSearchOption(searchOption);
    }

    private void addSearchOption(SearchOption searchOption)
    {
        if (currentSearchOption == null) {
            currentSearchOption = new ArrayList<SearchOption>();
        }
        currentSearchOption.add(searchOption);
        FragIndex++;
    }

    private void addFrameTag(String frameTag, Fragment fragment)
    {
        if (FrameTag == null) {
            FrameTag = new ArrayList<String>();
        }
        FrameTag.add(frameTag);
        setupFragment(frameTag, fragment);
    }

    private void setupFragment(String frameTag, Fragment fragment)
    {
        if (ReflashEnable) {
            replaceFagment(frameTag, fragment);
        } else {
            AddFagment(frameTag, fragment);
        }
    }

    /**
     * The immediate pop removes the back stack entry of the record that checkCurrnetStutus
     * dropped. The new fragment is then added without a transition, and the flag is cleared so the
     * next push stacks normally.
     */
    private void replaceFagment(String frameTag, Fragment fragment)
    {
        fragBackStackListener.stopFragBackStack();
        // Pops only the top entry, the one the new fragment replaces; older entries stay.
        fragmentManager.popBackStackImmediate();
        fragmentManager.beginTransaction()
                .add(R.id.contentFrameLayout, fragment, frameTag)
                .addToBackStack(frameTag)
                .commit();
        fragBackStackListener.startFragBackStack();
        ReflashEnable = false;
    }

    private void AddFagment(String frameTag, Fragment fragment)
    {
        // Each back stack entry is named with its screen's tag, which is the name RemoveFrag pops
        // by.
        fragmentManager.beginTransaction()
                .add(R.id.contentFrameLayout, fragment, frameTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(frameTag)
                .commit();
    }

    private LocalMsg LoadLocalMsg(ArrayList<Place> placeList, int FocusIndex, SearchPoint searchPoint,
            String searchText)
    {
        LocalMsg LocalMsgObj = new LocalMsg();
        // With a null placeList the fragment gets no arguments at all, so FocusIndex, SearchPoint
        // and searchText are lost as well.
        if (placeList != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("placeList", placeList);
            bundle.putInt("FocusIndex", FocusIndex);
            // The enum is stored as its position (PING 0, SRC 1, DES 2), so reordering the
            // SearchPoint constants changes what the receiving fragments read.
            bundle.putInt("SearchPoint", searchPoint.ordinal());
            bundle.putString("searchText", searchText);
            LocalMsgObj.setArguments(bundle);
        }
        return LocalMsgObj;
    }

    private SearchFragment LoadSearchBox(String searchText,SearchPoint searchPoint)
    {
        SearchFragment SearchObj = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchText", searchText);
        bundle.putInt("SearchPoint",searchPoint.ordinal());
        SearchObj.setArguments(bundle);
        return SearchObj;
    }

    private SearchListFragment LoadSearchList(String searchText, SearchPoint searchPoint, boolean SearchEnable)
    {
        SearchListFragment SearchObj = new SearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchText", searchText);
        bundle.putInt("SearchPoint",searchPoint.ordinal());
        bundle.putBoolean("SearchEnable",SearchEnable);
        SearchObj.setArguments(bundle);
        return SearchObj;
    }

    private RouteMenuFragment LoadRouteMenu()
    {
        return new RouteMenuFragment();
    }

    private SelectOnMapFragment LoadSelectOnMap(SearchPoint searchPoint)
    {
        SelectOnMapFragment fragment = new SelectOnMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SearchPoint",searchPoint.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    private RealReachFragment LoadRealReach(Place place)
    {
        RealReachFragment fragment = new RealReachFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("place",place);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment getFragment(String FragmentTag)
    {
        return fragmentManager.findFragmentByTag(FragmentTag);
    }


    /**
     * Removes records from FragStackNum down to 0, each through RemoveFrag. Passing the current
     * FragIndex empties the stack and leaves FragIndex at -1.
     */
    public void clearAllFragment(int FragStackNum)
    {
        fragBackStackListener.stopFragBackStack();
        for(int i = FragStackNum; i >= 0; i--){
            RemoveFrag(i);
        }
        fragBackStackListener.clearAllFragBackStack();
        fragBackStackListener.startFragBackStack();
    }

    public void RemoveFragment(String FragmentTag)
    {
        Fragment fragment = getFragment(FragmentTag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    public void hideFragment(String FragmentTag)
    {
        Fragment fragment = getFragment(FragmentTag);
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    public void showFragment(String FragmentTag)
    {
        Fragment fragment = getFragment(FragmentTag);
        if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commit();
        }
    }

    public Fragment getCurrentFrag()
    {
        return FragIndex != -1 ? getFragment(FrameTag.get(FragIndex)) : null;
    }

    public SearchPoint getSelectOnMapFromType()
    {
        // Assumes the top record is a SELECT_ON_MAP screen, otherwise the cast fails.
        return ((SelectOnMapFragment)getFragment(FrameTag.get(FragIndex))).getSearchPoint();
    }

    public void ShowPreviousFrag()
    {
        if (FragIndex != -1) {
            showFragment(FrameTag.get(FragIndex));
        }
    }

    public SearchOption getType()
    {
        return (FragIndex == -1) ? null : currentSearchOption.get(FragIndex);
    }

    /**
     * Only moves the index and drops the single record just above it, without touching the
     * FragmentManager. For example, with three records, setPreviousMode(1) deletes record 2 and
     * leaves two. The parameter hides the field, hence the this prefix.
     */
    public void setPreviousMode(int FragIndex)
    {
        this.FragIndex = FragIndex;
        delectFragTag(FragIndex + 1);
    }

    private void delectFragTag(int index)
    {
        currentSearchOption.remove(index);
        FrameTag.remove(index);
    }

    /**
     * Resets only the bookkeeping, so fragments already in the FragmentManager stay. The next push
     * creates the lists again.
     */
    public void clearAllObj()
    {
        FrameTag = null;
        currentSearchOption = null;
        ReflashEnable = false;
        FragIndex = -1;
    }

    public void hideCurrentFrag()
    {
        if (FragIndex != -1)
            hideFragment(FrameTag.get(FragIndex));
    }

    public void showCurrentFrag()
    {
        if (FragIndex != -1)
            showFragment(FrameTag.get(FragIndex));
    }

}
