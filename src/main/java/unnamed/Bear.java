/*
 * Manages a bear sprite that turns through 36 facing steps, the three AntSprite slots it carries,
 * and four image sets drawn for the current step. initialize precomputes each slot's offset for
 * every step and loads the images, and release drops them again. The caller sets offsetX, offsetY
 * and frame, then calls updateSlots to move the slots and one of the draw methods to paint.
 * swapSlots moves the slot queue forward and fills the last slot from the ant types on the board
 * or with an item. setState and update share the states array, and the value 2 at index 1 starts a
 * 100-tick wait.
 */
package unnamed;

import Core.GameDisplay;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bear {

    /**
     * Centre of the bear in board coordinates. Every draw adds Board.cameraX/Y to it, and slot
     * positions are offsets from it.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Facing step 0..35, used to index the slot tables and to pick the sprite and transform.
     * initialize sets -1, which draws no bear, and it must be replaced before updateSlots or
     * swapSlots index the tables.
     */
    public int frame;
    private Image[] rollFrames;
    private Image[] thrownFrames;
    /**
     * Indexed as [base image 0..8][sub-frame 0..1]. sadFrame and funFrame pick the sub-frame, and
     * sadTimer and funTimer pace it.
     */
    private Image[][] sadFrames;
    private Image[][] funFrames;
    private int sadFrame;
    private int funFrame;
    private int sadTimer;
    private int funTimer;
    public AntSprite slotA;
    public AntSprite slotB;
    public AntSprite slotC;
    public boolean isHidden;
    /**
     * Calls left in the wait that update runs; reset to 100 whenever a wait ends.
     */
    private int countdown;
    /**
     * Four values written through setState, each 0..4; update reads only index 1.
     */
    private int[] states;
    private Image flatformImage;
    /**
     * Number of facing steps; the draw methods map 36 steps, nine per quarter turn.
     */
    private int segmentCount = 36;
    private int[][] slotAPositions;
    private int[][] slotBPositions;
    private int[][] slotCPositions;
    public boolean isWaiting;
    public boolean magnetOn;

    public final void initialize() {
        segmentCount = 36;
        slotAPositions = new int[segmentCount][2];
        slotBPositions = new int[segmentCount][2];
        slotCPositions = new int[segmentCount][2];
        // The division is integer before the cast, so 360 / 36 gives a 10 degree step. The angle
        // starts at 360, which setPolar folds to 0, and falls 10 per step, so index i faces 360 -
        // 10i degrees.
        double stepAngle = (double) (360 / segmentCount);
        double currentAngle = 360.0D;
        Vec2 vec2 = Vec2.sharedInstance;

        int i;
        // Precompute the three slot offsets for every rotation step
        for (i = 0; i < segmentCount; ++i) {
            vec2.reset();
            // Slot A sits 17 px out along the facing angle, slot B 19 px out at +90 degrees and
            // slot C 18 px out at -90 degrees. The int cast truncates toward zero, so at step 1
            // (350 degrees) slot A gets (16, -2) from (16.74, -2.95).
            vec2.setPolar(currentAngle, 17.0D);
            slotAPositions[i][0] = (int) vec2.getX();
            slotAPositions[i][1] = (int) vec2.getY();
            vec2.reset();
            vec2.setPolar(currentAngle + 90.0D, 19.0D);
            slotBPositions[i][0] = (int) vec2.getX();
            slotBPositions[i][1] = (int) vec2.getY();
            vec2.reset();
            vec2.setPolar(currentAngle - 90.0D, 18.0D);
            slotCPositions[i][0] = (int) vec2.getX();
            slotCPositions[i][1] = (int) vec2.getY();
            currentAngle -= stepAngle;
        }

        sadFrame = 0;
        funFrame = 0;
        states = new int[4];
        isWaiting = false;
        isHidden = false;
        countdown = 100;
        offsetY = 0;
        offsetX = 0;
        frame = -1;
        sadFrame = 0;
        slotA = new AntSprite();
        slotB = new AntSprite();
        slotC = new AntSprite();
        slotA.initialize();
        slotA.state = 0;
        // All three slots start in state 0 with type -1, the same type swapSlots gives when the
        // board cannot supply one.
        slotA.setType(-1);
        slotB.initialize();
        slotB.state = 0;
        slotB.setType(-1);
        slotC.initialize();
        slotC.state = 0;
        slotC.setType(-1);
        // Images load only when one of these is missing, so a repeat initialize reuses them;
        // release clears them to force a reload.
        if (this.rollFrames == null || this.thrownFrames == null || this.flatformImage == null) {
            try {
                rollFrames = new Image[9];
                thrownFrames = new Image[9];
                sadFrames = new Image[9][2];
                funFrames = new Image[9][2];

                for (i = 0; i < 9; ++i) {
                    rollFrames[i] = Image.createImage("/Bear/Roll" + i + ".png");
                }

                for (i = 0; i < 9; ++i) {
                    thrownFrames[i] = Image.createImage("/Bear/Thrown" + i + ".png");
                }

                if (flatformImage == null) {
                    flatformImage = Image.createImage("/Flatform.png");
                }

                for (i = 0; i < 9; ++i) {
                    for (int index = 0; index < 2; ++index) {
                        // The two indices are joined with no separator, so base image 3, sub-frame
                        // 1 loads sad31.png.
                        sadFrames[i][index] = Image.createImage("/Bear/sad"
                                + i + index + ".png");
                    }
                }

                for (i = 0; i < 9; ++i) {
                    for (int index = 0; index < 2; ++index) {
                        funFrames[i][index] = Image.createImage("/Bear/fun"
                                + i + index + ".png");
                    }
                }
            } catch (IOException ioException) {
                // A failed load ends the whole block, so later images in that array and in the
                // arrays after it stay null.
                System.out.println(ioException);
                ioException.printStackTrace();
            }

        }
    }

    /**
     * Needs a prior initialize, because the loops read the four array lengths and throw
     * NullPointerException on null. The slots are dropped as well, so updateSlots and the draw
     * methods cannot run again until initialize does.
     */
    public final void release() {
        flatformImage = null;
        int i = rollFrames.length;

        while (--i >= 0) {
            this.rollFrames[i] = null;
        }

        rollFrames = null;
        i = thrownFrames.length;

        while (--i >= 0) {
            thrownFrames[i] = null;
        }

        thrownFrames = null;
        i = sadFrames.length;

        int j;
        while (--i >= 0) {
            j = sadFrames[i].length;

            while (--j >= 0) {
                sadFrames[i][j] = null;
            }
        }

        sadFrames = null;
        i = funFrames.length;

        while (--i >= 0) {
            j = funFrames[i].length;

            while (--j >= 0) {
                funFrames[i][j] = null;
            }
        }

        funFrames = null;
        slotA = null;
        slotB = null;
        slotC = null;
    }

    public final void update() {
        // A wait lasts 100 calls. When it ends, a states[1] still at 2 is cleared to 0. Otherwise
        // every ant from the first one marked slidingBack to the end of the board list is marked
        // slidingBack too.
        if (isWaiting) {
            --countdown;
            if (countdown <= 0) {
                int firstSlidingIndex;
                int i;
                AntSprite currentAnt;
                isWaiting = false;
                countdown = 100;
                if (states[1] != 2) {
                    firstSlidingIndex = -1;

                    // Stops at the first node already sliding back; its index splits the list.
                    for (i = 0; i < LevelScreen.board.board.nodes.size(); ++i) {
                        currentAnt = (AntSprite) LevelScreen.board.board.nodes.get(i);
                        if (currentAnt.slidingBack) {
                            firstSlidingIndex = i;
                            break;
                        }
                    }

                    if (firstSlidingIndex != -1) {
                        // Example: with nodes 0..5 and only node 2 sliding, nodes 2..5 all slide
                        // back and nodes 0 and 1 are untouched.
                        for (i = firstSlidingIndex; i < LevelScreen.board.board.nodes.size(); ++i) {
                            currentAnt = (AntSprite) LevelScreen.board.board.nodes.get(i);
                            currentAnt.slidingBack = true;
                        }
                    }
                } else {
                    states[1] = 0;
                }
            }
        }

        // Runs after the countdown, and a wait that ends has just left states[1] at something
        // other than 2, so that same call never restarts the wait.
        if (states[1] == 2 && !isWaiting) {
            isWaiting = true;
        }

    }

    /**
     * Values outside 0..4 are ignored, and index must be 0..3. Values 4, 3 and 1 also clear a
     * partner index (3, 2 and 0 in turn) through a recursive call with 0, which only stores, and
     * pass the value to slotA; 0 and 2 are only stored. Example: setState(1, 4) leaves states[1] =
     * 4 and states[3] = 0, and calls slotA.setState(4).
     */
    public final void setState(int index, int value) {
        if (value < 0 || value > 4) {
            return;
        }

        states[index] = value;
        if (value == 4) {
            setState(3, 0);
            slotA.setState(value);
        } else if (value == 3) {
            setState(2, 0);
            slotA.setState(value);
        } else if (value == 1) {
            setState(0, 0);
            slotA.setState(value);
        }

    }

    /**
     * Places each slot at the bear's centre plus this step's precomputed offset; frame must be
     * 0..35.
     */
    public final void updateSlots() {
        slotA.x = (double) (offsetX + slotAPositions[frame][0]);
        slotA.y = (double) (offsetY + slotAPositions[frame][1]);
        slotB.x = (double) (offsetX + slotBPositions[frame][0]);
        slotB.y = (double) (offsetY + slotBPositions[frame][1]);
        slotC.x = (double) (offsetX + slotCPositions[frame][0]);
        slotC.y = (double) (offsetY + slotCPositions[frame][1]);
    }

    public final void drawFlatform(Graphics graphics) {
        // Anchor 3 is HCENTER | VCENTER, so the image is centred on the camera-adjusted position.
        graphics.drawImage(flatformImage, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
    }

    public final void drawBear(Graphics graphics) {
        // Slots are painted first so the bear covers them. isHidden hides only the bear image, not
        // the slots or the labels.
        slotA.draw(graphics);
        slotB.draw(graphics);
        slotC.draw(graphics);
        if (!isHidden) {
            // Each quarter turn reuses the nine roll images. Frames 0..8 draw them as stored, and
            // 9, 18 and 27 draw image 0 with a transform. Frames 10..17, 19..26 and 28..35 count
            // back through images 8..1 with that quarter's transform. Example: frame 12 draws
            // rollFrames[6] with transform 2. Frames outside 0..35 draw nothing.
            if (frame >= 0 && frame < 9) {
                graphics.drawImage(rollFrames[frame], offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
            } else if (frame == 9) {
                graphics.drawRegion(rollFrames[0], 0, 0, rollFrames[0].getWidth(), rollFrames[0].getHeight(), 7, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
            } else if (frame > 9 && frame < 18) {
                graphics.drawRegion(rollFrames[18 - frame], 0, 0, rollFrames[18 - frame].getWidth(), rollFrames[18 - frame].getHeight(), 2, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
            } else if (frame == 18) {
                graphics.drawRegion(rollFrames[0], 0, 0, rollFrames[0].getWidth(), rollFrames[0].getHeight(), 2, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
            } else if (frame > 18 && frame < 27) {
                graphics.drawRegion(rollFrames[27 - frame], 0, 0, rollFrames[27 - frame].getWidth(), rollFrames[27 - frame].getHeight(), 4, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
            } else if (frame == 27) {
                graphics.drawRegion(rollFrames[0], 0, 0, rollFrames[0].getWidth(), rollFrames[0].getHeight(), 4, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
            } else if (frame > 27 && frame <= 35) {
                graphics.drawRegion(rollFrames[36 - frame], 0, 0, rollFrames[36 - frame].getWidth(), rollFrames[36 - frame].getHeight(), 1, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
            }
        }

        // Labels the next two slots " 1 " and " 2 ", 9 pixels above each slot's centre.
        GameDisplay.game.font.drawString(graphics, " 1 ", (int) slotB.x + Board.cameraX, (int) slotB.y - 9 + Board.cameraY, 2, 7158004);
        GameDisplay.game.font.drawString(graphics, " 2 ", (int) slotC.x + Board.cameraX, (int) slotC.y - 9 + Board.cameraY, 2, 7158004);
    }

    /**
     * Moves the slot queue forward: B becomes A, C becomes B, and a new sprite fills C. Each is
     * moved to its place for the current frame, which must be 0..35, and the sprite that was in A
     * is no longer held here.
     */
    public final void swapSlots() {
        slotA = slotB;
        slotA.y = (double) (offsetY + slotAPositions[frame][1]);
        slotA.x = (double) (offsetX + slotAPositions[frame][0]);
        slotB = slotC;
        slotB.x = (double) (offsetX + slotBPositions[frame][0]);
        slotB.y = (double) (offsetY + slotBPositions[frame][1]);
        slotC = new AntSprite();
        slotC.initialize();
        slotC.state = 0;
        int randomState;
        // The new slot copies the type of a random ant on the board only when the board is not
        // empty and unitsLeft has reached zero; otherwise it gets type -1.
        if (LevelScreen.board.board.nodes.size() > 0 && LevelScreen.board.unitsLeft <= 0) {
            randomState = GameData.random.nextInt(LevelScreen.board.board.nodes.size());
            AntSprite antSprite = (AntSprite) LevelScreen.board.board.nodes.get(randomState);
            int antType = antSprite.antType;
            slotC.setType(antType);
        } else {
            slotC.setType(-1);
        }

        slotC.x = (double) (offsetX + slotCPositions[frame][0]);
        slotC.y = (double) (offsetY + slotCPositions[frame][1]);
        if (LevelScreen.board.itemCountdown <= 0) {
            // Levels count from 1, so level 1 reads itemIntervals[0]. Reloading the countdown here
            // means the next item comes only after it runs out again.
            LevelScreen.board.itemCountdown = GameData.itemIntervals[LevelScreen.currentLevel - 1];
            // nextInt(4) + 1 gives 1..4. If the finish was hit and 3 came up, nextInt(3) picks
            // again from 0..2, so 3 is never chosen then.
            randomState = GameData.random.nextInt(4) + 1;
            if (LevelScreen.board.hitFinish && randomState == 3) {
                randomState = GameData.random.nextInt(3);
            }

            slotC.state = randomState;
            slotC.currentImage = AntSprite.itemImages[slotC.state];
            // Overrides any type copied from the board above, so an item slot always ends with
            // antType -1.
            slotC.antType = -1;
            System.out.println(slotC.effectPlaying  + ":" +  slotC.state + ">>>type>>>>" + slotC.antType
            );
        }

    }

    /**
     * Uses the same step-to-image mapping as the roll in drawBear, applied to the thrown images.
     */
    public final void drawThrown(Graphics graphics) {
        if (frame >= 0 && frame < 9) {
            graphics.drawImage(thrownFrames[frame], offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 9) {
            graphics.drawRegion(thrownFrames[0], 0, 0, thrownFrames[0].getWidth(), thrownFrames[0].getHeight(), 7, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 9 && frame < 18) {
            graphics.drawRegion(thrownFrames[18 - frame], 0, 0, thrownFrames[18 - frame].getWidth(), thrownFrames[18 - frame].getHeight(), 2, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 18) {
            graphics.drawRegion(thrownFrames[0], 0, 0, thrownFrames[0].getWidth(), thrownFrames[0].getHeight(), 2, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 18 && frame < 27) {
            graphics.drawRegion(thrownFrames[27 - frame], 0, 0, thrownFrames[27 - frame].getWidth(), thrownFrames[27 - frame].getHeight(), 4, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 27) {
            graphics.drawRegion(thrownFrames[0], 0, 0, thrownFrames[0].getWidth(), thrownFrames[0].getHeight(), 4, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 27 && frame <= 35) {
            graphics.drawRegion(thrownFrames[36 - frame], 0, 0, thrownFrames[36 - frame].getWidth(), thrownFrames[36 - frame].getHeight(), 1, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        }

    }

    /**
     * Uses the same mapping with the sad images and sadFrame as the second index, then advances
     * the animation.
     */
    public final void drawSad(Graphics graphics) {
        if (frame >= 0 && frame < 9) {
            graphics.drawImage(sadFrames[frame][sadFrame], offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 9) {
            graphics.drawRegion(sadFrames[0][sadFrame], 0, 0, sadFrames[0][sadFrame].getWidth(), sadFrames[0][sadFrame].getHeight(), 7, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 9 && frame < 18) {
            graphics.drawRegion(sadFrames[18 - frame][sadFrame], 0, 0, sadFrames[18 - frame][sadFrame].getWidth(), sadFrames[18 - frame][sadFrame].getHeight(), 2, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 18) {
            graphics.drawRegion(sadFrames[0][sadFrame], 0, 0, sadFrames[0][sadFrame].getWidth(), sadFrames[0][sadFrame].getHeight(), 2, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 18 && frame < 27) {
            graphics.drawRegion(sadFrames[27 - frame][sadFrame], 0, 0, sadFrames[27 - frame][sadFrame].getWidth(), sadFrames[27 - frame][sadFrame].getHeight(), 4, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 27) {
            graphics.drawRegion(sadFrames[0][sadFrame], 0, 0, sadFrames[0][sadFrame].getWidth(), sadFrames[0][sadFrame].getHeight(), 4, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 27 && frame <= 35) {
            graphics.drawRegion(sadFrames[36 - frame][sadFrame], 0, 0, sadFrames[36 - frame][sadFrame].getWidth(), sadFrames[36 - frame][sadFrame].getHeight(), 1, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        }

        // sadTimer drops by one per call and is reset to 1 once below zero, so the sub-frame
        // advances every second call. From 0 the timer runs -1 (advance), 0, -1 (advance).
        --sadTimer;
        if (sadTimer < 0) {
            sadTimer = 1;
            // Each branch wraps at the length of the inner array for the image just drawn. All are
            // length 2, so sadFrame toggles 0, 1, 0. A frame outside 0..35 matches no inner branch
            // and leaves sadFrame unchanged.
            if (frame >= 0 && frame < 9) {
                ++sadFrame;
                if (sadFrame >= sadFrames[frame].length) {
                    sadFrame = 0;
                }
            } else if (frame != 9 && frame != 18 && frame != 27) {
                if (frame > 9 && frame < 18) {
                    ++sadFrame;
                    if (sadFrame >= sadFrames[18 - frame].length) {
                        sadFrame = 0;
                    }
                } else if (frame > 18 && frame < 27) {
                    ++sadFrame;
                    if (sadFrame >= sadFrames[27 - frame].length) {
                        sadFrame = 0;
                    }
                } else if (frame > 27 && frame <= 35) {
                    ++sadFrame;
                    if (sadFrame >= sadFrames[36 - frame].length) {
                        sadFrame = 0;
                    }
                }
            } else {
                ++sadFrame;
                if (sadFrame >= sadFrames[0].length) {
                    sadFrame = 0;
                }
            }
        }

    }

    /**
     * Works like drawSad with the fun images, and funFrame and funTimer are paced and wrapped the
     * same way.
     */
    public final void drawFun(Graphics graphics) {
        if (frame >= 0 && frame < 9) {
            graphics.drawImage(funFrames[frame][funFrame], offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 9) {
            graphics.drawRegion(funFrames[0][funFrame], 0, 0, funFrames[0][funFrame].getWidth(), funFrames[0][funFrame].getHeight(), 7, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 9 && frame < 18) {
            graphics.drawRegion(funFrames[18 - frame][funFrame], 0, 0, funFrames[18 - frame][funFrame].getWidth(), funFrames[18 - frame][funFrame].getHeight(), 2, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 18) {
            graphics.drawRegion(funFrames[0][funFrame], 0, 0, funFrames[0][funFrame].getWidth(), funFrames[0][funFrame].getHeight(), 2, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 18 && frame < 27) {
            graphics.drawRegion(funFrames[27 - frame][funFrame], 0, 0, funFrames[27 - frame][funFrame].getWidth(), funFrames[27 - frame][funFrame].getHeight(), 4, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame == 27) {
            graphics.drawRegion(funFrames[0][funFrame], 0, 0, funFrames[0][funFrame].getWidth(), funFrames[0][funFrame].getHeight(), 4, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        } else if (frame > 27 && frame <= 35) {
            graphics.drawRegion(funFrames[36 - frame][funFrame], 0, 0, funFrames[36 - frame][funFrame].getWidth(), funFrames[36 - frame][funFrame].getHeight(), 1, offsetX + Board.cameraX, offsetY + Board.cameraY, 3);
        }

        // Advances once every two calls, and not at all for frames outside 0..35.
        --funTimer;
        if (funTimer < 0) {
            funTimer = 1;
            if (frame >= 0 && frame < 9) {
                ++funFrame;
                if (funFrame >= funFrames[frame].length) {
                    funFrame = 0;
                }
            } else if (frame != 9 && frame != 18 && frame != 27) {
                if (frame > 9 && frame < 18) {
                    ++funFrame;
                    if (funFrame >= funFrames[18 - frame].length) {
                        funFrame = 0;
                    }
                } else if (frame > 18 && frame < 27) {
                    ++funFrame;
                    if (funFrame >= funFrames[27 - frame].length) {
                        funFrame = 0;
                    }
                } else if (frame > 27 && frame <= 35) {
                    ++funFrame;
                    if (funFrame >= funFrames[36 - frame].length) {
                        funFrame = 0;
                    }
                }
            } else {
                ++funFrame;
                if (funFrame >= funFrames[0].length) {
                    funFrame = 0;
                }
            }
        }

    }
}
