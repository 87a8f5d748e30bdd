package net.raldelix.callerspacelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Locate a number with its rating dialog, and a listed contact's options. */
public class DialogsTest extends AppTest {
	/** Locates a number from the menu: the form, ~3 s of progress, then the Location page. */
	void locate() {
		tap(App.Option2);
		search("GB", "07400 123456");
		assertTrue(shown(App.ProgressLayout));
		// 3100 ms clears the three-second progress with a margin.
		after(3100);
		assertTrue(shown(App.LocationLayout) && App.Page == "Location");
	}

	@Test
	public void locateAsksForRatingThenShowsTheMessage() throws Exception {
		menu();
		locate();
		assertTrue(App.ProfileName.getText().length() == 0 && shown(App.LocationLoading) && !shown(App.LocationMsg));
		// After 3100 + 4900 = 8000 ms from submit there is still no dialog; the rating appears
		// within the next 100 ms.
		after(4900);
		assertNull(ShadowDialog.getLatestDialog());
		after(100);
		AlertDialog rating = (FiveStarsDialog)ShadowDialog.getLatestDialog();
		tap(rating.getButton(AlertDialog.BUTTON_POSITIVE));
		// The store link carries this app's package name.
		assertEquals("market://details?id=net.raldelix.callerspacelocation", started().getDataString());
		// This file name must match the one the app writes "seen" to.
		assertTrue(App.getSharedPreferences("3f4e038587eb0ed5cde36a8f30439be3", 0).getBoolean("seen", false));
		assertTrue(shown(App.LocationMsg) && !shown(App.LocationLoading) && !rating.isShowing());
		App.onBackPressed();
		assertTrue(shown(App.MenuLayout) && !shown(App.LocationLayout));
		// With "seen" stored, a second Locate shows the message at once.
		locate();
		assertTrue(shown(App.LocationMsg) && !shown(App.LocationLoading));
	}

	@Test
	public void laterOnlyClosesTheRating() throws Exception {
		tap(menu().Option2);
		search("GB", "07400 123456");
		after(8100);
		AlertDialog rating = (FiveStarsDialog)ShadowDialog.getLatestDialog();
		tap(rating.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(!rating.isShowing() && shown(App.LocationLoading) && !shown(App.LocationMsg));
		assertFalse(App.getSharedPreferences("3f4e038587eb0ed5cde36a8f30439be3", 0).getBoolean("seen", false));
	}

	@Test
	public void contactOptionsCallAndSearch() throws Exception {
		Device.create();
		Device.contact(3, "Cara Dunn", "07400 123456", null);
		tap(menu().Option6);
		shadowOf(App.ContactsList).performItemClick(0);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Call uses the number as listed, not a formatted one.
		assertEquals("tel:07400 123456", call.getDataString());
		// Lower case on purpose: StartSearch upper-cases the ISO code.
		App.CountryCodeISO = "gb";
		shadowOf(App.ContactsList).performItemClick(0);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		tap(options.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(shown(App.ProfileLayout) && shown(App.ContactsLayout) && !options.isShowing());
		assertEquals("Cara Dunn", App.ProfileName.getText().toString());
		assertEquals("United Kingdom (+44)", App.ProfileCountry.getText().toString());
		App.onBackPressed();
		assertTrue(shown(App.MenuLayout) && !shown(App.ProfileLayout) && !shown(App.ContactsLayout));
		tap(App.Option6);
		shadowOf(App.ContactsList).performItemClick(0);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		// ProfileCancel after a contact search hides the contact list too.
		tap(App.ProfileCancel);
		assertTrue(shown(App.MenuLayout) && !shown(App.ProfileLayout) && !shown(App.ContactsLayout));
	}
}
