/*
 * Supplies pre-built distance pages to a ViewPager and fills each page when it is attached. Page 0
 * shows the Total_KM value from MainActivity.myPrefs. Any later page is relabelled with the trip
 * string and shows 0. Each page gets a Roboto Light typeface and the long-press listener passed in
 * by the activity. The views in the list are their own page keys, so they are added on instantiate
 * and removed on destroy.
 */
package com.velrelia.user.my_bluetooth.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;

import java.util.List;

import top.jalrenia.library.MultiScrollNumber;

public class DistancePagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> mListViews;
    private MainActivity.DistOnLongPressListener distanceOnLongClickListener;

    public DistancePagerAdapter(List<View> mListViews, MainActivity.DistOnLongPressListener distanceOnLongClickListener, Context context) {
        this.mListViews = mListViews;
        this.distanceOnLongClickListener = distanceOnLongClickListener;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int diatanceValue = 0;
        View view = mListViews.get(position);
        // The typeface is loaded from assets again on every instantiation.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        TextView distLabel = (TextView) view.findViewById(R.id.distance);
        TextView distUnitLabel = (TextView) view.findViewById(R.id.distance_unit);
        distLabel.setTypeface(tf);
        distUnitLabel.setTypeface(tf);

        MultiScrollNumber disScrollNumber = (MultiScrollNumber) view.findViewById(R.id.distance_text);
        setScrollStyle(disScrollNumber, R.color.white, (int) context.getResources().getDimension(R.dimen._20sdp), "fonts/Roboto-Light.ttf");
        if (position == 0) {
            // -1 marks a missing Total_KM entry, in which case the value stays 0. For example, a
            // stored 120 becomes the page 0 figure.
            if (MainActivity.myPrefs.getInt("Total_KM", -1) != -1) {
                diatanceValue = MainActivity.myPrefs.getInt("Total_KM", 0);
            }
        }else{
            distLabel.setText(context.getResources().getString(R.string.trip));
        }

        disScrollNumber.setNumber(0, diatanceValue, 1);
        view.setOnLongClickListener(distanceOnLongClickListener);
        // The stored view is added directly, and a view can have only one parent. destroyItem must
        // therefore remove it before the same position is instantiated again.
        container.addView(view);
        return view;
    }

    //設定滑動數字style
    private void setScrollStyle(MultiScrollNumber distScrollNumber, int whiteColor, int textSize, String font) {
        distScrollNumber.setTextColors(new int[]{whiteColor, whiteColor, whiteColor, whiteColor, whiteColor, whiteColor});
        distScrollNumber.setTextSize(textSize);
        distScrollNumber.setTextFont(font);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
