package com.velrelia.user.my_bluetooth.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;
import com.zentatec.ngx.SKCategories;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user check the POI categories of the heat map. The done button stores them in
 * MapActivity.heatMapCategories, which MapActivity draws on return; back leaves them unchanged.
 */
public class POICategoriesListActivity extends AppCompatActivity {

    private final SKCategories.SKPOICategory[] categories = SKCategories.SKPOICategory.values();
    @Bind(R.id.categories_list) ListView categoriesList;
    @Bind(R.id.done) Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_categories_list);
        ButterKnife.bind(this);
        categoriesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        categoriesList.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, categories));
        // The categories shown now start checked.
        if (MapActivity.heatMapCategories != null) {
            for (SKCategories.SKPOICategory category : MapActivity.heatMapCategories) {
                categoriesList.setItemChecked(category.ordinal(), true);
            }
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCheckedCategories();
                finish();
            }
        });
    }

    /**
     * No checked category means no heat map, so the field becomes null.
     */
    private void saveCheckedCategories() {
        List<SKCategories.SKPOICategory> checked = new ArrayList<>();
        SparseBooleanArray checkedPositions = categoriesList.getCheckedItemPositions();
        for (int i = 0; i < categories.length; i++) {
            if (checkedPositions.get(i)) {
                checked.add(categories[i]);
            }
        }
        MapActivity.heatMapCategories = checked.isEmpty()
                ? null : checked.toArray(new SKCategories.SKPOICategory[checked.size()]);
    }
}
