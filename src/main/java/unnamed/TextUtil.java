package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.GameDisplay;
import Core.GameFont;

public final class TextUtil
{
    /**
     * Draws n with the game font at (x, y) by a Graphics anchor (HCENTER, RIGHT, VCENTER, BOTTOM
     * or their defaults LEFT and TOP); light draws it white, else dark brown.
     */
    public static void drawNumber(Graphics g, int n, int x, int y, int anchor, boolean light)
    {
        GameFont font = GameDisplay.game.font;
        String s = String.valueOf(n);
        int w = font.stringWidth(s);
        if((anchor & Graphics.HCENTER) != 0)
            x -= w / 2;
        else if((anchor & Graphics.RIGHT) != 0)
            x -= w;
        if((anchor & Graphics.VCENTER) != 0)
            y -= font.height / 2;
        else if((anchor & Graphics.BOTTOM) != 0)
            y -= font.height;
        font.drawString(g, s, x, y, 0, light ? 0xffffff : 0x5f3232);
    }

    /** The score SMS's last part: the name as one word (its spaces dropped), a space, the score. */
    public static String encodeScore(String name, int score)
    {
        StringBuffer word = new StringBuffer();
        for(int i = 0; i < name.length(); i++)
            if(name.charAt(i) != ' ')
                word.append(name.charAt(i));
        return word.append(' ').append(score).toString();
    }
}
