package unnamed;

/** The purchase SMS could not be sent, or was not paid: nothing is bought. */
final class PurchaseFailureHandler implements Runnable
{
    private final ShopScreen screen;

    PurchaseFailureHandler(ShopScreen screen)
    {
        this.screen = screen;
    }

    public void run()
    {
        ShopScreen.showMessage(screen, "Mua th\u1EA5t b\u1EA1i!");
    }
}
