/*
 * Plays background music through a single MIDI Player and short menu tones through
 * Manager.playTone. PlayMusic only schedules a clip and a start time. UpdateMusic, which must be
 * called regularly, creates, realizes and starts the player once that time is reached, and
 * restarts looping clips after they stop. PauseMusic and UnpauseMusic record the clip and bring it
 * back. They also recover a clip whose start failed. The sound-effect player array is only cleared
 * or closed here, and PlayFX and StopFX have empty bodies.
 */
package com.renrolia.finalkombat2;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SndManager
{

	
	public static final boolean SOUND_SUPPORTED = true;
	private static final boolean FX_SUPPORTED = false;

	public static final byte MUSIC_NOMUSIC    = -1;
	public static final byte MUSIC_MENU       =  0;
	public static final byte MUSIC_GAMEPLAY   =  1;
	public static final byte MUSIC_FINPARTIDA =  2;
	public static final byte MUSIC_MUERTE     =  3;
	public static final byte MUSIC_BOSS       =  4;

	final static String[] MUSIC_FILES = {
		"/menu.mid",
		"/gameplay.mid",
		"/finpartida.mid",
		"/muerte.mid",
		"/boss.mid"
	};

	public static final byte FX_NOFX            = -1;
	public static final byte FX_DESACTIVAR_BOMBA = 0;
	public static final byte FX_DISPARO          = 1;
	public static final byte FX_EXPLOSION        = 2;
	public static final byte FX_MAGIA            = 3;
	public static final byte FX_PUNCH            = 4;
	static final byte TOTAL_FX 					 = 5;
	final static String[] SNDFX_FILES = {
		"/desacbomb.wav",
		"/disparo.wav",
		"/explosion.wav",
		"/magia.wav",
		"/punch.wav"
	};

	/**
	 * Indexed by ms_iSoundVolumeIndex, which defaults to the last entry (100); index 0 plays tones
	 * at volume 0.
	 */
	final static int[] SOUND_VOLUME = {0, 100};
	public static boolean ms_bSound = false;
	public static int  ms_iSoundVolumeIndex = SOUND_VOLUME.length-1;
	private static boolean ms_bUpdatingSound = false;
	private static int ms_iUpdateFrame;
	private static boolean ms_bNewClip;

	private static final int NUM_MUSIC = MUSIC_FILES.length;
	private static final int NUM_SNDFX = SNDFX_FILES.length;

	private static byte ms_iCurrentFXClip = -1;
	/**
	 * Long.MAX_VALUE keeps UpdateMusic idle until PlayMusic sets a real start time.
	 */
	private static long ms_lCurrentClipStartTime = Long.MAX_VALUE;

	public static Player ms_vMusicPlayer;
	private static Player[] ms_vSndFxPlayer = new Player[NUM_SNDFX];

	private static final int NUM_MUSIC_CLIPS = MUSIC_FILES.length;
	private static byte ms_iCurrentMusicClip = -1;
	/**
	 * PlayMusic writes the requested clip and loop flag here; UpdateMusic copies them into the
	 * current ones when it switches clips.
	 */
	private static byte ms_iNewMusicClip     = -1;
	private static boolean ms_bCurrentMusicLooping;
	private static boolean ms_bNewMusicLooping;

	private static final int NUM_FX_CLIPS = SNDFX_FILES.length;

	private static final String MEDIAID_MID = "audio/midi";
	private static final String MEDIAID_WAV = "audio/x-wav";
	private static final String MEDIAID_AMR = "audio/amr";
	private static final String MEDIAID_MP3 = "audio/mpeg";

	private static String ms_zMediaId;

	private static boolean ms_bPausedClip;
	private static byte ms_iPausedCurrentClip;
	private static boolean ms_bPausedCurrentLooping;







	public static void DeleteFX ()
	{
		StopFX();
		// Close failures are swallowed, including those from empty slots.
		for (byte i=0; i<ms_vSndFxPlayer.length; i++)
		{
			DeleteFX(i);
		}
	}



	public static void DeleteFX (byte _iIndex)
	{
		if (ms_vSndFxPlayer != null)
		{
			try
			{
				ms_vSndFxPlayer[_iIndex].close();
			}
			catch (Exception ex) { }

			ms_vSndFxPlayer[_iIndex] = null;
		}
	}



	public static void LoadFX (byte index)
	{
		ms_vSndFxPlayer[index]=null;
	}



	public static void LoadAllFX ()
	{
		ms_vSndFxPlayer[0] = null;
	}



	public static void UpdateMusic ()
	{
		if (!ms_bSound) return;

		ms_iUpdateFrame++;
		ms_bUpdatingSound = true;

		// Holds playback back until the delay given to PlayMusic or UnpauseMusic has passed.
		if (System.currentTimeMillis() >= ms_lCurrentClipStartTime)
		{
			// Loops by restarting: once a looping clip's player leaves STARTED, the next call
			// starts it again.
			if (ms_bSound && (ms_bNewClip || ms_bCurrentMusicLooping) && (ms_iCurrentMusicClip == -1 ||
				ms_vMusicPlayer == null || ms_vMusicPlayer.getState() != Player.STARTED))
			{
				if (ms_bNewClip)
				{
					if (ms_iCurrentMusicClip != -1 && ms_vMusicPlayer != null)
					{
						try{ms_vMusicPlayer.close();} catch(Exception ex) {}
						ms_vMusicPlayer = null;
					}
					ms_iCurrentMusicClip    = ms_iNewMusicClip;
					ms_bCurrentMusicLooping = ms_bNewMusicLooping;
				}

				if (ms_vMusicPlayer == null)
				{
					try
					{
						// The stream comes from the main midlet class's resources; if creation
						// fails the player stays null.
						ms_vMusicPlayer = Manager.createPlayer(MidletPBSP.ms_vMain.getClass().getResourceAsStream(MUSIC_FILES[ms_iCurrentMusicClip]), MEDIAID_MID);
					}
					catch (Exception ex)
					{
					}
				}

				if (ms_vMusicPlayer != null && ms_vMusicPlayer.getState() != Player.REALIZED)
				{
					// A failed realize nulls the player; start then throws, and that is caught
					// below.
					try{ms_vMusicPlayer.realize();}catch(Exception ex){ms_vMusicPlayer = null;}
				}

				try
				{
					ms_vMusicPlayer.start();
ms_bAsyncException = false;
				}
				catch (Exception ex)
				{
ex.printStackTrace();
					if (ms_vMusicPlayer != null && ms_vMusicPlayer.getState() == Player.REALIZED)
					{
// A realized player that would not start is remembered so UnpauseMusic can replay it 1000 ms
// later.
ms_bAsyncException = true;
ms_iAsyncClip = ms_iCurrentMusicClip;
ms_bAsyncLoop = ms_bCurrentMusicLooping;
						StopMusic();
					}
					// Returning here leaves ms_bNewClip set, so a pending clip is tried again on
					// the next call.
					return;
				}
			}
			ms_bNewClip = false;
		}

		ms_bUpdatingSound = false;
	}
	
	public static void PlayMusic (byte _iSoundID, boolean _bLooping, int _iDelay)
	{
		if (ms_bSound)
		{
			ms_zMediaId = MEDIAID_MID;
			ms_bNewMusicLooping = _bLooping;
			ms_lCurrentClipStartTime = System.currentTimeMillis()+_iDelay;
			// The current index is set as well, so the close step in UpdateMusic sees a clip other
			// than -1.
			ms_iCurrentMusicClip = _iSoundID;
			ms_iNewMusicClip = _iSoundID;
			ms_bNewClip = true;
		}
	}
	
	public static void StopMusic ()
	{
			if (ms_iCurrentMusicClip != -1)
			{
				// Clearing the loop flags stops UpdateMusic from restarting the clip; the clip
				// index and player reference are kept.
				ms_bNewClip = false;
				ms_bNewMusicLooping = false;
				ms_bCurrentMusicLooping = false;
				if (ms_vMusicPlayer != null)
				{
					try
					{
						try
						{
							ms_vMusicPlayer.stop();
							ms_vMusicPlayer.close();
						}
						catch (Exception ex) {}
					}
					finally {}
				}
			}
	}

	private static boolean ms_bAsyncException = false;
	private static boolean ms_bAsyncLoop = false;
	private static byte ms_iAsyncClip;

	
	public static void PauseMusic()
	{
		if(ms_iCurrentMusicClip != -1)
		{
			// Only the first pause records the clip, so repeated pauses keep the clip that was
			// playing at the start.
			if(!ms_bPausedClip)
			{
				ms_bPausedClip = true;
				ms_iPausedCurrentClip = ms_iCurrentMusicClip;
				ms_bPausedCurrentLooping = ms_bCurrentMusicLooping;
			}
			ms_bNewClip = false;
			ms_bNewMusicLooping = false;
			ms_bCurrentMusicLooping = false;
			if (ms_vMusicPlayer != null && ms_vMusicPlayer.getState() != Player.REALIZED)
			{
				try
				{
					ms_vMusicPlayer.stop();
				}
				catch (Exception ex) { }
			}
		}
	}
	public static void UnpauseMusic ()
	{
		// Restores a failed-start clip and then a paused clip, but only if each was looping.
		if(ms_bSound && ms_bAsyncException && ms_bAsyncLoop)
		{
			PlayMusic(ms_iAsyncClip, ms_bAsyncLoop, 1000);
			ms_bAsyncException = false;
		}
		if(ms_bSound && ms_bPausedClip && ms_bPausedCurrentLooping)
		{
			ms_bNewMusicLooping = ms_bPausedCurrentLooping;
			ms_lCurrentClipStartTime = System.currentTimeMillis()+100;
			ms_iNewMusicClip = ms_iPausedCurrentClip;
			ms_bNewClip = true;
			ms_bPausedClip = false;
		}
	}
	

	
	public static void PlayFX (byte _iFXID)
	{
		
	}

	public static void playFK(byte _id)
	{
			try
			{
				ms_vSndFxPlayer[_id].start();
			}
			catch (Exception ex){}
	}
	
	public static void StopFX ()
	{
		

	}



	public static final int TONE_MOVE = 0;
	public static final int TONE_SELECT = 1;
	public static final int TONE_BACK = 2;
	
	/**
	 * The pitches are MIDI note numbers (60 is middle C): select rises from 60 to 68, back falls
	 * from 60 to 52, and durations are in milliseconds.
	 */
	public static void PlayTone (int _iType)
	{
		try
		{
			if (ms_bSound)
			{
				if (_iType == TONE_MOVE)
				{
					Manager.playTone(68, 50, SOUND_VOLUME[ms_iSoundVolumeIndex]);
				}
				else if (_iType == TONE_SELECT)
				{
					Manager.playTone(60, 50, SOUND_VOLUME[ms_iSoundVolumeIndex]);
					Manager.playTone(68, 200, SOUND_VOLUME[ms_iSoundVolumeIndex]);
				}
				else if (_iType == TONE_BACK)
				{
					Manager.playTone(60, 50, SOUND_VOLUME[ms_iSoundVolumeIndex]);
					Manager.playTone(52, 200, SOUND_VOLUME[ms_iSoundVolumeIndex]);
				}
			}
		}
		catch (Exception ex){}
	}

	public static void FlushSndManager()
	{
		// Sound is switched off first, so PlayMusic and UpdateMusic do nothing afterwards.
		ms_bSound = false;
		StopMusic();
		DeleteFX();
	}
}
