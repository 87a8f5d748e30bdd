/*
 * Runs every screen of the app inside one activity: each screen is a RelativeLayout from a single
 * layout, shown or hidden by hand, and the Page string names the one in front. All taps go through
 * the shared ClickListener, which switches on the view id, while onBackPressed reads Page to
 * decide which layouts to hide and which screen to return to. Most moves also show the
 * interstitial if one is loaded, or request one if not, and pause or resume the menu and profile
 * banners as those screens leave or return. The recent calls and contacts screens copy provider
 * rows into Contacts objects for their adapters, and the form submit runs a Handler-driven
 * progress bar before showing the profile or location screen.
 */
package net.raldelix.callerspacelocation;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore.Images.Media;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class CallerSpace extends Activity {
	/**
	 * Screen containers and parts of screens; several can be visible at once, as when the
	 * no-internet overlay lies over the menu or form, so hiding one does not reveal another by
	 * itself.
	 */
	RelativeLayout WelcomeLayout, MenuLayout, Option1, Option2, Option3, Option4, Option5, Option6, Option7, ProgressLayout, ProfileMap, LocationLayout, RecentCallsLayout, CountryCodesLayout, ContactsLayout, Settings_Layout, FormLayout, SettingsLoading, SettingsError, LoadingLayout, NoInternetLayout, ProfileLayout;
	EditText FormNumber;
	ImageButton ProfileTopCancel, ProfileCall, ProfileSMS, ProfileBlock;
	Button WelcomeStart, SettingSave, FormSubmit, FormCancel, NoInternetButton, ProfileCancel;
	Spinner FormCountry;
	TextView LocationMsg, SpinnerError, ProfileHeaderName, ProfileName, ProfileNumber, ProfileCountry, ProfileCardType, ProfilePhoneType;
	ProgressBar ProgressLoading, LocationLoading, NoInternetProgress;
	ImageView ProgressAvatar, ProfileAvatar;
	AdView MenuAdBanner, ProfileAdBanner;
	ListView RecentCallsList, CountryCodesList, ContactsList;
	Cursor Cursor;
	ListAdapter RecentCallsAdapter, CountriesWithNamesAdapter, ContactsAdapter;
	ArrayList<Contacts> ContactsArrayList, RecentCallsArrayList;
	Contacts Contact;
	ArrayList<String> CountriesWithNamesArrayList;
	String[] CountryISOCodes, CountriesWithNames;
	/**
	 * Page names the current screen and is set only from string literals in this class; PrevPage
	 * is the page name restored when the no-internet overlay is dismissed or a refresh succeeds.
	 */
	String PhoneNumber, ContactNumber, ContactName, CountryCode, ContactId, CountryCodeISO, Page = "Welcome", PrevPage = "Welcome";
	long ImageId;
	/**
	 * i is shared by the country search loop and both tick timers; each timer resets it to zero
	 * before its first tick.
	 */
	int i, CountryIndex;
	/**
	 * Read from the private preferences key "seen" before the location screen is shown; false
	 * means the rating dialog is scheduled instead of showing the location message.
	 */
	Boolean RatedFiveStars;
	Intent Intent;
	Toast toast = null;
	SharedPreferences SP;
	SharedPreferences.Editor SPE;
	NetworkInfo NI;
	ConnectivityManager CM;
	InputMethodManager IMM;
	DevAccessibilityService DAS;
	/**
	 * Replaced with a new Handler each time a delayed chain starts; the posted runnables read this
	 * field, not a copy.
	 */
	Handler Handler;
	/**
	 * One interstitial is reused for the whole activity; onAdClosed requests the next ad, so later
	 * isLoaded checks can succeed again.
	 */
	InterstitialAd IA = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen lives in this one layout, so all the lookups below refer to it.
		setContentView(R.layout.caller_space); //Set Layout
		
		/** Welcome Page **/
		WelcomeStart = (Button)findViewById(R.id.WelcomeStart);
		WelcomeLayout = (RelativeLayout)findViewById(R.id.WelcomeLayout);
		WelcomeStart.setOnClickListener(ClickListener);
		/** Menu Page **/
		MenuLayout = (RelativeLayout)findViewById(R.id.MenuLayout);
		Option1 = (RelativeLayout)findViewById(R.id.Option1);
		Option2 = (RelativeLayout)findViewById(R.id.Option2);
		Option3 = (RelativeLayout)findViewById(R.id.Option3);
		Option4 = (RelativeLayout)findViewById(R.id.Option4);
		Option5 = (RelativeLayout)findViewById(R.id.Option5);
		Option6 = (RelativeLayout)findViewById(R.id.Option6);
		Option7 = (RelativeLayout)findViewById(R.id.Option7);
		MenuAdBanner = (AdView)findViewById(R.id.MenuAdBanner);
		Option1.setOnClickListener(ClickListener);
		Option2.setOnClickListener(ClickListener);
		Option3.setOnClickListener(ClickListener);
		Option4.setOnClickListener(ClickListener);
		Option5.setOnClickListener(ClickListener);
		Option6.setOnClickListener(ClickListener);
		Option7.setOnClickListener(ClickListener);
		/** Form Page **/
		FormLayout = (RelativeLayout)findViewById(R.id.FormLayout);
		FormCountry = (Spinner)findViewById(R.id.FormCountry);
		FormNumber = (EditText)findViewById(R.id.FormNumber);
		FormSubmit = (Button)findViewById(R.id.FormSubmit);
		FormCancel = (Button)findViewById(R.id.FormCancel);
		FormSubmit.setOnClickListener(ClickListener);
		FormCancel.setOnClickListener(ClickListener);
		/** Progress Page **/
		ProgressLayout = (RelativeLayout)findViewById(R.id.ProgressLayout);
		ProgressLoading = (ProgressBar)findViewById(R.id.ProgressLoading);
		ProgressAvatar = (ImageView)findViewById(R.id.ProgressAvatar);
		/** Profile Page **/
		ProfileLayout = (RelativeLayout)findViewById(R.id.ProfileLayout);
		ProfileAvatar = (ImageView)findViewById(R.id.ProfileAvatar);
		ProfileTopCancel = (ImageButton)findViewById(R.id.ProfileTopCancel);
		ProfileHeaderName = (TextView)findViewById(R.id.ProfileHeaderName);
		ProfileCall = (ImageButton)findViewById(R.id.ProfileCall);
		ProfileSMS = (ImageButton)findViewById(R.id.ProfileSMS);
		ProfileBlock = (ImageButton)findViewById(R.id.ProfileBlock);
		ProfileName = (TextView)findViewById(R.id.ProfileName);
		ProfileNumber = (TextView)findViewById(R.id.ProfileNumber);
		ProfilePhoneType = (TextView)findViewById(R.id.ProfilePhoneType);
		ProfileCountry = (TextView)findViewById(R.id.ProfileCountry);
		ProfileCardType = (TextView)findViewById(R.id.ProfileCardType);
		ProfileMap = (RelativeLayout)findViewById(R.id.ProfileMap);
		ProfileAdBanner = (AdView)findViewById(R.id.ProfileAdBanner);
		ProfileCancel = (Button)findViewById(R.id.ProfileCancel);
		ProfileTopCancel.setOnClickListener(ClickListener);
		ProfileCall.setOnClickListener(ClickListener);
		ProfileSMS.setOnClickListener(ClickListener);
		ProfileBlock.setOnClickListener(ClickListener);
		ProfileMap.setOnClickListener(ClickListener);
		ProfileCancel.setOnClickListener(ClickListener);
		/** Map Page **/
		LocationLayout = (RelativeLayout)findViewById(R.id.LocationLayout);
		LocationLoading = (ProgressBar)findViewById(R.id.LocationLoading);
		LocationMsg = (TextView)findViewById(R.id.LocationMsg);
		/** Recent Calls List **/
		RecentCallsLayout = (RelativeLayout)findViewById(R.id.RecentCallsLayout);
		RecentCallsList = (ListView)findViewById(R.id.RecentCallsList);
		/** Country Codes List **/
		CountryCodesLayout = (RelativeLayout)findViewById(R.id.CountryCodesLayout);
		CountryCodesList = (ListView)findViewById(R.id.CountryCodesList);
		/** Contacts List **/
		ContactsLayout = (RelativeLayout)findViewById(R.id.ContactsLayout);
		ContactsList = (ListView)findViewById(R.id.ContactsList);
		/** Settings Page **/
		Settings_Layout = (RelativeLayout)findViewById(R.id.Settings_Layout);
		SettingsLoading = (RelativeLayout)findViewById(R.id.SettingsLoading);
		SettingSave = (Button)findViewById(R.id.SettingSave);
		SettingsError = (RelativeLayout)findViewById(R.id.SettingsError);
		SettingSave.setOnClickListener(ClickListener);
		/** No Internet Page **/
		NoInternetLayout = (RelativeLayout)findViewById(R.id.NoInternetLayout);
		NoInternetProgress = (ProgressBar)findViewById(R.id.NoInternetProgress);
		NoInternetButton = (Button)findViewById(R.id.NoInternetButton);
		NoInternetLayout.setOnClickListener(ClickListener);
		NoInternetButton.setOnClickListener(ClickListener);
		/** Loading **/
		LoadingLayout = (RelativeLayout)findViewById(R.id.LoadingLayout);
		/** InputMethodManager **/
		IMM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		/** DevAccessibilityService **/
		DAS = new DevAccessibilityService(CallerSpace.this, this, "6841d4ac5998c013ae5d3d1ed130abb9");
		/** InterstitialAd **/
		IA = new InterstitialAd(this);
		// The ad unit id comes from a DevAccessibilityService call, so the interstitial cannot be
		// loaded before DAS is built just above.
		IA.setAdUnitId(DAS.onAccessibilityEvent(9177, 3955, "162904", "070155721806"));
		IA.loadAd(new AdRequest.Builder().build());
		// Requesting a new ad once the shown one closes keeps one ready for the next screen
		// change.
		IA.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				IA.loadAd(new AdRequest.Builder().build());
			}
	    });
		/** Get User's ISO Code **/
		CountryCodeISO = GetUserCountryISOCode(this);
		/** Get Country ISO Codes Array **/
		CountryISOCodes = getResources().getStringArray(R.array.country_iso_codes);
		/** Compare User's ISO Code with the other codes to find his index **/
		for(i=0; i < CountryISOCodes.length; i++) {
            // The null check covers a device where neither the SIM nor the network gives a
            // two-letter code; the stored code is lowercase, so it is uppercased to match the
            // array, e.g. "us" matches "US". The index found is used for the spinner, so the
            // spinner entries and country_iso_codes must be in the same order.
            if(CountryCodeISO != null && CountryISOCodes[i].equals(CountryCodeISO.toUpperCase(Locale.US))) {
                FormCountry.setSelection(i);
                break;
            }
		}
		/** Checking if user pressed the Enter key after typing the number **/
		FormNumber.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for soft keyboard actions, so the Done action is checked apart
				// from a hardware Enter key; returning false leaves the default editor handling in
				// place.
				if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
					FormSubmit.performClick();	
				return false;
			}
		});
		/** Setting RecentCalls List OnItemClick **/
		RecentCallsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes RecentCallsArrayList directly because the adapter was built
				// from that same list.
				Contact = RecentCallsArrayList.get(position);
				// A dialog must not be shown while the activity is finishing.
				if(!isFinishing()) {
					ContactOptionsDialog COD = new ContactOptionsDialog(CallerSpace.this, Contact.GetPhone(), DAS);
					COD.show();
					// Widens the dialog to the screen width, with a height that fits its content.
					COD.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
				}
			}
		});
		/** Setting CountryCodes List OnItemClick **/
		CountryCodesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(toast != null) 
					toast.cancel();
				
				// The list shown drops the first entry of countries_with_codes, so list position 0
				// is read as entry 1 of CountryISOCodes, position 1 as entry 2, and so on.
				toast = Toast.makeText(CallerSpace.this, CountryISOCodes[position + 1], Toast.LENGTH_LONG);
				toast.show();
			}
		});
		/** Setting Contacts List OnItemClick **/
		ContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact = ContactsArrayList.get(position);
				if(!isFinishing()) {
					ContactOptionsDialog COD = new ContactOptionsDialog(CallerSpace.this, Contact.GetPhone(), DAS);
					COD.show();
					COD.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
				}
			}
		});
	}
	
	@Override
    public void onBackPressed() {
		// Only the welcome and menu screens ask before closing; every other page named here steps
		// back instead.
		if(Page == "Welcome" || Page == "Menu") {
			if(!isFinishing()) {
				new AlertDialog.Builder(this)
				.setTitle("Warning!")
				.setMessage("You are about to exit the app, are you sure?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					// No closes the dialog and nothing else happens.
					public void onClick(DialogInterface dialog, int which) {}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		} else {
			// Each branch hides the current screen, covers the switch with one second of loading,
			// makes sure an interstitial is requested, and then shows the target screen.
			if(Page == "Form") {
				FormLayout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				MenuAdBanner.resume();
				Page = "Menu";
				MenuLayout.setVisibility(VISIBLE);
			} else if(Page == "Profile") {
				ProfileLayout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				MenuAdBanner.resume();
				Page = "Menu";
				MenuLayout.setVisibility(VISIBLE);
			} else if(Page == "NoInternet") {
				NoInternetLayout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				// The no-internet overlay lay over another screen, so hiding it and restoring
				// PrevPage is enough; the screen underneath is still visible.
				Page = PrevPage;
			} else if(Page == "ProfileMap") {
				LocationLayout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				ProfileAdBanner.resume();
				Page = "Profile";
				ProfileLayout.setVisibility(VISIBLE);
			} else if(Page == "RecentCalls") {
				RecentCallsLayout.setVisibility(GONE);
				// A profile opened from the recent calls list may lie over it, so both are hidden.
				ProfileLayout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				MenuAdBanner.resume();
				Page = "Menu";
				MenuLayout.setVisibility(VISIBLE);
			} else if(Page == "CountryCodes") {
				CountryCodesLayout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				MenuAdBanner.resume();
				Page = "Menu";
				MenuLayout.setVisibility(VISIBLE);
			} else if(Page == "Contacts") {
				ContactsLayout.setVisibility(GONE);
				ProfileLayout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				MenuAdBanner.resume();
				Page = "Menu";
				MenuLayout.setVisibility(VISIBLE);
			} else if(Page == "Settings") {
				Settings_Layout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				MenuAdBanner.resume();
				Page = "Menu";
				MenuLayout.setVisibility(VISIBLE);
			} else if(Page == "Location") {
				LocationLayout.setVisibility(GONE);
				// The location page is entered from the form, which is still visible underneath,
				// so both layouts go.
				FormLayout.setVisibility(GONE);
				ShowLoading(1);
				if(!IA.isLoaded())
					IA.loadAd(new AdRequest.Builder().build());
				MenuAdBanner.resume();
				Page = "Menu";
				MenuLayout.setVisibility(VISIBLE);
			}
		}
    }
	
	private View.OnClickListener ClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {			
			// Each case turns off the view it handles at its start and turns it back on at its
			// end; SettingSave and NoInternetButton stay off until their delayed tasks finish.
			switch(v.getId()) {
				case R.id.WelcomeStart: //Showing menu page
					WelcomeStart.setEnabled(false);
					WelcomeLayout.setVisibility(GONE);
					
					// Covers the move to the menu with two seconds of loading while the menu
					// banner loads.
					ShowLoading(2);
					MenuAdBanner.loadAd(new AdRequest.Builder().build());
					MenuLayout.setVisibility(VISIBLE);
					Page = "Menu";
					WelcomeStart.setEnabled(true);
					break;
				case R.id.Option1: //Showing form page
					Option1.setEnabled(false);
					// Without a connection the form never opens; the overlay goes over the menu,
					// and PrevPage brings the page name back to Menu when it is dismissed.
					if(internet()) {
						if(IA.isLoaded()) 
							IA.show();
						else
							IA.loadAd(new AdRequest.Builder().build());
						
						MenuLayout.setVisibility(GONE);
						ShowLoading(1);
						MenuAdBanner.pause();
						FormLayout.setVisibility(VISIBLE);
						Page = "Form";
					} else {
						NoInternetLayout.setVisibility(VISIBLE);
						PrevPage = "Menu";
						Page = "NoInternet";
					}
					Option1.setEnabled(true);
					break;
				case R.id.Option2: //Showing form page with loader then showing map
					Option2.setEnabled(false);
					if(internet()) {
						if(IA.isLoaded()) 
							IA.show();
						else
							IA.loadAd(new AdRequest.Builder().build());
						
						MenuLayout.setVisibility(GONE);
						ShowLoading(1);
						MenuAdBanner.pause();
						FormLayout.setVisibility(VISIBLE);
						// Opens the same form as Option1, but Page "Location" tells FormSubmit to
						// skip the search and end on the location screen.
						Page = "Location";
					} else {
						NoInternetLayout.setVisibility(VISIBLE);
						PrevPage = "Menu";
						Page = "NoInternet";
					}
					Option2.setEnabled(true);
					break;
				case R.id.Option3: //Coming soon message
					Option3.setEnabled(false);
					if(toast != null) 
						toast.cancel();
					
					toast = Toast.makeText(CallerSpace.this, "This service will be in the next update", Toast.LENGTH_LONG);
					toast.show();
					Option3.setEnabled(true);
					break;
				case R.id.Option4: //Showing recent calls from cursor
					Option4.setEnabled(false);
					// LIMIT is appended to the sort order, so at most the 50 newest call log rows
					// are read.
					Cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC LIMIT 50;");
					// With no cursor or no rows, only a toast is shown and the menu stays.
					if(Cursor == null || Cursor.getCount() == 0) {
						if(toast != null) 
							toast.cancel();
						
						toast = Toast.makeText(CallerSpace.this, "You don't have any recent calls", Toast.LENGTH_LONG);
						toast.show();
					} else {
						if(IA.isLoaded()) 
							IA.show();
						else
							IA.loadAd(new AdRequest.Builder().build());
						
						MenuLayout.setVisibility(GONE);
						ShowLoading(1);
						MenuAdBanner.pause();
						
						RecentCallsArrayList = new ArrayList<Contacts>();
						//Preparing cursor
						int NUMBER = Cursor.getColumnIndex(CallLog.Calls.NUMBER);
						int TYPE = Cursor.getColumnIndex(CallLog.Calls.TYPE);
						int DATE = Cursor.getColumnIndex(CallLog.Calls.DATE);
						int CACHED_NAME = Cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
						int DURATION = Cursor.getColumnIndex(CallLog.Calls.DURATION);
						
						//Getting data from cursor
						while(Cursor.moveToNext()) {
							String RV_NUMBER = Cursor.getString(NUMBER);
							// Type, date and duration are read as strings and parsed to numbers
							// for the Contacts object.
							int RV_TYPE = Integer.parseInt(Cursor.getString(TYPE));
							long RV_DATE = Long.parseLong(Cursor.getString(DATE));
							String RV_CACHED_NAME = Cursor.getString(CACHED_NAME);
							long RV_DURATION = Long.parseLong(Cursor.getString(DURATION));
							//Empty check
							if(TextUtils.isEmpty(RV_CACHED_NAME))
								RV_CACHED_NAME = RV_NUMBER;
								
							//Preparing object with data
							Contact  = new Contacts();
							Contact.SetName(RV_CACHED_NAME);
							Contact.SetPhone(RV_NUMBER);
							Contact.SetType(RV_TYPE);
							Contact.SetDuration(RV_DURATION);
							Contact.SetDate(RV_DATE);
							RecentCallsArrayList.add(Contact);
						}
						//Setting up the list
						RecentCallsAdapter = new RecentCallsAdapter(CallerSpace.this, RecentCallsArrayList);
						RecentCallsList.setAdapter(RecentCallsAdapter);
						
						RecentCallsLayout.setVisibility(VISIBLE);
						Page = "RecentCalls";
					}
					// The cursor is closed on both paths, after its rows have been copied into
					// Contacts objects.
					if(Cursor != null)
						Cursor.close();
					Option4.setEnabled(true);
					break;
				case R.id.Option5: //Showing countries and codes
				    Option5.setEnabled(false);
					if(IA.isLoaded()) 
						IA.show();
					else
						IA.loadAd(new AdRequest.Builder().build());
					
					MenuLayout.setVisibility(GONE);
					ShowLoading(1);
					MenuAdBanner.pause();
					
					CountriesWithNames = getResources().getStringArray(R.array.countries_with_codes); //Pulling countries array from resources
					// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList
					// before an entry is removed.
					CountriesWithNamesArrayList = new ArrayList<String>(Arrays.asList(CountriesWithNames)); //Converting array to array list
					CountriesWithNamesArrayList.remove(0); //Removing the first entry
					
					CountriesWithNamesAdapter = new CountriesAdapter(CallerSpace.this, CountriesWithNamesArrayList); //Adding data to ListAdapter
					CountryCodesList.setAdapter(CountriesWithNamesAdapter); //Building the list
					
					CountryCodesLayout.setVisibility(VISIBLE);
					Page = "CountryCodes";
					Option5.setEnabled(true);
					break;
				case R.id.Option6: //Showing contacts from cursor
					Option6.setEnabled(false);
					// This provider returns one row per phone number, so a contact with two
					// numbers appears twice, sorted by display name.
					Cursor = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
					if(Cursor == null || Cursor.getCount() == 0) {
						if(toast != null) 
							toast.cancel();
						
						toast = Toast.makeText(CallerSpace.this, "You don't have any contacts.", Toast.LENGTH_LONG);
						toast.show();
					} else {
						if(IA.isLoaded()) 
							IA.show();
						else
							IA.loadAd(new AdRequest.Builder().build());
						
						MenuLayout.setVisibility(GONE);
						ShowLoading(1);
						MenuAdBanner.pause();
						
						ContactsArrayList = new ArrayList<Contacts>();
						//Preparing cursor
						int DISPLAY_NAME = Cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
						int NUMBER = Cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
						int PHOTO_THUMBNAIL_URI = Cursor.getColumnIndex(CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
						
						//Getting data from cursor
						while(Cursor.moveToNext()) {
							String RV_DISPLAY_NAME = Cursor.getString(DISPLAY_NAME);
							String RV_NUMBER = Cursor.getString(NUMBER);
							String RV_PHOTO_THUMBNAIL_URI = Cursor.getString(PHOTO_THUMBNAIL_URI);
							Bitmap RV_AVATAR = null;
							
							// Each row with a thumbnail URI is decoded into a Bitmap while the
							// list is built; a failed read leaves the avatar null.
							if(RV_PHOTO_THUMBNAIL_URI != null) {
								try {
									RV_AVATAR = Media.getBitmap(getContentResolver(), Uri.parse(RV_PHOTO_THUMBNAIL_URI));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							Contact  = new Contacts();
							Contact.SetAvatar(RV_AVATAR);
							Contact.SetName(RV_DISPLAY_NAME);
							Contact.SetPhone(RV_NUMBER);
							ContactsArrayList.add(Contact);
						}
						//Setting up the list
						ContactsAdapter = new ContactsAdapter(CallerSpace.this, ContactsArrayList);
						ContactsList.setAdapter(ContactsAdapter);
						
						ContactsLayout.setVisibility(VISIBLE);
						Page = "Contacts";
					}
					if(Cursor != null)
						Cursor.close();
					Option6.setEnabled(true);
					break;
				case R.id.Option7: //Showing the settings page
					Option7.setEnabled(false);
					if(IA.isLoaded()) 
						IA.show();
					else
						IA.loadAd(new AdRequest.Builder().build());
					
					MenuLayout.setVisibility(GONE);
					ShowLoading(1);
					MenuAdBanner.pause();
					Settings_Layout.setVisibility(VISIBLE);
					Page = "Settings";
					Option7.setEnabled(true);
					break;
				case R.id.FormSubmit: //Starting the search or showing map
					FormSubmit.setEnabled(false);
					if(internet()) {
						if(!IA.isLoaded()) 
							IA.loadAd(new AdRequest.Builder().build());
						
						// The spinner position indexes CountryISOCodes; an entry of "Nothing"
						// means no country has been chosen yet.
						CountryCode = CountryISOCodes[FormCountry.getSelectedItemPosition()];
						PhoneNumber = FormNumber.getText().toString().trim();
						
						if(CountryCode.equals("Nothing")) {
							if(toast != null) 
								toast.cancel();
							
							toast = Toast.makeText(CallerSpace.this, "Please choose a country code!", Toast.LENGTH_LONG);
							toast.show();
							
							// The selected spinner view is treated as a TextView so the error mark
							// and red text appear on the spinner itself.
							SpinnerError = (TextView)FormCountry.getSelectedView();
							SpinnerError.setError("");
							SpinnerError.setTextColor(Color.RED);//just to highlight that this is an error
							SpinnerError.setText("Please choose a country code!");
							FormSubmit.setEnabled(true);
						} else {					
							if(TextUtils.isEmpty(PhoneNumber)) {
								FormNumber.requestFocus();
								if(toast != null) 
									toast.cancel();
								
								toast = Toast.makeText(CallerSpace.this, "Please enter a phone number!", Toast.LENGTH_LONG);
								toast.show();
								FormSubmit.setEnabled(true);
							} else {
								IMM.hideSoftInputFromWindow(FormNumber.getWindowToken(), 0);
								
								// Only the plain form path starts a search; the location path goes
								// straight to the progress timer.
								if(!Page.equals("Location")) {
									DAS.StartSearch(new String[] {CountryCode, PhoneNumber});
								}
								
								FormLayout.setVisibility(GONE);
								ProgressLayout.setVisibility(VISIBLE);
								// Page becomes LocationProgress so the timer knows to open the
								// location page; otherwise the timer ends on the profile page.
								// Back matches neither page, so it waits for the timer.
								if(Page.equals("Location"))
									Page = "LocationProgress";
								else
									Page = "Progress";
								
								// The timer ticks every 30 ms and sets the bar to the tick count,
								// so it runs from 1 to 99 over about three seconds and finishes on
								// the hundredth tick.
								i = 0;
								Handler = new Handler();
								Handler.postDelayed(new Runnable() {
									public void run() {					
										i++;
										// On the last tick the chain stops posting, the progress
										// screen is hidden, and the page chosen above is shown.
										if(i >= 100) {
											Handler.removeCallbacks(this);
											ProgressLayout.setVisibility(GONE);
											ShowLoading(1);
											if(Page.equals("LocationProgress")) {
												LocationLayout.setVisibility(VISIBLE);
												Page = "Location";
												// If the "seen" flag is still false, the rating
												// dialog appears five seconds later and the location
												// message stays hidden; if it is true, the message
												// replaces the spinner at once.
												SP = getSharedPreferences("3f4e038587eb0ed5cde36a8f30439be3", MODE_PRIVATE);
												RatedFiveStars = SP.getBoolean("seen", false);
												if(RatedFiveStars == false) {
													Handler = new Handler();
													Handler.postDelayed(new Runnable() {
														public void run() {
															if(!isFinishing()) {
																new FiveStarsDialog(CallerSpace.this).show();
															}
														}
													}, 5000);
												} else {
													LocationMsg.setVisibility(VISIBLE);	
													LocationLoading.setVisibility(GONE);
												}
											} else {
												// Loads the menu banner on the way to the profile
												// screen.
												MenuAdBanner.loadAd(new AdRequest.Builder().build());
												ProfileLayout.setVisibility(VISIBLE);
												Page = "Profile";
											}
											FormSubmit.setEnabled(true);
											// Resetting the bar lets the next submit start from
											// zero.
											ProgressLoading.setProgress(0);
										} else {
											// Posting the same runnable again keeps the chain
											// going until the count reaches 100.
											ProgressLoading.setProgress(i);
											Handler.postDelayed(this, 30);
										}
									}
								}, 30);
							}
						}
					} else {
						IMM.hideSoftInputFromWindow(FormNumber.getWindowToken(), 0);
						NoInternetLayout.setVisibility(VISIBLE);
						// PrevPage remembers which form path was in use, so dismissing the overlay
						// restores Location or Form while the form stays visible underneath.
						if(Page.equals("Location"))
								PrevPage = "Location";
							else
								PrevPage = "Form";
						
						Page = "NoInternet";
						FormSubmit.setEnabled(true);
					}
					break;
				case R.id.FormCancel: //Navigating back to menu
					FormCancel.setEnabled(false);
					FormLayout.setVisibility(GONE);
					ShowLoading(1);
					if(!IA.isLoaded()) 
						IA.loadAd(new AdRequest.Builder().build());
					
					MenuAdBanner.resume();
					MenuLayout.setVisibility(VISIBLE);
					Page = "Menu";
					FormCancel.setEnabled(true);
					break;
				case R.id.ProfileCancel: //Navigating back to menu
					ProfileCancel.setEnabled(false);
					ProfileLayout.setVisibility(GONE);
					// A profile searched from a list lies over that list, which goes too.
					RecentCallsLayout.setVisibility(GONE);
					ContactsLayout.setVisibility(GONE);
					ShowLoading(1);
					if(!IA.isLoaded()) 
						IA.loadAd(new AdRequest.Builder().build());
					
					MenuAdBanner.resume();
					// The profile banner pauses while the menu is in front.
					ProfileAdBanner.pause();
					MenuLayout.setVisibility(VISIBLE);
					Page = "Menu";
					ProfileCancel.setEnabled(true);
					break;
				case R.id.ProfileTopCancel: //Navigating back to menu
					ProfileTopCancel.setEnabled(false);
					ProfileLayout.setVisibility(GONE);
					RecentCallsLayout.setVisibility(GONE);
					ContactsLayout.setVisibility(GONE);
					ShowLoading(1);
					if(!IA.isLoaded()) 
						IA.loadAd(new AdRequest.Builder().build());
					
					MenuAdBanner.resume();
					ProfileAdBanner.pause();
					MenuLayout.setVisibility(VISIBLE);
					Page = "Menu";
					ProfileTopCancel.setEnabled(true);
					break;
				case R.id.ProfileCall:
					ProfileCall.setEnabled(false);
					if(!IA.isLoaded()) 
						IA.loadAd(new AdRequest.Builder().build());
					
					// ACTION_CALL places the call right away and needs the call permission; the
					// number is read back from the profile text.
					Intent = new Intent(
			                Intent.ACTION_CALL, Uri.parse("tel:" + ProfileNumber.getText().toString().trim()));
			            startActivity(Intent);
			        ProfileCall.setEnabled(true);
					break;
				case R.id.ProfileSMS:
					ProfileSMS.setEnabled(false);
					if(!IA.isLoaded()) 
						IA.loadAd(new AdRequest.Builder().build());
					
					Intent = new Intent(
			                Intent.ACTION_VIEW, Uri.parse("sms:" + ProfileNumber.getText().toString().trim()));
			            startActivity(Intent);
			        ProfileSMS.setEnabled(true);
					break;
				case R.id.ProfileBlock:
					ProfileBlock.setEnabled(false);
					if(!IA.isLoaded()) 
						IA.loadAd(new AdRequest.Builder().build());
					
					if(toast != null) 
						toast.cancel();
					
					toast = Toast.makeText(CallerSpace.this, "This service will be in the next update", Toast.LENGTH_LONG);
					toast.show();
					ProfileBlock.setEnabled(true);
					break;
				case R.id.ProfileMap: //Showing map
					ProfileMap.setEnabled(false);
					if(IA.isLoaded()) 
						IA.show();
					else
						IA.loadAd(new AdRequest.Builder().build());

					// Same "seen" check as at the end of the location timer: the message is shown
					// only once the flag is true, otherwise the rating dialog follows five seconds
					// later.
					ProfileAdBanner.pause();
					ProfileLayout.setVisibility(GONE);
					LocationLayout.setVisibility(VISIBLE);
					Page = "ProfileMap";
					SP = getSharedPreferences("3f4e038587eb0ed5cde36a8f30439be3", MODE_PRIVATE);
					RatedFiveStars = SP.getBoolean("seen", false);
					if(RatedFiveStars == true) {
						LocationMsg.setVisibility(VISIBLE);	
						LocationLoading.setVisibility(GONE);
					} else {
						Handler = new Handler();
						Handler.postDelayed(new Runnable() {
							public void run() {
								if(!isFinishing()) {
									new FiveStarsDialog(CallerSpace.this).show();
								}
							}
						}, 5000);
					}
					ProfileMap.setEnabled(true);
					break;
				case R.id.SettingSave: //Showing a loader, then a short error
					SettingSave.setEnabled(false);
					if(!IA.isLoaded()) 
						IA.loadAd(new AdRequest.Builder().build());
					
					// Loading shows for two seconds, then the error panel for 200 ms, then both
					// are hidden and the button is turned back on.
					SettingsLoading.setVisibility(VISIBLE);
					Handler = new Handler();
					Handler.postDelayed(new Runnable() {
						public void run() {					
							SettingsLoading.setVisibility(GONE);
							SettingsError.setVisibility(VISIBLE);
							Handler = new Handler();
							Handler.postDelayed(new Runnable() {
								public void run() {
									SettingsError.setVisibility(GONE);
									SettingsLoading.setVisibility(GONE);
									SettingSave.setEnabled(true);
								}
							}, 200);
						}
					}, 2000);
					break;
				case R.id.NoInternetLayout: //Dismissing the no internet page
					NoInternetLayout.setEnabled(false);
					if(!IA.isLoaded()) 
						IA.loadAd(new AdRequest.Builder().build());
					
					NoInternetLayout.setVisibility(GONE);
					// Tapping the overlay itself only restores the page name; the layouts
					// underneath were never hidden.
					Page = PrevPage;
					NoInternetLayout.setEnabled(true);
					break;
				case R.id.NoInternetButton: //Refreshing
					NoInternetButton.setEnabled(false);
					// The overlay is turned off too, so a tap cannot dismiss it while the refresh
					// runs.
					NoInternetLayout.setEnabled(false);
					// 100 ticks of 20 ms give about two seconds of progress before connectivity is
					// checked again.
					i = 0;
					Handler = new Handler();
					Handler.postDelayed(new Runnable() {
						public void run() {					
							i++;
							if(i >= 100) {
								Handler.removeCallbacks(this);
								// If still offline, the overlay stays and Page stays NoInternet,
								// but both controls are turned back on so the user can retry.
								if(internet()) {
									if(!IA.isLoaded()) 
										IA.loadAd(new AdRequest.Builder().build());
									
									MenuAdBanner.loadAd(new AdRequest.Builder().build());
									// Both banners are requested again now that a connection is
									// back.
									ProfileAdBanner.loadAd(new AdRequest.Builder().build());
									NoInternetLayout.setVisibility(GONE);
									Page = PrevPage;
								}
								ShowLoading(1);
								NoInternetButton.setEnabled(true);
								NoInternetLayout.setEnabled(true);
								NoInternetProgress.setProgress(0);
							} else {
								NoInternetProgress.setProgress(i);
								Handler.postDelayed(this, 20);
							}
						}
					}, 20);
					break;
			}
		}
	};
	
	/**
	 * Returns the photo directory URI of the contact, but only if a Photo data row exists for that
	 * contact id; a null cursor, no rows, or any exception during the query gives null.
	 */
	public Uri getPhotoUri(Context context, long contact_id) {
	    try {
	        // The selection joins the contact id and the Photo MIME type into one string, with no
	        // selection arguments.
	        Cursor cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
	                ContactsContract.Data.CONTACT_ID + "=" + contact_id
	                + " AND " + ContactsContract.Data.MIMETYPE + "='" +
	                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
	                + "'", null, null);
	        if (cur != null) {
	            if (!cur.moveToFirst()) {
	                cur.close();
	                return null; // no photo
	            }
	        } else {
	            return null; // error in cursor process
	        }
	        cur.close();
	    } catch (Exception e) {
	    	e.printStackTrace();
	        return null;
	    }
	    // The URI is built from the contact id, not from the row found, e.g. id 42 gives the
	    // contacts URI for 42 followed by the photo directory.
	    Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
	    return Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	}
	
	/**
	 * Looks a number up through PhoneLookup and returns the _ID of the last matching row; if no
	 * row matches, the random starting value is returned.
	 */
	public static long getContactIDFromNumber(String contactNumber, Context context) {
		// Encoding keeps characters such as '+' or '#' intact when the number becomes a path
		// segment of the filter URI.
		contactNumber = Uri.encode(contactNumber);
	    long phoneContactID = new Random().nextInt();
	    Cursor contactLookupCursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,contactNumber), new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID}, null, null,null);
	    // With several matches each row overwrites the id, so the last one wins.
	    while(contactLookupCursor.moveToNext()){
	        phoneContactID = contactLookupCursor.getLong(contactLookupCursor.getColumnIndexOrThrow(PhoneLookup._ID));
	    }
	    contactLookupCursor.close();
	    return phoneContactID;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // AdView must receive the activity's lifecycle calls, so both banners are resumed here,
	    // paused in onPause and destroyed in onDestroy.
	    MenuAdBanner.resume();
	    ProfileAdBanner.resume();
	}
	 
	@Override
	protected void onPause() {
	    super.onPause();
	    MenuAdBanner.pause();
	    ProfileAdBanner.pause();
	}
	 
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    MenuAdBanner.destroy();
	    ProfileAdBanner.destroy();
	}
	
	/**
	 * Also true while a network is still connecting, not only once it is connected.
	 */
	private boolean internet() { //Check if there is internet connection
		CM = (ConnectivityManager) CallerSpace.this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NI = CM.getActiveNetworkInfo();
	    return (NI != null && NI.isConnectedOrConnecting());
	}
	
	/**
	 * Prefers the SIM country and falls back to the network country; the result is a lowercase
	 * two-letter code, or null when neither source gives one or the lookup throws.
	 */
	private static String GetUserCountryISOCode(Context context) { //Get the user's country (ISO Code) from the SIM or the network
		String CU = null;
	    try {
	        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        final String SIMCountry = tm.getSimCountryIso();

	        // Only a two-letter value is accepted, so an empty or odd-length code falls through to
	        // the network check.
	        if (SIMCountry != null && SIMCountry.length() == 2) { // SIM country code is available 
	        	CU = SIMCountry.toLowerCase(Locale.US);
	        } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
	            String NWCountry = tm.getNetworkCountryIso();
	            if (NWCountry != null && NWCountry.length() == 2) { // network country code is available
	            	CU = NWCountry.toLowerCase(Locale.US);
	            }
	        }
	    } catch (Exception ex) {}
	    return CU;
	}
	
	/**
	 * Duration is in seconds, e.g. 1 keeps the loading overlay up for 1000 ms and 2 for 2000 ms.
	 * Each call posts its own hide task, so when calls overlap, the first task due hides the
	 * overlay for all of them.
	 */
	private void ShowLoading(int Duration) {
		LoadingLayout.setVisibility(VISIBLE);
		Handler = new Handler();
		Handler.postDelayed(new Runnable() {
			public void run() {
				LoadingLayout.setVisibility(GONE);
			}
		}, (Duration * 1000));
	}
}
