package unnamed;

/** The command bar's back button: leaves for the main menu. */
final class CancelListener implements Runnable
{
    private final ResultScreen screen;

    CancelListener(ResultScreen screen)
    {
        this.screen = screen;
    }

    public void run()
    {
        ResultScreen.goToMenu(screen, Core.GameDisplay.MENU);
    }
}
