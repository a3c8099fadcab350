/*
 * In-level shop panel with four rows that grows out from its bottom-left corner, lets the player
 * pick a row and buy it, then shrinks away and resumes the level. update() grows or shrinks the
 * visible part of the items image, and paint() draws that part and, once fully open, the selection
 * frame. Choosing a row starts a purchase request whose two handlers are given this screen. While
 * a message shows, input is ignored; when its timer runs out the panel starts closing and a
 * confirmed purchase is applied to the hero.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends Core.BaseScreen
{
    public ShopScreen()
    {
    }

    public final void enter()
    {
        try
        {
            // Images load once; the scroll and state resets below run on every entry, even when a
            // load fails.
            if(itemsImage == null || frameImage == null)
            {
                itemsImage = Image.createImage("/items.png");
                frameImage = Image.createImage("/f.png");
                outImage = Image.createImage("/out.png");
                backgroundImage = Image.createImage("/bgingame.png");
            }
            layout();
        }
        catch(IOException ioexception) { }
        scrollY = 0;
        scrollX = 0;
        closing = false;
        selectedIndex = 0;
        purchaseConfirmed = false;
    }

    public final void release()
    {
        itemsImage = null;
        frameImage = null;
        outImage = null;
        backgroundImage = null;
    }

    public final void pointerPressed(int i, int x, int y)
    {
        if(messageState == 1)
            return;
        // Taps are tested against the fully open panel; rows are 31 px tall, and a tap on the
        // already selected row buys it.
        if(x >= menuX && x <= menuX + itemsImage.getWidth() && y >= menuY && y <= menuY + itemsImage.getHeight())
        {
            int index = (y - menuY) / rowHeight;
            if(index == selectedIndex)
                onAction(18);
            else
            if(index < 4)
                selectedIndex = index;
            return;
        }
    }

    public final void layoutSoftKeys()
    {
        // Only touch devices get soft-key area 0, a 50 by 50 square at the bottom-left where
        // outImage is drawn.
        if(!Core.GameDisplay.touchEnabled)
        {
            return;
        } else
        {
            Core.SoftKeys.clear();
            Core.SoftKeys.addArea(0, 0, Core.GameDisplay.screenHeight - 50, 50, 50);
            return;
        }
    }

    public final void pointerReleased(int i, int j, int k)
    {
        if(messageState == 1)
            return;
        switch(i)
        {
        default:
            break;

        // Releasing on area 0 resets the selection and starts closing the panel.
        case 0:
            selectedIndex = 0;
            closing = true;
            break;
        }
    }

    public final void layout()
    {
        menuY = Core.GameDisplay.screenHeight - itemsImage.getHeight();
        // Centres a panel up to 320 px wide: on a 480 px screen menuX is 240 - 160 = 80, and on a
        // 240 px screen it is 0.
        menuX = Core.GameDisplay.screenWidth / 2 - (320 <= Core.GameDisplay.screenWidth ? 160 : Core.GameDisplay.screenWidth / 2);
        textX = menuX + 20;
        messageY = Core.GameDisplay.screenHeight / 2 - 10;
    }

    public final void paint(Graphics g)
    {
        // Anchor 36 pins the bottom-left of the visible scrollX by scrollY region 20 px above the
        // screen bottom, so the panel grows upward and to the right.
        g.drawRegion(itemsImage, 0, 0, scrollX, scrollY, 0, menuX, Core.GameDisplay.screenHeight - 20, 36);
        // The frame appears only once both sizes have reached the full image size.
        if(scrollX == itemsImage.getWidth() && scrollY == itemsImage.getHeight())
            g.drawImage(frameImage, textX, menuY + rowHeight * selectedIndex, 20);
        g.drawImage(outImage, 0, Core.GameDisplay.screenHeight, 36);
        if(messageState == 1)
        {
            g.drawImage(backgroundImage, Core.GameDisplay.screenWidth >> 1, Core.GameDisplay.screenHeight >> 1, 3);
            // Blink the message text
            if(messageTimer % 10 > 2)
                drawText(g, message, x + (width >> 1) + 2, messageY, 2, 0xff332a);
        }
    }

    public final void update()
    {
        if(!closing)
        {
            // Opening adds 8 px of width and 10 px of height per update, clamped to the image
            // size.
            scrollX += 8;
            scrollY += 10;
            if(scrollX >= itemsImage.getWidth())
                scrollX = itemsImage.getWidth();
            if(scrollY >= itemsImage.getHeight())
                scrollY = itemsImage.getHeight();
        } else
        if(!Core.PurchaseManager.requestPending && !purchaseConfirmed)
        {
            // Closing waits while a purchase request is pending or a purchase is confirmed, then
            // shrinks at the same rate; at zero the screen closes and the level's opening run
            // resumes.
            scrollX -= 8;
            scrollY -= 10;
            if(scrollX <= 0)
                scrollX = 0;
            if(scrollY <= 0)
                scrollY = 0;
            if(scrollX == 0 && scrollY == 0)
            {
                close();
                closing = false;
                LevelScreen.resumeOpeningRun();
            }
        }
        if(messageState == 1)
        {
            // A message lasts 31 updates; once the timer drops below zero the panel starts
            // closing, and a confirmed purchase sets the hero state from the row, so row 2 gives
            // setState(2, 3).
            messageTimer--;
            if(messageTimer < 0)
            {
                closing = true;
                messageState = 0;
                if(purchaseConfirmed)
                {
                    System.out.println("Index " + selectedIndex);
                    LevelScreen.board.hero.setState(selectedIndex, selectedIndex + 1);
                    purchaseConfirmed = false;
                }
            }
        }
    }

    public final void onAction(int id)
    {
        if(messageState == 1)
            return;
        switch(id)
        {
        default:
            break;

        case 12:
        case 13:
            // Moving wraps around the four rows: up from row 0 gives -1, which becomes 3.
            if(id == 12)
                selectedIndex--;
            else
                selectedIndex++;
            if(selectedIndex < 0)
                selectedIndex = 3;
            if(selectedIndex > 3)
                selectedIndex = 0;
            break;

        case 18:
            // An empty purchaseCode shows a failure message instead of sending a request.
            if(purchaseCode.length() == 0)
            {
                showMessage("Mua th\u1EA5t b\u1EA1i!");
            } else
            {
                // The request text is purchasePrefix, a space, ResultScreen.serviceCode and a
                // trailing space; both handlers are given this screen.
                Core.PurchaseManager.requestPurchase(purchasePrefix + " " + ResultScreen.serviceCode + " ", purchaseCode, new PurchaseSuccessHandler(this), new PurchaseFailureHandler(this));
            }
            break;

        case 19:
            selectedIndex = 0;
            closing = true;
            break;
        }
    }

    /**
     * Showing a message blocks input, and when its timer runs out update() starts closing the
     * panel.
     */
    private void showMessage(String s)
    {
        message = s;
        messageTimer = 30;
        messageState = 1;
    }

    // Marks the purchase as confirmed; the item is granted once the message closes
    static boolean setPurchaseConfirmed(ShopScreen shop, boolean confirmed)
    {
        shop.purchaseConfirmed = true;
        return true;
    }

    /**
     * Static accessor that lets other classes in the package show a message on a given shop.
     */
    static void showMessage(ShopScreen shop, String text)
    {
        shop.showMessage(text);
    }

    private Image itemsImage;
    private Image frameImage;
    private int selectedIndex;
    private int rowHeight;
    private int menuX;
    private int menuY;
    private int scrollX;
    private int scrollY;
    private boolean closing;
    private int textX;
    private Image outImage;
    private int messageTimer;
    private int messageState;
    private String message;
    private Image backgroundImage;
    private int messageY;
    /**
     * Neither field is assigned in this class; purchaseCode must be non-empty for a purchase to be
     * requested.
     */
    public static String purchasePrefix;
    public static String purchaseCode;
    private boolean purchaseConfirmed;
    /**
     * One label per selectable row, matching the 0 to 3 range that selectedIndex is kept in.
     */
    private static final String items[] = {
        "Quay l\u1EA1i", "Ng\u01B0ng chuy\u1EC3n \u0111\u1ED9ng", "H\u1ED1 \u0111en", "G\u00E2y n\u1ED5"
    };

    {
        itemsImage = null;
        frameImage = null;
        selectedIndex = 0;
        // Row height is used both for hit testing taps and for placing the selection frame.
        rowHeight = 31;
        menuY = 0;
        messageTimer = 0;
        messageState = 0;
        message = "";
    }
}
