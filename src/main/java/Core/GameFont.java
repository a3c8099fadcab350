package Core;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The game's text font, on the phone's system font. */
public final class GameFont
{
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public final int height = font.getHeight();

    public int stringWidth(String s)
    {
        return font.stringWidth(s);
    }

    /** Wraps the text at spaces into lines no wider than width (a longer word keeps its line). */
    public String[] splitLines(String text, int width)
    {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while(start <= text.length())
        {
            int end = text.indexOf(' ', start);
            if(end < 0)
                end = text.length();
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if(line.length() > 0 && font.stringWidth(joined) > width)
            {
                lines.addElement(line);
                line = word;
            }
            else
            {
                line = joined;
            }
            start = end + 1;
        }
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** align: 0 left, 1 right, 2 centre; y is the top of the text. */
    public void drawString(Graphics g, String s, int x, int y, int align, int colour)
    {
        g.setFont(font);
        g.setColor(colour);
        g.drawString(s, x, y, Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT));
    }
}
