package unnamed;

/** The purchase was paid: the item goes to the bear once the message ends. */
final class PurchaseSuccessHandler implements Runnable
{
    private final ShopScreen screen;

    PurchaseSuccessHandler(ShopScreen screen)
    {
        this.screen = screen;
    }

    public void run()
    {
        ShopScreen.setPurchaseConfirmed(screen, true);
        ShopScreen.showMessage(screen, "Mua th\u00E0nh c\u00F4ng!");
    }
}
