package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row of up to three touch buttons (left, centre, right); a tap on the left or right one runs
 * its listener.
 */
public final class CommandBar
{
    private final Image[] images = new Image[3];
    private final int[] buttonX = new int[3];
    private Runnable leftListener;
    private Runnable rightListener;
    private int top;
    private int selected;
    private int pressed;
    private boolean visible;

    /** The button shown selected and the one shown pressed (-1 for none), and whether it shows. */
    public void configure(int selected, int pressed, boolean visible)
    {
        this.selected = selected;
        this.pressed = pressed;
        this.visible = visible;
    }

    public void setImages(Image left, Image centre, Image right)
    {
        images[0] = left;
        images[1] = centre;
        images[2] = right;
    }

    public void setListeners(Runnable left, Runnable right)
    {
        leftListener = left;
        rightListener = right;
    }

    /**
     * The buttons' x (-1: placed by align), the bar's top, and align: 0 puts the buttons at the
     * screen's edges and centre, 2 centres each in its third of the screen.
     */
    public void setLayout(int leftX, int centreX, int rightX, int top, byte align)
    {
        this.top = top;
        int[] given = {leftX, centreX, rightX};
        int third = GameDisplay.screenWidth / 3;
        for(int i = 0; i < 3; i++)
        {
            int w = images[i] == null ? 0 : images[i].getWidth();
            if(given[i] >= 0)
                buttonX[i] = given[i];
            else if(align == 2)
                buttonX[i] = third * i + (third - w) / 2;
            else
                buttonX[i] = (GameDisplay.screenWidth - w) * i / 2;
        }
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void hide()
    {
        visible = false;
    }

    public int getHeight()
    {
        int h = 0;
        for(int i = 0; i < 3; i++)
            if(images[i] != null && images[i].getHeight() > h)
                h = images[i].getHeight();
        return h;
    }

    public void paint(Graphics g)
    {
        if(!visible)
            return;
        for(int i = 0; i < 3; i++)
        {
            if(images[i] == null)
                continue;
            int shift = i == pressed ? 2 : 0;
            g.drawImage(images[i], buttonX[i] + shift, top + shift, Graphics.TOP | Graphics.LEFT);
            if(i == selected)
            {
                g.setColor(0xffffff);
                g.drawRect(buttonX[i] - 1, top - 1, images[i].getWidth() + 1, images[i].getHeight() + 1);
            }
        }
    }

    private int buttonAt(int px, int py)
    {
        for(int i = 0; i < 3; i++)
            if(images[i] != null && px >= buttonX[i] && px < buttonX[i] + images[i].getWidth()
                    && py >= top && py < top + images[i].getHeight())
                return i;
        return -1;
    }

    /** Shows the button under the pointer pressed. */
    public void pointerDragged(int px, int py)
    {
        pressed = buttonAt(px, py);
    }

    /** Runs the listener of the button where the pointer was let go. */
    public void pointerReleased()
    {
        pressed = -1;
        int button = buttonAt(GameDisplay.pointerX, GameDisplay.pointerY);
        if(button == 0 && leftListener != null)
            leftListener.run();
        else if(button == 2 && rightListener != null)
            rightListener.run();
    }
}
