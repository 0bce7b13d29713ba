/*
 * Shows the cities of the Province that the caller put in ModelSingle, and returns RESULT_OK after
 * storing the tapped City in the same holder. No network request is made; when no Province is
 * stored or it has no children, the list stays empty.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Province;

import java.util.List;

/**
 * 二级城市
 *
 */
public class ProvinceCityActivity extends Activity {

    private ListView regionListView;
    private List<Province.City> regionList;
    private ArrayAdapter adapter;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Overwrites the Province in ModelSingle with the City, which the caller then reads as
            // the result.
            Province.City city = regionList.get(position);
            ModelSingle.getInstance().setModel(city);
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_city);
        initView();
        loadRegion();
    }

    private void initView() {
        regionListView = (ListView) findViewById(R.id.list);
        regionListView.setOnItemClickListener(listener);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void loadRegion() {

        // Assumes the caller stored a Province; any other type in ModelSingle fails this cast.
        Province province = (Province) ModelSingle.getInstance().getModel();
        if (province != null) {
            regionList = province.getChildren();
            if (regionList != null) {
                adapter = new ArrayAdapter<Province.City>(this, R.layout.item_city, regionList);
                regionListView.setAdapter(adapter);
            }
        }
    }

}
