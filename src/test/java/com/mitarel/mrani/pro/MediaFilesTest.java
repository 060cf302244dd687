/*
 * Exercises MediaFiles directly against Library's fake store, with no activity running. It checks
 * the scan's folder and song lists, the songs of one folder, duration formatting, and how
 * getPlayer picks a channel and handles a path that cannot open.
 */
package com.mitarel.mrani.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/** MediaFiles' rules: the library scan, one folder's songs, durations and players. */
@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

	@Test
	public void scanListsEachFolderOnceAndSkipsDuplicateSongs() {
		// a.mp3 appears twice, and one title and one artist contain slashes. The expectations show
		// the folder is taken from the path alone, so "Back/Forth" adds no folder.
		Library.songs(new String[] { "/sdcard/Music/a.mp3", "Alpha", "Ann", "1000" },
				new String[] { "/sdcard/Music/Live/d.mp3", "Delta", "Dan", "1000" },
				new String[] { "/sdcard/Music/a.mp3", "Alpha", "Ann", "1000" },
				new String[] { "/sdcard/Music/b.mp3", "Beta", "Bob", "1000" },
				new String[] { "/sdcard/Music/e.mp3", "Back/Forth", "AC/DC", "1000" });
		MediaFiles files = new MediaFiles(RuntimeEnvironment.getApplication());
		// Folders keep their trailing slash and appear once each, in the order first seen.
		assertEquals(Arrays.asList("/sdcard/Music/", "/sdcard/Music/Live/"), files.getAllDossier());
		// Each entry is path^|title^|artist. The repeated a.mp3 is kept once, so four rows give
		// four songs.
		assertEquals(Arrays.asList("/sdcard/Music/a.mp3^|Alpha^|Ann",
				"/sdcard/Music/Live/d.mp3^|Delta^|Dan", "/sdcard/Music/b.mp3^|Beta^|Bob",
				"/sdcard/Music/e.mp3^|Back/Forth^|AC/DC"), files.getAllsongs());
		// Within a folder the folder prefix is stripped. Only direct children are listed, so d.mp3
		// appears only under Live.
		assertEquals(Arrays.asList("a.mp3^|Alpha^|Ann", "b.mp3^|Beta^|Bob",
				"e.mp3^|Back/Forth^|AC/DC"),
				files.songs_dans_dossier("/sdcard/Music/"));
		assertEquals(Arrays.asList("d.mp3^|Delta^|Dan"),
				files.songs_dans_dossier("/sdcard/Music/Live/"));
	}

	@Test
	public void durationsReadAsHoursMinutesSeconds() {
		// Whole seconds are truncated: 999 ms gives 00:00:00. 125000 ms is 125 s, or 2 min 5 s.
		// 3725000 ms is 3725 s, or 1 h 2 min 5 s.
		assertEquals("00:00:00", MediaFiles.DurationString(999));
		assertEquals("00:02:05", MediaFiles.DurationString(125000));
		assertEquals("01:02:05", MediaFiles.DurationString(3725000));
	}

	@Test
	public void playerIsPreparedOnOneChannelOrNullWhenThePathCannotPlay() throws Exception {
		Library.music();
		// Channel 0 here is the left ear. MainTest's page 0 plays on the right, so a page's index
		// is not this argument.
		ShadowMediaPlayer left = shadowOf(MediaFiles.getPlayer(0, "/sdcard/Music/a.mp3"));
		assertEquals(ShadowMediaPlayer.State.PREPARED, left.getState());
		assertEquals(1f, left.getLeftVolume(), 0f);
		assertEquals(0f, left.getRightVolume(), 0f);
		MediaPlayer right = MediaFiles.getPlayer(1, "/sdcard/Music/b.mp3");
		assertEquals(0f, shadowOf(right).getLeftVolume(), 0f);
		assertEquals(1f, shadowOf(right).getRightVolume(), 0f);
		// missing.mp3 has no media info registered with the shadow player, so it cannot open;
		// getPlayer returns null rather than throwing.
		assertNull(MediaFiles.getPlayer(1, "/sdcard/Music/missing.mp3"));
	}
}
