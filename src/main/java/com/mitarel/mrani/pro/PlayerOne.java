/*
 * One player page: a list that first shows music folders and, once one is tapped, that folder's
 * songs, with play/pause, next, previous and a seek bar driving a MediaPlayer that plays only
 * through the right channel. The browsing level, the shown adapter and the open folder live in
 * static fields, so a recreated page reopens where it left off, and release clears them.
 * StartNewSong opens a song, chains the next one on completion and starts a one-second loop that
 * moves the seek bar and the position text.
 */
package com.mitarel.mrani.pro;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

public class PlayerOne extends Fragment implements AdapterView.OnItemClickListener,
		FragmentBackListener {
	/**
	 * False while folders are listed, true while the songs of lastfolder are listed.
	 */
	private static boolean pos = false;
	private static MyArrayAdapter current = null;
	private ListView list;
	private ArrayList<String> folders;
	private MediaFiles mediafiles;
	private ImageButton play_pause, next, prev;
	private SeekBar bar;
	private TextView duration, position, track;
	private MediaPlayer media;
	private static String lastfolder;
	private final Handler handler = new Handler();
	private Runnable notification;
	/**
	 * Index of the playing song within songs_dans_dossier(lastfolder).
	 */
	int currentsong;

	/**
	 * From the song list, back returns to the folder list and is consumed; from the folder list it
	 * releases the player and returns false so that Main closes.
	 */
	@Override
	public boolean back(FragmentActivity activity) {
		if (pos) {
			folders = mediafiles.getAllDossier();
			current = new MyArrayAdapter(activity, folders);
			list.setAdapter(current);
			pos = false;
			return true;
		}
		if (media != null) {
			media.release();
		}
		return false;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_player_one, container, false);
	}

	public void prepareView() {
		// Most views are found through the activity, the track label through this page's own view.
		list = (ListView) getActivity().findViewById(R.id.listView1);
		duration = (TextView) getActivity().findViewById(R.id.textView2);
		position = (TextView) getActivity().findViewById(R.id.textView1);
		play_pause = (ImageButton) getActivity().findViewById(R.id.imageButton2);
		next = (ImageButton) getActivity().findViewById(R.id.imageButton3);
		prev = (ImageButton) getActivity().findViewById(R.id.imageButton1);
		bar = (SeekBar) getActivity().findViewById(R.id.seekBar1);
		track = (TextView) getView().findViewById(R.id.track1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The page and its player outlive a rotation of the screen.
		setRetainInstance(true);
		mediafiles = new MediaFiles(getActivity().getApplicationContext());
		prepareView();
		list.setOnItemClickListener(this);
		// Toggles playback; resuming restarts the progress loop, which stops by itself while
		// paused.
		play_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (media != null) {
					if (media.isPlaying()) {
						media.pause();
						play_pause
								.setImageResource(android.R.drawable.ic_media_play);
					} else {
						media.start();
						startPlayProgressUpdater();
						play_pause
								.setImageResource(android.R.drawable.ic_media_pause);
					}
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (media != null) {
					// The index may pass either end of the list; StartNewSong wraps it.
					StartNewSong(currentsong + 1);
				}
			}
		});
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (media != null) {
					StartNewSong(currentsong - 1);
				}
			}
		});
		folders = mediafiles.getAllDossier();
		// Reusing the static adapter's list makes a recreated page reopen at the level it left.
		if (current == null) {
			current = new MyArrayAdapter(getActivity(), folders);
			pos = false;
		} else {
			current = new MyArrayAdapter(getActivity(), current.values);
		}
		list.setAdapter(current);
	}

	/**
	 * Wraps the index with modulo: with 5 songs, -1 % 5 = -1 becomes 4, and 5 becomes 0.
	 */
	public void StartNewSong(int pos) {
		String path = lastfolder;
		String file;
		int i = pos % mediafiles.songs_dans_dossier(lastfolder).size(); 
		// wrap around to the last song when going back from the first one
		if (i < 0) {
			i += mediafiles.songs_dans_dossier(lastfolder).size();
		}
		file = mediafiles.songs_dans_dossier(lastfolder).get(i).split("\\^\\|")[0];
		String title = mediafiles.songs_dans_dossier(lastfolder).get(i).split("\\^\\|")[1];
		String artist = mediafiles.songs_dans_dossier(lastfolder).get(i).split("\\^\\|")[2];
		try {
			currentsong = i;
			if (media != null) {
				media.release();
			}
			// Channel 1 sends the song to the right earphone only.
			media = MediaFiles.getPlayer(1, path + file);
			if (media == null) {
				// The file can't be opened: the page stays stopped until another song is chosen.
				handler.removeCallbacksAndMessages(null);
				bar.setOnSeekBarChangeListener(null);
				play_pause.setImageResource(android.R.drawable.ic_media_play);
				Toast.makeText(getActivity().getApplicationContext(), "Right earphone : cannot play " + file, Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getActivity().getApplicationContext(), "Right earphone : " + artist, Toast.LENGTH_LONG).show();
			media.start();
			track.setText(artist + " - " + title);
			// Each finished song starts the next, so the folder keeps playing in a loop.
			media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					StartNewSong(currentsong+1);
				}
			});
			play_pause.setImageResource(android.R.drawable.ic_media_pause);
			bar.setMax(media.getDuration());
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Seeks only when the finger lifts, then restarts the progress loop.
					media.seekTo(bar.getProgress());
					startPlayProgressUpdater();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					position.setText(MediaFiles.DurationString(seekBar
							.getProgress()));
				}
			});
			duration.setText(MediaFiles.DurationString(media.getDuration()));
			startPlayProgressUpdater();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * In folder mode a tap opens that folder's songs; in song mode the row index is the song
	 * index, since both the list and StartNewSong read songs_dans_dossier over the same folder.
	 */
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		if (!PlayerOne.pos) {
			String path = folders.get(pos);
			lastfolder = path;
			current = new MyArrayAdapter(getActivity(),
					mediafiles.songs_dans_dossier(path));
			list.setAdapter(current);
			PlayerOne.pos = true;
		} else {
			StartNewSong(pos);
		}
	}

	/**
	 * Updates the bar and position text, then reschedules itself every 1000 ms only while playing;
	 * an IllegalStateException from a released player ends the loop.
	 */
	@SuppressWarnings("deprecation")
	public void startPlayProgressUpdater() {
		try {
			bar.setProgress(media.getCurrentPosition());
			position.setText(MediaFiles.DurationString(media.getCurrentPosition()));
			if (media.isPlaying()) {
				notification = new Runnable() {
					public void run() {
						startPlayProgressUpdater();
					}
				};
				handler.postDelayed(notification, 1000);
			}
		} catch (IllegalStateException e) {

		}
	}

	public void getConfiguration() {

	}

	/**
	 * Stops the progress loop and frees the player, then resets the static browsing state so the
	 * next page opens on the folder list.
	 */
	public void release() {
		if (media!=null) 
		{
			handler.removeCallbacks(notification);
			
			media.release();
		}
		current = null;
		pos = false;
	}
}
