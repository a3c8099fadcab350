package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import Core.Phone;

public class ShopTest
{
    @After
    public void unpaid()
    {
        // Resets billing to unpaid so a paid test leaves no effect on the next one.
        org.microemu.cldc.sms.Connection.paid = false;
    }

    /** Opens the shop with the right soft key, picks a row with the keypad and buys it. */
    private static ShopScreen buy(int row) throws Exception
    {
        // Ticks between keys give the shop time to open and settle before a row is chosen.
        Phone.key(-7);
        Phone.tick(12);
        ShopScreen shop = (ShopScreen)Phone.screen();
        Phone.tick(20);
        for(int i = 0; i < row; i++)
            Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM8);
        Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM5);
        Levels.waitForTheSms();
        Phone.tick(60);
        return shop;
    }

    @Test
    public void aPurchaseAnsweredUnpaidGrantsNothing() throws Exception
    {
        Levels.start(2);
        // Exactly one message must be sent for the purchase, recorded as number, tab, text.
        int sent = org.microemu.cldc.sms.Connection.SENT.size();
        buy(3);
        assertEquals("8077\tMUA HS0017 ", org.microemu.cldc.sms.Connection.SENT.lastElement());
        assertEquals(sent + 1, org.microemu.cldc.sms.Connection.SENT.size());
        assertTrue(Phone.game.currentScreen instanceof LevelScreen);
        // The refused payment returns to the level with the hero's slot still at state 0.
        assertEquals(0, LevelScreen.board.hero.slotA.state);
    }

    @Test
    public void aPaidItemReachesTheBearsHandAndExplodesItsNeighboursWhenThrown() throws Exception
    {
        Levels.start(1);
        // The 250 ticks bring the chain in before the purchase.
        Phone.tick(250);
        org.microemu.cldc.sms.Connection.paid = true;
        buy(3);
        // The paid item shows as state 4 in the hero's slot.
        assertEquals(4, LevelScreen.board.hero.slotA.state);

        Rider rider = LevelScreen.board.board;
        AntSprite front = (AntSprite)rider.nodes.last();
        AntSprite neighbour = (AntSprite)rider.nodes.get(rider.nodes.size() - 2);
        Levels.aimAt(front);
        LevelScreen.board.pickUp();
        Phone.tick(120);
        // new ants come in meanwhile, so the test follows the two, not the chain's length
        assertFalse(rider.nodes.contains(front));
        assertFalse(rider.nodes.contains(neighbour));
    }

    @Test
    public void theShopClosedDuringTheOpeningRunLetsTheRunGoOn() throws Exception
    {
        Phone.start().changeScreen(Core.GameDisplay.LEVEL_CHOSEN, false, 1);
        Phone.tick(3);
        Phone.key(-7);
        Phone.tick(15);
        assertTrue(Phone.screen() instanceof ShopScreen);
        // The shop is opened three ticks into the level and closed with the other soft key; after
        // 600 ticks the path must have finished.
        Phone.key(-6);
        Phone.tick(600);
        assertTrue(LevelScreen.board.board.path.finished);
    }
}
