/*
 * Shows the folders that MediaFiles reports, switches the list to the songs of a tapped folder,
 * and plays a tapped song through a MediaPlayer with play/pause, next, previous and a seek bar.
 * The static pos flag says which of the two lists is showing, and back and release reset it.
 * onActivityCreated must run first, because it looks up the views and creates mediafiles.
 * StartNewSong replaces the player and wires its listeners. startPlayProgressUpdater then reposts
 * itself every second through the handler while the song plays.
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

public class PlayerTwo extends Fragment implements AdapterView.OnItemClickListener,FragmentBackListener
{

	private ArrayList<String>			folders;
	
	private ListView 					list;
	/**
	 * Static, so it is shared by every instance of this class: false means the list shows folders,
	 * true means it shows the songs of lastfolder.
	 */
	private static boolean	            pos=false;
	private static MyArrayAdapter		current;
	private MediaFiles 					mediafiles;
	/**
	 * Folder chosen from the folder list; StartNewSong puts it in front of each file name to build
	 * the path it plays.
	 */
	private static String 				lastfolder;
	private MediaPlayer 				media;
	
	private TextView 					track;
	private TextView					position;
	private TextView					duration;
	/**
	 * Index into lastfolder's song list after wrapping; next, previous and song completion each
	 * move from it by one.
	 */
	int currentsong;
	
	private ImageButton					play_pause;
	private ImageButton					next;
	private ImageButton					prev;
	private SeekBar 					bar;

	
	private final Handler handler = new Handler();
	Runnable notification;
	private Thread th;
	
	/**
	 * Returns true only when it used the back press to go from the song list back to the folder
	 * list; otherwise it releases the player and returns false so the caller can handle the press.
	 */
	public boolean back(FragmentActivity activity)
	{
		boolean use=false;
		if(pos)
		{
			
			folders=mediafiles.getAllDossier();
			current=new MyArrayAdapter(activity, folders);
			list.setAdapter(current);
			pos=false;
			use=true;
		}
		else if(media!=null)
			media.release();
		return use;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_player_two, container, false);
	}

	/**
	 * Looks views up through getActivity, so the inflated layout must already be attached to the
	 * activity when this runs.
	 */
	public void prepareView()
	{
		//-->initialisation des variables
		list=                       (ListView)    getActivity().findViewById(R.id.listViewTwo1);
		duration=                   (TextView)    getActivity().findViewById(R.id.textViewTwo2);
		position=                   (TextView)    getActivity().findViewById(R.id.textViewTwo1);
		play_pause=                 (ImageButton) getActivity().findViewById(R.id.imageButtonTwo2);
		next=                       (ImageButton) getActivity().findViewById(R.id.imageButtonTwo3);
		prev=                       (ImageButton) getActivity().findViewById(R.id.imageButtonTwo1);
		bar=                        (SeekBar)     getActivity().findViewById(R.id.seekBarTwo1);
		track=                      (TextView)    getActivity().findViewById(R.id.trackTwo1);
		
	}
	
	public void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
		// the page and its player outlive a rotation of the screen
		setRetainInstance(true);
    	mediafiles=new MediaFiles(getActivity().getApplicationContext());
    	prepareView();
		list.setOnItemClickListener(this);
		
		play_pause.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(media!=null)
				{
					if(media.isPlaying())
					{
						media.pause();
						play_pause.setImageResource(android.R.drawable.ic_media_play);
					}
					else
					{
						// The updater stops reposting once playback pauses, so resuming has to
						// start it again.
						media.start();
						startPlayProgressUpdater();
						play_pause.setImageResource(android.R.drawable.ic_media_pause);
					}
				}
			}
			
		});
		next.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(media!=null)
				{
					StartNewSong(currentsong+1);
				}
			}
			
		});
		
		prev.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(media!=null)
					StartNewSong(currentsong-1);
			}
			
		});
		
		folders=mediafiles.getAllDossier();

		// The list of an adapter kept from an earlier instance is reused so the list stays in its
		// previous mode.
		if(current==null)
		{
			current=new MyArrayAdapter(getActivity(), folders);
			pos=false;
		}
		else
			current=new MyArrayAdapter(getActivity(), current.values);
		list.setAdapter(current);
    }
	
	public void StartNewSong(int pos)
	{
		String path=lastfolder;
		// With 5 songs, moving next from index 4 gives 5 % 5 = 0, which wraps to the first song.
		int p=pos%mediafiles.songs_dans_dossier(lastfolder).size();
		// going back from the first song wraps to the last one
		if(p<0)
			p+=mediafiles.songs_dans_dossier(lastfolder).size();
		// Each entry splits on "^|" into file name, title and artist, so it needs all three parts.
		String file=mediafiles.songs_dans_dossier(lastfolder).get(p).split("\\^\\|")[0];
		String title=mediafiles.songs_dans_dossier(lastfolder).get(p).split("\\^\\|")[1];
		String artist=mediafiles.songs_dans_dossier(lastfolder).get(p).split("\\^\\|")[2];
		try
		{
			// Stored before the player is built, so it still changes when the file then fails to
			// open.
			currentsong=p;
			if(media!=null)
				media.release();
			media=MediaFiles.getPlayer(0, path+file);
			if(media==null)
			{
				// the file can't be opened: the page stays stopped until another song is chosen
				handler.removeCallbacksAndMessages(null);
				bar.setOnSeekBarChangeListener(null);
				play_pause.setImageResource(android.R.drawable.ic_media_play);
				Toast.makeText(getActivity().getApplicationContext(), "Left earphone : cannot play "+file, Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getActivity().getApplicationContext(), "Left earphone : "+artist, Toast.LENGTH_LONG).show();
			media.start();
			track.setText(artist+" - "+title);
			// Chains playback through the folder, and because of the wrap above it starts again
			// from the first song after the last.
			media.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{

				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					StartNewSong(currentsong+1);
				}
				
			});
			play_pause.setImageResource(android.R.drawable.ic_media_pause);
			// The bar counts in milliseconds, the unit of getDuration, seekTo and
			// getCurrentPosition, so its progress can be passed straight to seekTo.
			bar.setMax(media.getDuration());
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean arg2) {
					// Runs for user drags and for the updater's setProgress alike, so the label
					// follows the bar in both cases.
					position.setText(MediaFiles.DurationString(seekBar.getProgress()));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Seeks only when the thumb is let go, not on every step of a drag.
					media.seekTo(bar.getProgress());
				}
				
			});
			duration.setText(MediaFiles.DurationString(media.getDuration()));
			startPlayProgressUpdater();
			
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int p, long id) 
	{
		
		// In folder mode p indexes folders; in song mode it indexes the songs of lastfolder, which
		// is what StartNewSong expects.
		if(!pos)//-->si position est folder
		{//-->??remplir la liste avec sons de ce foler
			
			String path=folders.get(p);
			lastfolder=path;
			current=new MyArrayAdapter(getActivity(), mediafiles.songs_dans_dossier(path));
			list.setAdapter(current);
			pos=true;//-->l'ecran est fils par son
			
		}
		else
		{
			StartNewSong(p);
		}
		
		
	}
	
	//--> DEBUT BLOC PROGESSBAR
		
		public void startPlayProgressUpdater()
		{
			// Copies the player's position to the bar and label, then schedules itself again in
			// 1000 ms only while playing. A player that throws IllegalStateException ends the
			// cycle quietly.
			try 
			{
				
				bar.setProgress(media.getCurrentPosition());
				position.setText(MediaFiles.DurationString(media.getCurrentPosition()));
				if(media.isPlaying())
				{
					notification = new Runnable()
					{
						public void run()
						{
							startPlayProgressUpdater();
						}
					};
					handler.postDelayed(notification,1000);
				}
			} 
			catch (IllegalStateException e)
			{
			}
		}
		//--> FIN BLOC PROGRESS BAR

		@Override
		public void release() {
			if(media!=null)
			{
				// Pending updates are dropped before release so no queued run touches the released
				// player.
				handler.removeCallbacksAndMessages(null);
				media.release();
			}
			
			// Clearing the static adapter makes the next onActivityCreated start again from the
			// folder list.
			current=null;
			pos=false;
		}
}
