package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_item;
import com.daldario.ramble.goldcoast.utils.LUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for screens that may receive their configuration as a JSON string under ARG_SCREEN_DATA in
 * the starting intent.
 */
public class BaseActivity extends ActionBarActivity {


    public final static String ARG_SCREEN_DATA = "screen_data_as_json";
	public BT_item screenData = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
        //might have been passed some data  - grab it if it was
        String screenDataJson = getIntent().getStringExtra(ARG_SCREEN_DATA);
        // screenData is never null after onCreate; when the extra is missing, empty or not valid
        // JSON, its JSON object is set to null.
        screenData = new BT_item();


        JSONObject jsonData = null;
        if ((screenDataJson != null)&&(screenDataJson.length() > 0)) {  //might have been passed json from config for this screen
            try {
                jsonData = new JSONObject(screenDataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        screenData.setJsonObject(jsonData);
        // Set first: fragments restored by super.onCreate take screenData in their own onCreate.
		super.onCreate(savedInstanceState);


        LUtils.getInstance(this).setStatusBarColor(getResources().getColor(R.color.theme_primary_dark));

	}

	public LUtils getLUtils() {
		return null;
	}

	/**
	 * The navigation drawer row of this screen: Info 0, Map 1, Social 2, Ramble 3; -1 for none.
	 */
	protected int getSelfNavDrawerItem() {
		return -1;
	}


}
