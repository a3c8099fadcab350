/*
 * Pause menu over a running level with three entries: continue, sound toggle and quit to the main
 * menu. enter() loads its images only when they are missing, places the menu and pauses sound. Key
 * actions and taps both move selectedItem, and a second tap or the select action runs
 * activateSelected(). update() cycles the two-frame focus marker, which paint() draws beside the
 * selected entry along with an on or off icon for sound.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InGameMenu extends Core.BaseScreen
{
    public InGameMenu()
    {
    }

    public final void enter()
    {
        try
        {
            // Images are loaded once and kept until release() sets them to null, so entering again
            // after a release reloads them.
            if(background == null || focusFrames == null)
            {
                System.out.println("InGameMenu Init");
                background = Image.createImage("/bgingame.png");
                onIcon = Image.createImage("/on.png");
                offIcon = Image.createImage("/off.png");
                focusFrame = 0;
                focusTimer = 2;
                focusFrames = new Image[2];
                for(int i = 0; i < 2; i++)
                    focusFrames[i] = Image.createImage("/focus_menu" + i + ".png");
                menuIcons = new Image[menuKeys.length];
                for(int j = 0; j < menuKeys.length; j++)
                    menuIcons[j] = Image.createImage("/menu/" + menuKeys[j] + ".png");

            }
            // menuLeft depends on the first icon's width, so it is computed after loading; the
            // selection always restarts at the first entry.
            menuLeft = (Core.GameDisplay.screenWidth >> 1) - menuIcons[0].getWidth() / 2;
            selectedItem = 0;
            sound.pause();
            layout();
        }
        catch(IOException ioexception) { }
    }

    public final void release()
    {
        background = null;
        onIcon = null;
        for(int i = 0; i < focusFrames.length; i++)
            focusFrames[i] = null;

        focusFrames = null;
        for(int j = 0; j < menuKeys.length; j++)
            if(menuIcons[j] != null)
                menuIcons[j] = null;

        menuIcons = null;
        offIcon = null;
    }

    public final void pointerPressed(int i, int x, int y)
    {
        // The shifts apply after the sums, so the horizontal bounds are the left and right edges
        // of the centred background; vertically the hit area is three 20 px bands starting at
        // menuTop.
        if(x < Core.GameDisplay.screenWidth - background.getWidth() >> 1 || x > Core.GameDisplay.screenWidth + background.getWidth() >> 1 || y < menuTop || y > menuTop + menuKeys.length * itemSpacing)
            return;
        // A tap on the entry already selected activates it, so the first tap selects and a second
        // confirms; index 3, from a tap exactly on the bottom edge, is ignored.
        int index = (y - menuTop) / itemSpacing;
        if(index == selectedItem)
            onAction(18);
        else
        if(index < menuKeys.length)
            selectedItem = index;
    }

    public final void layout()
    {
        // Centres the list around mid-screen: with three entries and spacing 20, 3 * 19 / 2 is 28,
        // so on a 320 px tall screen menuTop is 132.
        menuTop = Core.GameDisplay.screenHeight / 2 - menuKeys.length * (itemSpacing - 1) / 2;
    }

    public final void paint(Graphics g)
    {
        g.drawImage(background, Core.GameDisplay.screenWidth >> 1, Core.GameDisplay.screenHeight >> 1, 3);
        for(int i = 0; i < menuKeys.length; i++)
            g.drawImage(menuIcons[i], Core.GameDisplay.screenWidth >> 1, menuTop + menuOffsets[i], 17);

        // Sound on/off indicator beside the sound entry
        if(!sound.isEnabled())
            g.drawImage(offIcon, (Core.GameDisplay.screenWidth >> 1) + 45, 7 + menuTop + menuOffsets[1] + (menuIcons[1].getHeight() >> 1), 3);
        else
            g.drawImage(onIcon, (Core.GameDisplay.screenWidth >> 1) + 45, 7 + menuTop + menuOffsets[1] + (menuIcons[1].getHeight() >> 1), 3);
        // Anchor 3 centres the current focus frame 15 px left of the icons' left edge, level with
        // the top of the selected entry.
        g.drawImage(focusFrames[focusFrame], menuLeft - 15, menuTop + menuOffsets[selectedItem], 3);
    }

    public final void update()
    {
        // The focus frame advances on every second update and wraps back to frame 0 after the last
        // frame.
        focusTimer--;
        if(focusTimer <= 0)
        {
            focusTimer = 2;
            if(++focusFrame >= focusFrames.length)
                focusFrame = 0;
        }
    }

    public final void onAction(int id)
    {
        switch(id)
        {
        // Action 17 always continues the level, whatever entry is selected.
        case 17:
            selectedItem = 0;
            activateSelected();
            break;

        case 18:
            if(selectedItem >= 0)
                activateSelected();
            break;

        case 13:
            // Up and down stop at the first and last entries rather than wrapping.
            if(selectedItem < menuKeys.length - 1)
            {
                selectedItem++;
            }
            break;

        case 12:
            if(selectedItem > 0)
            {
                selectedItem--;
            }
            break;
        }
    }

    private void activateSelected()
    {
        switch(selectedItem)
        {
        default:
            break;

        case 0:
            close();
            LevelScreen.resumeOpeningRun();
            sound.resume();
            break;

        case 2:
            ((LevelScreen)parent).saveProgress();
            changeScreen(Core.GameDisplay.MENU);
            ((MainMenu)Core.GameDisplay.game.currentScreen).resume();
            MainMenu.menuState = 2;
            break;

        case 1:
            // After toggling, sound 1 plays only when sound ended up enabled.
            sound.toggle(false);
            if(sound.isEnabled())
                sound.play(1);
            break;
        }
    }

    /**
     * Vertical offsets of the three entries from menuTop, in menuKeys order; menuOffsets[1] also
     * places the sound indicator.
     */
    private static final int menuOffsets[] = {
        0, 20, 45
    };
    /**
     * Each key names an image under /menu/, and its index is the selectedItem value handled in
     * activateSelected().
     */
    private String menuKeys[] = {
        "m_choitiep", "m_amthanh", "m_thoat"
    };
    private Image background;
    private Image onIcon;
    private Image offIcon;
    private Image focusFrames[];
    private int focusFrame;
    private Image menuIcons[];
    private int selectedItem;
    private int itemSpacing;
    private int menuTop;
    private int menuLeft;
    private int focusTimer;

    {
        background = null;
        menuIcons = new Image[menuKeys.length];
        selectedItem = 0;
        itemSpacing = 20;
        menuTop = 0;
    }
}
