/*
 * Draws list rows for either folder paths or song entries from MediaFiles, telling them apart by
 * the "^|" separator.
 */
package com.mitarel.mrani.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyArrayAdapter extends ArrayAdapter<ArrayList> {
	private final Context context;
	public ArrayList values;

	@SuppressWarnings("unchecked")
	public MyArrayAdapter(Context context, ArrayList values) {
		super(context, R.layout.rowlayout, values);
		this.context = context;
		// A copy is kept in values so that PlayerOne can rebuild a page from the list shown last.
		this.values = (ArrayList) values.clone();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView titleview, titledesc;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this.getContext());
		View rowview;
		// A new row is inflated on every call; convertView is not reused.
		rowview = inflater.inflate(R.layout.rowlayout, parent, false);
		titleview = (TextView) rowview.findViewById(R.id.title);
		titledesc = (TextView) rowview.findViewById(R.id.description);
		String titles[] = ((String) values.get(position)).split("/");
		String theme = pref.getString("preftheme", "1");
		// Song entries show the title over the artist; a folder such as "/music/" splits to "",
		// "music" and shows "music" over its full path.
		if (titles[titles.length - 1].indexOf("^|") >= 0) {
			String[] splited = titles[titles.length - 1].split("\\^\\|");
			String titre = splited[1];
			String artiste = splited[2];
			titleview.setText(titre);
			titledesc.setText(artiste);
		} else {
			titleview.setText(titles[titles.length - 1]);
			titledesc.setText((String) values.get(position));
		}
		return rowview;
	}
}
