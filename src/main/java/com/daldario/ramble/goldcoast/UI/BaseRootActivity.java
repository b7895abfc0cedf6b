/*
 * Sets up the navigation drawer shared by the root screens. onPostCreate ties an
 * ActionBarDrawerToggle to the drawer layout and fills the drawer list from NAV_TITLES. A tapped
 * row closes the drawer and starts the screen at the same index of NAV_SCREENS. The toggle then
 * gets configuration changes and action-bar taps, so onPostCreate must run before either.
 */
package com.daldario.ramble.goldcoast.UI;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldario.ramble.goldcoast.R;

/**
 * Base for the root screens, which share the navigation drawer of activity_base_layout. Its rows
 * open the screen of each getSelfNavDrawerItem index, with the current one marked.
 */
public class BaseRootActivity extends BaseActivity {

    /**
     * NAV_TITLES and NAV_SCREENS are matched by index, so row 1, "Map", opens MapActivity; both
     * arrays must keep the same order and length.
     */
    private static final String[] NAV_TITLES = {"Info", "Map", "Social", "Ramble"};
    private static final Class<?>[] NAV_SCREENS = {InfoActivity.class, MapActivity.class,
            SocialActivity.class, CR_rambleActivity.class};

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open_drawer, R.string.close_drawer);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Calling syncState after the listener is added makes the bar icon match the drawer's
        // current open or closed state.
        mDrawerToggle.syncState();

        ListView drawerList = (ListView) findViewById(R.id.nav_drawer);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, NAV_TITLES));
        drawerList.setItemChecked(getSelfNavDrawerItem(), true);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Tapping the current screen's row only closes the drawer, instead of stacking a
                // second copy of that screen.
                if (position != getSelfNavDrawerItem()) {
                    startActivity(new Intent(BaseRootActivity.this, NAV_SCREENS[position]));
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button to open or close the drawer; other items fall through
        // to the base class.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
