/*
 * Base fragment for screens hosted by a BaseActivity. It shares the host's screenData and offers
 * helpers for alerts, progress dialogs and toasts, a persistent random user id, a blocking form
 * POST, and lookups of screen entries in the config.txt asset. loadScreenObject sends a screen's
 * JSON as a string extra, and the target BaseActivity parses it back into its own screenData,
 * which that activity's fragments then pick up in onCreate.
 */
package com.daldario.ramble.goldcoast.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;
import com.daldario.ramble.goldcoast.helpers.BT_fileManager;
import com.daldario.ramble.goldcoast.helpers.BT_item;
import com.daldario.ramble.goldcoast.helpers.BT_strings;
import com.daldario.ramble.goldcoast.ramble2015_appDelegate;
import com.daldario.ramble.goldcoast.utils.LUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CR_fragment extends Fragment {

	/**
	 * Replaced in onCreate by the runtime class name; it is used as a prefix in debug log lines.
	 */
	public String fragmentName = "BT_fragment";
	/**
	 * Holds the dialog from the latest showProgress call, and hideProgress dismisses only that
	 * one. A second showProgress replaces the reference, so an earlier dialog that was not
	 * dismissed can no longer be reached through this field.
	 */
	public ProgressDialog loadingMessage = null;

    /**
     * This is the same object as the host activity's screenData, not a copy.
     */
    public BT_item screenData = null;

	public static CR_fragment newInstance() {
		return new CR_fragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getClass gives the concrete subclass, so log lines name the actual screen rather than
		// this base class.
		fragmentName = this.getClass().getName();
		
		setHasOptionsMenu(true);

        // The cast in getBaseActivity throws ClassCastException if the host is not a BaseActivity.
        // BaseActivity fills screenData before its super.onCreate, so the value is ready here even
        // for fragments restored from saved state.
        screenData = getBaseActivity().screenData;

	}
	
	public void showAlert(String theTitle,String theMessage) {
		// Empty strings get placeholder text. A null argument throws NullPointerException here,
		// because equals is called on the argument itself.
		if (theTitle.equals("")) theTitle = "No Alert Title?";
		if (theMessage.equals("")) theMessage = "No alert message?";
		
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle(theTitle);
        adb.setMessage(theMessage);
        // The dialog is not cancelable, so only the OK button closes it.
        adb.setCancelable(false);
        adb.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() { 
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    { 
                        dialog.cancel();
                    }
                });
        AlertDialog ad = adb.create();
        ad.show();
	}

	/*********************************************************************
	 * Progress Dialogs
     * *******************************************************************/

	public void showProgress(String theTitle,String theMessage) {
		if (theTitle == null) theTitle ="";
		if (theMessage == null) theMessage="";

		//show the loading symbol
		// An empty title falls back to the loading string resource, while an empty message stays
		// empty.
		if (theTitle.length() < 1) theTitle = getString(R.string.loading);

		// The final true makes the dialog indeterminate: it shows a spinner with no progress
		// value.
		loadingMessage =
                ProgressDialog.show(getActivity(), theTitle,
						theMessage, true);

        loadingMessage.setCanceledOnTouchOutside(false);
        // Touches outside the dialog are ignored, but the back button can still cancel it.
        loadingMessage.setCancelable(true);
	}

    public void hideProgress() {
        if (loadingMessage != null) loadingMessage.dismiss();
    }


    /**
     * Convert a string into a BT_item
     *
     * @param data - the string data
     * @return BT_item
     */
    public BT_item screenDataFromStringData(String data) {

        BT_item tmpItem = new BT_item();

        // If the JSON does not parse, the item is returned with its default fields and no JSON
        // attached. For example, "{}" gives an empty id, type and nickname with the empty object
        // attached.
        try {
            JSONObject jsonVars = new JSONObject(data);
            tmpItem.setItemId(BT_strings.getJsonPropertyValue(jsonVars, "itemId", ""));
            tmpItem.setItemType(BT_strings.getJsonPropertyValue(jsonVars, "itemType", ""));
            tmpItem.setItemNickname(BT_strings.getJsonPropertyValue(jsonVars, "itemNickname", ""));
            tmpItem.setJsonObject(jsonVars);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tmpItem;
    }

    /**
     * Get the parent activity.
     *
     * @return BaseActivity
     */
    public BaseActivity getBaseActivity() {
        // Returns null while the fragment is not attached to an activity.
        return (BaseActivity) getActivity();
    }

    /**
     * Get the LUTils object
     *
     * @return LUtils
     */
    public LUtils getLUtils() {
        return getBaseActivity().getLUtils();
    }

    /**
     * Load a new Activity
     *
     * @param activityClassToLoad
     * @param screenData
     */
    public void loadScreenObject(Class<?> activityClassToLoad, BT_item screenData) {
        Intent intent = new Intent(getActivity(), activityClassToLoad);

        // Screen data without JSON starts the activity with no extra. BaseActivity then finds no
        // string and attaches null JSON.
        if (screenData.getJsonObject() != null) { //might need to pass a json object with this screen
            intent.putExtra(BaseActivity.ARG_SCREEN_DATA, screenData.getJsonObject().toString());
        }

        startActivity(intent);
    }


	public void showToast(String theMessage,String shortOrLong) {


		Toast toast;

		// Only "short", in any case, gives a short toast; any other value gives a long one. The
		// short toast uses the activity's base context, and the long one uses the activity itself.
		if (shortOrLong.equalsIgnoreCase("short")) {
			toast = Toast.makeText(getActivity().getBaseContext(),
					theMessage, Toast.LENGTH_SHORT);
		}
		else {
			toast = Toast.makeText(getActivity(),
					theMessage, Toast.LENGTH_LONG);
		}

		toast.show();	
		
		
	}
	
	/*********************************************************************
	 * 
	 * UDID Functions
     * *******************************************************************/

	/**
	 * Retrieves a unique UDID to identify the current user
	 * @return The user's UDID
	 */
	public String retrieveUDID() {
		// An empty stored value means no id has been made yet. The value is saved on every call,
		// so later calls return the same id.
		String udid = BT_strings.getPrefString("udid");
		if (udid.length() < 1) {
			udid = createUDID();
		}

		BT_strings.setPrefString("udid",udid);

		return udid;
	}

	/**
	 * Generates a random String
	 * @param length - The exclusive upper bound for the random length of the String
	 * @return A random String
	 */
	public String randomString(int length) {
		Random generator = new SecureRandom();
		StringBuilder randomStringBuilder = new StringBuilder();

		// The bound is exclusive and must be positive, or nextInt throws IllegalArgumentException.
		// For example, a length of 5 gives 0 to 4 characters.
		int randomLength = generator.nextInt(length);

		for (int i = 0; i < randomLength; i++) {
			char tempChar;
			// nextInt(96) + 32 gives codes 32 to 127.
			tempChar =  (char) (generator.nextInt(96) + 32);
			randomStringBuilder.append(tempChar);
		}
		return randomStringBuilder.toString();
	}

	/**
	 * Generates a unique UDID based on the current time and a random value
	 * @return An MD5 Hash String
	 */
	public String createUDID() {
        BT_debugger.showIt(fragmentName + ": createUDID");

		long unixTime = System.currentTimeMillis();
		String theTime = "" + unixTime;
		// 130 random bits written in base 32 take at most 26 digits. These are joined to the
		// millisecond time with a colon and hashed, so the id is a fixed 32 hex characters.
		String randomPart = new BigInteger(130, new SecureRandom()).toString(32);


		return md5(theTime + ":" + randomPart);
	}

	
	/********************************************************************
	 *
     * MD5 Hashing
     * *******************************************************************/
	public String md5(String theString) {
		MessageDigest digest;

		try {
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform's default charset.
			digest.update(theString.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a signed byte into 0 to 255, and the loop pads it to two
				// digits. For example, byte -1 gives "ff" and byte 10 gives "0a", so 16 bytes give
				// 32 lowercase hex characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is not available.
		return "";

	}
	
	/********************************************************************
	 * 
	 * Simple Web Posting
     * *******************************************************************/
	private String response = "";
	/**
	 * The worker thread writes the response field, and this method reads it after join. The field
	 * is not reset at the start, so if the thread never assigns it, an earlier call's value or ""
	 * is returned.
	 */
	public String performPost(String encodedString, String theURL) {

        // The caller's string is used as it is, and rambleId and, at write time, the token are
        // appended without encoding. For example, "a=1" becomes "a=1&rambleId=R&token=T".
        String encodedData = encodedString + "&rambleId=" + ramble2015_appDelegate.rambleId;

		//run the post on a separate thread and wait for it to finish
		Thread performPostThread = new Thread(new Runnable() {

			@Override
			public void run() {

				URL url;
				DataOutputStream printout;
				BufferedReader reader = null;

				try {
					BT_debugger.showIt(fragmentName + ": posting" + " to:" + theURL);
					BT_debugger.showIt(fragmentName + ": data: " + encodedData);
					url = new URL(theURL);									

					final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);  
					connection.setDoInput(true);

					connection.setUseCaches(false);  
					connection.setAllowUserInteraction(false);  
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  

					printout  = new DataOutputStream(connection.getOutputStream ());


					printout .writeBytes(encodedData + "&token="  + ramble2015_appDelegate.mToken);
					// getInputStream completes the request and throws IOException for HTTP error
					// statuses. In that case response holds the exception text instead of a body.
					reader = new BufferedReader(new InputStreamReader(connection.getInputStream()),8096); 


					StringBuilder sb = new StringBuilder();  
					String line;  
					BT_debugger.showIt(fragmentName + ": the response=");

					while ((line = reader.readLine()) != null) {  
						BT_debugger.showIt(line);
						// Each line gets a trailing newline, so a non-empty response always ends
						// with "\n".
						sb.append(line+"\n");  
					}  

					response = sb.toString();

					reader.close();




				} catch (ProtocolException e1) {
					// Errors are returned as their text, in the same string a caller would read as
					// the server's reply.
					response = e1.toString();

				} catch (IOException e) {
					response = e.toString();
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException re) {
							response = re.toString();
						}
					}
				}
			}

		});
		performPostThread.start();

		try {
			// join blocks the calling thread until the request ends, so a call from the main
			// thread freezes the UI meanwhile. If the wait is interrupted, response is returned as
			// it stands.
			performPostThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return response;
	}

    /**
     * Given an itemType, return a new instance of the related activity class
     *
     * @param itemType
     * @return Activity - instance of the related activity class, or null
     */
    public Activity getClassFromType(String itemType) {
        // itemType must be a simple class name in this package; for example, "Foo" gives
        // "com.daldario.ramble.goldcoast.UI.Foo". Any failure, such as a missing class, no no-arg
        // constructor or a type that is not an Activity, is swallowed and null is returned. The
        // instance is only constructed, not started.
        String theClass = "com.daldario.ramble.goldcoast.UI." + itemType;

        Activity theActivity = null;

        try {
            theActivity  = (Activity) Class.forName(theClass).newInstance();
        } catch (Exception e) {
        }

        BT_debugger.showIt(fragmentName + ": getClassFromType = " + theClass);
        return theActivity;

    }

    /**
     * Get the screenData associated with a particular itemNickname
     *
     * @param itemNickname - the required nickname
     * @return BT_item
     */
    public BT_item getScreenDataForItemNickname(String itemNickname) {

        // The whole asset is read and parsed again on every call, and it must be a JSON array of
        // objects.
        String configData = BT_fileManager.readTextFileFromAssets("", "config.txt");

        BT_item tmpItem = new BT_item();

        try {

            JSONArray configArray = new JSONArray(configData);
            for (int i=0;i<configArray.length();i++) {
                JSONObject thisItem = configArray.getJSONObject(i);

                String thisItemNickname = BT_strings.getJsonPropertyValue(thisItem,"itemNickname","");

                // The first match wins. Asking for "" matches the first entry with no nickname.
                // With no match, the item keeps its defaults and has no JSON.
                if (thisItemNickname.equals(itemNickname)) {
                    tmpItem.setItemId(BT_strings.getJsonPropertyValue(thisItem, "itemId", ""));
                    tmpItem.setItemType(BT_strings.getJsonPropertyValue(thisItem, "itemType", ""));
                    tmpItem.setItemNickname(itemNickname);
                    tmpItem.setJsonObject(thisItem);
                    break;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tmpItem;
    }

    /**
     * Get the screenData associated with a particular itemID
     *
     * @param itemId
     * @return BT_item
     */
    public BT_item getScreenDataForItemId(String itemId) {

        String configData = BT_fileManager.readTextFileFromAssets("", "config.txt");

        BT_item tmpItem = new BT_item();

        try {

            JSONArray configArray = new JSONArray(configData);

            BT_debugger.showIt("getScreenDataForItemId - searching " + configArray.length() + " items for itemId:" + itemId);


            for (int i=0;i<configArray.length();i++) {
                JSONObject thisItem = configArray.getJSONObject(i);

                String thisItemId = BT_strings.getJsonPropertyValue(thisItem,"itemId","");

                if (thisItemId.equals(itemId)) {
                    tmpItem.setItemId(thisItemId);
                    tmpItem.setItemType(BT_strings.getJsonPropertyValue(thisItem, "itemType", ""));
                    tmpItem.setItemNickname(BT_strings.getJsonPropertyValue(thisItem, "itemNickname", ""));
                    tmpItem.setJsonObject(thisItem);

                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The found item is logged only when it has a non-empty itemId.
        if (tmpItem.getItemId().length() > 0)  BT_debugger.showIt(fragmentName + ": found item:" + tmpItem.getJsonObject().toString());

        return tmpItem;
    }



}
