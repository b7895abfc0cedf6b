/*
 * Reads a person's contact fields from the screen's JSON item and hands them to the system contact
 * editor, then closes its own activity. onCreateView copies each JSON property into a string
 * field, using an empty string when the property is missing. onResume then decides what to do from
 * the didAddContact flag. On the first resume it calls showContactForm, which sets the flag and
 * starts an ACTION_INSERT intent with request code 99. When the user returns from the editor, the
 * flag is already set, so the next resume finishes the host activity instead of opening the editor
 * again.
 */
package com.daldario.ramble.goldcoast.UI;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;
import com.daldario.ramble.goldcoast.helpers.BT_strings;

public class Save_contact_fragment extends CR_fragment {

    /**
     * Set to true at the end of onCreateView; nothing in this class reads it.
     */
    public boolean didCreate = false;
    /**
     * Once true, the next onResume finishes the activity instead of launching the contact editor
     * again.
     */
    boolean didAddContact = false;

    /**
     * Every field starts empty and is overwritten in onCreateView with the JSON value or "", so
     * the intent extras are never null strings.
     */
    String  firstName = "",
            lastName = "",
            companyName = "",
            jobTitle = "",
            personImage = "",
            phoneMain = "",
            phoneMobile = "",
            phoneHome = "",
            phoneWork = "",
            emailHome = "",
            emailWork = "",
            URLHome = "",
            URLWork = "",
            homeStreet = "",
            homeCity = "",
            homeState = "",
            homePostalCode = "",
            homeCountry = "",
            workStreet = "",
            workCity = "",
            workState = "",
            workPostalCode = "",
            workCountry = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        // screenData is dereferenced here, so it must already be set when the view is created.
        BT_debugger.showIt(fragmentName + ":onCreateView " + "JSON itemId: " + '"' + screenData.getItemId() + '"' + " itemType: " + '"' + screenData.getItemType() + '"' + " itemNickname: " + '"' + screenData.getItemNickname() + '"'); // log the screendata

       View thisScreensView = inflater.inflate(R.layout.save_contact, container, false);

        // Each lookup falls back to "" when the property is absent from the item's JSON.
        firstName = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "firstName", "");
        lastName = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "lastName", "");
        companyName = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "companyName", "");
        jobTitle = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "jobTitle", "");
        personImage = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "personImage", "");
        phoneMain = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "phoneMain", "");
        phoneMobile = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "phoneMobile", "");
        phoneHome = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "phoneHome", "");
        phoneWork = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "phoneWork", "");
        emailHome = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "emailHome", "");
        emailWork = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "emailWork", "");
        URLHome = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "URLHome", "");
        URLWork = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "URLWork", "");
        homeStreet = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "homeStreet", "");
        homeCity = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "homeCity", "");
        homeState = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "homeState", "");
        homePostalCode = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "homePostalCode", "");
        homeCountry = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "homeCountry", "");
        workStreet = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "workStreet", "");
        workCity = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "workCity", "");
        workState = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "workState", "");
        workPostalCode = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "workPostalCode", "");
        workCountry = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "workCountry", "");

        didCreate = true; // this screen can be init'ed

        return thisScreensView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        BT_debugger.showIt(fragmentName + ":onResume");

        // Because showContactForm sets the flag before the editor starts, returning from the
        // editor, whether the contact was saved or cancelled, ends up here and closes the screen,
        // so Back does not reopen the editor.
        if (didAddContact) { // this screen MUST die after user performs an add action to contacts on their device.
            BT_debugger.showIt(fragmentName + ":contact already added, killing intent");
            getActivity().finish();
            
        } else {

            // First resume: launch the system contact editor with the fields read in onCreateView.
            showContactForm();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BT_debugger.showIt(fragmentName + ":onActivityResult " + resultCode + ":" + requestCode);
        
        // 99 is the request code used in showContactForm; the result code is not checked, so a
        // cancelled edit also sets the flag.
        if (requestCode == 99) {

            BT_debugger.showIt(fragmentName + ":onActivityResult GOOD");
            didAddContact = true;
        }
    }


    public void showContactForm() {
        
        BT_debugger.showIt(fragmentName + ":showContactForm");

        BT_debugger.showIt(fragmentName + ":showing built in contact sheet");

        // Set before the launch so that the resume after the editor returns finishes the activity
        // whatever the editor's result was.
        didAddContact = true;

        // launch the android contact form
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // ACTION_INSERT with the Contacts content type opens the system editor for a new contact,
        // with the extras below filled in.
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        
        // Asks the contact editor to close after saving and return here. The SDK has no constant
        // for this extra, so its key is written out.
        intent.putExtra("finishActivityOnSaveCompleted", true);

        // First and last names are joined with a space: "Ann" and "Lee" give "Ann Lee", and two
        // empty names give a single space.
        intent.putExtra(ContactsContract.Intents.Insert.NAME,firstName + " " + lastName);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY,companyName);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE,jobTitle);

        // Main, mobile and home numbers fill the primary, secondary and tertiary phone slots.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE,phoneMain);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, "Main");

        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,phoneMobile);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, "Mobile");

        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE,phoneHome);
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);

        intent.putExtra(ContactsContract.Intents.Insert.EMAIL,emailHome);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);

        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL,emailWork);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

        // The home address parts are joined with single spaces into one postal string, so missing
        // parts leave gaps: only a street "1 Main St" and a city "Sydney" give "1 Main St Sydney"
        // followed by three spaces.
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, homeStreet + " " + homeCity + " " + homeState + " " + homePostalCode + " " + homeCountry);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);

        // Request code 99 is the value onActivityResult checks.
        startActivityForResult(intent, 99);

    }
    
}
