/*
 * Reads the Social item's childItems once and lists one title per entry in array order, so a row's
 * position is its entry's index when the tap turns that entry back into a BT_item and opens its
 * screen.
 */
package com.daldario.ramble.goldcoast.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_item;
import com.daldario.ramble.goldcoast.helpers.BT_strings;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Lists the childItems of the config item nicknamed "Social"; a row opens the screen of its
 * itemType.
 */
public class SocialFragment extends CR_fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The array is final so the click listener can reuse it.
        final JSONArray childItems = getScreenDataForItemNickname("Social").getJsonObject().optJSONArray("childItems");

        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < childItems.length(); i++) {
            // An entry with no titleText gets an empty row rather than being skipped, which keeps
            // rows and entries aligned.
            titles.add(BT_strings.getJsonPropertyValue(childItems.optJSONObject(i), "titleText", ""));
        }

        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.cr_menu_advanced_row_titleonly, R.id.titleView, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BT_item item = screenDataFromStringData(childItems.optJSONObject(i).toString());
                // The returned instance is used only for its class; a null result leaves the tap
                // without effect.
                Activity screen = getClassFromType(item.getItemType());
                if (screen != null) {
                    loadScreenObject(screen.getClass(), item);
                }
            }
        });
        return listView;
    }
}
