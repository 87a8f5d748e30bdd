package net.raldelix.callerspacelocation;

import android.content.Context;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One row per call: the name (or number), then the number, the call's type, date and duration. */
public class RecentCallsAdapter extends ArrayAdapter<Contacts> {
	public RecentCallsAdapter(Context context, ArrayList<Contacts> calls) {
		super(context, android.R.layout.simple_list_item_2, calls);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Row text is the number, two spaces, the type, the date from milliseconds, then Duration
		// in seconds: 65 gives "01:05".
		Contacts Call = getItem(position);
		String Type;
		// Any other log type, such as rejected or voicemail, shows as "Other".
		switch (Call.GetType()) {
			case CallLog.Calls.INCOMING_TYPE: Type = "Incoming"; break;
			case CallLog.Calls.OUTGOING_TYPE: Type = "Outgoing"; break;
			case CallLog.Calls.MISSED_TYPE: Type = "Missed"; break;
			default: Type = "Other";
		}
		((TextView)convertView.findViewById(android.R.id.text1)).setText(Call.GetName());
		((TextView)convertView.findViewById(android.R.id.text2)).setText(Call.GetPhone() + "  " + Type + ", "
				+ DateUtils.formatDateTime(getContext(), Call.GetDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)
				+ ", " + DateUtils.formatElapsedTime(Call.GetDuration()));
		return convertView;
	}
}
