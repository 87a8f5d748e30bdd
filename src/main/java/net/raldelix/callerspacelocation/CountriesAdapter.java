package net.raldelix.callerspacelocation;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** One row per country, as "Name (+code)". */
public class CountriesAdapter extends ArrayAdapter<String> {
	public CountriesAdapter(Context context, ArrayList<String> countries) {
		// The platform's one-line row shows each string as given.
		super(context, android.R.layout.simple_list_item_1, countries);
	}
}
