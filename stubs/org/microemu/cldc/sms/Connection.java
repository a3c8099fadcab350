/*
 * Stand-in for the phone's SMS and its billing. It takes the place of the emulator's own "sms://"
 * connection (which hands back null messages) by standing before it on the classpath. Every
 * message sent is recorded, number and text, in SENT and as a line "number<TAB>text" in the file
 * named by the system property sms.log (default sms.log). Billing answers unpaid: send() fails,
 * unless a test sets paid.
 */
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection
{
    /** The messages sent, as "number<TAB>text". */
    public static final Vector SENT = new Vector();
    /** Whether billing answers paid; only tests set it. */
    public static boolean paid;

    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException
    {
        number = name.substring(name.indexOf("://") + 3);
        return this;
    }

    public Message newMessage(String type)
    {
        return newMessage(type, number);
    }

    public Message newMessage(String type, String address)
    {
        Text message = new Text();
        message.address = address;
        return message;
    }

    public int numberOfSegments(Message message)
    {
        return 1;
    }

    public Message receive() throws IOException
    {
        throw new IOException("This stand-in receives no messages");
    }

    public void send(Message message) throws IOException
    {
        String line = message.getAddress() + "\t" + ((TextMessage)message).getPayloadText();
        SENT.addElement(line);
        FileWriter log = new FileWriter(System.getProperty("sms.log", "sms.log"), true);
        log.write(line + "\n");
        log.close();
        if(!paid)
            throw new IOException("Not paid");
    }

    public void setMessageListener(MessageListener listener)
    {
    }

    public void close()
    {
    }

    private static final class Text implements TextMessage
    {
        String address;
        String text;
        final Date timestamp = new Date();

        public String getAddress() { return address; }

        public void setAddress(String address) { this.address = address; }

        public Date getTimestamp() { return timestamp; }

        public String getPayloadText() { return text; }

        public void setPayloadText(String text) { this.text = text; }
    }
}
