/*
 * Runs the main menu as a small state machine in menuState: the title (0), the list of entries (2)
 * and the level grid (any other value). Keys reach onAction as action codes, and pointerReleased
 * turns taps into the same codes, so both paths share selected, level and the layout origins.
 * enter reads the furthest level from the save record and clamps it to LevelScreen.maxLevel. It
 * then calls resume, which rebuilds entries without the online entry unless onlineAvailable is
 * set, and layout places the list and grid from the screen size and the entry count.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.GMain;
import Core.GameDisplay;
import Core.SaveData;

/**
 * Screen 1. menuState 0 shows the title until a key or a tap, 2 the list of entries, 3 the levels
 * to choose from (1 up to the furthest reached).
 */
public final class MainMenu extends BaseScreen
{
    /**
     * Static so other screens can set it on return; the online screen sets 2 to land on the list
     * rather than the title.
     */
    public static int menuState;
    /** Set by the splash when the game server answered; the online entry shows only then. */
    public static boolean onlineAvailable;

    /**
     * Entry ids index NAMES and are the values held in entries; ONLINE is the only id resume can
     * leave out.
     */
    private static final int NEW_GAME = 0, CONTINUE = 1, CHOOSE_LEVEL = 2, ONLINE = 3, HIGH_SCORE = 4, ABOUT = 5, EXIT = 6;
    private static final String[] NAMES = {
        "Ch\u01A1i m\u1EDBi", "Ch\u01A1i ti\u1EBFp", "Ch\u1ECDn m\u00E0n", "Tr\u1EF1c tuy\u1EBFn",
        "\u0110i\u1EC3m cao", "Gi\u1EDBi thi\u1EC7u", "Tho\u00E1t"
    };
    private static final int ROW = 30, CELL = 40, COLUMNS = 7;

    /**
     * Maps each visible row to an entry id. Offline it is {0, 1, 2, 4, 5, 6}, so row 3 is
     * HIGH_SCORE.
     */
    private int[] entries;
    private int selected;
    /**
     * The highlighted grid level; both input paths keep it between 1 and furthestLevel.
     */
    private int level;
    private int furthestLevel;
    private int listTop;
    private int gridLeft;
    private int gridTop;
    private Image backgroundImage;

    public final void enter()
    {
        try
        {
            backgroundImage = Image.createImage("/main_splash/background.png");
        }
        catch(IOException e) { }
        furthestLevel = 1;
        SaveData saveData = GameDisplay.game.saveData;
        if(saveData.open(false))
        {
            // In the save helpers the same header call comes before the ints. After it, the first
            // int is the furthest level reached, and the progress tests read the level being
            // played next.
            saveData.writeHeader(117, (byte)7);
            int furthest = saveData.readInt();
            // A stored 0 or 1 keeps the default 1; a value past LevelScreen.maxLevel is clamped to
            // it.
            if(furthest > 1)
                furthestLevel = furthest > LevelScreen.maxLevel ? LevelScreen.maxLevel : furthest;
        }
        resume();
    }

    /** Shows the menu afresh: the level's sound stops, and the first entry is selected. */
    public final void resume()
    {
        sound.pause();
        entries = new int[onlineAvailable ? 7 : 6];
        // i walks the entry ids and e fills entries. Offline, id 3 is skipped and the loop stops
        // once six ids are copied.
        for(int i = 0, e = 0; e < entries.length; i++)
            if(i != ONLINE || onlineAvailable)
                entries[e++] = i;
        selected = 0;
        level = furthestLevel;
        // Must follow the rebuild of entries, because listTop depends on their count.
        layout();
    }

    public final void release()
    {
        backgroundImage = null;
    }

    public final void layout()
    {
        // Centres the list and then moves it 30 down. With a 480 screen and seven rows this gives
        // (480 - 210) / 2 + 30 = 165.
        listTop = (GameDisplay.screenHeight - entries.length * ROW) / 2 + 30;
        // On a 320 screen, (320 - 280) / 2 = 20.
        gridLeft = (GameDisplay.screenWidth - COLUMNS * CELL) / 2;
        gridTop = GameDisplay.screenHeight / 2 - CELL;
    }

