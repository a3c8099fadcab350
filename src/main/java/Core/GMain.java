package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it creates the one canvas, shows it and starts its loop.
 */
public final class GMain extends MIDlet
{
    public static GMain gMidlet;
    private GameDisplay display;

    public GMain()
    {
        gMidlet = this;
    }

    protected void startApp()
    {
        if(display == null)
        {
            // The game server the splash asks can be set for a run (-Dgame.host=...).
            String host = System.getProperty("game.host");
            if(host != null && host.length() > 0)
                unnamed.SplashScreen.host = host;
            display = new GameDisplay();
            Display.getDisplay(this).setCurrent(display);
            display.start();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        if(display != null)
            display.stop();
    }

    public void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
