package net.raldelix.callerspacelocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the app as Android does and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<? extends Activity> Controller;
	CallerSpace App;
	NetworkInfo Network;

	/**
	 * Each call starts a fresh activity from the launcher intent and replaces Controller and App.
	 */
	CallerSpace start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		return App = (CallerSpace)Controller.get();
	}

	/** Starts the app and opens the menu. */
	CallerSpace menu() throws Exception {
		tap(start().WelcomeStart);
		return App;
	}

	static void tap(View view) {
		view.performClick();
		// Runs work posted by the click so its effects show at once; delayed tasks wait for
		// after().
		ShadowLooper.idleMainLooper();
	}

	static void after(long ms) {
		// Moves the main looper's clock on by ms, running every task due by then.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	Intent started() {
		return shadowOf(App).getNextStartedActivity();
	}

	void online(boolean on) {
		ConnectivityManager CM = (ConnectivityManager)App.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept on going offline so online(true) can restore it;
		// online(true) without an earlier online(false) sets no network.
		if (!on)
			Network = CM.getActiveNetworkInfo();
		shadowOf(CM).setActiveNetworkInfo(on ? Network : null);
	}

	/** Fills the form and submits it. */
	void search(String iso, String number) {
		// A code not in the list gives position -1.
		App.FormCountry.setSelection(Arrays.asList(App.CountryISOCodes).indexOf(iso));
		App.FormNumber.setText(number);
		tap(App.FormSubmit);
	}

	/** The phone's call log and contacts, which Robolectric lacks: one in-memory database. */
	public static class Device extends ContentProvider {
		static SQLiteDatabase DB;

		static SQLiteDatabase create() {
			// A null path gives an in-memory database, so each create() starts with no rows.
			DB = SQLiteDatabase.create(null);
			DB.execSQL("CREATE TABLE calls (number, type, date, name, duration)");
			DB.execSQL("CREATE TABLE data (contact_id INTEGER, display_name, data1, mimetype, photo_thumb_uri)");
			Robolectric.setupContentProvider(Device.class, "call_log");
			Robolectric.setupContentProvider(Device.class, "com.android.contacts");
			return DB;
		}

		static void contact(int id, String name, String number, String photo) {
			// One row per phone number, plus a photo row only when a photo is given.
			DB.execSQL("INSERT INTO data VALUES (?, ?, ?, 'vnd.android.cursor.item/phone_v2', ?)", new Object[] {id, name, number, photo});
			if (photo != null)
				DB.execSQL("INSERT INTO data VALUES (?, ?, NULL, 'vnd.android.cursor.item/photo', NULL)", new Object[] {id, name});
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String> path = uri.getPathSegments();
			switch (path.get(0)) {
				case "phone_lookup":
					// Matches the number exactly as stored, with no normalising.
					return DB.rawQuery("SELECT display_name, contact_id AS _id FROM data WHERE data1 = ?", new String[] {path.get(1)});
				case "contacts":
					return DB.rawQuery("SELECT display_name FROM data WHERE contact_id = ?", new String[] {path.get(1)});
				case "data":
					// With a segment after "data" only phone rows come back and the given
					// selection is dropped.
					return DB.query("data", projection, path.size() > 1 ? "mimetype LIKE '%phone_v2'" : selection, args, null, null, sort);
				default:
					// Every other path, including the call log, reads the calls table.
					return DB.query("calls", projection, selection, args, null, null, sort);
			}
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Writes are ignored and change nothing.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
