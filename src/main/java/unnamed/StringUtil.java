package unnamed;

import java.util.Vector;

public final class StringUtil
{
    /** Splits s at each separator; empty pieces are kept, so "a::b" gives "a", "", "b". */
    public static String[] split(String s, String separator)
    {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while((end = s.indexOf(separator, start)) >= 0)
        {
            parts.addElement(s.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
