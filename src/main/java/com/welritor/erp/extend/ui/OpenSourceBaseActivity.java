/*
 * Shows a list of open source libraries, one two-line row per library with its name and author.
 * onCreate first turns the string fields the subclass supplies into a map from field name to
 * resource id. It then looks up each listed library id under the keys library_<id>_libraryName and
 * library_<id>_author. The subclass must supply the fields, the ids and the action bar title; the
 * up button closes the screen.
 */
package com.welritor.erp.extend.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "About": lists the open source libraries the app uses. For a library id X the texts come from
 * the string resources "library_X_libraryName" and "library_X_author" found among the fields the
 * subclass hands over (its R.string fields); a library without a name resource shows its id.
 */
public abstract class OpenSourceBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is null when the theme has none, so the title and up arrow are then
        // skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActionBarTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Map<String, Integer> strings = new HashMap<>();
        for (Field field : onCreateStringFields()) {
            try {
                // getInt(null) reads a static int field; a field that is not static or not an int
                // throws and is left out of the map.
                strings.put(field.getName(), field.getInt(null));
            } catch (IllegalAccessException | IllegalArgumentException ignored) {
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (String library : onCreateOpenSourceLibraries()) {
            Map<String, String> row = new HashMap<>();
            Integer name = strings.get("library_" + library + "_libraryName");
            Integer author = strings.get("library_" + library + "_author");
            row.put("name", name != null ? getString(name) : library);
            // A missing author resource gives an empty second line rather than the id.
            row.put("author", author != null ? getString(author) : "");
            rows.add(row);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "author"}, new int[]{android.R.id.text1, android.R.id.text2}));
        setContentView(listView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract Field[] onCreateStringFields();

    protected abstract String[] onCreateOpenSourceLibraries();

    protected abstract String getActionBarTitle();
}
