package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.*;

/**
 * The one canvas: it owns the screens, runs the game loop and hands keys and touches to the open
 * screen, or to the child screen opened over it.
 */
public final class GameDisplay extends Canvas implements Runnable
{
    public static final short SPLASH = 0, MENU = 1, HIGH_SCORE = 2, SHOP = 3, ABOUT = 4, NEW_LEVEL = 5,
            LEVEL_RESUMED = 6, LOADING = 7, ONLINE = 9, RESULT = 12, LEVEL_CHOSEN = 24, IN_GAME_MENU = 25;
    private static final int FRAME_MILLIS = 40;

    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchEnabled;
    public static GameDisplay game;
    /** Where the pointer was last pressed, dragged or released. */
    public static int pointerX, pointerY;

    public BaseScreen currentScreen;
    public BaseScreen previousScreen;
    public SaveData saveData = new SaveData();
    public String version;
    public String agentInfo;
    public GameFont font = new GameFont();
    private volatile boolean running;
    private boolean releasePending;
    /** The screen the pointer went down on: only it hears the pointer move and come up. */
    private BaseScreen pressedScreen;

    public GameDisplay()
    {
        setFullScreenMode(true);
        game = this;
        sizeChanged(getWidth(), getHeight());
        touchEnabled = hasPointerEvents();
        version = GMain.gMidlet.getAppProperty("MIDlet-Version");
        if(version == null)
            version = "1.0.0";
        agentInfo = System.getProperty("microedition.platform");
        BaseScreen.sound = new SoundPlayer();
    }

    protected void sizeChanged(int w, int h)
    {
        screenWidth = w;
        screenHeight = h;
    }

    public void start()
    {
        changeScreen(SPLASH, false, 0);
        running = true;
        new Thread(this).start();
    }

    public void stop()
    {
        running = false;
    }

    public void run()
    {
        while(running)
        {
            long started = System.currentTimeMillis();
            step();
            repaint();
            serviceRepaints();
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - started);
            try
            {
                Thread.sleep(rest > 1 ? rest : 1);
            }
            catch(InterruptedException e) { }
        }
    }

    /** One frame's update of the screen that has the keys. */
    synchronized void step()
    {
        BaseScreen screen = active();
        if(screen != null)
            screen.update();
        // A key released since the last update is let go only now, so a short press is still
        // seen by one update.
        if(releasePending)
        {
            releasePending = false;
            SoundPlayer.clearKeys();
        }
    }

    /** Repaints at once, outside the loop's pace. */
    public void refresh()
    {
        repaint();
    }

    /**
     * Makes the screen with this id the current one. With viaLoading the loading screen shows
     * first and opens it after its count, handing on arg (the start level of screen 24).
     */
    public synchronized void changeScreen(short id, boolean viaLoading, int arg)
    {
        if(viaLoading)
        {
            LoadingScreen loading = new LoadingScreen();
            show(loading, LOADING);
            if(id == LEVEL_CHOSEN)
                loading.startTransitionWithArg(id, arg);
            else
                loading.startTransition(id);
            return;
        }
        show(create(id, arg), id);
    }

    private void show(BaseScreen screen, short id)
    {
        if(currentScreen != null)
        {
            currentScreen.close();
            currentScreen.release();
        }
        previousScreen = currentScreen;
        currentScreen = screen;
        screen.id = id;
        screen.enter();
        SoftKeys.clear();
        screen.layoutSoftKeys();
    }

    static BaseScreen create(short id, int arg)
    {
        switch(id)
        {
        case SPLASH: return new SplashScreen();
        case MENU: return new MainMenu();
        case HIGH_SCORE: return new HighScoreScreen();
        case SHOP: return new ShopScreen();
        case ABOUT: return new AboutScreen();
        case LEVEL_CHOSEN: return new LevelScreen(id, arg);
        case NEW_LEVEL:
        case LEVEL_RESUMED: return new LevelScreen(id);
        case ONLINE: return new OnlineScreen();
        case RESULT: return new ResultScreen();
        case IN_GAME_MENU: return new InGameMenu();
        default: return new LoadingScreen();
        }
    }

    /** The screen that gets keys and updates: the open child, else the current screen. */
    private BaseScreen active()
    {
        return currentScreen == null ? null : currentScreen.active();
    }

    protected void paint(Graphics g)
    {
        synchronized(this)
        {
            if(currentScreen != null)
                currentScreen.paint(g);
        }
    }

    protected void keyPressed(int keyCode)
    {
        int code = action(keyCode);
        synchronized(this)
        {
            SoundPlayer.pressKey(code);
            BaseScreen screen = active();
            if(screen != null)
                screen.onAction(code);
        }
    }

    protected void keyReleased(int keyCode)
    {
        releasePending = true;
    }

    /**
     * Action codes: 12 up, 13 down, 14 left, 15 right, 17 back, 18 fire, 19 left soft key, 20
     * right soft key; keypad 2, 8, 4, 6 and 5 act as the arrows and fire. Other keys pass on
     * their own code (a character, or a keypad digit).
     */
    private int action(int keyCode)
    {
        switch(keyCode)
        {
        case KEY_NUM2: return 12;
        case KEY_NUM8: return 13;
        case KEY_NUM4: return 14;
        case KEY_NUM6: return 15;
        case KEY_NUM5: return 18;
        case -6: return 19;
        case -7: return 20;
        case -8: return 17;
        }
        if(keyCode < 0)
        {
            switch(getGameAction(keyCode))
            {
            case UP: return 12;
            case DOWN: return 13;
            case LEFT: return 14;
            case RIGHT: return 15;
            case FIRE: return 18;
            }
        }
        return keyCode;
    }

    protected void pointerPressed(int x, int y)
    {
        pointer(0, x, y);
    }

    protected void pointerReleased(int x, int y)
    {
        pointer(1, x, y);
    }

    protected void pointerDragged(int x, int y)
    {
        pointer(2, x, y);
    }

    private synchronized void pointer(int kind, int x, int y)
    {
        pointerX = x;
        pointerY = y;
        BaseScreen screen = active();
        if(kind == 0)
            pressedScreen = screen;
        if(screen == null || screen != pressedScreen)
            return;
        int area = SoftKeys.find(x, y);
        if(kind == 0)
            screen.pointerPressed(area, x, y);
        else if(kind == 1)
            screen.pointerReleased(area, x, y);
        else
            screen.pointerDragged(area, x, y);
    }
}
