package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;

/**
 * Root screen hosting InfoFragment. A recreated activity keeps its restored fragment; otherwise
 * it is replaced into fragment_holder, so onCreate never leaves a second one stacked there.
 */
public class InfoActivity extends BaseRootActivity 
{

	private static final String TAG = "InfoActivity";
	
	private InfoFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		BT_debugger.showIt("CR_rambleActivity: onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_layout);
		
		mFragment = (InfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		if(mFragment==null)
		{
			mFragment = new InfoFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, mFragment,"").commit();
		}
	}

	@Override
	protected int getSelfNavDrawerItem() 
	{
		return 0;
	}
	
	
}
