/*
 * onCreate inflates the layout, binds pointText, sets the title, then writes the point as latitude
 * and longitude with six decimals each, separated by a comma.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;

import java.util.Locale;

/**
 * Shows the coordinates of the point given by the "Latitude" and "Longitude" extras.
 */
public class StreetViewActivity extends AppCompatActivity {
    @Bind(R.id.point_text) TextView pointText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);
        setTitle(R.string.settings_street_view_title);
        // A missing extra reads as 0, so an intent without coordinates shows "0.000000, 0.000000".
        double latitude = getIntent().getDoubleExtra("Latitude", 0);
        double longitude = getIntent().getDoubleExtra("Longitude", 0);
        // Same format as LocalMsg's coordinate line.
        pointText.setText(String.format(Locale.US, "%.6f", latitude) + ", "
                + String.format(Locale.US, "%.6f", longitude));
    }
}
