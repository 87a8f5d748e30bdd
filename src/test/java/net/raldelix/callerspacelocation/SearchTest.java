package net.raldelix.callerspacelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;

/** Search a number through the form, and the profile's actions. */
public class SearchTest extends AppTest {
	/** Opens the form and searches a German mobile number that a contact has; the progress runs 3 s. */
	void searchAnna() throws Exception {
		Device.create();
		Device.contact(7, "Anna Berg", "0151 23456789", null);
		tap(menu().Option1);
		search("DE", "0151 23456789");
		// Right after submit the progress is below 100 and still running.
		assertTrue(shown(App.ProgressLayout) && App.ProgressLoading.getProgress() < 100);
		App.onBackPressed(); // back waits for the running search
		after(3100);
	}

	@Test
	public void searchShowsTheProfileAndCalls() throws Exception {
		searchAnna();
		assertTrue(shown(App.ProfileLayout) && !shown(App.MenuLayout) && App.Page == "Profile");
		assertEquals("Anna Berg", App.ProfileHeaderName.getText().toString());
		assertEquals("Anna Berg", App.ProfileName.getText().toString());
		// The national number is shown in international form.
		assertEquals("+49 1512 3456789", App.ProfileNumber.getText().toString());
		assertEquals("mobile", App.ProfilePhoneType.getText().toString());
		// The carrier name comes from the library's carrier data for the number's prefix.
		assertEquals("T-Mobile", App.ProfileCardType.getText().toString());
		assertEquals("Germany (+49)", App.ProfileCountry.getText().toString());
		tap(App.ProfileCall);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call uses the formatted number.
		assertEquals("tel:+49 1512 3456789", call.getDataString());
	}

	@Test
	public void profileActions() throws Exception {
		searchAnna();
		tap(App.ProfileSMS);
		assertEquals("sms:+49 1512 3456789", started().getDataString());
		tap(App.ProfileBlock);
		assertEquals("This service will be in the next update", toast());
		tap(App.ProfileMap);
		// Map opens the location page under its own Page name, "ProfileMap".
		assertTrue(shown(App.LocationLayout) && !shown(App.ProfileLayout) && App.Page == "ProfileMap");
		App.onBackPressed();
		tap(App.ProfileTopCancel);
		assertTrue(shown(App.MenuLayout) && !shown(App.ProfileLayout) && App.Page == "Menu");
	}

	@Test
	public void formRefusesMissingCountryOrNumber() throws Exception {
		tap(menu().Option1);
		App.FormNumber.setText("0151 23456789");
		tap(App.FormSubmit);
		assertEquals("Please choose a country code!", toast());
		TextView chosen = (TextView)App.FormCountry.getSelectedView();
		// With position 0 chosen, the selected row itself turns red and shows the error.
		assertEquals(Color.RED, chosen.getCurrentTextColor());
		assertEquals("Please choose a country code!", chosen.getText().toString());
		App.FormCountry.setSelection(1);
		// A number of only spaces counts as missing; the keyboard's Done submits as the button
		// does.
		App.FormNumber.setText(" ");
		App.FormNumber.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Please enter a phone number!", toast());
		assertTrue(shown(App.FormLayout) && App.FormSubmit.isEnabled());
	}

	@Test
	public void unknownOrUnparsableNumbersStayAsTyped() throws Exception {
		Device.create();
		tap(menu().Option1);
		search("US", "202 555 0123");
		after(3100);
		// With no matching contact the name is the number as typed.
		assertEquals("202 555 0123", App.ProfileName.getText().toString());
		assertEquals("+1 202-555-0123", App.ProfileNumber.getText().toString());
		// The library cannot tell a fixed line from a mobile for this US number.
		assertEquals("fixed line or mobile", App.ProfilePhoneType.getText().toString());
		assertEquals("Unknown", App.ProfileCardType.getText().toString());
		assertEquals(R.drawable.avatar, shadowOf(App.ProfileAvatar.getDrawable()).getCreatedFromResId());
		// A null ISO becomes "ZZ"; "x" does not parse, so the number stays as typed and the
		// country is "Unknown".
		App.DAS.StartSearch(new String[] {null, "x"});
		assertEquals("x", App.ProfileNumber.getText().toString());
		assertEquals("Unknown", App.ProfilePhoneType.getText().toString());
		assertEquals("Unknown", App.ProfileCountry.getText().toString());
	}
}
