/*
 * Plays level 1 in the phone. A tap on the board turns the bear's frame toward it. A shot that
 * completes a run of three ants of one type adds 10 to the level score and removes them.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import Core.Phone;

public class PlayTest
{
    @Test
    public void aTouchOnTheBoardTurnsTheBearTowardsIt() throws Exception
    {
        Levels.start(1);
        Bear bear = LevelScreen.board.hero;
        // 100 right and 40 down is 21.8 degrees below the bear: the frame two steps below level
        Phone.tap(bear.offsetX + 100 + Board.cameraX, bear.offsetY + 40 + Board.cameraY);
        assertEquals(34, bear.frame);
    }

    @Test
    public void aShotThatCompletesARunScoresAndRemovesIt() throws Exception
    {
        LevelScreen level = Levels.start(1);
        // Lets the chain advance for 250 frames before it is arranged.
        Phone.tick(250);
        Rider rider = LevelScreen.board.board;
        AntSprite front = (AntSprite)rider.nodes.last();
        AntSprite second = (AntSprite)rider.nodes.get(rider.nodes.size() - 2);
        // Taking the next of the four types makes sure the run's type differs from the front ant's
        // current one.
        int type = (front.antType + 1) % 4;
        front.setType(type);
        second.setType(type);
        ((AntSprite)rider.nodes.get(rider.nodes.size() - 3)).setType((type + 1) % 4);
        LevelScreen.board.hero.slotA.setType(type);
        Levels.aimAt(front);
        int score = level.levelScore;

        LevelScreen.board.pickUp();
        Phone.tick(80);

        assertEquals(score + 10, level.levelScore);
        assertFalse(rider.nodes.contains(front));
        assertFalse(rider.nodes.contains(second));
    }
}
