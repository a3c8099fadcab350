/*
 * Runnable that reports a sent score SMS on the result screen through ResultScreen.showMessageOf.
 */
package unnamed;

/** The score SMS was sent. */
final class SubmitSuccessListener implements Runnable
{
    private final ResultScreen screen;

    SubmitSuccessListener(ResultScreen screen)
    {
        this.screen = screen;
    }

    public void run()
    {
        ResultScreen.showMessageOf(screen, "G\u1EEDi \u0111i\u1EC3m th\u00E0nh c\u00F4ng!");
    }
}
