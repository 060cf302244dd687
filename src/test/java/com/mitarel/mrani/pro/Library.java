/*
 * Fakes the device's media store for Robolectric tests. songs() replaces a static row list, gives
 * each path a playable duration in ShadowMediaPlayer, and installs this class as the provider for
 * MediaStore's authority. query() then returns those rows in whatever columns the caller asks for.
 * Tests call songs() or music() before start() or before building MediaFiles, so that queries made
 * later see the new rows. start() also clears static app state, so tests do not leak into each
 * other.
 */
package com.mitarel.mrani.pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's music library in a test: a provider for MediaStore's authority that answers with
 * the rows a test made, each path playable through ShadowMediaPlayer.
 */
public class Library extends ContentProvider {
	/**
	 * The list is static, so every provider instance Robolectric creates shares it. songs() clears
	 * it, so each call replaces the library rather than adding to it.
	 */
	private static final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** Each song is {path, title, artist, duration in ms}. */
	static void songs(String[]... songs) {
		rows.clear();
		for (String[] song : songs) {
			ContentValues row = new ContentValues();
			// The id is the 1-based position taken before the add, so the first song gets 1 and
			// the fourth gets 4. A repeated path still gets its own id.
			row.put(MediaStore.Audio.Media._ID, rows.size() + 1);
			row.put(MediaStore.Audio.Media.DATA, song[0]);
			// This is the text after the last slash: "/sdcard/Music/Live/d.mp3" gives "d.mp3". A
			// path with no slash keeps its whole string, because lastIndexOf returns -1.
			row.put(MediaStore.Audio.Media.DISPLAY_NAME, song[0].substring(song[0].lastIndexOf('/') + 1));
			row.put(MediaStore.Audio.Media.TITLE, song[1]);
			row.put(MediaStore.Audio.Media.ARTIST, song[2]);
			// Each song needs four elements, and the fourth must parse as an int, or parseInt
			// throws NumberFormatException.
			row.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(song[3]));
			rows.add(row);
			// Without this registration the shadow player cannot open the path. The 0 is the
			// preparation delay, so prepare finishes at once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[0]),
					new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[3]), 0));
		}
		// Registering after the rows are filled means the provider Robolectric sets up answers
		// with the new list.
		Robolectric.setupContentProvider(Library.class, MediaStore.AUTHORITY);
	}

	/** The library most tests use: three songs in Music, one in its sub-folder Live. */
	static void music() {
		// Worked durations: 125000 ms reads as 00:02:05 and 3725000 ms as 01:02:05. Delta sits in
		// its own folder, Live, so the Music folder holds Alpha, Beta and Gamma in that order.
		songs(new String[] { "/sdcard/Music/a.mp3", "Alpha", "Ann", "125000" },
				new String[] { "/sdcard/Music/Live/d.mp3", "Delta", "Dan", "3725000" },
				new String[] { "/sdcard/Music/b.mp3", "Beta", "Bob", "61000" },
				new String[] { "/sdcard/Music/c.mp3", "Gamma", "Cid", "5000" });
	}

	/** Opens the app as the launcher does: MainActivity, then the Main that it starts. */
	static Main start() {
		// The theme cache and the pages' list state are static: each test starts from the stored
		// preference and the folder list.
		ReflectionHelpers.setStaticField(MainActivity.class, "sTheme", null);
		// These throwaway page instances exist only to call release(), which the comment above
		// relies on to reset the shared list state. Neither one is attached to an activity.
		new PlayerOne().release();
		new PlayerTwo().release();
		// setup() drives MainActivity through create, start and resume. The intent it started is
		// then handed to Main, so Main sees exactly what the launcher passed.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Main main = Robolectric.buildActivity(Main.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		// Runs every task posted to the main looper during setup, so callers get a Main that has
		// finished that work.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Selection, arguments and sort order are ignored. Every query returns all rows in
		// insertion order, duplicate paths included.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			MatrixCursor.RowBuilder builder = cursor.newRow();
			for (String column : projection) {
				// ContentValues.get returns null for a column the row lacks, so asking for an
				// unknown column yields nulls, not an error.
				builder.add(row.get(column));
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// Returning true tells the framework the provider was created successfully.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The provider is read-only: it has no MIME type, insert returns no Uri, and delete and
		// update report zero rows.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
