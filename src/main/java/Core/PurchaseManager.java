package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS (a purchase, or a score) on a thread of its own, then runs onSuccess when the
 * phone has sent it and onFailure when it could not.
 */
public final class PurchaseManager implements Runnable
{
    public static boolean requestPending;

    private final String text;
    private final String number;
    private final Runnable onSuccess;
    private final Runnable onFailure;

    private PurchaseManager(String text, String number, Runnable onSuccess, Runnable onFailure)
    {
        this.text = text;
        this.number = number;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    /** Does nothing while an earlier request is still pending. */
    public static void requestPurchase(String text, String number, Runnable onSuccess, Runnable onFailure)
    {
        if(requestPending)
            return;
        requestPending = true;
        new Thread(new PurchaseManager(text, number, onSuccess, onFailure)).start();
    }

    public void run()
    {
        boolean sent = false;
        MessageConnection connection = null;
        try
        {
            connection = (MessageConnection)Connector.open("sms://" + number);
            TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            sent = true;
        }
        catch(Exception e)
        {
            System.out.println("SMS not sent: " + e);
        }
        finally
        {
            try
            {
                if(connection != null)
                    connection.close();
            }
            catch(Exception e) { }
        }
        synchronized(GameDisplay.game)
        {
            requestPending = false;
            if(sent)
                onSuccess.run();
            else
                onFailure.run();
        }
    }
}
