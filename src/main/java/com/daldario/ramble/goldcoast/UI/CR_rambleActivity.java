package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;

/**
 * Root screen hosting CR_ramble. A recreated activity keeps its restored fragment; otherwise
 * replace, not add, keeps a single fragment in fragment_holder.
 */
public class CR_rambleActivity extends BaseRootActivity
{
	private CR_ramble mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		BT_debugger.showIt("CR_rambleActivity: onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_layout);
		mFragment = (CR_ramble) getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		if(mFragment==null)
		{
			mFragment = new CR_ramble();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, mFragment,"").commit();
		}
	}

	@Override
	protected int getSelfNavDrawerItem()
	{
		return 3;
	}
	
}
