package net.raldelix.callerspacelocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Asks for a five-star rating; rating sets "seen" and shows the location message. */
public class FiveStarsDialog extends AlertDialog implements DialogInterface.OnClickListener {
	CallerSpace CS;

	public FiveStarsDialog(Context context) {
		super(context);
		CS = (CallerSpace)context;
		setTitle("Rate us");
		setMessage("Rate the app with five stars to see the location.");
		setButton(BUTTON_POSITIVE, "Rate 5 stars", this);
		setButton(BUTTON_NEGATIVE, "Later", this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Later only closes the dialog; "seen" stays unset.
		if (which != BUTTON_POSITIVE)
			return;
		CS.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CS.getPackageName())));
		// The stored flag is what lets a later Locate show the message straight away; commit
		// writes it before returning.
		CS.SPE = CS.SP.edit();
		CS.SPE.putBoolean("seen", true);
		CS.SPE.commit();
		CS.LocationMsg.setVisibility(View.VISIBLE);
		CS.LocationLoading.setVisibility(View.GONE);
	}
}
