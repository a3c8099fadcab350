package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * The game in MicroEmulator without a window, started once for all tests: a 320x480 touch phone
 * whose record store lasts the run. Once the main menu shows, the game loop stops and a test moves
 * the game on by frames with tick().
 */
public final class Phone
{
    public static GameDisplay game;
    private static Graphics graphics;

    public static synchronized GameDisplay start() throws Exception
    {
        if(game == null)
        {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "480", "Core.GMain"});
            long end = System.currentTimeMillis() + 20000;
            while((GameDisplay.game == null || !(GameDisplay.game.currentScreen instanceof unnamed.MainMenu))
                    && System.currentTimeMillis() < end)
                Thread.sleep(20);
            GameDisplay.game.stop();
            Thread.sleep(100);
            game = GameDisplay.game;
            graphics = Image.createImage(GameDisplay.screenWidth, GameDisplay.screenHeight).getGraphics();
        }
        return game;
    }

    /** Runs n frames: an update of the screen that has the keys, then a paint. */
    public static void tick(int n)
    {
        for(int i = 0; i < n; i++)
        {
            game.step();
            game.paint(graphics);
        }
    }

    /** The screen that has the keys: an open child screen, else the current one. */
    public static BaseScreen screen()
    {
        return game.currentScreen.active();
    }

    /** Presses and lets go a key by its phone key code, as the keypad does. */
    public static void key(int keyCode)
    {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    /** A tap at (x, y): pointer down, then up. */
    public static void tap(int x, int y)
    {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }
}
