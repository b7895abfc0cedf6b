package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;

public class MapActivity extends BaseRootActivity {

    private MapScreen_Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BT_debugger.showIt("CR_rambleActivity: onCreate"); // log method call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_layout); // BaseActivity layout
        
        // A recreated activity keeps the fragment restored into the holder; only a first start
        // commits a new one. Replace keeps one fragment in the holder.
        mFragment = (MapScreen_Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (mFragment == null) {
            mFragment = new MapScreen_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, mFragment, "").commit();
        }
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // This value identifies the screen to the base class. The social screen uses 2.
        return 1;
    }
}
