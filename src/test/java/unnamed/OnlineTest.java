/*
 * Each test runs a fresh GameServer on port 0, so the system picks a free port, and
 * SplashScreen.host points at it. The first list entry is the game information the splash reads;
 * the others are name and score lines. After each test, the server stops, the host is reset and
 * the splash runs again. open switches to the online screen, and waitFor polls for up to five
 * seconds until lines or an error appear; the assertions then judge the outcome.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import Core.GameDisplay;
import Core.Phone;
import gameserver.GameServer;

/** The splash and the online screen against the game server stand-in on a free local port. */
public class OnlineTest
{
    private HttpServer server;

    @Before
    public void serve() throws Exception
    {
        Phone.start();
        server = GameServer.start(0, Arrays.asList("GAU#8177:MUA#8277:gau", "Lan 1200", "Minh 3400"));
        SplashScreen.host = "localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop()
    {
        server.stop(0);
        SplashScreen.host = "scores.example";
        // the splash takes code.dat's codes back
        Phone.game.changeScreen(GameDisplay.SPLASH, false, 0);
    }

    private static OnlineScreen open() throws Exception
    {
        Phone.game.changeScreen(GameDisplay.ONLINE, false, 0);
        return (OnlineScreen)Phone.game.currentScreen;
    }

    private static void waitFor(OnlineScreen screen) throws Exception
    {
        long end = System.currentTimeMillis() + 5000;
        // Returns on an answer, an error or the timeout, and does not fail by itself.
        while(screen.lines == null && screen.network.getError() == null && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    @Test
    public void theSplashTakesTheServersGameInformation() throws Exception
    {
        Phone.game.changeScreen(GameDisplay.SPLASH, false, 0);
        // The splash sets the flag and the codes from the server's answer; with the server
        // stopped, it gets no answer and clears the flag.
        assertTrue(MainMenu.onlineAvailable);
        assertEquals("8177", ResultScreen.phoneNumber);
        assertEquals("8277", ShopScreen.purchaseCode);
        server.stop(0);
        Phone.game.changeScreen(GameDisplay.SPLASH, false, 0);
        assertFalse(MainMenu.onlineAvailable);
    }

    @Test
    public void theOnlineScreenShowsTheServersList() throws Exception
    {
        OnlineScreen screen = open();
        waitFor(screen);
        assertArrayEquals(new String[] {"1. Minh 3400", "2. Lan 1200"}, screen.lines);
    }

    @Test
    public void aRequestMadeWhileOneIsFetchedWaitsInTheSecondSlot() throws Exception
    {
        OnlineScreen screen = open();
        // Queued while the online list is still being fetched, so it waits in slot 1, and its id
        // shows there at once.
        screen.network.request(1, "http://" + SplashScreen.host + "/highscore/?ctrl=gameinfo", 0);
        assertEquals(1, NetworkManager.getRequestIds(screen.network)[1]);
        long end = System.currentTimeMillis() + 5000;
        // Waits until slot 0's URL is empty; the game information answer then replaces the list in
        // lines.
        while(NetworkManager.getUrls(screen.network)[0].length() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertArrayEquals(new String[] {"GAU#8177:MUA#8277:gau"}, screen.lines);
    }

    @Test
    public void answersOtherThan200ShowTheirErrorText() throws Exception
    {
        server.stop(0);
        // A server with no score lines answers the online request with something other than 200,
        // as the test's name says, and getError returns this fixed text.
        server = GameServer.start(0, Arrays.asList("GAU#8177:MUA#8277:gau"));
        SplashScreen.host = "localhost:" + server.getAddress().getPort();
        OnlineScreen screen = open();
        waitFor(screen);
        assertEquals("Y\u00EAu c\u1EA7u kh\u00F4ng x\u00E1c th\u1EF1c!", screen.network.getError());

        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with 503 and no body (length -1).
        busy.createContext("/", exchange -> exchange.sendResponseHeaders(503, -1));
        busy.start();
        SplashScreen.host = "localhost:" + busy.getAddress().getPort();
        screen = open();
        waitFor(screen);
        busy.stop(0);
        assertTrue(screen.network.getError().startsWith("M\u00E1y ch\u1EE7 \u0111ang r\u1EA5t b\u1EADn"));
        // No text reached onResponse, so lines stays null.
        assertNull(screen.lines);
    }
}
