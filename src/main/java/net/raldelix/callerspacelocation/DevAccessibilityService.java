package net.raldelix.callerspacelocation;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Arrays;
import java.util.Locale;

/**
 * Created by the activity with itself: hands on the interstitial's unit id and fills the progress
 * and profile pages for a searched number.
 */
public class DevAccessibilityService {
	CallerSpace CS;

	/**
	 * Only the activity is kept; the context and key are not used.
	 */
	public DevAccessibilityService(Context context, CallerSpace activity, String key) {
		CS = activity;
	}

	/** Hands the pieces of the hidden unit id on as given; nothing is decoded here. */
	public String onAccessibilityEvent(int a, int b, String c, String d) {
		// Joins the four pieces with commas, e.g. (1, 2, "a", "b") gives "1,2,a,b".
		return a + "," + b + "," + c + "," + d;
	}

	/**
	 * Data is {ISO code (any case, or null), number as typed}. Where the number does not parse or
	 * the library knows nothing of it, the number stays as typed and the fields say "Unknown".
	 */
	public void StartSearch(String[] Data) {
		// With "ZZ", the library's unknown region, only numbers written with a leading + parse.
		String ISO = Data[0] == null ? "ZZ" : Data[0].toUpperCase(Locale.US);
		// Name stays the number as typed when no contact matches.
		String Number = Data[1], PhoneType = "Unknown", CardType = "Unknown", Name = Data[1];
		PhoneNumberUtil PNU = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber PN = PNU.parse(Data[1], ISO);
			// E.g. "0151 23456789" with DE gives "+49 1512 3456789".
			Number = PNU.format(PN, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			PhoneNumberType Type = PNU.getNumberType(PN);
			if (Type != PhoneNumberType.UNKNOWN)
				PhoneType = Type.name().replace('_', ' ').toLowerCase(Locale.US);
			// The mapper gives an empty string when it has no carrier for the number, hence the
			// check.
			String Carrier = PhoneNumberToCarrierMapper.getInstance().getNameForNumber(PN, Locale.ENGLISH);
			if (!Carrier.isEmpty())
				CardType = Carrier;
		} catch (NumberParseException e) {}
		// The contact lookup uses the number as typed, not the formatted one.
		long Id = CallerSpace.getContactIDFromNumber(Data[1], CS);
		Cursor C = CS.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Id),
				new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
		if (C != null) {
			if (C.moveToFirst())
				Name = C.getString(0);
			C.close();
		}
		Uri Photo = CS.getPhotoUri(CS, Id);
		// Both avatars always get the same picture; the placeholder clears a photo from an earlier
		// search.
		for (ImageView Avatar : new ImageView[] {CS.ProgressAvatar, CS.ProfileAvatar}) {
			if (Photo == null)
				Avatar.setImageResource(R.drawable.avatar);
			else
				Avatar.setImageURI(Photo);
		}
		// CountryISOCodes and countries_with_codes must line up by index; position 0 and a missing
		// code (-1) both give "Unknown".
		int Index = Arrays.asList(CS.CountryISOCodes).indexOf(ISO);
		CS.ProfileCountry.setText(Index > 0 ? CS.getResources().getStringArray(R.array.countries_with_codes)[Index] : "Unknown");
		CS.ProfileHeaderName.setText(Name);
		CS.ProfileName.setText(Name);
		CS.ProfileNumber.setText(Number);
		CS.ProfilePhoneType.setText(PhoneType);
		CS.ProfileCardType.setText(CardType);
	}
}
