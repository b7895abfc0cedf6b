/*
 * Wraps AlertDialog so it shows a title and message with an "OK" negative button by default, and
 * can switch to an inflated layout that holds a message view and a text field. The message is
 * cached, so switching to the text-entry style after construction still shows it, and getText then
 * reads the field. Call setAlertStyle before show so the custom view is in place.
 */
package com.daldario.ramble.goldcoast.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldario.ramble.goldcoast.R;

public class CR_dialog extends AlertDialog {
    private Context mContext;
    public interface AlertStyle {
        public static final int AlertViewStyleNoInput = 0;
        public static final int AlertViewStylePlainTextInput = 1;
    }

    private String mMessageText;
    private TextView mMessageView;
    private EditText mEditText;
    /**
     * Caller-chosen identifier, -1 unless the four-argument constructor sets it; nothing in this
     * class reads it.
     */
    public int tag = -1;

    public CR_dialog(Context context) {
        super(context);
        mContext = context;
    }

    public CR_dialog(Context context, String title, String message, int tagnumber) {
        super(context);
        this.mContext = context;

        this.setTitle(title);
        this.setMessage(message);
        this.mMessageText = message;
        this.tag = tagnumber;
        // A null listener leaves the button only dismissing the dialog.
        this.setNegativeButton("OK", null);
    }

    public void showMessage() {
        this.show();
    }

    public void setPositiveButton(String name, DialogInterface.OnClickListener listener) {
        this.setButton(DialogInterface.BUTTON_POSITIVE, name, listener);
    }

    public void setNegativeButton(String name, DialogInterface.OnClickListener listener) {
        this.setButton(DialogInterface.BUTTON_NEGATIVE, name, listener);
    }
    public void setAlertStyle(int style) {
        switch(style) {
        case AlertStyle.AlertViewStyleNoInput:
            break;
        case AlertStyle.AlertViewStylePlainTextInput:
            LayoutInflater factory = LayoutInflater.from(this.getContext());
            final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);

            mEditText = textEntryView.findViewById(R.id.editText);
            mMessageView = textEntryView.findViewById(R.id.messageView);
            // Fills the new view from the cached text, since setMessage updates this view only
            // once it exists.
            mMessageView.setText(this.mMessageText);
            this.setView(textEntryView);

            break;
        default:
            break;
        }
    }

    public void setMessage(CharSequence message) {
        mMessageText = message.toString();
        // Before the text-entry style is applied this view is null, so only the cache and the base
        // dialog change.
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
        super.setMessage(message);
    }

    public String getText() {
        // Yields an empty string when the text-entry layout was never inflated; the message view
        // is checked because both views are assigned together.
        return mMessageView == null ? "" : mEditText.getText().toString();
    }
}
