/*
 * Losing a level with a set score opens ResultScreen. loseAndSave waits 100 frames for the score
 * to count up, types the name as key codes, presses 5 to save, and waits for the SMS answer. Sent
 * messages collect in Connection.SENT as the number, a tab and the text. topScores reads the seven
 * ints after header 1. After each test the payment flag and the phone number are restored.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

import Core.Phone;
import Core.PurchaseManager;
import Core.SaveData;
import org.microemu.cldc.sms.Connection;

public class ResultTest
{
    @After
    public void unpaid()
    {
        Connection.paid = false;
        ResultScreen.phoneNumber = "8077";
    }

    /** Loses a level with this score and returns the result screen that opens. */
    private static ResultScreen lose(int score) throws Exception
    {
        LevelScreen level = Levels.start(1);
        level.levelScore = score;
        level.levelLost = true;
        Phone.tick(1);
        return (ResultScreen)Phone.game.currentScreen;
    }

    /** Loses with this score, types the name once the score has counted up, and saves with 5. */
    private static void loseAndSave(int score, String name) throws Exception
    {
        lose(score);
        Phone.tick(100);
        for(int i = 0; i < name.length(); i++)
            Phone.key(name.charAt(i));
        Phone.key(Canvas.KEY_NUM5);
        Levels.waitForTheSms();
    }

    private static int[] topScores()
    {
        SaveData save = Phone.game.saveData;
        assertTrue(save.open(false));
        // Header 1 holds the top scores as seven ints, highest first.
        save.writeHeader(1, (byte)7);
        int[] scores = new int[7];
        for(int i = 0; i < 7; i++)
            scores[i] = save.readInt();
        return scores;
    }

    @Test
    public void aSavedScoreTakesItsRankInTheHighScores() throws Exception
    {
        int[] before = topScores();
        // Beats the current top score, so the old top moves to second.
        loseAndSave(before[0] + 450, "An");
        assertEquals(before[0] + 450, topScores()[0]);
        assertEquals(before[0], topScores()[1]);
        Phone.tick(60);
        assertTrue(Phone.game.currentScreen instanceof MainMenu);
    }

    @Test
    public void theScoreSmsCarriesTheNameAndScore() throws Exception
    {
        Connection.paid = true;
        loseAndSave(450, "Lan Anh");
        // encodeScore drops the name's spaces, so "Lan Anh" with 450 is sent as "LanAnh 450" after
        // the fixed prefix.
        assertEquals("8077\tGAU HS0017 LanAnh 450", Connection.SENT.lastElement());
    }

    @Test
    public void aBlankNameIsSentAsUnknow() throws Exception
    {
        // A name of only spaces is sent as Unknow.
        loseAndSave(120, "  ");
        assertEquals("8077\tGAU HS0017 Unknow 120", Connection.SENT.lastElement());
    }

    @Test
    public void withNoNumberNothingIsSent() throws Exception
    {
        int sent = Connection.SENT.size();
        lose(70);
        // With an empty number, pressing 5 leaves requestPending false and sends nothing, and the
        // screen returns to the menu within 51 frames.
        ResultScreen.phoneNumber = "";
        Phone.key(Canvas.KEY_NUM5);
        assertFalse(PurchaseManager.requestPending);
        assertEquals(sent, Connection.SENT.size());
        Phone.tick(51);
        assertTrue(Phone.game.currentScreen instanceof MainMenu);
    }

    @Test
    public void aZeroScoreGoesBackToTheMenuAfterItsShortWait() throws Exception
    {
        lose(0);
        // A zero score keeps the result screen for 30 frames and returns to the menu on the 31st.
        Phone.tick(30);
        assertTrue(Phone.game.currentScreen instanceof ResultScreen);
        Phone.tick(1);
        assertTrue(Phone.game.currentScreen instanceof MainMenu);
    }

    @Test
    public void aScoreIsInsertedBeforeTheFirstSmallerOne() throws Exception
    {
        SaveData save = Phone.start().saveData;
        save.open(true);
        save.writeHeader(1, (byte)7);
        int[] top = {900, 500, 300, 0, 0, 0, 0};
        for(int i = 0; i < top.length; i++)
            save.writeInt(top[i]);
        save.close();
        LevelScreen level = Levels.start(1);
        // 600 goes in before 500, the first smaller entry, and pushes the last 0 out. Then 0 finds
        // no smaller entry, so the seven are unchanged.
        level.insertScore(600);
        level.insertScore(0);
        level.saveProgress();
        assertArrayEquals(new int[] {900, 600, 500, 300, 0, 0, 0}, topScores());
    }
}
