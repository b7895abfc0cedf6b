package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;

public class Save_contact extends BaseChildActivity {
    
    private Save_contact_fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BT_debugger.showIt("CR_rambleActivity: onCreate"); // log method call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_layout); // layout
        
        // A recreated activity keeps the fragment restored into the holder; only a first start
        // commits a new one. Replace keeps one fragment in the holder.
        mFragment = (Save_contact_fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (mFragment == null) {
            mFragment = new Save_contact_fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, mFragment, "").commit();
        }
    }
}
