/*
 * Shows a centred splash image for about a second, then switches to the menu. First, enter parses
 * the bundled code.dat and then asks the game-info service on host for the same kind of
 * colon-separated record. Each record that is parsed sets the shop and result screens' static
 * codes. MainMenu.onlineAvailable stays true only when the request returns 200 with a body not
 * starting with "R:".
 */
package unnamed;

import Core.BaseScreen;
import Core.GMain;
import Core.GameDisplay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen
{
    private int loadingKey = 0;
    private Image flatformImage = null;
    private long loadingStartTime;
    /**
     * Third field of the parsed record, sent as the last part of the User-Agent, so the code.dat
     * parse must run before the request.
     */
    private String userAgentSuffix;
    public static String host= "scores.example";

    public final void enter() {
        try {
            // Parse the bundled code.dat first
            this.parseResponse(readCodeDat());
            // Starts true; a non-200 status, any exception or an "R:" reply below sets it false.
            MainMenu.onlineAvailable = true;
            String url = "http://" + host + "/highscore/?ctrl=gameinfo";
            try{
                HttpConnection conn = (HttpConnection)Connector.open(url,Connector.READ);
                conn.setRequestProperty("User-Agent", "J2ME;" + ResultScreen.serviceCode + "-" + GameDisplay.game.agentInfo + ";" + userAgentSuffix);
                System.out.println("J2ME;" + ResultScreen.serviceCode + "-" + GameDisplay.game.agentInfo + ";" + userAgentSuffix);
                if(conn.getResponseCode() == HttpConnection.HTTP_OK){
                    InputStream stream= conn.openInputStream();
                    ByteArrayOutputStream byteStream= new ByteArrayOutputStream();
                    int buffer;
                    // Reads the body one byte at a time until the end of the stream.
                    while ((buffer = stream.read())!= -1){
                        byteStream.write(buffer);
                    }
                    stream.close();
                    byte[] responseBytes = byteStream.toByteArray();
                    byteStream.close();
                    // Decoded with the platform's default character encoding.
                    String responseString = new String(responseBytes);
                    // A reply starting with "R:" is not parsed, so the values from code.dat stay
                    // in force.
                    if(responseString.startsWith("R:")){
                        MainMenu.onlineAvailable = false;
                    }else {
                        this.parseResponse(responseString);
                    }
                }else {
                    MainMenu.onlineAvailable = false;
                }
                conn.close();
            }catch (SecurityException e){
                MainMenu.onlineAvailable = false;
            }catch (IOException e){
                MainMenu.onlineAvailable = false;
            }catch (Exception e){
                MainMenu.onlineAvailable = false;
            }
            // Load splash and start timer
            this.flatformImage = Image.createImage("/jamo.png");
            this.loadingStartTime = System.currentTimeMillis();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    public final void release() {
        this.flatformImage = null;
    }

    public final void update() {
        // Wait 1 second, then switch screen
        switch (this.loadingKey) {
            case 0:
                if (System.currentTimeMillis() - this.loadingStartTime > 1000L) {
                    this.loadingKey++;
                }
                break;
            default:
                this.changeScreen(GameDisplay.MENU);
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        // The black fill covers the whole display first. The clip then limits the image to this
        // screen's bounds, and >> 1 halves the size to find the centre.
        graphics.setClip(this.x, this.y, this.width, this.height);
        graphics.drawImage(this.flatformImage, GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1, 3);
    }

    /**
     * Builds the string one byte per char, so bytes are never decoded as multi-byte text. Newline,
     * carriage return and tab bytes are dropped and the ends trimmed. On an IOException it returns
     * what was read so far.
     */
    private static String readCodeDat()
    {
        String code = "";
        try {
            InputStream is = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");
            int b;
            while ((b = is.read()) != -1){
                if(b != 10 && b != 13 && b != 9){
                    code = code + (char)b;
                }
            }

            is.close();
            code = code.trim();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Expects at least three colon-separated fields: game#phone, prefix#code and the User-Agent
     * suffix. Example: "A#123:B#C:x" sets gameCode A, phoneNumber 123, purchasePrefix B,
     * purchaseCode C and suffix x. With fewer than three fields, arr[2] throws into the catch
     * before any static field is written.
     */
    private void parseResponse(String s)
    {
        System.out.println("str================" + s);
        if(s.equals("")|| s == null){
            return;
        }
        try {
            String[] arr = StringUtil.split(s, ":");
            if (arr.length >= 2) {
                s = arr[1];
            }
            this.userAgentSuffix = arr[2];
            int sharpIndex = s.indexOf('#');

            // The '#' must be neither first nor last, otherwise both halves are cleared; "B#" and
            // "#C" both leave prefix and code empty.
            if(sharpIndex > 0 && sharpIndex < s.length()-1){
                ShopScreen.purchasePrefix = s.substring(0, sharpIndex).trim();
                ShopScreen.purchaseCode = s.substring(sharpIndex + 1).trim();
            }else {
                ShopScreen.purchaseCode = "";
                ShopScreen.purchasePrefix = "";
            }
            System.out.println("Cu phap InItem : " + ShopScreen.purchasePrefix + " : " + ShopScreen.purchaseCode);
            if (arr.length > 0) {
                s = arr[0];
            }

            System.out.println("str ==== " + s);

            sharpIndex = s.indexOf('#');

            if(sharpIndex > 0 && sharpIndex < s.length()-1){
                ResultScreen.gameCode = s.substring(0, sharpIndex).trim();
                ResultScreen.phoneNumber = s.substring(sharpIndex + 1).trim();
            }else {
                ResultScreen.phoneNumber = "";
                ResultScreen.gameCode = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
