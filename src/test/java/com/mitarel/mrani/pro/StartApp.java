/*
 * Launches the app through Library.start() and prints to standard output the screen title, each
 * tab with a mark on the selected one, and each page's folder rows. It never calls songs() or
 * music(), so the folders printed are whatever Library's row list holds when it runs.
 */
package com.mitarel.mrani.pro;

import android.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, with Robolectric as the device, and prints what Main shows.
 * The README's start command runs it; it is a runner, not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Main main = Library.start();
		ActionBar bar = main.getActionBar();
		System.out.println("Screen: " + main.getTitle());
		// The selected tab is the action bar's selected navigation index.
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println("Tab: " + bar.getTabAt(i).getText()
					+ (i == bar.getSelectedNavigationIndex() ? " (selected)" : ""));
		}
		print(main, "Right", R.id.listView1);
		print(main, "Left", R.id.listViewTwo1);
	}

	private static void print(Main main, String page, int listId) {
		ListView list = (ListView) main.findViewById(listId);
		System.out.println(page + " page: " + list.getCount() + " folders");
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built from the adapter with a null convertView, so it prints whether or
			// not the list has laid out its children.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.description)).getText());
		}
	}
}
