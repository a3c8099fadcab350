package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import Core.Phone;

public class PlayTest
{
    /** The bear's frame that throws from the bear through the ant. */
    private static int frameTowards(AntSprite ant)
    {
        Bear bear = LevelScreen.board.hero;
        double degrees = Math.toDegrees(Math.atan2(ant.y - bear.offsetY, ant.x - bear.offsetX));
        return (int)Math.round((360 - degrees) / 10) % 36;
    }

    @Test
    public void aShotThatCompletesARunScoresAndRemovesIt() throws Exception
    {
        LevelScreen level = Levels.start(1);
        Phone.tick(250);
        Rider rider = LevelScreen.board.board;
        AntSprite front = (AntSprite)rider.nodes.last();
        AntSprite second = (AntSprite)rider.nodes.get(rider.nodes.size() - 2);
        int type = (front.antType + 1) % 4;
        front.setType(type);
        second.setType(type);
        ((AntSprite)rider.nodes.get(rider.nodes.size() - 3)).setType((type + 1) % 4);
        Bear bear = LevelScreen.board.hero;
        bear.slotA.setType(type);
        bear.frame = frameTowards(front);
        bear.updateSlots();
        int score = level.levelScore;

        LevelScreen.board.pickUp();
        Phone.tick(80);

        assertEquals(score + 10, level.levelScore);
        assertFalse(rider.nodes.contains(front));
        assertFalse(rider.nodes.contains(second));
    }
}
