/*
 * Shows the outcome of a play session and lets the player send a named score. LevelScreen switches
 * here and then calls setResult with the outcome and score. enter loads texts and images and
 * builds the command bar and the name field; layout places both. Each update eases the slide
 * offset in and counts the shown score up. Once timer reaches 0, update returns to the main menu
 * if the score is 0 or a message was shown. Keys and touches submit the name, which stores the
 * score through the previous LevelScreen, and send the score through PurchaseManager; static
 * helpers forward to the private steps.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.Base64Decoder;
import Core.CommandBar;
import Core.GameDisplay;
import Core.PurchaseManager;
import Core.SoftKeys;
import Core.TextField;

/**
 * Result screen shown after a level: result image, a score that counts up, and a name field whose
 * score is sent through PurchaseManager. state 0 is name entry, 2 shows a message, and 5 is set when
 * the touch send area is pressed.
 */
public final class ResultScreen extends BaseScreen {

    private Image saveImage = null;
    private Image turnImage = null;
    private Image resultImage = null;
    private Image textboxImage = null;
    private Image backgroundImage = null;
    /**
     * Eases toward 111 in update.
     */
    private int slideOffset = 0;
    private int score;
    /**
     * Counts up toward score by 200 per update.
     */
    private int displayedScore = 0;
    /**
     * Counts down once per update; paint uses timer % 10 to blink the prompt and messages.
     */
    private int timer = 100;
    private int state = 0;
    private String message = "";
    private TextField nameField;
    private CommandBar commandBar;
    /**
     * gameCode, serviceCode and the encoded name and score are joined with spaces into the request
     * text that sendScore sends to phoneNumber.
     */
    public static String gameCode;
    public static String phoneNumber;
    public static String serviceCode = "HS0017";
    public String extraText;
    public String noNumberMessage;
    private String namePrompt;
    private String centerLabel;
    private String rightLabel;
    private String titleText;
    private String cornerLabel;
    private String scorePrefix;
    private String leftLabel;
    public static long startTime;

