/*
 * Scans the device's music through MediaStore once, at construction, into a list of folder paths
 * and a list of song entries of the form path^|title^|artist. songs_dans_dossier then narrows the
 * song list to one folder, and the static helpers format durations and open a player on one stereo
 * channel.
 */
package com.mitarel.mrani.pro;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public class MediaFiles {
	private ArrayList<String> dossiers;
	private ArrayList<String> allsongs;
	private Context con;

	public MediaFiles(Context con) {
		super();
		this.dossiers = new ArrayList<String>();
		this.allsongs = new ArrayList<String>();
		this.con = con;
		Lister_dossier_sons();
	}

	public ArrayList<String> getAllDossier() {
		return dossiers;
	}

	public ArrayList<String> getAllsongs() {
		return allsongs;
	}

	/**
	 * A folder is the file path with its display name cut off the end, e.g. "/music/a.mp3" less
	 * "a.mp3" gives "/music/"; duplicates are skipped in both lists, and any error ends the scan,
	 * leaving what was read so far.
	 */
	private void Lister_dossier_sons() {
		try {
			String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
			String[] projection = { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.DURATION };
			ContentResolver cr = con.getContentResolver();
			Cursor cursor = cr.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					selection, null, null);
			while (cursor.moveToNext()) {
				if (!dossiers
						.contains(cursor.getString(3).replaceAll(
								Pattern.quote(cursor.getString(4)) + "$", ""))) {
					dossiers.add(cursor.getString(3).replaceAll(
							Pattern.quote(cursor.getString(4)) + "$", ""));
				}
				if (!allsongs.contains(cursor.getString(3) + "^|"
						+ cursor.getString(2) + "^|" + cursor.getString(1))) {
					allsongs.add(cursor.getString(3) + "^|"
							+ cursor.getString(2) + "^|" + cursor.getString(1));
				}
			}
			cursor.close();

		} catch (Exception e) {

		}
	}

	/**
	 * Returns entries with the folder prefix removed, keeping only those whose file part has no
	 * "/": for "/music/", "/music/a.mp3^|T^|A" gives "a.mp3^|T^|A", while "/music/sub/b.mp3" is
	 * left out. Returns null if anything throws.
	 */
	public ArrayList<String> songs_dans_dossier(String chemin) {
		try {
			@SuppressWarnings("unchecked")
			ArrayList<String> lst = new ArrayList<String>();
			Iterator<String> it = allsongs.iterator();
			while (it.hasNext()) {
				String temp = it.next();
				// Only the file part counts: a "/" in the title or artist is no sub-folder.
				if (temp.contains(chemin)
						&& temp.replaceAll(Pattern.quote(chemin), "").split("\\^\\|")[0].length()
								- temp.replaceAll(Pattern.quote(chemin), "").split("\\^\\|")[0]
										.replace("/", "").length() == 0) {
					lst.add(temp.replaceAll(Pattern.quote(chemin), ""));
				}
			}
			return lst;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Formats milliseconds as hh:mm:ss with two-digit fields, e.g. 3725000 gives s = 3725, seconds
	 * 5, minutes 62 % 60 = 2, hours 1, so "01:02:05".
	 */
	public static String DurationString(long millis) {
		try {
			long s = millis / 1000;
			Integer heure = 0, minute = 0, seconde = (int) (s % 60);
			String heure_string = "00", minute_string = "00", seconde_string;
			seconde_string = seconde.toString();
			if (seconde_string.length() == 1)
				seconde_string = "0" + seconde_string;
			if (s > 0) {
				minute = (int) ((s / 60) % 60);
				minute_string = minute.toString();
				if (minute_string.length() == 1)
					minute_string = "0" + minute_string;
				if (s / 60 > 0) {
					heure = (int) (((s / 60) / 60) % 60);
					heure_string = heure.toString();
					if (heure_string.length() == 1)
						heure_string = "0" + heure_string;
				}
			}
			return heure_string + ":" + minute_string
					+ ":" + seconde_string;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns a prepared player, or null after releasing it when any step fails; 0 sounds only on
	 * the left channel, any other value only on the right.
	 */
	public static MediaPlayer getPlayer(int rightorleft, String full_path)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		MediaPlayer media = null;
		try {
			media = new MediaPlayer();
			media.setDataSource(full_path);
			if (rightorleft == 0) {
				media.setVolume(1, 0);
			} else {
				media.setVolume(0, 1);
			}
			media.prepare();
		} catch (Exception e) {
			if (media != null) {
				media.release();
			}
			media = null;
		}
		return media;
	}
}
