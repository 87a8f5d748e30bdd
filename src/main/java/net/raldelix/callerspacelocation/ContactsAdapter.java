package net.raldelix.callerspacelocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** One row per contact: the photo, or the placeholder where there is none, the name and the number. */
public class ContactsAdapter extends ArrayAdapter<Contacts> {
	public ContactsAdapter(Context context, ArrayList<Contacts> contacts) {
		super(context, R.layout.contact, contacts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every field below must be set on each call.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact, parent, false);
		Contacts Contact = getItem(position);
		ImageView Avatar = (ImageView)convertView.findViewById(R.id.ContactAvatar);
		// The placeholder also replaces a photo left in a recycled row by an earlier contact.
		if (Contact.GetAvatar() == null)
			Avatar.setImageResource(R.drawable.avatar);
		else
			Avatar.setImageBitmap(Contact.GetAvatar());
		((TextView)convertView.findViewById(R.id.ContactName)).setText(Contact.GetName() + "\n" + Contact.GetPhone());
		return convertView;
	}
}
