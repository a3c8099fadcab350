package unnamed;

/** The score SMS could not be sent. */
final class SubmitFailureListener implements Runnable
{
    private final ResultScreen screen;

    SubmitFailureListener(ResultScreen screen)
    {
        this.screen = screen;
    }

    public void run()
    {
        ResultScreen.showMessageOf(screen, "G\u1EEDi \u0111i\u1EC3m th\u1EA5t b\u1EA1i!");
    }
}
