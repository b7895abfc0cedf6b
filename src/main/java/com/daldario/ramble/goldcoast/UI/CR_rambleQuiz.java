package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;

/**
 * Child screen hosting Cr_screen_quiz, the quiz type CR_ramble builds its one-question item for.
 * A recreated activity keeps its restored fragment; otherwise replace keeps one in fragment_holder.
 */
public class CR_rambleQuiz extends BaseChildActivity 
{
	private Cr_screen_quiz mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		BT_debugger.showIt("CR_rambleActivity: onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_layout);
		mFragment = (Cr_screen_quiz) getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		if(mFragment==null)
		{
			mFragment = new Cr_screen_quiz();

			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, mFragment,"").commit();
		}
	}

	@Override
	protected int getSelfNavDrawerItem() 
	{
		return -1; 
	}
}
