package net.raldelix.callerspacelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, the menu's simple pages, the no-internet page, Back and the ads. */
public class MenuTest extends AppTest {
	@Test
	public void startShowsWelcomeThenMenu() throws Exception {
		start();
		assertTrue(shown(App.WelcomeLayout));
		// Every page other than the welcome page starts hidden.
		for (View page : new View[] {App.MenuLayout, App.FormLayout, App.ProgressLayout, App.ProfileLayout, App.LocationLayout, App.RecentCallsLayout,
				App.CountryCodesLayout, App.ContactsLayout, App.Settings_Layout, App.NoInternetLayout, App.LoadingLayout})
			assertFalse(shown(page));
		tap(App.WelcomeStart);
		assertFalse(shown(App.WelcomeLayout));
		// Entering the menu shows the loading overlay and loads the menu banner; the overlay is
		// gone within 2000 ms.
		assertTrue(shown(App.MenuLayout) && shown(App.LoadingLayout) && App.MenuAdBanner.Loaded);
		after(2000);
		assertFalse(shown(App.LoadingLayout));
	}

	@Test
	public void countryComesFromSimElseNetwork() throws Exception {
		TelephonyManager TM = (TelephonyManager)RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country wins over the network one; the manager's lower case is matched against
		// upper-case codes.
		shadowOf(TM).setSimCountryIso("de");
		shadowOf(TM).setNetworkCountryIso("fr");
		assertEquals("DE", start().CountryISOCodes[App.FormCountry.getSelectedItemPosition()]);
		// An empty SIM country falls back to the network country.
		shadowOf(TM).setSimCountryIso("");
		assertEquals("FR", start().CountryISOCodes[App.FormCountry.getSelectedItemPosition()]);
	}

	@Test
	public void settingsSaveShowsLoaderThenError() throws Exception {
		tap(menu().Option7);
		assertTrue(shown(App.Settings_Layout));
		tap(App.SettingSave);
		// Save stays disabled while loading; the error shows at 2000 ms and clears 200 ms later
		// with Save enabled again.
		assertTrue(shown(App.SettingsLoading) && !App.SettingSave.isEnabled());
		after(2000);
		assertTrue(shown(App.SettingsError) && !shown(App.SettingsLoading));
		after(200);
		assertTrue(!shown(App.SettingsError) && App.SettingSave.isEnabled());
	}

	@Test
	public void comingSoonToasts() throws Exception {
		tap(menu().Option3);
		assertEquals("This service will be in the next update", toast());
	}

	@Test
	public void noInternetPageDismissesAndRetries() throws Exception {
		menu();
		online(false);
		tap(App.Option1);
		assertTrue(shown(App.NoInternetLayout) && !shown(App.FormLayout));
		// Tapping the no-internet page itself returns to the menu.
		tap(App.NoInternetLayout);
		assertTrue(!shown(App.NoInternetLayout) && App.Page == "Menu");
		tap(App.Option2);
		// Retrying while still offline keeps the page up after the 2000 ms wait.
		tap(App.NoInternetButton);
		after(2000);
		assertTrue(shown(App.NoInternetLayout));
		online(true);
		tap(App.NoInternetButton);
		after(2000);
		// Once online, a retry returns to the menu and loads the profile banner.
		assertTrue(!shown(App.NoInternetLayout) && App.Page == "Menu" && App.ProfileAdBanner.Loaded);
	}

	@Test
	public void backReturnsToMenuThenAsksBeforeExit() throws Exception {
		tap(menu().Option5);
		App.onBackPressed();
		assertTrue(shown(App.MenuLayout) && !shown(App.CountryCodesLayout));
		// Back on the menu asks before exiting instead of closing.
		App.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are about to exit the app, are you sure?", shadowOf(exit).getMessage());
		tap(exit.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(App.isFinishing());
	}

	@Test
	public void adsShowReloadPauseResumeAndDestroy() throws Exception {
		tap(menu().Option5);
		// Opening a page shows the interstitial once and a new one is loaded after it closes; the
		// menu banner pauses while the menu is hidden.
		assertTrue(App.IA.Shown == 1 && App.IA.isLoaded() && App.MenuAdBanner.Paused);
		App.onBackPressed();
		assertFalse(App.MenuAdBanner.Paused);
		// Pausing the activity pauses both banners, and destroying it destroys both.
		Controller.pause();
		assertTrue(App.MenuAdBanner.Paused && App.ProfileAdBanner.Paused);
		Controller.resume().pause().stop().destroy();
		assertTrue(App.MenuAdBanner.Destroyed && App.ProfileAdBanner.Destroyed);
	}
}
