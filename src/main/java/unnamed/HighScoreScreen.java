/*
 * Shows up to seven saved top scores over a backdrop and returns to the main menu on back. enter()
 * loads the images, reads the stored scores into topScores and then calls layout(), which decides
 * how many rows fit in the panel. paint() draws a rank and score only for slots holding a positive
 * score. A release on the bottom-right soft-key area becomes action 17, which onAction() handles
 * like action 20 by swapping to the menu screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends Core.BaseScreen
{
    public HighScoreScreen()
    {
    }

    public final void enter()
    {
        try
        {
            scoreBanner = Image.createImage("/luudiem.png");
            borderImage = Image.createImage("/Border.png");
            backIcon = Image.createImage("/IGP/back.png");
            title = Image.createImage("/menu/HighScore.png");
            backgroundImage = Image.createImage("/main_splash/background.png");
            // An IOException from any of the image loads above skips the score read and layout(),
            // because the catch below swallows it.
            Core.SaveData saveData = Core.GameDisplay.game.saveData;
            // open(false) must succeed before writeHeader and the reads; the loop reads exactly
            // topScores.length ints, and slot i is later shown as rank i + 1.
            if(saveData.open(false))
            {
                saveData.writeHeader(1, (byte)7);
                for(int i = 0; i < topScores.length; i++)
                {
                    topScores[i] = saveData.readInt();
                    System.out.println("arrTopScore[i] " + topScores[i]);
                    // A stored -1 counts as an empty slot and shows as 0. If open() fails, the
                    // scores keep their previous values.
                    if(topScores[i] == -1)
                        topScores[i] = 0;
                }

            }
            layout();
        }
        catch(IOException ioexception) { }
    }

    public final void release()
    {
        title = null;
        scoreBanner = null;
        topScores = null;
        backIcon = null;
        backgroundImage = null;
        borderImage = null;
    }

    public final void layoutSoftKeys()
    {
        // Soft-key area 2 is a 50 by 50 square in the bottom-right corner, where backIcon is
        // drawn.
        Core.SoftKeys.addArea(2, Core.GameDisplay.screenWidth - 50, Core.GameDisplay.screenHeight - 50, 50, 50);
    }

    public final void pointerReleased(int i, int x, int y)
    {
        if(i == 2)
            onAction(17);
    }

    public final void onAction(int id)
    {
        switch(id)
        {
        case 17:
        case 20:
            // changeScreen must run first, because the cast below relies on currentScreen then
            // being the menu; menuState is set to 2 only after that screen has resumed.
            changeScreen(Core.GameDisplay.MENU);
            ((MainMenu)Core.GameDisplay.game.currentScreen).resume();
            MainMenu.menuState = 2;
            break;
        }
    }

    public final void layout()
    {
        // Number of rows that fit in the panel, at most 7
        scoreCount = (height - 50) / 30;
        if(scoreCount > 7)
            scoreCount = 7;
    }

    public final void update()
    {
        // Eases fadeAmount toward 160 by about a quarter of the remaining gap each update: from 0
        // it goes to 41, then 71, and so on.
        if(fadeAmount < 160)
            fadeAmount += (160 - fadeAmount + 4) >> 2;
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameDisplay.screenWidth, Core.GameDisplay.screenHeight);
        g.drawImage(backgroundImage, x, y, 20);
        g.drawImage(scoreBanner, Core.GameDisplay.screenWidth >> 1, Core.GameDisplay.screenHeight >> 1, 3);
        g.drawImage(borderImage, Core.GameDisplay.screenWidth >> 1, Core.GameDisplay.screenHeight >> 1, 3);
        g.drawImage(title, Core.GameDisplay.screenWidth >> 1, y + (title.getHeight() >> 1) + 10, 3);
        g.drawImage(backIcon, Core.GameDisplay.screenWidth - 10, Core.GameDisplay.screenHeight - 5, 40);
        // Rows start 50 px below the panel top and are 30 px apart; the rank sits 40 px in from
        // the left edge and the score 40 px in from the right.
        for(int i = 0; i < scoreCount; i++)
            if(topScores[i] > 0)
            {
                drawText(g, "" + (i + 1), x + 40, y + 50 + i * 30, 0, 0x5f3232);
                TextUtil.drawNumber(g, topScores[i], (x + width) - 40, y + 50 + i * 30, 24, false);
            }

    }

    private Image title;
    private Image backIcon;
    private Image scoreBanner;
    private int topScores[];
    private int scoreCount;
    private int fadeAmount;
    private Image backgroundImage;
    private Image borderImage;

    {
        title = null;
        backIcon = null;
        topScores = new int[7];
        scoreCount = 7;
        fadeAmount = 0;
    }
}
