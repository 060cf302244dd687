/*
 * Drives the whole app through Robolectric: each test starts from the four-song library and a Main
 * launched through MainActivity. Helpers address a view by page index and by column in VIEWS. tap,
 * press and choose each idle the main looper afterwards, so posted work runs before assertions.
 * idle(Duration) advances the paused looper's clock, which moves the shadow players' positions and
 * fires their completions. player() reads each page's private "media" field, so renaming that
 * field breaks these tests.
 */
package com.mitarel.mrani.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.view.Window;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The app as the launcher starts it: Main, its tabs, its two player pages and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	// The views of each page: list, track, seek bar, position, duration, prev, play/pause, next.
	private static final int[][] VIEWS = {
			{ R.id.listView1, R.id.track1, R.id.seekBar1, R.id.textView1, R.id.textView2,
					R.id.imageButton1, R.id.imageButton2, R.id.imageButton3 },
			{ R.id.listViewTwo1, R.id.trackTwo1, R.id.seekBarTwo1, R.id.textViewTwo1,
					R.id.textViewTwo2, R.id.imageButtonTwo1, R.id.imageButtonTwo2,
					R.id.imageButtonTwo3 } };
	/**
	 * main is reassigned by the rotation test, so helpers always act on the current activity.
	 */
	private Main main;

	@Before
	public void setUp() {
		Library.music();
		main = Library.start();
	}

	/**
	 * The cast to T is unchecked; a wrong type fails with ClassCastException where the caller uses
	 * the result.
	 */
	private <T extends View> T view(int page, int which) {
		return main.findViewById(VIEWS[page][which]);
	}

	private String text(int page, int which) {
		return ((TextView) view(page, which)).getText().toString();
	}

	/**
	 * A fresh row is built from the adapter with a null convertView. This works whether or not the
	 * ListView has laid out its children.
	 */
	private String row(int page, int index, int field) {
		ListView list = view(page, 0);
		return ((TextView) list.getAdapter().getView(index, null, list).findViewById(field))
				.getText().toString();
	}

	private void tap(int page, int index) {
		ListView list = view(page, 0);
		// No row view is passed; the position and the id are both the index.
		list.performItemClick(null, index, index);
		idle(Duration.ZERO);
	}

	private void press(int page, int button) {
		view(page, button).performClick();
		idle(Duration.ZERO);
	}

	private void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * At folder level, row 0 is the Music folder, so the song index counts within Alpha, Beta and
	 * Gamma: play(1, 1) plays Beta on the Left page.
	 */
	private void play(int page, int song) {
		main.viewpager.setCurrentItem(page);
		tap(page, 0);
		tap(page, song);
	}

	/**
	 * The menu is inflated fresh each call and the item is matched by its title. If no title
	 * matches, nothing is selected, but the looper still idles.
	 */
	private void choose(String title) {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(title)) {
				main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
			}
		}
		idle(Duration.ZERO);
	}

	/** The page's background and its first row's title colour. */
	private static List<Integer> colours(Main main, int page) {
		ListView list = main.findViewById(VIEWS[page][0]);
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		return Arrays.asList(((ColorDrawable) ((View) list.getParent()).getBackground()).getColor(),
				title.getCurrentTextColor());
	}

	private ShadowMediaPlayer player(int page) {
		// adapter.getItem(page) yields the page object. Its player is read by reflection, because
		// it is not exposed.
		MediaPlayer media = ReflectionHelpers.getField(main.adapter.getItem(page), "media");
		return shadowOf(media);
	}

	@Test
	public void launcherOpensMainWithBothTabsAndPagesInTheStoredTheme() {
		// A second launcher built here shows that MainActivity finishes itself after starting
		// Main.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(launcher.isFinishing());
		assertEquals(Main.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		ActionBar bar = main.getActionBar();
		assertEquals("Double Music Player", main.getTitle());
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals("Right", bar.getTabAt(0).getText());
		assertEquals("Left", bar.getTabAt(1).getText());
		for (int[] page : VIEWS) {
			for (int id : page) {
				assertNotNull(main.findViewById(id));
			}
		}
		// With the stored default theme "1", both pages show a black background and the 0xFF33B5E5
		// title colour.
		assertEquals(Arrays.asList(Color.BLACK, 0xFF33B5E5), colours(main, 0));
		assertEquals(Arrays.asList(Color.BLACK, 0xFF33B5E5), colours(main, 1));
	}

	@Test
	public void tabsAndPagesSelectEachOther() {
		ActionBar bar = main.getActionBar();
		// Selecting tab 1 must move the pager, and moving the pager back must reselect tab 0. Both
		// directions are wired.
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, main.viewpager.getCurrentItem());
		main.viewpager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());
	}

	@Test
	public void eachPageBrowsesFoldersThenSongsAndBackReturns() {
		for (int page = 0; page < 2; page++) {
			main.viewpager.setCurrentItem(page);
			ListView list = view(page, 0);
			// The library yields two folders, Music and Live. The description is the full folder
			// path.
			assertEquals(2, list.getCount());
			assertEquals("Music", row(page, 0, R.id.title));
			assertEquals("/sdcard/Music/", row(page, 0, R.id.description));
			assertEquals("Live", row(page, 1, R.id.title));

			tap(page, 0);
			// Inside Music, each row shows the title over the artist.
			assertEquals(3, list.getCount());
			assertEquals("Alpha", row(page, 0, R.id.title));
			assertEquals("Ann", row(page, 0, R.id.description));
			assertEquals("Gamma", row(page, 2, R.id.title));

			// Back from the song level returns to the folders without finishing the activity.
			main.onBackPressed();
			assertEquals(2, list.getCount());
			assertEquals("Music", row(page, 0, R.id.title));
			assertFalse(main.isFinishing());
		}
	}

	@Test
	public void rightPagePlaysOnTheRightEarphoneAndFollowsTheSong() {
		// Page 0 is the Right page. Alpha by Ann lasts 125000 ms, which sets the duration label to
		// 00:02:05 and the bar's maximum to 125000. Only the right channel gets volume.
		play(0, 0);
		assertEquals("Right earphone : Ann", ShadowToast.getTextOfLatestToast());
		assertEquals("Ann - Alpha", text(0, 1));
		assertEquals("00:02:05", text(0, 4));
		assertEquals(125000, ((SeekBar) view(0, 2)).getMax());
		assertEquals(0f, player(0).getLeftVolume(), 0f);
		assertEquals(1f, player(0).getRightVolume(), 0f);
		assertTrue(player(0).isReallyPlaying());

		// Three seconds of looper time move both the label and the bar to 3000 ms, so the updates
		// run on the main looper.
		idle(Duration.ofSeconds(3));
		assertEquals("00:00:03", text(0, 3));
		assertEquals(3000, ((SeekBar) view(0, 2)).getProgress());
	}

	@Test
	public void leftPagePlaysOnTheLeftEarphoneBesideTheRight() {
		play(0, 0);
		// play(1, 1) is Beta by Bob, 61000 ms, shown as 00:01:01. The Left page gives volume only
		// to the left channel, and both players keep playing at once.
		play(1, 1);
		assertEquals("Left earphone : Bob", ShadowToast.getTextOfLatestToast());
		assertEquals("Bob - Beta", text(1, 1));
		assertEquals("00:01:01", text(1, 4));
		assertEquals(1f, player(1).getLeftVolume(), 0f);
		assertEquals(0f, player(1).getRightVolume(), 0f);

		idle(Duration.ofSeconds(2));
		assertEquals("00:00:02", text(1, 3));
		assertTrue(player(0).isReallyPlaying());
		assertTrue(player(1).isReallyPlaying());
	}

	@Test
	public void aSongThatCannotOpenStopsThePageUntilAnotherIsChosen() {
		// setDataSource throws for b.mp3 only. Tapping row 1 must release the page's earlier
		// player, which then reaches END, and toast the file name with the page's earphone side.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/b.mp3"),
				new IOException("unreadable"));
		String[] ears = { "Right", "Left" };
		for (int page = 0; page < 2; page++) {
			play(page, 0);
			ShadowMediaPlayer first = player(page);
			tap(page, 1);
			assertEquals(ears[page] + " earphone : cannot play b.mp3",
					ShadowToast.getTextOfLatestToast());
			assertEquals(ShadowMediaPlayer.State.END, first.getState());
			idle(Duration.ofSeconds(2));
			// Play/pause and next are pressed while the page has no player; they must not fail.
			// Tapping Gamma (row 2) must still start a song.
			press(page, 6);
			press(page, 7);
			tap(page, 2);
			assertEquals("Cid - Gamma", text(page, 1));
		}
	}

	@Test
	public void aRotatedPageKeepsItsSongsAndItsPlayer() {
		// Main is built without the launcher's intent here, so the test covers a plain recreate.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		idle(Duration.ZERO);
		play(0, 0);
		play(1, 0);
		ShadowMediaPlayer[] first = { player(0), player(1) };
		controller.recreate();
		main = controller.get();
		idle(Duration.ZERO);
		for (int page = 0; page < 2; page++) {
			main.viewpager.setCurrentItem(page);
			ListView list = view(page, 0);
			// The row's context must be the recreated Main, not the destroyed one.
			assertEquals(main, list.getAdapter().getView(0, null, list).getContext());
			tap(page, 1);
			assertEquals("Bob - Beta", text(page, 1));
			// The old players are checked only after a new song is tapped, and that tap must
			// release them.
			assertEquals(ShadowMediaPlayer.State.END, first[page].getState());
			main.onBackPressed();
			assertEquals(2, list.getCount());
		}
	}

	@Test
	public void playPauseTogglesThePlayerAndItsIcon() {
		for (int page = 0; page < 2; page++) {
			play(page, 0);
			// Column 6 is play/pause. Its icon shows the action the next press will take: play
			// while paused, pause while playing.
			press(page, 6);
			assertFalse(player(page).isReallyPlaying());
			assertEquals(android.R.drawable.ic_media_play,
					shadowOf(((ImageButton) view(page, 6)).getDrawable()).getCreatedFromResId());
			press(page, 6);
			assertTrue(player(page).isReallyPlaying());
			assertEquals(android.R.drawable.ic_media_pause,
					shadowOf(((ImageButton) view(page, 6)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void nextAndPreviousWrapAndAnEndedSongStartsTheNext() {
		for (int page = 0; page < 2; page++) {
			play(page, 0);
			// Previous from Alpha, row 0, wraps to Gamma, the last row. Next from Gamma wraps back
			// to Alpha, then moves on to Beta.
			press(page, 5);
			assertEquals("Cid - Gamma", text(page, 1));
			press(page, 7);
			assertEquals("Ann - Alpha", text(page, 1));
			press(page, 7);
			assertEquals("Bob - Beta", text(page, 1));

			// Beta lasts 61 s, so 62 s of looper time pass its end, and its completion must start
			// Gamma playing.
			idle(Duration.ofSeconds(62));
			assertEquals("Cid - Gamma", text(page, 1));
			assertTrue(player(page).isReallyPlaying());
		}
	}

	@Test
	public void draggingTheBarMovesTheLabelAndLettingGoSeeks() {
		for (int page = 0; page < 2; page++) {
			play(page, 0);
			SeekBar bar = view(page, 2);
			SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
			// While the thumb is held, setProgress(90000) only relabels the position as 00:01:30;
			// the player stays at 0. Letting go seeks to 90000 ms, and one second later the label
			// reads 00:01:31.
			listener.onStartTrackingTouch(bar);
			bar.setProgress(90000);
			assertEquals("00:01:30", text(page, 3));
			assertEquals(0, player(page).getCurrentPositionRaw());

			listener.onStopTrackingTouch(bar);
			idle(Duration.ZERO);
			assertEquals(90000, player(page).getCurrentPositionRaw());
			idle(Duration.ofSeconds(1));
			assertEquals("00:01:31", text(page, 3));
		}
	}

	@Test
	public void backAtFolderLevelReleasesBothPlayersAndCloses() {
		play(0, 0);
		play(1, 0);
		// The first back leaves the song list. The second back, at folder level, releases both
		// players and finishes.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, player(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, player(1).getState());
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitAsksThenYesReleasesBothPlayersAndNoKeepsPlaying() {
		play(0, 0);
		play(1, 0);
		// Answering No shows a ":)" toast and leaves playback running. Answering Yes releases both
		// players and finishes.
		choose("Exit");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Exiting Double Music Player", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(Duration.ZERO);
		assertEquals(":)", ShadowToast.getTextOfLatestToast());
		assertTrue(player(0).isReallyPlaying());
		assertFalse(main.isFinishing());

		choose("Exit");
		((AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(Duration.ZERO);
		assertEquals(ShadowMediaPlayer.State.END, player(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, player(1).getState());
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsListsTheThemesAndAnotherThemeReopensMainInIt() {
		play(0, 0);
		choose("Settings");
		// Settings is started for a result. Building SettingsActivity from that same intent checks
		// that the request resolves to the real screen.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(),
				request.intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				request.intent).setup().get();
		@SuppressWarnings("deprecation")
		ListPreference themes = (ListPreference) settings.findPreference("preftheme");
		// The theme list offers values "1" to "4", with "1" as the stored default.
		assertEquals(Arrays.asList("1", "2", "3", "4"), Arrays.asList(themes.getEntryValues()));
		assertEquals("1", themes.getValue());

		// A result with the theme unchanged keeps Main open and its player running.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertFalse(main.isFinishing());
		assertTrue(player(0).isReallyPlaying());

		themes.setValue("3");
		// Once the value changes to "3", the same result must release the player, finish Main, and
		// start a new Main, whose title colour is 0xFFFF4444.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(ShadowMediaPlayer.State.END, player(0).getState());
		assertTrue(main.isFinishing());
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(Main.class.getName(), again.getComponent().getClassName());
		Main themed = Robolectric.buildActivity(Main.class, again).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(Color.BLACK, 0xFFFF4444), colours(themed, 0));
	}

	@Test
	public void theFourThemesAreToldApart() {
		Set<List<Integer>> seen = new HashSet<List<Integer>>();
		for (String theme : new String[] { "1", "2", "3", "4" }) {
			// commit() writes synchronously, and start() clears the cached theme, so each launched
			// Main reads the value just stored.
			PreferenceManager.getDefaultSharedPreferences(main).edit()
					.putString("preftheme", theme).commit();
			List<Integer> colours = colours(Library.start(), 1);
			// In every theme the title colour must differ from the background, and all four colour
			// pairs must be distinct.
			assertFalse(colours.get(0).equals(colours.get(1)));
			seen.add(colours);
		}
		assertEquals(4, seen.size());
	}

	@Test
	public void rateOpensTheStorePageOrIsOnlyLoggedWithoutAStore() {
		choose("Rate this App");
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate item opens a view intent for the market details of this package.
		assertEquals("market://details?id=com.mitarel.mrani.pro", rate.getDataString());

		// With checkActivities on, startActivity throws ActivityNotFoundException when nothing
		// resolves the intent. The test passes only if Main handles that: nothing is started and
		// Main stays open.
		shadowOf(main.getApplication()).checkActivities(true);
		choose("Rate this App");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}
}
