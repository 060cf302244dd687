/*
 * Launcher that opens Main and finishes itself, and keeps the theme code that Main reads in a
 * static field.
 */
package com.mitarel.mrani.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;

public class MainActivity extends Activity {
	private static String sTheme; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent in = new Intent(this, Main.class);
		startActivity(in);
		// onPause is overridden to finish, so calling it here closes the launcher right after Main
		// starts.
		this.onPause();
	}
	protected void onPause(){
		super.onPause();
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * Acts only when the code differs from the cached one: both players are released and the
	 * activity restarts, so the new style is set before its views exist.
	 */
	public static void changeToTheme(Activity activity, String theme)
	{
		if (!sTheme.equals(theme))
		{
			sTheme = theme;
		((Main) activity).stopMusicExit();
		activity.finish();

		Intent i = new Intent(activity, activity.getClass());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		}
	}
	public static void onActivityCreateSetTheme(Activity activity) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(activity);
		if (sTheme==null)
		{
		sTheme = pref.getString("preftheme", "1");	
		}
		// Codes "1" to "4" each pick a style; any other value leaves the activity's current theme.
		if ( sTheme.equals("1") )
			activity.setTheme(R.style.Theme_BlueBlack);
	    if ( sTheme.equals("2") )
	    	activity.setTheme(R.style.Theme_BlueWhite);
	    if ( sTheme.equals("3") )
	    	activity.setTheme(R.style.Theme_RedBlack);
	    if ( sTheme.equals("4") )
	    	activity.setTheme(R.style.Theme_RedWhite);
	}
}
