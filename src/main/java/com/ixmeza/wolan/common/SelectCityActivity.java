/*
 * Offers a two-level city picker backed by the local City table, filled from the bundled JSON when
 * the table is empty. The province field tracks the level shown: null means provinces, otherwise
 * that province's cities. Tapping a province with cities moves down. Back and the toolbar home
 * button move up before leaving. Any other tap returns a result.
 */
package com.ixmeza.wolan.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.profile.entity.City;
import com.ixmeza.wolan.util.SqliteHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a city from the shipped list (assets/cities.json, copied into the local City table on
 * first use): the provinces first, then the cities of the one tapped. With the "hasAll" extra the
 * province list starts with "全国" (gbCode 0). Returns the City as "intent_city" and the address
 * ("province city", or the one name) as "intent_address".
 */
public class SelectCityActivity extends BaseActivity {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in step with the adapter's rows, so a tapped position indexes the City behind that row.
     */
    private List<City> shown = new ArrayList<>();
    /**
     * Null while provinces are listed; set to the tapped province while its cities are listed.
     */
    private City province;
    private boolean hasAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initToolbar();
        titleView.setText(R.string.select_city);
        hasAll = getIntent().getBooleanExtra("hasAll", false);
        listView = (ListView) findViewById(R.id.lv_city);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = shown.get(position);
                // At the second level, any tap ends the screen with "province city" as the
                // address.
                if (province != null) {
                    finishWith(city, province.getGbName() + " " + city.getGbName());
                } else if (city.getGbCode() == 0) {
                    finishWith(city, city.getGbName());
                } else {
                    List<City> cities = SqliteHelper.getCitiesByCode(city.getGbCode());
                    // A province with no cities in the table is itself returned as the choice.
                    if (cities.isEmpty()) {
                        finishWith(city, city.getGbName());
                    } else {
                        province = city;
                        show(cities);
                    }
                }
            }
        });
        // Only an empty table triggers the import, so the JSON is read once per install unless the
        // table is cleared.
        if (SqliteHelper.getAllCities().isEmpty()) {
            loadShippedCities();
        }
        showProvinces();
    }

    private void loadShippedCities() {
        // Try-with-resources closes the asset stream even when parsing fails, and the file is
        // decoded as UTF-8.
        try (Reader reader = new InputStreamReader(getAssets().open("cities.json"), "UTF-8")) {
            City[] cities = new Gson().fromJson(reader, City[].class);
            // All rows go in one transaction, so a failure leaves the table empty rather than half
            // filled.
            SqliteHelper.getSession().getCityDao().insertInTx(Arrays.asList(cities));
        } catch (IOException e) {
            // After a read error the list shows only what the table holds, possibly just the
            // all-country row.
            showError(e);
        }
    }

    private void showProvinces() {
        province = null;
        List<City> provinces = new ArrayList<>();
        if (hasAll) {
            // Built in memory and never stored, so it shows only when hasAll is set.
            provinces.add(new City(null, 0, getString(R.string.city_all), -1));
        }
        provinces.addAll(SqliteHelper.getAllCities());
        show(provinces);
    }

    private void show(List<City> cities) {
        shown = cities;
        adapter.clear();
        for (City city : cities) {
            adapter.add(city.getGbName());
        }
        adapter.notifyDataSetChanged();
    }

    private void finishWith(City city, String address) {
        Intent data = new Intent();
        data.putExtra("intent_city", city);
        data.putExtra("intent_address", address);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow steps back to the province list when cities are shown; otherwise
        // the base handling applies.
        if (item.getItemId() == android.R.id.home && province != null) {
            showProvinces();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the up arrow: from cities it returns to provinces, and only from provinces
        // does it leave without a result.
        if (province != null) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }
}
