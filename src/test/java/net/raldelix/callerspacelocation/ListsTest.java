package net.raldelix.callerspacelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Recent calls, country codes and contacts. */
public class ListsTest extends AppTest {
	static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	static void tapRow(ListView list, int position) {
		shadowOf(list).performItemClick(position);
	}

	@Test
	public void recentCallsShowTheNewestFifty() throws Exception {
		Device.create();
		// 51 calls, one over the limit; i % 3 + 1 cycles incoming, outgoing, missed; call 51 has
		// no name; each call is i minutes after epoch.
		for (int i = 1; i <= 51; i++)
			Device.DB.execSQL("INSERT INTO calls VALUES (?, ?, ?, ?, 65)", new Object[] {"0301000" + i, i % 3 + 1, i * 60000L, i == 51 ? null : "Caller " + i});
		tap(menu().Option4);
		assertTrue(shown(App.RecentCallsLayout) && App.Page == "RecentCalls");
		ListAdapter calls = App.RecentCallsList.getAdapter();
		// Only the newest 50 are listed; call 1 is dropped.
		assertEquals(50, calls.getCount());
		View newest = calls.getView(0, null, App.RecentCallsList);
		// With no name in the log, the number shows in its place.
		assertEquals("030100051", text(newest, android.R.id.text1));
		// 51 % 3 + 1 = 1 is incoming; 65 seconds gives 01:05.
		assertTrue(text(newest, android.R.id.text2).matches("030100051  Incoming, .+, 01:05"));
		// Call 50: 50 % 3 + 1 = 3, missed; call 49 gives 2, outgoing.
		assertTrue(text(calls.getView(1, null, App.RecentCallsList), android.R.id.text2).contains("Missed"));
		assertTrue(text(calls.getView(2, null, App.RecentCallsList), android.R.id.text2).contains("Outgoing"));
		tapRow(App.RecentCallsList, 1);
		assertEquals("030100050", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void emptyCallLogAndContactsToast() throws Exception {
		Device.create();
		tap(menu().Option4);
		// Only the contacts message ends in a full stop.
		assertEquals("You don't have any recent calls", toast());
		tap(App.Option6);
		assertEquals("You don't have any contacts.", toast());
		assertTrue(shown(App.MenuLayout));
	}

	@Test
	public void countryCodesListEveryCountryAndToastItsCode() throws Exception {
		tap(menu().Option5);
		ListAdapter countries = App.CountryCodesList.getAdapter();
		// CountryISOCodes has one entry more than the list shows; the list starts at the first
		// country.
		assertEquals(App.CountryISOCodes.length - 1, countries.getCount());
		assertEquals("Afghanistan (+93)", countries.getItem(0));
		assertEquals("Zimbabwe (+263)", countries.getItem(countries.getCount() - 1));
		tapRow(App.CountryCodesList, 0);
		assertEquals("AF", toast());
	}

	@Test
	public void contactsShowPhotoOrPlaceholder() throws Exception {
		// A real PNG file, so the app can decode the photo into a bitmap.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Device.create();
		Device.contact(1, "Anna Berg", "0151 23456789", photo.toURI().toString());
		Device.contact(2, "Ben Cole", "030 1234567", null);
		tap(menu().Option6);
		assertTrue(shown(App.ContactsLayout) && App.Page == "Contacts");
		ListAdapter contacts = App.ContactsList.getAdapter();
		View anna = contacts.getView(0, null, App.ContactsList);
		assertEquals("Anna Berg\n0151 23456789", text(anna, R.id.ContactName));
		Bitmap annas = ((BitmapDrawable)((ImageView)anna.findViewById(R.id.ContactAvatar)).getDrawable()).getBitmap();
		// assertSame: the row shows the very Bitmap held by the Contacts item.
		assertSame(App.ContactsArrayList.get(0).GetAvatar(), annas);
		// Passing Anna's row back as convertView checks that a reused row swaps her photo for the
		// placeholder.
		View ben = contacts.getView(1, anna, App.ContactsList);
		assertEquals("Ben Cole\n030 1234567", text(ben, R.id.ContactName));
		assertEquals(R.drawable.avatar, shadowOf(((ImageView)ben.findViewById(R.id.ContactAvatar)).getDrawable()).getCreatedFromResId());
		tapRow(App.ContactsList, 1);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("030 1234567", shadowOf(options).getTitle());
	}
}
