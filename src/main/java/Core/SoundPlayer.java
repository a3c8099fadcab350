package Core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.SoundFiles;

/**
 * The game's sounds, SoundFiles by index, and the keys held now (by action code).
 */
public final class SoundPlayer
{
    private static final boolean[] keys = new boolean[32];

    private final Player[] players = new Player[SoundFiles.soundCount];
    private boolean enabled = true;
    /** The sound that loops, to start again on resume; -1 for none. */
    private int looping = -1;

    public static void clearKeys()
    {
        for(int i = 0; i < keys.length; i++)
            keys[i] = false;
    }

    public static void pressKey(int code)
    {
        if(code >= 0 && code < keys.length)
            keys[code] = true;
    }

    public static boolean isKeyPressed(short code)
    {
        return code >= 0 && code < keys.length && keys[code];
    }

    public void play(int index)
    {
        play(index, 1);
    }

    /** Plays the sound loops times; -1 loops until paused. Does nothing while sound is off. */
    public void play(int index, int loops)
    {
        if(loops < 0)
            looping = index;
        if(!enabled)
            return;
        try
        {
            Player player = players[index];
            if(player == null)
            {
                String file = SoundFiles.soundFiles[index];
                InputStream in = getClass().getResourceAsStream("/" + file);
                player = Manager.createPlayer(in, file.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
                player.realize();
                players[index] = player;
            }
            player.stop();
            player.setLoopCount(loops);
            player.start();
        }
        catch(Exception e)
        {
            System.out.println("Sound " + index + ": " + e);
        }
    }

    public void pause()
    {
        for(int i = 0; i < players.length; i++)
        {
            try
            {
                if(players[i] != null)
                    players[i].stop();
            }
            catch(Exception e) { }
        }
    }

    /** Starts the looping sound again, if sound is on. */
    public void resume()
    {
        if(enabled && looping >= 0)
            play(looping, -1);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /** Turns sound off or on; on, the looping sound starts again only if resumeNow. */
    public void toggle(boolean resumeNow)
    {
        enabled = !enabled;
        if(!enabled)
            pause();
        else if(resumeNow)
            resume();
    }
}
