/*
 * Lists the sound resource names; soundCount is set from the array length, which is 2, when the
 * class loads.
 */
package unnamed;

public final class SoundFiles {
    public static final String[] soundFiles = new String[]{"background.mid", "confirm.wav"};
    public static final int soundCount;

    static {
        soundCount = soundFiles.length;
    }
}
