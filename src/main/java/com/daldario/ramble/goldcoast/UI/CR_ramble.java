/*
 * Drives the race screen: a button flow registers the device to a team and starts the race. After
 * that, each scanned QR code becomes a server request, and a Question reply opens a one-question
 * quiz screen. Every server call goes through performPost as an &-joined key=value string sent to
 * apiUrl, and the reply's status field chooses which CR_dialog to show. Progress lives in mTeamId
 * and mRaceBegun, mirrored to the TeamId and raceBegun preference strings that onCreateView
 * reloads. Dialogs carry numeric tags and report to this fragment's onClick, which chains them:
 * 101 to 106 ends in registerDeviceWithApi, 401 starts the race, and 99 feeds typed text into the
 * same path a scan takes.
 */
package com.daldario.ramble.goldcoast.UI;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;
import com.daldario.ramble.goldcoast.helpers.BT_item;
import com.daldario.ramble.goldcoast.helpers.BT_strings;
import com.google.zxing.integration.android.IntentIntegrator;
import com.daldario.ramble.goldcoast.utils.IntentIntegratorSupportV4;
import com.google.zxing.integration.android.IntentResult;
import com.daldario.ramble.goldcoast.widget.CR_dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CR_ramble extends CR_fragment implements DialogInterface.OnClickListener{
/**
 * Server endpoint, read from the ramble.apiUrl system property when it is set, otherwise the
 * built-in default; every request in this class is posted here.
 */
static final String apiUrl = System.getProperty("ramble.apiUrl", "https://ramble-server.example/rambles/mainApi.php");
	private TextView mClickToBeginLabel;
	private Button mResetButton;
	private ImageButton mQrButton;
	private final static String TAG = "CR_ramble";
	
	/**
	 * Team identifier returned by the server; an empty string means unregistered, which makes
	 * qrPressed start the registration dialogs at tag 101.
	 */
	private String mTeamId;
	/**
	 * Set true in onCreateView when a team id is stored and cleared by resetPressed.
	 */
	private boolean mDeviceRegistered;
	/**
	 * Whether beginRace has succeeded; it selects between beginRace and getQuestion in
	 * doSomethingWithResult, and between the start confirmation and the scanner in qrPressed.
	 */
	private boolean	mRaceBegun;
	/**
	 * Device identifier from retrieveUDID, sent as deviceId with every request this class builds.
	 */
	private String mDeviceId;
	/**
	 * Set to the empty string in onCreateView, so every name parameter is posted empty.
	 */
	private String mUserName;
	private String mTmpCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
		Log.d(TAG,"onCreateView)");
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View thisScreensView = inflater.inflate(R.layout.cr_screen_qr_reader_ramble, container,false);
		mResetButton = thisScreensView.findViewById(R.id.resetButton);
		mResetButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				resetPressed();
		}
		});
		
		Button mInfoButton = thisScreensView.findViewById(R.id.infoButton);
		mInfoButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				showInfo();
		}
		});
		
		mQrButton = thisScreensView.findViewById(R.id.qrButton);
		mQrButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				qrPressed();
		}
		});
		
		mClickToBeginLabel = thisScreensView.findViewById(R.id.warningLabel);
		
		BT_debugger.showIt(fragmentName + ": onCreateView");
		// Restores registration from preferences; a non-empty TeamId marks the device registered.
		mTeamId = BT_strings.getPrefString("TeamId");
		if(mTeamId.length()>0)
		{
			mDeviceRegistered = true;
		}
		// raceBegun is written as "0" by resetPressed and "1" by updateRaceBegun; anything but
		// "1", including the "0" default for a missing value, means not begun.
		mRaceBegun = BT_strings.getPrefString("raceBegun","0").equals("1");
		mDeviceId = retrieveUDID();
		mUserName = "";		
		return thisScreensView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG,"onResume)");
		
		// The start-race image comes back only while showStartButton is "1"; showScanButton writes
		// "0" on every dialog click, so the flag lasts until the next dialog is answered.
		if(BT_strings.getPrefString("showStartButton").equals("1"))
		{
			showStartButton();
		}
	}
	
	/**
	 * Sends a scanned or typed code to the server: before the race it is posted as beginRace and
	 * the reply handled here, afterwards as getQuestion with the reply passed to
	 * updateActivityWithServerResponse.
	 */
	private void doSomethingWithResult(final String code)
	{
		Log.d(TAG,"doSomethingWithResult(" + code + ")");
		if(!mRaceBegun)
		{
			// For code ABC and team T1 this builds
			// action=beginRace&code=ABC&teamId=T1&deviceId=<id>&name= with the empty name.
			String encodedString = "action=beginRace&code="+ code;
			encodedString+="&teamId="+mTeamId;
			encodedString+="&deviceId="+mDeviceId;
			
			encodedString+="&name="+mUserName;
			String resultStr = performPost(encodedString, apiUrl);	
			
			try 
			{
				JSONObject result = new JSONObject(resultStr);
				String status = BT_strings.getJsonPropertyValue(result, "status", "");
				// Only a success reply sets the begun flag, so after an error the next scan takes
				// this same beginRace branch again.
				if(status.equals("error"))
				{
					String errorMessage = BT_strings.getJsonPropertyValue(result, "errorMessage", "");
					final  CR_dialog adb = new CR_dialog(getActivity(), "Error",errorMessage,0);
					adb.showMessage();
				}
				else if(status.equals("success"))
				{
					String message = BT_strings.getJsonPropertyValue(result, "message", "");
					final CR_dialog adb = new CR_dialog(getActivity(),"Ramble",message,0);
					adb.showMessage();
					updateRaceBegun();
				}
				else
				{
					final CR_dialog adb = new CR_dialog(getActivity(), "Error","An unknown error has occurred",0);
					adb.showMessage();
				}
			} 
			catch (JSONException e) 
			{
				// A reply that is not JSON is only logged: no dialog appears and the race state
				// stays as it was.
				e.printStackTrace();
			}
		}
		else
		{
			// Once begun, each scan asks for the question tied to that code.
			String encodedString = "action=getQuestion&code="+ code;
			encodedString+="&teamId="+mTeamId;
			encodedString+="&deviceId="+mDeviceId;
			encodedString+="&name="+mUserName;
			String result = performPost(encodedString, apiUrl);	
			updateActivityWithServerResponse(result);
		}
	}
	
	/**
	 * Maps a reply's status to an action: started marks the race begun, notStarted stores the
	 * returned team id and clears the begun flag, and Question builds and opens a quiz screen.
	 * invalidTeamCode asks for the team code again under tag 106, and error or any other status
	 * shows a message. An empty status, which is also the default for a missing one, does nothing.
	 */
	private void updateActivityWithServerResponse(String result)
	{
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		String status = BT_strings.getJsonPropertyValue(jsonObject, "status", "");
		if(status.equals("started"))
		{
			updateRaceBegun();
		}
		else if(status.equals(""))
		{
		}
		else if(status.equals("notStarted"))
		{
			mTeamId = BT_strings.getJsonPropertyValue(jsonObject, "teamId", "");
			// The team id is persisted, but mRaceBegun is cleared in memory only; the raceBegun
			// preference keeps its stored value.
			BT_strings.setPrefString("TeamId", mTeamId);
			mRaceBegun = false;
	
		}
		else if(status.equals("Question"))
		{
			// The reply is turned into a quiz screen definition: an item of type CR_rambleQuiz
			// whose JSON holds display settings and one child question.
			BT_item quizScreen = new BT_item();

			String questionId = BT_strings.getJsonPropertyValue(jsonObject, "questionId", "");
			// Points default to "0" when the reply omits them and are passed on as
			// quizPointsPerAnswer.
			String questionPoints = BT_strings.getJsonPropertyValue(jsonObject, "questionPoints", "0");
			String question = BT_strings.getJsonPropertyValue(jsonObject, "Question", "");
			String answer1 = BT_strings.getJsonPropertyValue(jsonObject, "Answer1", "");
			String answer2 = BT_strings.getJsonPropertyValue(jsonObject, "Answer2", "");
			String answer3 = BT_strings.getJsonPropertyValue(jsonObject, "Answer3", "");
			String answer4 = BT_strings.getJsonPropertyValue(jsonObject, "Answer4", "");
			String questionImage = BT_strings.getJsonPropertyValue(jsonObject, "questionImage", "");
			quizScreen.setItemId(questionId);
			quizScreen.setItemType("CR_rambleQuiz");
			JSONObject jsonVars = new JSONObject();
			try {
				jsonVars.put("itemId", questionId);
				// Timer and correct-answer display are switched off for these quizzes.
				jsonVars.put("quizShowTimer", "0");
				jsonVars.put("quizShowCorrectAnswers", "0");
				jsonVars.put("navBarStyle", "solid");
				jsonVars.put("backgroundColor", BT_strings.getJsonPropertyValue(jsonObject, "backgroundColor", ""));
				jsonVars.put("statusBarStyle", "solid");
				jsonVars.put("hideBottomTabBarWhenScreenLoads", "1");
				jsonVars.put("quizPointsPerAnswer", questionPoints);
				jsonVars.put("backgroundImageScale", "fullScreen");
				jsonVars.put("backgroundImageNameSmallDevice", "quizbg.png");

				jsonVars.put("quizSoundEffectFileNameCorrect", "clapping.mp3");
				jsonVars.put("quizSoundEffectFileNameIncorrect", "fail.mp3");
				JSONObject theQuestion = new JSONObject();
				theQuestion.put("itemId", questionId);
				theQuestion.put("itemType", "BT_quizQuestion");
				theQuestion.put("questionText", question);
				theQuestion.put("answer1", answer1);
				theQuestion.put("answer2", answer2);
				theQuestion.put("answer3", answer3);
				theQuestion.put("answer4", answer4);		
				// The same image is given for small and large devices.
				theQuestion.put("imageURLSmallDevice", questionImage);
				theQuestion.put("imageURLLargeDevice", questionImage);
				
				// the quiz screen takes a set of questions; this one holds a single question
				JSONArray questionSet = new JSONArray();
				questionSet.put(theQuestion);
				jsonVars.put("childItems", questionSet);

				quizScreen.setJsonObject(jsonVars);
			} catch (JSONException e) {
				// If a put fails, setJsonObject is skipped and the item is still loaded, without
				// its settings object.
				e.printStackTrace();
			}
			
			
			// Opens the quiz activity for the built item; CR_rambleQuiz hosts the quiz fragment.
			loadScreenObject(CR_rambleQuiz.class,quizScreen);
			
		}
		else if(status.equals("invalidTeamCode"))
		{
			final String errorMessage = BT_strings.getJsonPropertyValue(jsonObject, "errorMessage", "");
			// Tag 106 sends a YES press back through onClick to registerDeviceWithApi with the
			// typed text.
			final  CR_dialog adb = new CR_dialog(getActivity(), "Error",errorMessage,106);
			adb.setAlertStyle(CR_dialog.AlertStyle.AlertViewStylePlainTextInput);
			adb.setPositiveButton("YES", this);
			adb.setNegativeButton("NO", this);
			adb.showMessage();
		}
		else if(status.equals("error"))
		{
			final String errorMessage = BT_strings.getJsonPropertyValue(jsonObject, "errorMessage", "");
			final  CR_dialog adb = new CR_dialog(getActivity(), "Error",errorMessage,0);
			adb.showMessage();
		}
		else
		{
			final  CR_dialog adb = new CR_dialog(getActivity(), "Error","An unknown error has occurred",0);
			adb.showMessage();
		}
	}
	
	/**
	 * Looks for an "sdk" marker in Build.PRODUCT or the emulator's "goldfish" in Build.HARDWARE. A
	 * null PRODUCT counts as a real device.
	 */
	public static boolean isEmulator() {
		boolean isEmulator = false;
		
		String prod = Build.PRODUCT;
		
		if (prod != null) {
			// For example, a PRODUCT of "sdk_phone_x86" matches through contains("sdk_") and
			// "google_sdk" matches through contains("_sdk").
			isEmulator = prod.equals("sdk") || prod.contains("_sdk")
			|| prod.contains("sdk_") || Build.HARDWARE.contains("goldfish");
		}
		
		Log.d(TAG,"isEmulator()=" + isEmulator);
		return isEmulator;
	}

	/**
	 * Gets a code either from the camera scanner or, on an emulator, from a text dialog tagged 99;
	 * the scanner's result arrives through onActivityResult and the dialog's through onClick, and
	 * both reach doSomethingWithResult.
	 */
	private void loadQRscanner()
	{
		Log.d(TAG,"loadQrScanner");
		
		if (isEmulator())
		{
			// no camera scanner on an emulator: let the code be typed in instead
			final  CR_dialog adb = new CR_dialog(getActivity(), "","Enter a code to simulate QR Scan:",99);
			adb.setPositiveButton("OK", this);
			adb.setNegativeButton("CANCEL", null);
			adb.setAlertStyle(CR_dialog.AlertStyle.AlertViewStylePlainTextInput);
			adb.showMessage();
		}
		else
		{
			// Built on this fragment so the scan result comes back to this fragment's
			// onActivityResult below.
			IntentIntegratorSupportV4 scanIntegrator = new IntentIntegratorSupportV4(CR_ramble.this);
			scanIntegrator.initiateScan();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		Log.d(TAG,"onActivityResult");
		super.onActivityResult(requestCode, resultCode, intent);
		BT_debugger.showIt(fragmentName + ": onActivityResult");
		 Log.w("ZZ",fragmentName + ": onActivityResult" + " ... requestCode=" + requestCode + " ... resultCode=" + resultCode);
	    //retrieve scan result
	    if(resultCode == Activity.RESULT_OK)
	    {
	    	// parseActivityResult returns null when requestCode is not the integrator's scan
	    	// request, which leads to the toast below.
	    	IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	    	if (scanningResult != null) 
	    	{
	    		String scanContent = scanningResult.getContents();
	    		if (scanContent.length()> 0)
	    		{
	    			// Non-empty contents take the same path as a typed code.
	    			doSomethingWithResult(scanContent);
	    		} 
	    		else
	    		{
	    			showToast("No scan data received!","short");
	    		}    
	    	}
	    	else
	    	{
	    		 showToast("No scan data received!","short");
	    	}
      }
	}
	
	private void showInfo()
	{
		Log.d(TAG,"showInfo");
		
		// The request runs on a worker thread. The dialog and hideProgress are posted back to the
		// UI thread because views may only be touched there; once the screen is left, nothing is
		// shown.
		showProgress("","");
		// Captured before the thread starts because runOnUiThread needs an activity reference, and
		// getActivity may return null by the time the worker finishes.
		final Activity activity = getActivity();
		new Thread( new Runnable() 
        {
            public void run() 
            {
            	String encodedString ="action=getInfo";
            	encodedString+="&teamId="+mTeamId;
            	encodedString+="&deviceId="+mDeviceId;
            	final String result = performPost(encodedString, apiUrl);	
            	
                activity.runOnUiThread(new Runnable() 
        		{
                    public void run() 
                    {
                    	if (getActivity() == null) return;
                    	// The raw reply text is the dialog body, unparsed; OK reports to onClick,
                    	// where tag 0 matches no branch and only showScanButton runs.
                    	final  CR_dialog adb = new CR_dialog(getActivity(),"Ramble",result,0);
                    	adb.setNegativeButton("OK", CR_ramble.this);
        				adb.showMessage();
        				hideProgress();
            		}
                    
                });//end runOnUiThread
            }//end run
        }).start();//end Thread
	
	}
	
	/**
	 * Clears registration and race state locally, persisting an empty team id and raceBegun "0",
	 * then tells the server and confirms with a dialog.
	 */
	private void resetPressed()
	{
		String encodedString ="action=resetTeam";
		encodedString+="&teamId="+mTeamId;
		encodedString+="&deviceId="+mDeviceId;

		// The request string was built above with the old team id; clearing before building it
		// would send an empty teamId.
		BT_strings.setPrefString("TeamId", "");
		mTeamId = "";
		
		BT_strings.setPrefString("raceBegun", "0");
		mRaceBegun = false;
		mDeviceRegistered = false;
		// The reply is ignored, and the reset message is shown whatever the server answers.
		performPost(encodedString, apiUrl);	
		final  CR_dialog adb = new CR_dialog(getActivity(), "","Settings for your team have been reset",0);
		adb.showMessage();
		
	}
	
	/**
	 * Chooses by state: with no team id, the registration questions start at tag 101; registered
	 * but not begun, it asks to confirm the start under tag 401; once begun, it opens the scanner.
	 */
	private void qrPressed()
	{
		if(mTeamId.length()<1)
		{
			final  CR_dialog adb = new CR_dialog(getActivity(), "WARNING","You are about to register this device as the device you are going to use for the event on the day and use it for scanning, Have you tested the scanning function on your phone?",101);
			adb.setPositiveButton("Yes", this);
			adb.setNegativeButton("NO", this);
			adb.showMessage();
		}
		else if ((!mRaceBegun)&&(mTeamId.length()>0))
		{
			final  CR_dialog adb = new CR_dialog(getActivity(), "Ramble","Are you sure you are ready to start and have your clue sheet?",401);
			adb.setPositiveButton("YES", this);
			adb.setNegativeButton("Cancel", this);
			adb.showMessage();
		}
		else
		{
			loadQRscanner();
		}
	}
	
	/**
	 * Sets the begun flag in memory and in preferences together, so onCreateView restores it after
	 * a restart.
	 */
	private void updateRaceBegun()
	{
		BT_strings.setPrefString("raceBegun", "1");
		mRaceBegun = true;
	}
	
	/**
	 * Posts the typed team code as registerDevice and acts on the status: invalidTeamCode reopens
	 * code entry under tag 106, and error shows the message. raceBegun takes the team guid and
	 * marks the race begun, while success takes the guid and waits for the start press.
	 */
	private void registerDeviceWithApi(String teamCode)
	{
		String encodedString ="action=registerDevice";
		encodedString+="&code="+teamCode;
		encodedString+="&deviceId="+mDeviceId;
		String result = performPost(encodedString, apiUrl);
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String status = BT_strings.getJsonPropertyValue(jsonObject, "status", "");

		if(status.equals("invalidTeamCode"))
		{
			String errorMessage = BT_strings.getJsonPropertyValue(jsonObject, "errorMessage", "");
			final  CR_dialog adb = new CR_dialog(getActivity(), "Error",errorMessage,106);
			adb.setPositiveButton("REGISTER", this);
			adb.setAlertStyle(CR_dialog.AlertStyle.AlertViewStylePlainTextInput);
			adb.showMessage();
		}
		else if(status.equals("error"))
		{
			String errorMessage = BT_strings.getJsonPropertyValue(jsonObject, "errorMessage", "");
			final  CR_dialog adb = new CR_dialog(getActivity(), "Error",errorMessage,0);
			adb.showMessage();
		}
		else if(status.equals("raceBegun"))
		{
			final String timeLeft = BT_strings.getJsonPropertyValue(jsonObject, "timeLeft", "");
			
			// The reply calls the id teamGuid; it is kept in mTeamId and sent later as teamId.
			mTeamId = BT_strings.getJsonPropertyValue(jsonObject, "teamGuid", "");
			final  CR_dialog adb = new CR_dialog(getActivity(), "","Your race is already in progress - you have "+ timeLeft + " remaining.",0);
			adb.showMessage();
			mClickToBeginLabel.setText("Click to scan:");
			updateRaceBegun();
			
		}
		else if(status.equals("success"))
		{
			mTeamId = BT_strings.getJsonPropertyValue(jsonObject, "teamGuid", "");
			final  CR_dialog adb = new CR_dialog(getActivity(), "Good Luck","Your device has been registered.  Press the button to start your race.",0);
			mClickToBeginLabel.setText("Click to begin:");
			
			adb.showMessage();
		}
		
		// A single write after the branches persists the id for both the raceBegun and success
		// replies.
		if(mTeamId.length()>0)
		{
			BT_strings.setPrefString("TeamId", mTeamId);
		}
	}
	
	/**
	 * Posts updateActivity with the current team and device and handles the reply the same way as
	 * a getQuestion reply.
	 */
	private void updateActivity()
	{
		
		String encodedString ="action=updateActivity";
		encodedString+="&teamId="+mTeamId;
		encodedString+="&deviceId="+mDeviceId;
		String result = performPost(encodedString, apiUrl);
		
		updateActivityWithServerResponse(result);
	}
	
	/**
	 * Starts the race without a code, reached from the tag 401 confirmation; on success the begun
	 * flag is saved, so the next qrPressed opens the scanner.
	 */
	private void tellApiToBeginRace()
	{
		String encodedString ="action=beginRace";
		encodedString+="&teamId="+mTeamId;
		encodedString+="&deviceId="+mDeviceId;
		
		encodedString+="&name="+mUserName;
		String result = performPost(encodedString, apiUrl);	
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String status = BT_strings.getJsonPropertyValue(jsonObject, "status", "");
		if(status.equals("error"))
		{
			String errorMessage = BT_strings.getJsonPropertyValue(jsonObject, "errorMessage", "");
			final  CR_dialog adb = new CR_dialog(getActivity(), "Error",errorMessage,0);
			adb.showMessage();
		}
		else if(status.equals("success"))
		{
			String message = BT_strings.getJsonPropertyValue(jsonObject, "message", "");
			final  CR_dialog adb = new CR_dialog(getActivity(), "Ramble",message,0);
			adb.showMessage();	
			updateRaceBegun();
			// The label switches to scanning to match the scanner that the QR button now opens.
			mClickToBeginLabel.setText("Click to scan:");
		}
		else
		{
			final  CR_dialog adb = new CR_dialog(getActivity(), "Error","An unknown error has occurred.",0);
			adb.showMessage();	
		}
	}
	
	private void showStartButton()
	{
		// Hides the prompt and swaps the QR button to the start-race graphic; showScanButton
		// reverses both and also clears the stored flag.
		mClickToBeginLabel.setVisibility(View.INVISIBLE);
		mQrButton.setImageDrawable(getBaseActivity().getResources().getDrawable(R.drawable.start_race_button));
	}
	
	private void showScanButton()
	{
		mClickToBeginLabel.setVisibility(View.VISIBLE);
		mQrButton.setImageDrawable(getBaseActivity().getResources().getDrawable(R.drawable.icon));
		BT_strings.setPrefString("showStartButton", "0");
	}
	
	
	//OnClickListener
	@Override
	public void onClick(DialogInterface dialogInterface, int i) 
	{
		// Every dialog built here reports to this handler: i is the pressed button and the
		// dialog's tag tells which step it answered. Whatever was pressed, the scan button is
		// restored first.
		BT_debugger.showIt(fragmentName + ": clicked:" + i);
		showScanButton();
		// A tag with no matching branch, such as 0 on plain message dialogs, only gets that reset.
		final int tag = ((CR_dialog)dialogInterface).tag;
		
		if(dialogInterface instanceof CR_dialog)
		{	
			// dialogs 101 to 105 walk the user through the device rules before registration (106)
			if ((tag == 101)&&(i==DialogInterface.BUTTON_POSITIVE ))
			{
				final  CR_dialog adb = new CR_dialog(getActivity(), "WARNING","Only one device can be used at a time, and upto a maximum of 2 devices can be used for the Ramble, and when a second device is logged in the first will no longer work!!",102);
				adb.setNegativeButton("CANCEL", this);
				adb.setPositiveButton("OK", this);
				adb.showMessage();
			}
			else if ( (tag == 102)&&(i==DialogInterface.BUTTON_POSITIVE ))
			{
				final  CR_dialog adb = new CR_dialog(getActivity(), "","Are you going to use this device to start answering The Ramble questions?",103);
				adb.setNegativeButton("NO", this);
				adb.setPositiveButton("YES", this);
				adb.showMessage();
			}
			else if ( (tag == 103)&&(i==DialogInterface.BUTTON_POSITIVE ))
			{
				// The positive button carries the answer 2, the maximum the tag 102 warning
				// states, so only it continues the chain; 5 ends it.
				final  CR_dialog adb = new CR_dialog(getActivity(), "","What is the maximum of devices that can be used for the competition?",104);
				adb.setNegativeButton("5", this);
				adb.setPositiveButton("2", this);
				adb.showMessage();
			}
			else if ( (tag == 104)&&(i==DialogInterface.BUTTON_POSITIVE ))
			{
				final  CR_dialog adb = new CR_dialog(getActivity(), "","Will the first device continue to work once another device Logs in?",105);
				adb.setNegativeButton("NO", this);
				adb.setPositiveButton("YES", this);
				adb.showMessage();
			}
			else if ( (tag == 105)&&(i==DialogInterface.BUTTON_NEGATIVE ))
			{
				final  CR_dialog adb = new CR_dialog(getActivity(), "REGISTER DEVICE","Please enter your six digit team code to register this device.",106);
				adb.setNegativeButton("CANCEL", this);
				adb.setPositiveButton("REGISTER", this);
				adb.setAlertStyle(CR_dialog.AlertStyle.AlertViewStylePlainTextInput);
				adb.showMessage();
			}
			else if ( (tag == 106)&&(i==DialogInterface.BUTTON_POSITIVE ))
			{
				// getText returns what was typed into the plain-text input set on the tag 106
				// dialogs.
				registerDeviceWithApi(((CR_dialog)dialogInterface).getText());
			}
			else if ( (tag == 301)&&(i==DialogInterface.BUTTON_POSITIVE ))
			{
				
				// Typed text is handled exactly as if it had been scanned.
				doSomethingWithResult(((CR_dialog)dialogInterface).getText());
			}
			else if ( (tag == 99)&&(i==DialogInterface.BUTTON_POSITIVE ))
			{
				doSomethingWithResult(((CR_dialog)dialogInterface).getText());
			}
			else if ( (tag == 401)&&(i==DialogInterface.BUTTON_POSITIVE ))
			{
				tellApiToBeginRace();
			}
			
			// Checked apart from the chain above, so any button on a tag -5 dialog shows the start
			// button and stores showStartButton as "1", undoing the "0" that showScanButton just
			// wrote.
			if(tag == -5)
			{
				showStartButton();
				BT_strings.setPrefString("showStartButton", "1");
			}
		}
	}
	
}
