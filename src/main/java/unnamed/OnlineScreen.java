/*
 * Shows the game server's online list. enter creates a new NetworkManager and queues a text GET of
 * the online list from SplashScreen.host. The answer comes back through one of the onResponse
 * overloads: bytes are decoded as UTF-8 and handed to the text form, which splits the answer into
 * lines. Each frame, paint shows the lines, or else the request's error text, or else a loading
 * line. release cancels the fetch, and back (soft-key area 2, or codes 17 and 20) returns to the
 * menu's list.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.GameDisplay;
import Core.SoftKeys;

/**
 * Screen 9: asks the game server for the online list and shows it line by line, or the error
 * text of the request.
 */
public final class OnlineScreen extends BaseScreen
{
    /**
     * Package-visible so that OnlineTest can poll its error and queue.
     */
    NetworkManager network;
    /**
     * Null until an answer arrives; paint treats null as not yet answered.
     */
    String[] lines;
    private Image backgroundImage;
    private Image backIcon;

    public final void enter()
    {
        try
        {
            backgroundImage = Image.createImage("/main_splash/background.png");
            backIcon = Image.createImage("/IGP/back.png");
        }
        catch(IOException e) { }
        lines = null;
        network = new NetworkManager();
        network.request(0, "http://" + SplashScreen.host + "/highscore/?ctrl=online", 0);
    }

    public final void release()
    {
        network.cancel();
        backgroundImage = null;
        backIcon = null;
    }

    public final void onResponse(int requestId, String text)
    {
        // Trimming drops a trailing newline, so "1. Minh 3400\n2. Lan 1200\n" gives two lines and
        // no empty third. requestId is ignored, so each answer replaces the lines.
        lines = StringUtil.split(text.trim(), "\n");
    }

    public final void onResponse(int requestId, byte[] data)
    {
        try
        {
            onResponse(requestId, new String(data, "UTF-8"));
        }
        catch(UnsupportedEncodingException e) { }
    }

    public final void layoutSoftKeys()
    {
        // Area 2 is the 50 by 50 square in the bottom-right corner, where backIcon is drawn.
        SoftKeys.addArea(2, GameDisplay.screenWidth - 50, GameDisplay.screenHeight - 50, 50, 50);
    }

    public final void pointerReleased(int area, int x, int y)
    {
        if(area == 2)
            onAction(17);
    }

    public final void onAction(int code)
    {
        if(code == 17 || code == 20)
        {
            // Must come first: only after the switch is currentScreen the menu, so the cast holds.
            // resume then rebuilds the entries for the current online flag, and state 2 skips the
            // title.
            changeScreen(GameDisplay.MENU);
            ((MainMenu)GameDisplay.game.currentScreen).resume();
            MainMenu.menuState = 2;
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        g.drawImage(backgroundImage, x, y, 20);
        int centre = GameDisplay.screenWidth >> 1;
        int lineHeight = GameDisplay.game.font.height + 4;
        drawText(g, "Tr\u1EF1c tuy\u1EBFn", centre, y + 20, 2, 0xffaa00);
        String error = network.getError();
        if(lines != null)
        {
            for(int i = 0; i < lines.length; i++)
                drawText(g, lines[i], centre, y + 60 + i * lineHeight, 2, 0x5f3232);
        }
        else if(error != null)
        {
            // Wraps the error to width - 40 so that long texts fit.
            String[] wrapped = GameDisplay.game.font.splitLines(error, width - 40);
            for(int i = 0; i < wrapped.length; i++)
                drawText(g, wrapped[i], centre, y + 60 + i * lineHeight, 2, 0xff332a);
        }
        else
        {
            drawText(g, "\u0110ang t\u1EA3i...", centre, y + 60, 2, 0x5f3232);
        }
        // Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, which puts the icon's corner 10 and 5
        // pixels in from the screen's corner, inside the back area.
        g.drawImage(backIcon, GameDisplay.screenWidth - 10, GameDisplay.screenHeight - 5, 40);
    }
}
