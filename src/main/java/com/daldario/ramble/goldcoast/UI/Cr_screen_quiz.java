/*
 * Builds the quiz screen in code from the screen data's JSON: the first childItems entry is the
 * question, shown with its text, optional image, the quiz's points and four answer buttons. A
 * button posts its answer number, with the team and device, to CR_ramble.apiUrl and reads the JSON
 * reply. A correct or incorrect status plays that outcome's sound from the assets and shows the
 * message and score in a dialog whose OK finishes the activity. Any other reply shows an error
 * dialog that leaves the quiz open.
 */
package com.daldario.ramble.goldcoast.UI;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldario.ramble.goldcoast.helpers.BT_strings;
import com.daldario.ramble.goldcoast.widget.CR_dialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Quiz screen for the one question CR_ramble builds from a scanned code. Picking an answer posts it
 * to the race server, plays the sound for the reply and shows its message and score; OK then closes
 * the quiz. The timer and the answer reveal are not built, since CR_ramble switches both off.
 */
public class Cr_screen_quiz extends CR_fragment implements DialogInterface.OnClickListener {

    /**
     * Set in onCreateView and read by answerQuestion for the question's itemId.
     */
    private JSONObject mQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JSONObject quiz = screenData.getJsonObject();
        mQuestion = quiz.optJSONArray("childItems").optJSONObject(0);

        ScrollView thisScreensView = new ScrollView(getActivity());
        String backgroundColor = BT_strings.getJsonPropertyValue(quiz, "backgroundColor", "");
        // An empty backgroundColor keeps the default background, since parseColor would throw on
        // it.
        if (backgroundColor.length() > 0) {
            thisScreensView.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        thisScreensView.addView(layout);

        TextView questionText = new TextView(getActivity());
        questionText.setTextSize(20);
        questionText.setText(BT_strings.getJsonPropertyValue(mQuestion, "questionText", ""));
        layout.addView(questionText);

        String image = BT_strings.getJsonPropertyValue(mQuestion, "imageURLSmallDevice", "");
        if (image.length() > 0) {
            WebView imageView = new WebView(getActivity());
            imageView.loadUrl(image);
            layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        }

        TextView points = new TextView(getActivity());
        points.setText("Points: " + BT_strings.getJsonPropertyValue(quiz, "quizPointsPerAnswer", "0"));
        layout.addView(points);

        // Buttons are numbered from 1 to match the keys answer1 to answer4, and the number clicked
        // is what the server is sent; copying it to the final answer gives each listener its own
        // value.
        for (int i = 1; i <= 4; i++) {
            final int answer = i;
            Button button = new Button(getActivity());
            button.setText(BT_strings.getJsonPropertyValue(mQuestion, "answer" + i, ""));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerQuestion(answer);
                }
            });
            layout.addView(button);
        }
        return thisScreensView;
    }

    private void answerQuestion(int answer) {
        String encodedString = "action=answerQuestion";
        encodedString += "&questionId=" + BT_strings.getJsonPropertyValue(mQuestion, "itemId", "");
        encodedString += "&answer=" + answer;
        encodedString += "&teamId=" + BT_strings.getPrefString("TeamId");
        encodedString += "&deviceId=" + retrieveUDID();

        JSONObject result = null;
        try {
            // If the reply is not JSON, result stays null and getJsonPropertyValue returns every
            // default, so status is "" and the error dialog shows "An unknown error has occurred".
            result = new JSONObject(performPost(encodedString, CR_ramble.apiUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String status = BT_strings.getJsonPropertyValue(result, "status", "");
        if (status.equals("correct") || status.equals("incorrect")) {
            // For example status "correct" plays the file named by quizSoundEffectFileNameCorrect
            // in the quiz's own JSON, not the question's.
            String soundKey = status.equals("correct") ? "quizSoundEffectFileNameCorrect" : "quizSoundEffectFileNameIncorrect";
            playSound(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), soundKey, ""));
            String message = BT_strings.getJsonPropertyValue(result, "message", "")
                    + "\nYour score: " + BT_strings.getJsonPropertyValue(result, "currentScore", "0");
            CR_dialog adb = new CR_dialog(getActivity(), "Ramble", message, 0);
            // Only this dialog gets the fragment as its listener, so only OK after a scored answer
            // closes the quiz.
            adb.setNegativeButton("OK", this);
            adb.showMessage();
        } else {
            String errorMessage = BT_strings.getJsonPropertyValue(result, "errorMessage", "An unknown error has occurred");
            CR_dialog adb = new CR_dialog(getActivity(), "Error", errorMessage, 0);
            adb.showMessage();
        }
    }

    private void playSound(String fileName) {
        try {
            AssetFileDescriptor afd = getActivity().getAssets().openFd(fileName);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player already has its data source, so the descriptor can be closed before
            // playback.
            afd.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Each player releases itself when its sound ends, since nothing else keeps a
                    // reference to it.
                    mediaPlayer.release();
                }
            });
            // prepare runs synchronously, so start follows only once the file is ready; a missing
            // or unreadable file lands in the catch, and the dialog still shows.
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // OK on the answer's dialog closes the quiz.
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        getActivity().finish();
    }
}
