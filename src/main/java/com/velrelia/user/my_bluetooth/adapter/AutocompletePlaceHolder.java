/*
 * Binds one point of interest into a search result row and reports taps on it. The place name is
 * always shown. The address and distance are shown only when they are non-null, and are otherwise
 * collapsed with GONE so they take no space. A click anywhere on the row is passed to the
 * LocationListener registered with the adapter.
 */
package com.velrelia.user.my_bluetooth.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.model.PointOfInterest;
import com.velrelia.user.my_bluetooth.util.ResUtils;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.search_gps_listview_target_item)
public class AutocompletePlaceHolder extends ItemViewHolder<PointOfInterest> {


    @ViewId(R.id.search_title)
    TextView mPlaceNameText;

    @ViewId(R.id.search_desc)
    TextView mPlaceAddressText;

    @ViewId(R.id.distance_subtitle)
    TextView mDistanceText;

    @ViewId(R.id.search_item_icon)
    ImageView mIcon;

    public AutocompletePlaceHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(PointOfInterest pointOfInterest, PositionInfo positionInfo) {
        mPlaceNameText.setText(pointOfInterest.place.getName());
        setupExtraInf(pointOfInterest);
    }

    private void setupExtraInf(PointOfInterest pointOfInterest) {
        setupText(pointOfInterest.place.getAddress()!=null,mPlaceAddressText,pointOfInterest.place.getAddress());
        setupText(pointOfInterest.distnace!=null,mDistanceText,pointOfInterest.distnace);
        setupImage(pointOfInterest);
    }

    private void setupImage(PointOfInterest pointOfInterest) {
        // An id of 0 means the item has no icon of its own, so the default place drawable is used.
        // The context must be an Activity or the cast throws.
        if(pointOfInterest.ImgResId != 0){
            mIcon.setBackground(ResUtils.getItemDrawable(pointOfInterest.ImgResId, (Activity) getContext()));
        }else {
            mIcon.setBackground(ResUtils.getItemDrawable(R.drawable.ic_action_place, (Activity) getContext()));
        }
    }

    /**
     * Setting VISIBLE on every bind matters because a reused row may have been collapsed for an
     * earlier item that lacked this field.
     */
    private void setupText(boolean cond, TextView textView, String s) {
        if(cond){
            textView.setVisibility(View.VISIBLE);
            textView.setText(s);
        }else{
            textView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSetListeners() {
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the click happens, so getItem gives the item
                // bound to this row at that moment. If no listener is registered, the tap is
                // ignored.
                LocationListener listener = getListener(LocationListener.class);
                if (listener != null) {
                    listener.onLocationPress(getItem());
                }
            }
        });
    }

    public interface LocationListener{
        void onLocationPress(PointOfInterest poi);
    }
}
