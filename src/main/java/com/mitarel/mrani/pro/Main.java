/*
 * Hosts the two player pages in a ViewPager with matching action-bar tabs, and routes back
 * presses, the options menu and settings changes to them. onCreate applies the stored theme before
 * inflating, then wires the pager and tabs so each follows the other. Back goes first to the
 * visible page through FragmentBackListener; when the page declines, both pages are released and
 * the activity finishes. Returning from settings lets MainActivity compare the saved theme and
 * restart this activity if it changed.
 */
package com.mitarel.mrani.pro;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class Main extends FragmentActivity implements ActionBar.TabListener {
	MyAdapter adapter;
	ViewPager viewpager;
	ActionBar actionbar;
	/**
	 * Request code that tells onActivityResult the result came from the settings screen.
	 */
	private static final int RESULT_SETTINGS = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Settings");
		menu.add("Rate this App");
		menu.add("Exit");
		return true;
	}

	public void changeUI() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Falls back to "1" when no theme was saved, the same default MainActivity uses.
		String theme = pref.getString("preftheme", "1");
		MainActivity.changeToTheme(this, theme);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_SETTINGS:
			changeUI();
			break;

		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Menu items are told apart by their titles; the exit item only asks for confirmation, and
		// its positive button releases both players before finishing.
		if (item.getTitle() == "Exit") {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						stopMusicExit();
						Main.this.finish();
						break;
					default:
						Toast.makeText(Main.this.getApplicationContext(), ":)",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exiting Double Music Player");
			builder.setMessage("Are you sure you want to exit Double Music Player?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
		if (item.getTitle() == "Settings") {
			Intent in = new Intent(this, SettingsActivity.class);
			// Started for a result so that coming back runs changeUI and picks up a new theme.
			startActivityForResult(in, RESULT_SETTINGS);
		}
		String appPackageName = getPackageName();
		if (item.getTitle() == "Rate this App") {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Releases the player pages at positions 0 and 1, then lets the default back handling finish
	 * the activity.
	 */
	public void stopMusicExit() {
		((FragmentBackListener) adapter.getItem(0)).release();
		((FragmentBackListener) adapter.getItem(1)).release();
		super.onBackPressed();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onBackPressed() {
		// The visible page handles back first; only when it returns false does the activity
		// release both pages and close.
		FragmentBackListener frag = (FragmentBackListener) adapter
				.getItem(viewpager.getCurrentItem());
		if (frag == null) {
			Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG);
		} else if (!frag.back(Main.this)) {
			stopMusicExit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads the stored theme into MainActivity's static cache and applies it before any view
		// is made.
		MainActivity.onActivityCreateSetTheme(this);
		super.onCreate(savedInstanceState);
		adapter = new MyAdapter(getSupportFragmentManager());
		setContentView(R.layout.man_pager);
		setTitle("Double Music Player");
		viewpager = (ViewPager) findViewById(R.id.pager);
		viewpager.setAdapter(adapter);
		// Swiping selects the matching tab; onTabSelected does the reverse, so pager and tabs stay
		// in step.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				actionbar.setSelectedNavigationItem(position);

			}

		});
		actionbar = getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab order matches adapter positions: tab 0 shows the page at position 0.
		String tabs[] = { "Right", "Left" };
		ActionBar.Tab actionbarTabs[] = new ActionBar.Tab[2];
		for (int i = 0; i < 2; i++) {
			actionbarTabs[i] = actionbar.newTab();
			actionbarTabs[i].setText(tabs[i]);
			actionbarTabs[i].setTabListener(this);
			actionbar.addTab(actionbarTabs[i]);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewpager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
