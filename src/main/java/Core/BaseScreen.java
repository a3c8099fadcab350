package Core;

import javax.microedition.lcdui.Graphics;

/**
 * The base of every screen. The manager calls enter() when the screen opens, update() and
 * paint() each frame, onAction() for keys, the pointer methods with the id of the touch area hit
 * (-1 for none), and release() when it closes.
 */
public abstract class BaseScreen
{
    public static SoundPlayer sound;

    public short id;
    /** The screen this one was opened over, for a child screen. */
    public BaseScreen parent;
    /** The play area: the whole screen unless setArea sets a narrower one. */
    public int x, y, width, height;
    private BaseScreen child;

    public BaseScreen()
    {
        width = GameDisplay.screenWidth;
        height = GameDisplay.screenHeight;
    }

    /**
     * A w-wide area centred across the screen (the whole width if narrower), from the top down to
     * bottomMargin above the bottom, and no less than h tall.
     */
    public void setArea(int w, int h, int bottomMargin)
    {
        int free = GameDisplay.screenHeight - bottomMargin;
        width = w < GameDisplay.screenWidth ? w : GameDisplay.screenWidth;
        height = h > free ? h : free;
        x = (GameDisplay.screenWidth - width) / 2;
        y = 0;
    }

    public void enter() { }

    public void release() { }

    public void update() { }

    public void paint(Graphics g) { }

    public void layout() { }

    public void layoutSoftKeys() { }

    public void onAction(int code) { }

    public void pointerPressed(int area, int x, int y) { }

    public void pointerReleased(int area, int x, int y) { }

    public void pointerDragged(int area, int x, int y) { }

    public static void changeScreen(short id)
    {
        GameDisplay.game.changeScreen(id, false, 0);
    }

    /** Opens a child screen over this one; the child gets the keys and updates until it closes. */
    public void openScreen(short id)
    {
        BaseScreen screen = GameDisplay.create(id, 0);
        screen.id = id;
        screen.parent = this;
        child = screen;
        screen.enter();
        SoftKeys.clear();
        screen.layoutSoftKeys();
    }

    /** Ends this child screen and gives its parent back the keys; on a parent, closes its child. */
    public void close()
    {
        if(child != null)
        {
            child.close();
            return;
        }
        if(parent == null)
            return;
        parent.child = null;
        release();
        SoftKeys.clear();
        parent.layoutSoftKeys();
    }

    BaseScreen active()
    {
        return child == null ? this : child;
    }

    /** Paints the open child screen, if any, over this one. */
    public void paintOverlay(Graphics g)
    {
        if(child != null)
            child.paint(g);
    }

    public void restoreClip(Graphics g)
    {
        g.setClip(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
    }

    /** align: 0 left, 1 right, 2 centre. */
    public void drawText(Graphics g, String s, int x, int y, int align, int colour)
    {
        GameDisplay.game.font.drawString(g, s, x, y, align, colour);
    }
}