    /**
     * A lost level with no score waits 30 ticks before update leaves; any other result waits 100.
     * Result 0 loads the lose image, and any other value loads the win image.
     */
    public final void setResult(int result, int score) {
        this.score = score;
        if (result == 0 && score == 0) {
            timer = 30;
        } else {
            timer = 100;
        }
        try {
            resultImage = result == 0 ? Image.createImage("/lose.png") : Image.createImage("/win.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void enter() {
        // UI texts are stored encoded
        try {
            // Each decoded byte array is turned back into text as UTF-8.
            extraText = new String(new Base64Decoder().decode("AAAAMa4ke7FMnV1KbaEoKpENVW8QqxqbEZM14wi9gkSdud+Wgo6dCxmtdYQHZCYHC0F3HLGzhAAl8IhF".getBytes("UTF-8")), "UTF-8");
            noNumberMessage = new String(new Base64Decoder().decode("AAAAIfqf8RYziqo1VM20fbYerWUdzbWkyzeaRwdkJgcLQXccsbOEACXwiEU=".getBytes("UTF-8")), "UTF-8");
            namePrompt = new String(new Base64Decoder().decode("AAAAGd5+b87XU9TI0gyWwLtaTn4D84ZWEXPq3BveUV7OCQRl".getBytes("UTF-8")), "UTF-8");
            centerLabel = new String(new Base64Decoder().decode("AAAADPqf8RYziqo1SjTrkM2hU8o=".getBytes("UTF-8")), "UTF-8");
            rightLabel = new String(new Base64Decoder().decode("AAAABP0kbAVN7Hdt".getBytes("UTF-8")), "UTF-8");
            titleText = new String(new Base64Decoder().decode("AAAAGfqf8RYziqo1wD90uc5AxpYTFgPcqhb2SVfj63GnJZWI".getBytes("UTF-8")), "UTF-8");
            cornerLabel = new String(new Base64Decoder().decode("AAAACXkttrsLedLWOvs8EiAgayE=".getBytes("UTF-8")), "UTF-8");
            scorePrefix = new String(new Base64Decoder().decode("AAAAC5m5YNtIsfGzTgdmQqGg0Vc=".getBytes("UTF-8")), "UTF-8");
            leftLabel = new String(new Base64Decoder().decode("AAAABcNpz74uo8Ex".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // layout must come last, because it sizes the command bar and the name field created here.
        try {
            backgroundImage = Image.createImage("/main_splash/background.png");
            saveImage = Image.createImage("/IGP/save.png");
            turnImage = Image.createImage("/IGP/turn.png");
            textboxImage = Image.createImage("/textbox.png");
            commandBar = new CommandBar();
            commandBar.configure(-1, -1, true);
            nameField = new TextField("", 25, 0);
            GameDisplay.game.refresh();
            // The save image goes to the first slot and the turn image to the third; the listeners
            // receive submit and cancel.
            commandBar.setImages(saveImage, null, turnImage);
            commandBar.setListeners(new SubmitListener(this), new CancelListener(this));
            layout();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void layout() {
        // The bar row is 185 on screens under 360 pixels tall and 252 otherwise. Example: a touch
        // screen 240 pixels tall puts the name field 30 pixels below the top of the area.
        commandBar.setLayout(-1, -1, -1, GameDisplay.screenHeight < 360 ? 185 : 252, GameDisplay.screenWidth <= 360 ? (byte) 2 : (byte) 0);
        int offset;
        if (!GameDisplay.touchEnabled) {
            offset = height - 70;
        } else if (GameDisplay.touchEnabled && GameDisplay.screenHeight < 300) {
            offset = 30;
        } else {
            offset = 90;
        }

        int top = y + offset;
        // keep the name field above the visible command bar
        if (commandBar.isVisible() && top + 26 > GameDisplay.screenHeight - commandBar.getHeight()) {
            // Example: on a 320-pixel-tall screen with a 60-pixel bar, top is capped at 320 - 60 -
            // 26 = 234.
            top = GameDisplay.screenHeight - commandBar.getHeight() - 26;
        }

        // The 150-pixel field starts 160 pixels from the area's right edge, leaving a 10-pixel
        // margin.
        nameField.setBounds(x + width - 160, top, 150, 25, 16711680);
        nameField.relayout();
    }

    /**
     * Drops every image, so enter must run again before the next paint.
     */
    public final void release() {
        saveImage = null;
        turnImage = null;
        resultImage = null;
        textboxImage = null;
        backgroundImage = null;
    }

    public final void layoutSoftKeys() {
        // Area 8 is the bottom-left 70x40 send square and area 2 the bottom-right leave square;
        // pointerPressed handles both.
        SoftKeys.addArea(8, 0, GameDisplay.screenHeight - 40, 70, 40);
        SoftKeys.addArea(2, GameDisplay.screenWidth - 70, GameDisplay.screenHeight - 40, 70, 40);
    }

    /**
     * Leaving with key 2 only works once state is above 0. The cast right after changeScreen
     * expects screen 1 to be the current MainMenu by then.
     */
    public final void pointerPressed(int key, int flag, int arg) {
        switch (key) {
            case 2:
                if (state > 0) {
                    changeScreen(GameDisplay.MENU);
                    ((MainMenu) GameDisplay.game.currentScreen).resume();
                    MainMenu.menuState = 2;
                }
                break;
            // Area 8 sends whatever the state. state becomes 5 first, and sendScore may then
            // change it to 2 when no phone number is set.
            case 8:
                System.out.println("Click SendSMS" + state);
                state = 5;
                sendScore();
        }

    }

    public final void onAction(int arg) {
        // Keys are typed into the name field only during name entry with a nonzero score.
        if (state == 0 && score != 0) {
            nameField.keyPressed(arg);
            nameField.active = true;
        }

        if (state == 0) {
            // During entry, key 19 goes back to the main menu, and key 18 submits the name and
            // then sends the score.
            if (arg == 19) {
                changeScreen(GameDisplay.MENU);
                ((MainMenu) GameDisplay.game.currentScreen).resume();
                MainMenu.menuState = 2;
                return;
            }

            if (arg == 18) {
                submitName();
                sendScore();
                return;
            }
        } else {
            // After entry, key 19 sends again only in state 1, and key 20 returns to the main
            // menu.
            if (arg == 19 && state == 1) {
                sendScore();
                return;
            }

            if (arg == 20) {
                changeScreen(GameDisplay.MENU);
                System.out.println("go to lv.............");
                ((MainMenu) GameDisplay.game.currentScreen).resume();
                MainMenu.menuState = 2;
            }
        }

    }

    /**
     * Does nothing for a zero score. previousScreen must be the LevelScreen that led here; its
     * score joins the top list and is saved before the bar hides.
     */
    private void submitName() {
        if (score == 0) {
            return;
        }

        // A name that is empty after trimming is replaced by a fixed default.
        nameField.setText(nameField.getText().trim());
        if (nameField.getText().length() == 0) {
            nameField.setText("Unknow");
        }

        LevelScreen screen = (LevelScreen) GameDisplay.game.previousScreen;
        if (screen.levelScore > 0) {
            screen.insertScore(screen.levelScore);
        }
        screen.saveProgress();
        commandBar.hide();
    }

    public final void pointerDragged(int arg, int x, int y) {
        // Drags and releases reach the command bar only while it is shown and there is a score to
        // send.
        if (GameDisplay.touchEnabled && score != 0 && commandBar.isVisible()) {
            commandBar.pointerDragged(x, y);
        }

    }

    public final void pointerReleased(int arg, int x, int y) {
        if (GameDisplay.touchEnabled && score != 0 && commandBar.isVisible()) {
            commandBar.pointerReleased();
            // The release point is also passed to the name field.
            nameField.touch(x, y);
        }

    }

    public final void update() {
        int speed;
        if (slideOffset < 111) {
            // The step is a quarter of the remaining gap, rounded up, so it is never below 1 and
            // never overshoots. From 0 the offset moves 0 → 28 → 50 → 66 and keeps closing in on
            // 111.
            speed = 111 - slideOffset + 4 >> 2;
            slideOffset += speed;
        }

        if (displayedScore < score) {
            // Example: a score of 450 shows 200, then 400, then 450.
            displayedScore += 200;
            if (displayedScore > score) {
                displayedScore = score;
            }
        }

        if (timer > 0) {
            --timer;
        } else {
            if (score == 0) {
                changeScreen(GameDisplay.MENU);
                ((MainMenu) GameDisplay.game.currentScreen).resume();
                MainMenu.menuState = 2;
            }

            // A message shown by showMessage stays 50 ticks, then the screen returns to the main
            // menu.
            if (state == 2) {
                changeScreen(GameDisplay.MENU);
                ((MainMenu) GameDisplay.game.currentScreen).resume();
                MainMenu.menuState = 2;
            }

            if (score != 0) {
                nameField.update();
            }

        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        g.drawImage(backgroundImage, this.x, this.y, 20);
        g.drawImage(resultImage, this.x, this.y, 20);
        // The text box, name field and prompt are drawn only during name entry with a nonzero
        // score.
        if (score != 0 && state == 0) {
            g.drawImage(textboxImage, nameField.x + 2, nameField.y, 0);
            nameField.paint(g);
            // The empty-field prompt shows only while timer % 10 is 3 to 9.
            if (nameField.getText().length() == 0 && timer % 10 > 2) {
                drawText(g, namePrompt, nameField.x + 10, nameField.y + nameField.height / 2 - 7, 0, 16193551);
            }

            if (!GameDisplay.touchEnabled && state == 0) {
                drawText(g, centerLabel, GameDisplay.screenWidth >> 1, GameDisplay.screenHeight - 15, 2, 6238770);
                drawText(g, rightLabel, GameDisplay.screenWidth - 5, GameDisplay.screenHeight - 15, 1, 6238770);
            }

            if (GameDisplay.touchEnabled) {
                commandBar.paint(g);
            }
        }

        if (state == 2 && timer % 10 > 2) {
            drawText(g, message, GameDisplay.screenWidth >> 1, nameField.y, 2, 16716032);
        }

        if (state == 1) {
            drawText(g, cornerLabel, GameDisplay.screenWidth - 5, GameDisplay.screenHeight - 15, 1, 6238770);
            drawText(g, leftLabel, 5, GameDisplay.screenHeight - 15, 0, 6238770);
            // The title is drawn twice, one pixel apart in two colours, so it shows a shadow.
            drawText(g, titleText, x + 5, y + 3, 0, 10066329);
            drawText(g, titleText, x + 6, y + 3, 0, 16755200);
            System.out.println("paint is " + state);
        } else if (!GameDisplay.touchEnabled) {
            drawText(g, cornerLabel, 5, GameDisplay.screenHeight - 15, 0, 6238770);
        }

        // The counting score is drawn last, over everything else.
        drawText(g, scorePrefix + displayedScore, x + width - 5, y + 5, 1, 0);
    }

    /**
     * Sets state 2 and 50 ticks, after which update leaves for the main menu.
     */
    private void showMessage(String text) {
        message = text;
        timer = 50;
        state = 2;
    }

    private void sendScore() {
        System.out.println("-------------");
        // An empty phone number shows a message instead of sending a request.
        if (phoneNumber.length() == 0) {
            showMessage(noNumberMessage);
        } else {
            System.out.println("name.getText() " + nameField.getText());
            String shortName = TextUtil.encodeScore(nameField.getText(), score);
            System.out.println("CUPHAP=" + gameCode + " " + serviceCode + " " + shortName);
            // The outcome arrives through the success and failure listeners, both built around
            // this screen.
            PurchaseManager.requestPurchase(gameCode + " " + serviceCode + " " + shortName, phoneNumber, new SubmitSuccessListener(this), new SubmitFailureListener(this));
        }
    }

    static void runSubmitName(ResultScreen resultScreen) {
        resultScreen.submitName();
    }

    /**
     * Ignores both arguments and only switches to the main menu.
     */
    static void goToMenu(ResultScreen resultScreen, short val) {
        changeScreen(GameDisplay.MENU);
    }

    static void showMessageOf(ResultScreen resultScreen, String text) {
        resultScreen.showMessage(text);
    }
}
