/*
 * Drives saving and resuming through the menus by key presses. win empties the chain and unitsLeft
 * and runs 20 frames so that the level advances. The first test quits from the in-game menu and
 * continues at the next level. The second opens the level grid and checks that it stops at the
 * furthest level. The third checks the record after header 117: a flag, the furthest level, then
 * the level being played.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import Core.GameDisplay;
import Core.Phone;
import Core.SaveData;

/** Quitting saves, continue resumes, a chosen level starts there; the save record's layout. */
public class ProgressTest
{
    /** Wins the level being played: its ants are all gone. */
    private static void win()
    {
        LevelScreen.board.board.nodes.clear();
        LevelScreen.board.unitsLeft = 0;
        Phone.tick(20);
    }

    @Test
    public void quittingFromTheInGameMenuSavesAndContinueResumesThere() throws Exception
    {
        LevelScreen level = Levels.start(2);
        level.levelScore = 300;
        win();
        assertEquals(3, LevelScreen.currentLevel);
        // Key code -6 opens the in-game menu once 12 frames have run.
        Phone.key(-6);
        Phone.tick(12);
        assertTrue(Phone.screen() instanceof InGameMenu);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        assertTrue(Phone.game.currentScreen instanceof MainMenu);

        // From the first entry, one step down reaches continue.
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        assertTrue(Phone.game.currentScreen instanceof LoadingScreen);
        Phone.tick(6);
        level = (LevelScreen)Phone.game.currentScreen;
        assertEquals(GameDisplay.LEVEL_RESUMED, level.id);
        assertEquals(3, LevelScreen.currentLevel);
        // The resumed score is 1300, which includes the 300 set before the win.
        assertEquals(1300, level.levelScore);
    }

    @Test
    public void aLevelChosenFromTheMenuStartsThere() throws Exception
    {
        Levels.setFurthestLevel(1);
        Levels.start(4);
        win();
        Phone.game.changeScreen(GameDisplay.MENU, false, 0);
        MainMenu.menuState = 2;
        // Two steps down reach the level-choice entry, which opens the grid in state 3.
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(3, MainMenu.menuState);
        // the choice starts at the furthest level reached, and goes no further
        Phone.key(Canvas.KEY_NUM6);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM5);
        Phone.tick(6);
        assertEquals(GameDisplay.LEVEL_CHOSEN, Phone.game.currentScreen.id);
        assertEquals(3, LevelScreen.currentLevel);
    }

    @Test
    public void savingProgressKeepsTheFurthestLevelItSkips() throws Exception
    {
        LevelScreen level = Levels.start(6);
        SaveData save = Phone.game.saveData;
        assertTrue(save.open(true));
        save.writeHeader(117, (byte)7);
        save.writeInt(9);
        save.close();
        level.levelScore = 50;
        // The stored furthest level 9 is higher than 6, so saving keeps it and writes 6 after it.
        level.saveProgress();
        assertTrue(save.open(false));
        assertFalse(save.readFlag());
        save.writeHeader(117, (byte)7);
        assertEquals(9, save.readInt());
        assertEquals(6, save.readInt());
    }
}
