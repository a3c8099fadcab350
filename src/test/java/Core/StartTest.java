/*
 * Starts the shared phone and checks that it reaches the main menu as a 320x480 touch screen. It
 * also checks that the splash took the phone number and purchase prefix from the bundled code.dat.
 */
package Core;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.MainMenu;

public class StartTest
{
    @Test
    public void theMidletStartsAndReachesTheMainMenu() throws Exception
    {
        GameDisplay game = Phone.start();
        assertTrue(game.currentScreen instanceof MainMenu);
        assertEquals(320, GameDisplay.screenWidth);
        assertEquals(480, GameDisplay.screenHeight);
        assertTrue(GameDisplay.touchEnabled);
        // the splash read the bundled code.dat
        assertEquals("8077", unnamed.ResultScreen.phoneNumber);
        assertEquals("MUA", unnamed.ShopScreen.purchasePrefix);
    }
}