    public final void onAction(int code)
    {
        // Any code leaves the title; it is not passed on as a selection.
        if(menuState == 0)
        {
            menuState = 2;
        }
        else if(menuState == 2)
        {
            if(code == 12)
                selected = (selected + entries.length - 1) % entries.length;
            else if(code == 13)
                selected = (selected + 1) % entries.length;
            else if(code == 18)
                choose(entries[selected]);
        }
        else
        {
            if(code == 14 || code == 15 || code == 12 || code == 13)
            {
                // 14 and 15 step one level, and 12 and 13 step a whole grid row. A step outside 1
                // to furthestLevel is dropped: with furthestLevel 3 and level 3, code 15 leaves 3.
                int next = level + (code == 14 ? -1 : code == 15 ? 1 : code == 12 ? -COLUMNS : COLUMNS);
                if(next >= 1 && next <= furthestLevel)
                    level = next;
            }
            else if(code == 18)
                GameDisplay.game.changeScreen(GameDisplay.LEVEL_CHOSEN, true, level);
            else if(code == 17 || code == 19 || code == 20)
                menuState = 2;
        }
    }

    private void choose(int entry)
    {
        switch(entry)
        {
        case NEW_GAME:
            changeScreen(GameDisplay.NEW_LEVEL);
            break;
        case CONTINUE:
            GameDisplay.game.changeScreen(GameDisplay.LEVEL_RESUMED, true, 0);
            break;
        case CHOOSE_LEVEL:
            menuState = 3;
            break;
        case ONLINE:
            changeScreen(GameDisplay.ONLINE);
            break;
        case HIGH_SCORE:
            changeScreen(GameDisplay.HIGH_SCORE);
            break;
        case ABOUT:
            changeScreen(GameDisplay.ABOUT);
            break;
        case EXIT:
            GMain.gMidlet.exit();
            break;
        }
    }

    /** A tap selects a row or a level, and a tap on the selected one opens it; off the grid, back. */
    public final void pointerReleased(int area, int x, int y)
    {
        if(menuState == 0)
        {
            menuState = 2;
            return;
        }
        if(menuState == 2)
        {
            // Integer division truncates toward zero, so a tap up to 29 pixels above listTop would
            // give row 0; the y < listTop check rejects it.
            int row = (y - listTop) / ROW;
            if(y < listTop || row >= entries.length)
                return;
            // A tap on the row already selected confirms it; a tap on another row only moves the
            // highlight.
            if(row == selected)
                onAction(18);
            selected = row;
            return;
        }
        int column = (x - gridLeft) / CELL;
        // With gridLeft 20 and gridTop 200, a tap at (100, 250) gives column 2, grid row 1, and
        // level 1 * 7 + 2 + 1 = 10.
        int tapped = (y - gridTop) / CELL * COLUMNS + column + 1;
        // The x and y checks catch taps that truncation would fold into column or row 0. A tap off
        // the grid or past the last level returns to the list, while a locked level inside the
        // grid is ignored.
        if(x < gridLeft || column >= COLUMNS || y < gridTop || tapped > LevelScreen.maxLevel)
            menuState = 2;
        else if(tapped <= furthestLevel)
        {
            if(tapped == level)
                onAction(18);
            level = tapped;
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawImage(backgroundImage, 0, 0, 20);
        int centre = GameDisplay.screenWidth >> 1;
        drawText(g, "G\u1EA5u gi\u1EEF m\u1EADt", centre, 40, 2, 0xffaa00);
        if(menuState == 0)
        {
            drawText(g, "B\u1EA5m ph\u00EDm b\u1EA5t k\u1EF3", centre, GameDisplay.screenHeight / 2, 2, 0x5f3232);
        }
        else if(menuState == 2)
        {
            for(int i = 0; i < entries.length; i++)
            {
                int rowY = listTop + i * ROW;
                if(i == selected)
                {
                    g.setColor(0xffd040);
                    // The highlight is 160 wide around the centre and ROW - 4 tall, which leaves a
                    // gap between rows.
                    g.fillRoundRect(centre - 80, rowY, 160, ROW - 4, 12, 12);
                }
                drawText(g, NAMES[entries[i]], centre, rowY + 4, 2, 0x5f3232);
            }
        }
        else
        {
            drawText(g, NAMES[CHOOSE_LEVEL], centre, gridTop - 40, 2, 0x5f3232);
            // Draws every level up to maxLevel: the highlighted one gold, reachable ones white and
            // locked ones grey.
            for(int l = 1; l <= LevelScreen.maxLevel; l++)
            {
                // Uses zero-based l - 1, so level 8 lands in column 0 of grid row 1.
                int cellX = gridLeft + (l - 1) % COLUMNS * CELL;
                int cellY = gridTop + (l - 1) / COLUMNS * CELL;
                g.setColor(l == level ? 0xffd040 : l <= furthestLevel ? 0xffffff : 0x808080);
                g.fillRoundRect(cellX + 2, cellY + 2, CELL - 4, CELL - 4, 8, 8);
                TextUtil.drawNumber(g, l, cellX + CELL / 2, cellY + CELL / 2, Graphics.HCENTER | Graphics.VCENTER, false);
            }
        }
    }
}
