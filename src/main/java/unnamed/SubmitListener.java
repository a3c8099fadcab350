package unnamed;

/** The command bar's save button: puts the name and score in the top scores. */
final class SubmitListener implements Runnable
{
    private final ResultScreen screen;

    SubmitListener(ResultScreen screen)
    {
        this.screen = screen;
    }

    public void run()
    {
        ResultScreen.runSubmitName(screen);
    }
}
