/*
 * Runs the playing screen for a sequence of numbered levels, driving the shared static Board.
 * enter resets all per-run state, loads the button and badge images, reads saved scores and levels
 * from SaveData, picks the starting level and starts the board. update polls keys 19 and 20. A
 * held key wobbles its button and, after ten ticks, opens the in-game menu or the shop; with
 * neither key held the board advances. When the board sets levelWon, levelLost or gameOver, update
 * either loads the next level and stores progress, or saves and switches to the result screen with
 * the outcome.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.GameDisplay;
import Core.SaveData;
import Core.SoftKeys;
import Core.SoundPlayer;

public final class LevelScreen extends BaseScreen {

    /**
     * Set when the last level is won; like levelLost, it makes the next update save and leave for
     * the result screen.
     */
    private boolean gameOver;
    public boolean levelLost;
    public boolean levelWon;
    /**
     * Number of levels; levelScores gets maxLevel + 1 slots, so indices 0 to 21 are valid.
     */
    public static int maxLevel = 21;
    /**
     * Running score shown in the score badge; enter seeds it from the latest saved level score
     * below the current level.
     */
    public int levelScore;
    /**
     * One-based level being played; static, so it is shared by every instance and reset to 1 by
     * each constructor and by enter.
     */
    public static int currentLevel = 1;
    private Image inButton;
    private Image outButton;
    private Image scoreBadge;
    private Image levelBadge;
    /**
     * Set only by the two-argument constructor; a value above 0 overrides both the saved level and
     * level 1 in enter.
     */
    private int startLevel;
    /**
     * Replaced by a new Board on each enter; static so resumeOpeningRun can reach it without an
     * instance.
     */
    public static Board board;
    /**
     * Seven best scores, kept in descending order by insertScore.
     */
    private int[] topScores = new int[7];
    /**
     * When true, enter starts at level 1 and writes true back to the save instead of reading the
     * saved current level.
     */
    private boolean startFresh = true;
    /**
     * Indexed by level; update stores the score reached at the end of a level in that level's
     * slot.
     */
    private int[] levelScores;
    private int furthestLevel;
    /**
     * X positions of the two button images; update nudges them by 2 pixels to wobble a held
     * button.
     */
    private int rightBumperX;
    private int leftBumperX;
    /**
     * Shared by both buttons, so alternate calls flip the direction for whichever button is
     * wobbling.
     */
    private boolean wobbleDirection;
    /**
     * -1 means idle, 0 to 9 counts wobble ticks, and reaching 10 opens the linked screen and
     * resets to -1.
     */
    private int rightHoldTicks;
    private int leftHoldTicks;

    /**
     * Only LEVEL_RESUMED keeps the saved level; any other mode starts fresh. startLevel stays 0,
     * so it never overrides.
     */
    public LevelScreen(int mode) {
        this.levelScores = new int[maxLevel + 1];
        this.rightBumperX = GameDisplay.screenWidth - 3;
        this.leftBumperX = 0;
        if (mode == GameDisplay.LEVEL_RESUMED) {
            this.startFresh = false;
        } else {
            this.startFresh = true;
        }

        currentLevel = 1;
        this.levelScore = 0;
        setArea(320, 275, !GameDisplay.touchEnabled ? 20 : 0);
    }

    /**
     * LEVEL_CHOSEN and LEVEL_RESUMED both skip the fresh start, so a chosen startLevel is applied
     * on top of the saved data.
     */
    public LevelScreen(int mode, int startLevel) {
        this.levelScores = new int[maxLevel + 1];
        this.rightBumperX = GameDisplay.screenWidth - 3;
        this.leftBumperX = 0;
        this.startLevel = startLevel;
        if (mode != GameDisplay.LEVEL_CHOSEN && mode != GameDisplay.LEVEL_RESUMED) {
            this.startFresh = true;
        } else {
            this.startFresh = false;
        }

        currentLevel = 1;
        this.levelScore = 0;
        setArea(320, 275, !GameDisplay.touchEnabled ? 20 : 0);
    }

    /**
     * Must run before update or paint, because it creates the board and loads the images they use.
     */
    public final void enter() {
        SoundPlayer.clearKeys();
        this.rightBumperX = GameDisplay.screenWidth - 3;
        this.leftBumperX = 0;
        this.levelScore = 0;
        currentLevel = 1;
        this.furthestLevel = 1;
        this.rightHoldTicks = -1;
        this.leftHoldTicks = -1;
        this.gameOver = false;
        this.levelLost = false;
        this.levelWon = false;

        // Cleared before reading, so if SaveData cannot be opened, every score stays 0 and the
        // furthest level stays 1.
        for (int index = 0; index < this.topScores.length; ++index) {
            this.topScores[index] = 0;
        }

        for (int index = 0; index < this.levelScores.length; ++index) {
            this.levelScores[index] = 0;
        }

        // release clears inButton, so the next enter reloads all four images.
        if (this.inButton == null) {
            try {
                this.inButton = Image.createImage("/in.png");
                this.outButton = Image.createImage("/out.png");
                this.scoreBadge = Image.createImage("/score.png");
                this.levelBadge = Image.createImage("/levels.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The board is created before the save is read, but board.start is called only after
        // currentLevel is settled on both branches.
        board = new Board(this);
        SaveData saveData = GameDisplay.game.saveData;
        if (saveData.open(false)) {
            // Reads a flag, seven top scores, maxLevel + 1 level scores and the furthest level,
            // then, when resuming, the current level.
            saveData.readFlag();

            int index;
            for (index = 0; index < this.topScores.length; ++index) {
                this.topScores[index] = saveData.readInt();
            }

            for (index = 0; index < this.levelScores.length; ++index) {
                this.levelScores[index] = saveData.readInt();
            }

            this.furthestLevel = saveData.readInt();
            if (this.startFresh) {
                currentLevel = 1;
                saveData.writeBoolean(true);
                saveData.close();
            } else {
                currentLevel = saveData.readInt();
            }

            // A zero or negative stored level falls back to level 1.
            if (currentLevel <= 0) {
                currentLevel = 1;
            }

            // An explicit start level wins over both the saved level and level 1.
            if (this.startLevel > 0) {
                currentLevel = this.startLevel;
            }

            board.start();
        } else {
            if (currentLevel <= 0) {
                currentLevel = 1;
            }

            if (this.startLevel > 0) {
                currentLevel = this.startLevel;
            }

            board.start();
        }

        // start with the score of the last level played before the current one
        for (int level = currentLevel - 1; level >= 0; --level) {
            // Example: with currentLevel 3, slots 2, 1 and 0 are checked in turn and the first
            // positive one is taken; if none is positive, levelScore stays 0.
            if (this.levelScores[level] > 0) {
                this.levelScore = this.levelScores[level];
                break;
            }
        }

        this.layout();
        sound.play(0, -1);
    }

    /**
     * Lets the level's opening run go on once the shop or the in-game menu closes; a finished run
     * stays paused.
     */
    static void resumeOpeningRun() {
        if (board.board.path != null && !board.board.path.finished) {
            board.board.path.paused = false;
        }
    }

    /**
     * Copies the area's x and y into the board offset and the static camera; pointerPressed
     * subtracts the same camera values from touch points.
     */
    public final void layout() {
        this.setArea(320, 275, !GameDisplay.touchEnabled ? 20 : 0);
        board.offsetX = x;
        Board.cameraX = x;
        Board.cameraY = y;
    }

    /**
     * Only the two button images are cleared; the badges are reloaded along with them on the next
     * enter, because enter checks inButton.
     */
    public final void release() {
        this.inButton = null;
        this.outButton = null;
        board.unload();
    }

    public final void aimAt(int pointerX, int pointerY) {
        // Reuses the shared Vec2 instance, so it is reset before the vector from the bear to the
        // pointer is set.
        Vec2 vector = Vec2.sharedInstance;
        vector.reset();
        vector.setXY(pointerX - board.hero.offsetX, pointerY - board.hero.offsetY);
        // Rounds the angle to 10-degree steps; the bear's frame f throws at -10 * f degrees. An
        // angle of 90 gives step 9 and index 27.
        int angleStep = (int) (vector.getAngle() / 10.0D + 0.5D);
        // The modulo maps step 36 (an angle of 355 degrees or more) back to index 0, keeping
        // frames in 0 to 35.
        int index = (36 - angleStep) % 36;
        System.out.println("index " + index);
        // Aiming is ignored while the board waits or the bear is hidden.
        if (!board.waiting && board.hero != null && !board.hero.isHidden) {
            board.hero.frame = index;
            board.hero.updateSlots();
            // On screens narrower than 320 pixels, frames 0 to 9 and 28 to 35 scroll the view left
            // by scrollStep, clamped at -80.
            if ((board.hero.frame <= 9 || board.hero.frame > 27) && board.offsetX > -80 && GameDisplay.screenWidth < 320) {
                board.offsetX -= board.scrollStep;
                if (board.offsetX < -80) {
                    board.offsetX = -80;
                }
            }

            // On screens shorter than 320 pixels, frames above 18 scroll the view up while offsetY
            // is above -60.
            if (board.hero.frame > 18 && board.offsetY > -60 && GameDisplay.screenHeight < 320) {
                board.offsetY -= board.scrollStep;
            }

            // Frames 10 to 27 scroll the view back right toward 0, and any positive offset snaps
            // to 0.
            if (board.hero.frame > 9 && board.hero.frame <= 27) {
                if (board.offsetX < 0 && GameDisplay.screenWidth < 320) {
                    board.offsetX += board.scrollStep;
                } else {
                    board.offsetX = board.offsetX > 0 && GameDisplay.screenWidth < 320 ? 0 : board.offsetX;
                }
            }

            // Frames 0 to 18 scroll the view back down toward 0 in the same way.
            if (board.hero.frame <= 18) {
                if (board.offsetY < 0 && GameDisplay.screenHeight < 320) {
                    board.offsetY += board.scrollStep;
                } else {
                    board.offsetY = board.offsetY > 0 && GameDisplay.screenHeight < 320 ? 0 : board.offsetY;
                }
            }

        }
    }

    public final void pointerReleased(int region, int x, int y) {
        // Regions 0 and 2 are the soft-key squares; a release anywhere else hands the aimed shot
        // to board.pickUp.
        if (region != 0 && region != 2) {
            board.pickUp();
        }

    }

    public final void pointerPressed(int region, int x, int y) {
        // The soft-key regions press keys 19 and 20, which update turns into holds for the in-game
        // menu and the shop.
        switch (region) {
            case 0:
                SoundPlayer.pressKey(19);
                break;
            case 2:
                SoundPlayer.pressKey(20);
                break;
            default:
                // a touch on the board aims the bear there; the release throws
                aimAt(x - Board.cameraX, y - Board.cameraY);
        }

    }

    public final void layoutSoftKeys() {
        // Without touch, no areas are added here, and regions 0 and 2 then come only from key
        // input.
        if (GameDisplay.touchEnabled) {
            SoftKeys.clear();
            SoftKeys.addArea(2, GameDisplay.screenWidth - 50, GameDisplay.screenHeight - 50, 50, 50);
            SoftKeys.addArea(0, 0, GameDisplay.screenHeight - 50, 50, 50);
        }
    }

    /**
     * The board is drawn unclipped first; the clip to this screen's area applies only to the
     * overlay, buttons and badges.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        board.render(g);
        g.setClip(x, y, width, height);
        this.paintOverlay(g);
        // Anchor 40 is BOTTOM | RIGHT, so the in button hangs from the bottom edge at
        // rightBumperX; 36 is BOTTOM | LEFT for the out button, and 20 is TOP | LEFT for the
        // badges.
        g.drawImage(this.inButton, this.rightBumperX, GameDisplay.screenHeight, 40);
        g.drawImage(this.outButton, this.leftBumperX, GameDisplay.screenHeight, 36);
        g.drawImage(this.levelBadge, 10, 0, 20);
        TextUtil.drawNumber(g, currentLevel, this.levelBadge.getWidth() / 2 + 7, this.levelBadge.getHeight() - this.levelBadge.getHeight() / 3, 3, false);
        g.drawImage(this.scoreBadge, width / 2 + this.scoreBadge.getWidth() / 2, 0, 20);
        TextUtil.drawNumber(g, this.levelScore, width / 2 + this.scoreBadge.getWidth() / 2 + 10, this.scoreBadge.getHeight() - this.scoreBadge.getHeight() / 3 - 3, 6, false);
    }

    public final void update() {
        // The first wobble tick is 1; ticks 2, 4, 6 and 8 make four alternating 2-pixel moves that
        // cancel out, and tick 10 opens the shop.
        if (this.rightHoldTicks >= 0) {
            ++this.rightHoldTicks;
            if (this.rightHoldTicks < 10) {
                if (this.rightHoldTicks % 2 == 0) {
                    if (this.wobbleDirection) {
                        this.rightBumperX -= 2;
                        this.wobbleDirection = false;
                    } else {
                        this.rightBumperX += 2;
                        this.wobbleDirection = true;
                    }
                }
            } else {
                // Pauses the level's opening run, if it still runs, before the shop opens.
                if (board.board.path != null && !board.board.path.finished) {
                    board.board.path.paused = true;
                }

                // resumeOpeningRun lets the paused run go on once the shop closes.
                this.openScreen(GameDisplay.SHOP);
                System.out.println("right");
                this.rightHoldTicks = -1;
                SoundPlayer.clearKeys();
            }
        }

        if (this.leftHoldTicks >= 0) {
            ++this.leftHoldTicks;
            if (this.leftHoldTicks < 10) {
                if (this.leftHoldTicks % 2 == 0) {
                    if (this.wobbleDirection) {
                        this.leftBumperX -= 2;
                        this.wobbleDirection = false;
                    } else {
                        this.leftBumperX += 2;
                        this.wobbleDirection = true;
                    }
                }
            } else {
                this.openScreen(GameDisplay.IN_GAME_MENU);
                System.out.println("left");
                this.leftHoldTicks = -1;
                SoundPlayer.clearKeys();
            }
        }

        // Keys are read only while the level is in progress; key 20 takes priority over key 19,
        // and the board advances only when neither is held.
        if (!this.levelLost && !this.gameOver && !this.levelWon) {
            if (SoundPlayer.isKeyPressed((short) 20) && !this.levelLost) {
                if (this.rightHoldTicks < 0) {
                    this.rightHoldTicks = 0;
                }
            } else if (SoundPlayer.isKeyPressed((short) 19)) {
                if (this.leftHoldTicks < 0) {
                    this.leftHoldTicks = 0;
                }
            } else if (!this.levelWon) {
                board.update();
            }
        }

        if (this.levelLost || this.gameOver) {
            // Progress is saved before leaving. changeScreen must make the ResultScreen current,
            // because the casts below rely on it; result 0 marks a lost level and 1 a finished
            // game.
            this.saveProgress();
            changeScreen(GameDisplay.RESULT);
            if (this.levelLost) {
                ((ResultScreen) GameDisplay.game.currentScreen).setResult(0, this.levelScore);
            } else if (this.gameOver) {
                ((ResultScreen) GameDisplay.game.currentScreen).setResult(1, this.levelScore);
            }

            SoundPlayer.clearKeys();
        } else if (this.levelWon) {
            // Winning the last level sets gameOver, so the next update saves and shows the result
            // screen with result 1.
            if (currentLevel == maxLevel) {
                this.gameOver = true;
            } else {
                // advance to the next level and store the progress
                board.unload();
                if (++currentLevel > maxLevel) {
                    this.gameOver = true;
                } else {
                    this.gameOver = false;
                    this.levelLost = false;
                    this.levelWon = false;
                    board.loadLevel();
                    board.offsetX = this.x;
                    this.layoutSoftKeys();
                    SaveData saveData = GameDisplay.game.saveData;
                    // Example: finishing level 3 has already moved currentLevel to 4, so
                    // levelScores[3] receives the score.
                    this.levelScores[currentLevel - 1] = this.levelScore;
                    if (saveData.open(true)) {
                        int size = 1;

                        int index;
                        for (index = 0; index < this.topScores.length; ++index) {
                            size += 4;
                        }

                        saveData.writeHeader(size, (byte) 7);

                        for (index = 0; index < this.levelScores.length; ++index) {
                            saveData.writeInt(this.levelScores[index]);
                        }

                        // The stored furthest level is the larger of the new current level and the
                        // furthest level read in enter.
                        saveData.writeInt(currentLevel > this.furthestLevel ? currentLevel : this.furthestLevel);
                        saveData.close();
                    }
                }

                this.levelWon = false;
            }

            SoundPlayer.clearKeys();
        }

    }

    /**
     * Inserts at the first slot holding a strictly lower score, shifts the rest down and drops the
     * last one. Example: {50, 30, 10, 0, 0, 0, 0} with 40 becomes {50, 40, 30, 10, 0, 0, 0}. A
     * score no higher than every entry changes nothing.
     */
    public final void insertScore(int score) {
        for (int index = 0; index < this.topScores.length; ++index) {
            if (score > this.topScores[index]) {
                for (int shift = this.topScores.length - 1; shift > index; --shift) {
                    this.topScores[shift] = this.topScores[shift - 1];
                }

                this.topScores[index] = score;
                return;
            }
        }

    }

    public final void saveProgress() {
        SaveData saveData;
        if ((saveData = GameDisplay.game.saveData).open(true)) {
            // A lost or finished game, or level 1 with no points, counts as a reset: level scores
            // are cleared and 1 is stored as the level.
            boolean reset = this.gameOver || this.levelLost || currentLevel == 1 && this.levelScore == 0;
            if (reset) {
                for (int index = 0; index < this.levelScores.length; ++index) {
                    this.levelScores[index] = 0;
                }
            }

            saveData.writeBoolean(reset);
            int size = 1;

            int index;
            for (index = 0; index < this.topScores.length; ++index) {
                saveData.writeInt(this.topScores[index]);
                size += 4;
            }

            for (index = 0; index < this.levelScores.length; ++index) {
                saveData.writeInt(this.levelScores[index]);
                size += 4;
            }

            // size counts one byte for the flag and four per int: 1 + 7*4 + 22*4 + 4 = 121.
            saveData.writeHeader(size += 4, (byte) 7);
            saveData.writeInt(reset ? 1 : currentLevel);
            saveData.close();
        }
    }
}
