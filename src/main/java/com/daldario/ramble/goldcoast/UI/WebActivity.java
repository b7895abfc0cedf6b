package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;

public class WebActivity extends BaseChildActivity {

    private WebFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BT_debugger.showIt("CR_rambleActivity: onCreate"); // log method call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_layout); // BaseActivity layout

        // The field is new on each activity instance, so this runs on every onCreate. Replace
        // keeps one fragment in the holder.
        if (mFragment == null) {
            mFragment = new WebFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, mFragment, "").commit();
        }
    }


}
