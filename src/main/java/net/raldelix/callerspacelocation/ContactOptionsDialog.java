package net.raldelix.callerspacelocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Offers to call, text or search a listed number; a search shows the profile over the list. */
public class ContactOptionsDialog extends AlertDialog implements DialogInterface.OnClickListener {
	CallerSpace CS;
	String Number;
	DevAccessibilityService DAS;

	public ContactOptionsDialog(Context context, String number, DevAccessibilityService das) {
		super(context);
		// The context must be the CallerSpace activity; any other context fails this cast.
		CS = (CallerSpace)context;
		Number = number;
		DAS = das;
		setTitle(number);
		setButton(BUTTON_POSITIVE, "Call", this);
		setButton(BUTTON_NEUTRAL, "SMS", this);
		setButton(BUTTON_NEGATIVE, "Search", this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE)
			CS.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Number)));
		else if (which == BUTTON_NEUTRAL)
			CS.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + Number)));
		else {
			// The ISO code may be null or in any case, as StartSearch takes both; the profile
			// opens over the list, which stays visible.
			DAS.StartSearch(new String[] {CS.CountryCodeISO, Number});
			CS.ProfileLayout.setVisibility(View.VISIBLE);
		}
	}
}
