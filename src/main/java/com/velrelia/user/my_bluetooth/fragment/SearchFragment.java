/*
 * Lets the user choose a start, destination or pin place through a toolbar search view. The
 * arguments "SearchPoint" (an enum ordinal) and "searchText" set the search type and the first
 * query. With no text, the list shows recent searches followed, except for PING, by "Choose on
 * map" and sometimes "Your location". Typing hands the text, progress bar and adapter to
 * MapActivity's autocomplete, and submitting stores the query as a recent search and opens a
 * search list fragment. onAttach sets mActivity before the views are built, and searchView and
 * searchType exist only once onCreateOptionsMenu has run.
 */
package com.velrelia.user.my_bluetooth.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.adapter.AutocompletePlaceHolder;
import com.velrelia.user.my_bluetooth.adapter.SuggestionAdapter;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.model.PointOfInterest;

import java.util.ArrayList;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

public class SearchFragment extends Fragment implements android.support.v7.widget.SearchView.OnQueryTextListener {

    private View rootView = null;
    private Activity mActivity = null;
    private SearchView searchView = null;
    private ProgressBar mProgressBar = null;
    private SuggestionAdapter suggestionAdapter = new SuggestionAdapter();
    /**
     * Stays null until InitSearchViewTxt reads it from the arguments when the options menu is
     * created.
     */
    private FragmentControl.SearchPoint searchType = null;

    private EasyRecyclerAdapter<PointOfInterest> mEasyRecycleAdapter;

