/*
 * Supplies pre-built riding-time pages to a ViewPager and fills each page when it is attached.
 * Page 0 shows the RIDING_HOUR and RIDING_MIN values from MainActivity.myPrefs. Any later page is
 * relabelled with the trip time string, with both values at 0. Each page gets a Roboto Light
 * typeface and the long-press listener passed in by the activity. The views in the list act as
 * their own page keys, added on instantiate and removed on destroy.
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

public class TimePagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> mListViews;
    private MainActivity.TimeOnLongPressListener onLongClickListener;

    public TimePagerAdapter(List<View> mListViews, MainActivity.TimeOnLongPressListener onLongClickListener, Context context) {
        this.mListViews = mListViews;
        this.onLongClickListener = onLongClickListener;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int hourValue = 0;
        int minValue = 0;
        View view = mListViews.get(position);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        TextView timelabel = (TextView) view.findViewById(R.id.time);
        timelabel.setTypeface(tf);
        MultiScrollNumber hourScrollNumber = (MultiScrollNumber) view.findViewById(R.id.hour_text);

        MultiScrollNumber minScrollNumber = (MultiScrollNumber) view.findViewById(R.id.min_text);
        setScrollStyle(hourScrollNumber, minScrollNumber, R.color.white, (int) context.getResources().getDimension(R.dimen._20sdp), "fonts/Roboto-Light.ttf");

        if (position == 0) {
            // Only RIDING_HOUR is checked for the -1 missing marker. Once it exists, RIDING_MIN is
            // read with a default of 0. For example, a stored 2 and 35 give hour 2 and minute 35.
            if (MainActivity.myPrefs.getInt("RIDING_HOUR", -1) != -1) {
                hourValue = MainActivity.myPrefs.getInt("RIDING_HOUR", 00);
                minValue = MainActivity.myPrefs.getInt("RIDING_MIN", 00);
            }
        } else {
            timelabel.setText(context.getResources().getString(R.string.triptime));
        }

        // Both numbers are set on every instantiation, so a trip page always reads 0 and 0.
        hourScrollNumber.setNumber(0, hourValue, 2);
        minScrollNumber.setNumber(0, minValue, 2);

        view.setOnLongClickListener(onLongClickListener);
        // The view is added directly, so destroyItem must remove it before the same position is
        // instantiated again.
        container.addView(view);
        return view;
    }

    //設定數字滑動style
    private void setScrollStyle(MultiScrollNumber hourScrollNumber, MultiScrollNumber minScrollNumber, int whiteColor, int textSize, String font) {
        hourScrollNumber.setTextColors(new int[]{whiteColor, whiteColor, whiteColor});
        minScrollNumber.setTextColors(new int[]{whiteColor, whiteColor});
        hourScrollNumber.setTextSize(textSize);
        minScrollNumber.setTextSize(textSize);
        hourScrollNumber.setTextFont(font);
        minScrollNumber.setTextFont(font);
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
