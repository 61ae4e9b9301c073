import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music through MMAPI: one prepared track at a time, "/<track>.mid". A device that cannot play
 * it leaves the game silent; every call then does nothing.
 */
public final class SoundManager
{
	public int trackId = -1;
	private Player player;
	private int volume = 6;

	/**
	 * True only when a new track was prepared: loading the current track again, or failing to
	 * prepare one, gives false.
	 */
	public boolean load(int track, long start)
	{
		if (track == trackId && player != null)
		{
			return false;
		}
		close();
		try
		{
			InputStream in = getClass().getResourceAsStream("/" + track + ".mid");
			if (in == null)
			{
				return false;
			}
			player = Manager.createPlayer(in, "audio/midi");
			player.prefetch();
			player.setMediaTime(start * 1000);
			trackId = track;
			setVolume(volume);
			return true;
		}
		catch (Exception e)
		{
			// No sound on this device: stay silent.
			close();
			return false;
		}
	}

	private void close()
	{
		if (player != null)
		{
			player.close();
			player = null;
		}
		trackId = -1;
	}

	// level 0..10, as the volume screen steps it
	public void setVolume(int level)
	{
		volume = level;
		if (player != null)
		{
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null)
			{
				control.setLevel(level * 10);
			}
		}
	}

	// -1 loops for ever
	public void play(int loops)
	{
		if (player == null)
		{
			return;
		}
		try
		{
			player.setLoopCount(loops);
			player.start();
		}
		catch (Exception e)
		{
		}
	}

	public void stop()
	{
		if (player == null)
		{
			return;
		}
		try
		{
			player.stop();
		}
		catch (Exception e)
		{
		}
	}

	public void seek(long millis)
	{
		if (player == null)
		{
			return;
		}
		try
		{
			player.setMediaTime(millis * 1000);
		}
		catch (Exception e)
		{
		}
	}
}
