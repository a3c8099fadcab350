/*
 * Shows a centred loading message on black and, once one of the transition methods arms it,
 * switches to a level screen on the fifth update afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Core.BaseScreen
{
    public LoadingScreen()
    {
    }

    public final void enter()
    {
        counting = false;
        // The text width is measured before layout(), which needs it to centre the message.
        textWidth = Core.GameDisplay.game.font.stringWidth(loadingText);
        layout();
    }

    public final void layout()
    {
        textX = (Core.GameDisplay.screenWidth >> 1) - (textWidth >> 1);
        textY = (Core.GameDisplay.screenHeight >> 1) - (Core.GameDisplay.game.font.height >> 1);
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameDisplay.screenWidth, Core.GameDisplay.screenHeight);
        drawText(g, loadingText, textX, textY, 0, 0xffffff);
    }

    public final void update()
    {
        if(counting)
        {
            // counting is cleared before the switch so the change fires only once per arming.
            timer--;
            if(timer <= 0)
            {
                counting = false;
                Core.GameDisplay.game.changeScreen(nextScreenId, false, nextArg);
            }
        }
    }

    public final void startTransition(short screenId)
    {
        // This entry always targets LEVEL_RESUMED; nextArg keeps whatever value it already held.
        nextScreenId = Core.GameDisplay.LEVEL_RESUMED;
        counting = true;
        timer = 5;
    }

    public final void startTransitionWithArg(short screenId, int arg)
    {
        // Like startTransition, but targets LEVEL_CHOSEN and hands arg to changeScreen.
        nextScreenId = Core.GameDisplay.LEVEL_CHOSEN;
        counting = true;
        timer = 5;
        nextArg = arg;
    }

    public final void release()
    {
        loadingText = null;
    }

    private String loadingText;
    private int textX;
    private int textY;
    private int textWidth;
    private short nextScreenId;
    private boolean counting;
    private int timer;
    private int nextArg;

    {
        loadingText = "\u0110ang t\u1EA3i game...";
    }
}
