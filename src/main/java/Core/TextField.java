/*
 * Holds an editable line of text and draws it inside a box on the canvas. Call setBounds and then
 * relayout before painting, because paint draws at the text row that relayout works out.
 * keyPressed edits the text, update moves the caret's blink on one step per call, and paint draws
 * the box, the text and the caret while active. touch hands editing to the phone's text box, and
 * commandAction puts its result back through setText and shows the game canvas again.
 */
package Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A one-line text field drawn on the canvas. Keypad digits type letters by repeated presses (the
 * arrows stand for keypad 2, 8, 4 and 6), other characters type themselves, back deletes; on a
 * touch screen a tap on the field opens the phone's own text box.
 */
public final class TextField implements CommandListener
{
    /**
     * The letters for each keypad digit, indexed by digit. The first press types the first
     * character and quick repeats cycle through the rest; digit 2, for example, gives a, b, c, 2.
     */
    private static final String[] KEYPAD = {
        " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };
    private static final long REPEAT_MILLIS = 1000L;

    public int x, y, width, height;
    public boolean active;
    private String text;
    private final int maxLength;
    private final int mode;
    private int colour;
    private int textY;
    private int blink;
    /**
     * -1 means the next digit press starts a new letter; deleting, typing a plain character and
     * setText all set it back to -1.
     */
    private int lastDigit = -1;
    private int letterIndex;
    private long lastPress;
    private Command ok;

    /** mode is the phone text box's input constraint (0: any text). */
    public TextField(String text, int maxLength, int mode)
    {
        this.text = text;
        this.maxLength = maxLength;
        this.mode = mode;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        // Longer text is cut to maxLength, so with maxLength 5, "abcdefg" becomes "abcde".
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        lastDigit = -1;
    }

    public void setBounds(int x, int y, int width, int height, int colour)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.colour = colour;
    }

    /** Places the text line in the middle of the field's height. */
    public void relayout()
    {
        // For example, with y 100, height 30 and a font 18 high, textY is 100 + 6 = 106.
        textY = y + (height - GameDisplay.game.font.height) / 2;
    }

    public void keyPressed(int code)
    {
        // Codes 12 to 15 are the arrow action codes, and they map to 2, 8, 4 and 6 so they type
        // like those keypad digits.
        int digit = code >= '0' && code <= '9' ? code - '0'
                : code == 12 ? 2 : code == 13 ? 8 : code == 14 ? 4 : code == 15 ? 6 : -1;
        long now = System.currentTimeMillis();
        // 17 is the back action and 8 is the backspace character.
        if(code == 17 || code == 8)
        {
            if(text.length() > 0)
                text = text.substring(0, text.length() - 1);
            lastDigit = -1;
        }
        else if(digit >= 0)
        {
            String letters = KEYPAD[digit];
            // A repeat within a second replaces the last character rather than adding one, so it
            // works even at maxLength. Pressing 2 five times quickly gives a, b, c, 2, then a
            // again.
            if(digit == lastDigit && now - lastPress < REPEAT_MILLIS && text.length() > 0)
            {
                letterIndex = (letterIndex + 1) % letters.length();
                text = text.substring(0, text.length() - 1) + letters.charAt(letterIndex);
            }
            else if(text.length() < maxLength)
            {
                letterIndex = 0;
                text = text + letters.charAt(0);
            }
            lastDigit = digit;
            lastPress = now;
        }
        else if(code >= 32 && text.length() < maxLength)
        {
            // Only codes from 32 up are typed, so other control codes are ignored.
            text = text + (char)code;
            lastDigit = -1;
        }
    }

    public void update()
    {
        // blink runs from 0 to 9, and the caret shows for 5 of every 10 updates.
        blink = (blink + 1) % 10;
    }

    public void paint(Graphics g)
    {
        g.setColor(colour);
        g.drawRect(x, y, width - 1, height - 1);
        GameFont font = GameDisplay.game.font;
        font.drawString(g, text, x + 10, textY, 0, colour);
        if(active && blink < 5)
        {
            // The text starts 10 pixels in, and the caret sits one pixel past its end.
            int caret = x + 10 + font.stringWidth(text) + 1;
            g.drawLine(caret, textY, caret, textY + font.height - 1);
        }
    }

    /** A tap inside the field opens the phone's text box for it. */
    public void touch(int px, int py)
    {
        if(px < x || px >= x + width || py < y || py >= y + height)
            return;
        active = true;
        TextBox box = new TextBox("", text, maxLength, mode);
        ok = new Command("OK", Command.OK, 1);
        box.addCommand(ok);
        box.setCommandListener(this);
        Display.getDisplay(GMain.gMidlet).setCurrent(box);
    }

    public void commandAction(Command command, Displayable box)
    {
        // Going through setText cuts the returned text to maxLength and ends any multi-tap cycle.
        setText(((TextBox)box).getString());
        Display.getDisplay(GMain.gMidlet).setCurrent(GameDisplay.game);
    }
}
