package com.daldario.ramble.goldcoast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.daldario.ramble.goldcoast.LaunchHome.start;
import static com.daldario.ramble.goldcoast.RambleTest.dialog;
import static com.daldario.ramble.goldcoast.RambleTest.idle;
import static com.daldario.ramble.goldcoast.RambleTest.message;
import static com.daldario.ramble.goldcoast.RambleTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldario.ramble.goldcoast.UI.CR_rambleActivity;
import com.daldario.ramble.goldcoast.UI.InfoActivity;
import com.daldario.ramble.goldcoast.UI.MapActivity;
import com.daldario.ramble.goldcoast.UI.Save_contact;
import com.daldario.ramble.goldcoast.UI.SocialActivity;
import com.daldario.ramble.goldcoast.UI.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens beside the race: info, web pages, the test scanner, map, social, save contact and the
 * navigation between them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The view of the fragment the screen holds. */
    static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.fragment_holder)).getChildAt(0);
    }

    static String loadedUrl(Activity activity) {
        return shadowOf((WebView) content(activity)).getLastLoadedUrl();
    }

    static void clickRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    @Test
    public void infoRowsOpenTheirPages() {
        Activity info = start(InfoActivity.class, null);
        assertEquals("Version:2.0 for Android 4.0+", ((TextView) info.findViewById(R.id.versionLabel)).getText().toString());
        ListView rows = (ListView) info.findViewById(R.id.listView);

        clickRow(rows, 2);
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/rules.html", loadedUrl(start(WebActivity.class, page)));

        clickRow(rows, 3);
        assertEquals("Chat to us now", LaunchHome.screenText(rows.getChildAt(3)).trim());
        ActivityController<WebActivity> chat = Robolectric.buildActivity(WebActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        idle();
        assertEquals("file:///android_asset/chat.html", loadedUrl(chat.get()));
        chat.recreate();
        idle();
        assertEquals("file:///android_asset/chat.html", loadedUrl(chat.get()));
    }

    @Test
    public void testScannerShowsTheScannedCode() {
        ShadowBuild.setProduct("sdk");
        Activity info = start(InfoActivity.class, null);
        shadowOf(info).clickMenuItem(1);
        idle();
        assertEquals(99, dialog().tag);
        RambleTest.type("GC-SURF");
        press(BUTTON_POSITIVE);
        assertEquals("You successfully scanned code:\nGC-SURF", message());

        ShadowBuild.setProduct("robolectric");
        RambleTest.installScanner(info);
        shadowOf(info).clickMenuItem(1);
        idle();
        RambleTest.scanResult(info, "");
        assertEquals("No scan data received!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapShowsTheRaceArea() {
        assertTrue(loadedUrl(start(MapActivity.class, null)).startsWith("https://www.openstreetmap.org/export/embed.html"));
    }

    @Test
    public void socialContactCardOpensTheContactFormAndEndsOnReturn() {
        Activity social = start(SocialActivity.class, null);
        ListView rows = (ListView) content(social);
        assertEquals("Chat to us", rows.getAdapter().getItem(0));
        clickRow(rows, 1);
        Intent card = shadowOf(social).getNextStartedActivity();
        assertEquals(Save_contact.class.getName(), card.getComponent().getClassName());

        ActivityController<Save_contact> saveContact = Robolectric.buildActivity(Save_contact.class, card).setup();
        idle();
        Intent form = shadowOf(saveContact.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, form.getAction());
        assertEquals("Ramble Headquarters", form.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("0755550100", form.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        saveContact.pause().resume();
        assertTrue(saveContact.get().isFinishing());

        // Recreated, as on a rotation, while the contact form is open: the form's result still
        // ends the screen.
        ActivityController<Save_contact> rotated = Robolectric.buildActivity(Save_contact.class, card).setup();
        idle();
        int request = shadowOf(rotated.get()).getNextStartedActivityForResult().requestCode;
        Bundle saved = new Bundle();
        rotated.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<Save_contact> back = Robolectric.buildActivity(Save_contact.class, card)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved);
        shadowOf(back.get()).callOnActivityResult(request, Activity.RESULT_OK, null);
        back.resume();
        assertTrue(back.get().isFinishing());
    }

    @Test
    public void drawerOpensTheRootScreensAndUpEndsAChildScreen() {
        Activity home = start(CR_rambleActivity.class, null);
        ListView drawer = (ListView) home.findViewById(R.id.nav_drawer);
        assertEquals(3, drawer.getCheckedItemPosition());
        clickRow(drawer, 0);
        assertEquals(InfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Activity web = start(WebActivity.class, null);
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
    }
}