    /**
     * The item's icon tells its kind. nearby_area marks "Choose on map", the mylocation icon marks
     * "Your location", and ic_action_time marks a recent search, which reopens the list search for
     * that text. Any other item is an autocomplete result, placed as a single pin at index 0
     * together with the current query.
     */
    private AutocompletePlaceHolder.LocationListener mLocationListener = new AutocompletePlaceHolder.LocationListener() {
        @Override
        public void onLocationPress(PointOfInterest pointOfInterest) {
            int ImgResId = pointOfInterest.ImgResId;    // Set pin point
            if (ImgResId == R.drawable.nearby_area) {
                ((MapActivity) mActivity).setSelectOnMapMode(searchType);
            } else if (ImgResId == android.R.drawable.ic_menu_mylocation) {
                ((MapActivity) mActivity).setYourLocation(searchType);
            } else if (ImgResId == R.drawable.ic_action_time) {
                ((MapActivity) mActivity).createSearchListFragment(pointOfInterest.place.getName(), searchType, true);
            } else {
                ArrayList<Place> placeList = new ArrayList<>();
                placeList.add(pointOfInterest.place);
                ((MapActivity) mActivity).setPingMode(placeList, 0, searchType, searchView.getQuery().toString());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.activity_search, container, false);
        setHasOptionsMenu(true);

        InitToolBar();
        InitProgressBar();
        InitRecyclerView();


        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the hidden flag saved in onSaveInstanceState is reapplied in a
        // transaction, so the fragment returns hidden or shown as it was before.
        if (savedInstanceState != null) { // 这里是用来恢复hide和show状态.
            boolean isSupportHidden = savedInstanceState.getBoolean(FragmentControl.FRAGMENTATION_STATE_SAVE_IS_HIDDEN);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 记录Fragment隐藏状态
        outState.putBoolean(FragmentControl.FRAGMENTATION_STATE_SAVE_IS_HIDDEN, isHidden());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        // The menu is cleared so that items left by other fragments don't remain. setupSearchView
        // must come before InitSearchViewTxt, which writes into searchView.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
        setupSearchView(menu);
        InitSearchViewTxt();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow goes through the activity's own back handling.
        if (menuItem.getItemId() == android.R.id.home) {
            ((MapActivity) mActivity).FragBackPressMethod();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void InitRecyclerView() {
        RecyclerView mPlacesRecycler = (RecyclerView) rootView
                .findViewById(R.id.recycler_suggestions);
        mPlacesRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        mEasyRecycleAdapter = new EasyRecyclerAdapter<>(mActivity, AutocompletePlaceHolder.class, mLocationListener);
        mPlacesRecycler.setAdapter(mEasyRecycleAdapter);
    }


    private void InitSearchViewTxt() {
        // The stored ordinal picks the constant, so 0 gives the first SearchPoint value; an
        // ordinal outside the range throws ArrayIndexOutOfBoundsException.
        int searchId = getArguments().getInt("SearchPoint");
        searchType = FragmentControl.SearchPoint.values()[searchId];


        String searchText = getArguments().getString("searchText");

        if (searchType == FragmentControl.SearchPoint.SRC) {
            searchView.setQueryHint("Choose starting point");
        } else if (searchType == FragmentControl.SearchPoint.DES) {
            searchView.setQueryHint("Choose destination");
        }

        // Setting the query without submitting fires onQueryTextChange, which starts autocomplete.
        // With no text, the default suggestions are loaded into a cleared list instead.
        if (searchText != null) {
            searchView.setQuery(searchText, false);
        } else {
            getAllSuggestion(true);
        }

    }

    private void InitProgressBar() {
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_indicator);
    }


    private void InitToolBar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.search_toolbar);
        ((AppCompatActivity) mActivity).setSupportActionBar(toolbar);
        ((AppCompatActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
    }

    private void setupSearchView(Menu menu) {
        SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(mActivity.getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.onActionViewExpanded();      // open searchView without click the icon
    }

    /**
     * Each change clears the list and shows the progress bar. For non-empty text, the activity
     * fills both the bar and the adapter. Empty text hides the bar and reloads the suggestions
     * without clearing again.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        mEasyRecycleAdapter.setItems(new ArrayList<PointOfInterest>());
        mProgressBar.setVisibility(View.VISIBLE);
        if (newText.length() > 0) {
            ((MapActivity) mActivity).getAutocompleteResults(newText, mProgressBar, mEasyRecycleAdapter);
        } else {
            mProgressBar.setVisibility(View.GONE);
            getAllSuggestion(false);
        }
        return false;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is saved under "favorite" and "country", the same keys getAllSuggestion loads
        // from, so it reappears as a recent search.
        if (query != null) {
            suggestionAdapter.addList(mActivity, "favorite", "country", query);
            ((MapActivity) mActivity).createSearchListFragment(query, searchType, true);
        }
        return false;
    }

    private void getAllSuggestion(boolean clearRecycleAdapter) {
        if (clearRecycleAdapter) {
            mEasyRecycleAdapter.setItems(new ArrayList<PointOfInterest>());
        }

        ArrayList<String> recentSearches = suggestionAdapter.loadList(mActivity, "favorite", "country");
        if (recentSearches != null) {
            displaySuggestionItem(recentSearches);
        }

        // A PING search shows only recent searches. Other types also get "Choose on map", plus
        // "Your location" when show-me is enabled and a current position exists. These icons match
        // the ones the listener dispatches on.
        if (searchType != FragmentControl.SearchPoint.PING) {
            mEasyRecycleAdapter.addItem(PointOfInterest.fromPlace("Choose on map", R.drawable.nearby_area));

            if ((((MapActivity) mActivity).getShowMeEnable()) && (MapActivity.currentPosition != null)) {
                mEasyRecycleAdapter.addItem(PointOfInterest.fromPlace("Your location", android.R.drawable.ic_menu_mylocation));
            }
        }
    }


    private void displaySuggestionItem(ArrayList<String> recentSearches) {
        // Walks backwards, so the last stored search is listed first; for example, [a, b, c] is
        // shown as c, b, a.
        for (int i = recentSearches.size() - 1; i >= 0; i--) {  //show recent search in top
            String suggestionStr = recentSearches.get(i);
            mEasyRecycleAdapter.addItem(PointOfInterest.fromPlace(suggestionStr, R.drawable.ic_action_time));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view disables the activity's Google API client.
        setGoogleApiClient(false);
        // The search view exists only once the options menu has been created.
        if (searchView != null) searchView.clearFocus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a non-PING search again asks the activity to create a fresh search fragment of
        // the same type with no text. Otherwise the client is enabled when shown and disabled when
        // hidden, so hiding always turns it off.
        if (!hidden && searchType != FragmentControl.SearchPoint.PING) {
            ((MapActivity) mActivity).createSearchFragment(null, searchType);
        } else {
            setGoogleApiClient(!hidden);
        }
    }

    private void setGoogleApiClient(boolean enable) {
        ((MapActivity) mActivity).setGoogleApiClient(enable);
    }

    public FragmentControl.SearchPoint getSearchPoint() {
        return searchType;
    }

}
