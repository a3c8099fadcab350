package Core;

import java.util.Vector;

/** The touch areas of the open screen; a pointer event reports the id of the area it hits. */
public final class SoftKeys
{
    private static final Vector areas = new Vector();

    public static void clear()
    {
        areas.removeAllElements();
    }

    public static void addArea(int id, int x, int y, int w, int h)
    {
        areas.addElement(new int[] {id, x, y, w, h});
    }

    /** The id of the last added area that holds the point, or -1. */
    public static int find(int px, int py)
    {
        for(int i = areas.size() - 1; i >= 0; i--)
        {
            int[] a = (int[])areas.elementAt(i);
            if(px >= a[1] && px < a[1] + a[3] && py >= a[2] && py < a[2] + a[4])
                return a[0];
        }
        return -1;
    }
}
