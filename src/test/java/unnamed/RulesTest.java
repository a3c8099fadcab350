/*
 * Drives single levels through Levels.start and Phone.tick and checks the board's rules by their
 * outcomes: how runs of same-kind ants are counted and scored, how a range is cut from the chain,
 * when a level is lost or won, what a win saves, and how the back item and a freeze move the
 * chain. Each test starts its own level and reaches the board through the static
 * LevelScreen.board.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import Core.Phone;

/** The rules the play rests on, on a level's own board. */
public class RulesTest
{
    @Test
    public void runsCountSameKindNeighboursUpToAGapOrAnotherKind() throws Exception
    {
        Levels.start(1);
        Rider rider = LevelScreen.board.board;
        // Kinds 0, 1, 1, 1, 2, 1 make ants[2] the middle of three ants of kind 1.
        AntSprite[] ants = Levels.chain(0, 1, 1, 1, 2, 1);
        assertEquals(1, rider.countLeft(ants[2], false));
        assertEquals(1, rider.countRight(ants[2], false));
        // One neighbour on each side plus the ant itself gives the run of 3, and evaluating it
        // adds the ant to marked.
        assertEquals(3, rider.evaluateNode(ants[2]));
        assertTrue(rider.marked.contains(ants[2]));
        // an exploding ant is stepped over, neither counted nor ending the run
        ants[2].effectDone = true;
        assertEquals(1, rider.countLeft(ants[3], false));
        ants[2].effectDone = false;
        // a gap of more than two spacings ends the run
        ants[3].setPathPosition(20, rider.segments);
        // With ants[3] moved to segment 20, ants[1] still finds ants[2] on its right, but ants[3]
        // finds nothing on its left.
        assertEquals(1, rider.countRight(ants[1], false));
        assertEquals(0, rider.countLeft(ants[3], false));
        // items and ants of no kind make no run
        ants[1].state = 2;
        assertEquals(0, rider.evaluateNode(ants[1]));
    }

    @Test
    public void removeRangeTakesStartThroughEnd() throws Exception
    {
        Levels.start(1);
        Rider rider = LevelScreen.board.board;
        AntSprite[] ants = Levels.chain(0, 1, 2, 3, 0, 1, 2, 3);
        // Of eight ants, indices 2 through 5 go, so ants[0], ants[1], ants[6] and ants[7] stay and
        // ants[6] moves up to index 2.
        rider.removeRange(2, 5);
        assertEquals(4, rider.nodes.size());
        assertSame(ants[1], rider.nodes.get(1));
        assertSame(ants[6], rider.nodes.get(2));
        // a range outside the chain does nothing
        rider.removeRange(3, 9);
        assertEquals(4, rider.nodes.size());
    }

    @Test
    public void runsScoreByTheirLength() throws Exception
    {
        LevelScreen level = Levels.start(1);
        // Each row pairs a run length with the score it must add, e.g. a run of 5 adds 40.
        int[][] table = {{3, 10}, {4, 20}, {5, 40}, {6, 60}, {9, 90}};
        for(int i = 0; i < table.length; i++)
        {
            // The gain is measured as a difference, so whatever score the level starts with does
            // not matter.
            int before = level.levelScore;
            LevelScreen.board.addScore(table[i][0]);
            assertEquals(table[i][1], level.levelScore - before);
        }
    }

    @Test
    public void theLevelIsLostWhenTheChainHasStoodAtTheEnd() throws Exception
    {
        LevelScreen level = Levels.start(1);
        Rider rider = LevelScreen.board.board;
        AntSprite[] ants = Levels.chain(0, 1);
        // With the front ant on the last segment, each checkEnd counts one more step at the end:
        // 14 leave the board waiting, the 15th loses.
        ants[1].setPathPosition(rider.segments.length - 1, rider.segments);
        for(int i = 0; i < 14; i++)
            LevelScreen.board.checkEnd();
        assertTrue(LevelScreen.board.waiting);
        assertFalse(level.levelLost);
        LevelScreen.board.checkEnd();
        assertTrue(level.levelLost);
        // One tick after the loss is enough to reach the result screen.
        Phone.tick(1);
        assertTrue(Phone.game.currentScreen instanceof ResultScreen);
    }

    @Test
    public void clearingTheLevelWinsOnceWithTheBonusAndLoadsTheNext() throws Exception
    {
        Levels.setFurthestLevel(1);
        LevelScreen level = Levels.start(3);
        // An empty chain with no units left to come clears the level.
        LevelScreen.board.board.nodes.clear();
        LevelScreen.board.unitsLeft = 0;
        int score = level.levelScore;
        // Fourteen updates are not yet a win; the 16th brings it, and the 1000 bonus is added only
        // once.
        for(int i = 0; i < 14; i++)
            LevelScreen.board.update();
        assertFalse(level.levelWon);
        LevelScreen.board.update();
        LevelScreen.board.update();
        assertTrue(level.levelWon);
        assertEquals(score + 1000, level.levelScore);

        // One tick later level 4 is current, its track's first point starts the first segment, and
        // the save holds the won score at 29 + 4 * 3 = 41 and the value 4 at 117.
        Phone.tick(1);
        assertEquals(4, LevelScreen.currentLevel);
        assertEquals(GlyphPathsTest.track(4)[0][0], (int)LevelScreen.board.board.segments[0].x);
        Core.SaveData save = Phone.game.saveData;
        assertTrue(save.open(false));
        save.writeHeader(29 + 4 * 3, (byte)7);
        assertEquals(score + 1000, save.readInt());
        save.writeHeader(117, (byte)7);
        assertEquals(4, save.readInt());
    }

    @Test
    public void winningTheLastLevelEndsTheGameOnTheResultScreen() throws Exception
    {
        // The last level wins the same way, but 20 ticks lead to the result screen, with the won
        // level kept as the previous screen.
        LevelScreen level = Levels.start(21);
        LevelScreen.board.board.nodes.clear();
        LevelScreen.board.unitsLeft = 0;
        Phone.tick(20);
        assertTrue(Phone.game.currentScreen instanceof ResultScreen);
        assertSame(level, Phone.game.previousScreen);
    }

    @Test
    public void theBackItemMakesTheChainBackOffThenMoveOn() throws Exception
    {
        Levels.start(1);
        // The 300 ticks let the chain come in before the hero is armed and the item thrown at its
        // middle.
        Phone.tick(300);
        LevelScreen.board.hero.setState(0, 1);
        Rider rider = LevelScreen.board.board;
        AntSprite front = (AntSprite)rider.nodes.last();
        AntSprite target = (AntSprite)rider.nodes.get(rider.nodes.size() / 2);
        Levels.aimAt(target);
        int reached = front.pathIndex;
        LevelScreen.board.pickUp();
        boolean backedOff = false;
        for(int i = 0; i < 60; i++)
        {
            Phone.tick(1);
            backedOff |= LevelScreen.board.frozen;
        }
        assertTrue(backedOff);
        assertFalse(LevelScreen.board.frozen);
        // Within the 60 ticks the chain froze and moved again, and the front ended behind where it
        // stood at the throw; 200 more ticks bring it back to or past that point.
        assertTrue(front.pathIndex < reached);
        Phone.tick(200);
        assertTrue(front.pathIndex >= reached);
    }

    @Test
    public void aFreezeEndsOnceTheAntsItPushedBackAreGone() throws Exception
    {
        // a back item thrown at the four opening ants backs them all off the track
        Levels.start(1);
        Rider rider = LevelScreen.board.board;
        assertEquals(4, rider.nodes.size());
        // After the freeze, 100 ticks must end it and bring more ants onto the track.
        throwTheBackItemUntilTheChainFreezes();
        Phone.tick(100);
        assertFalse(LevelScreen.board.frozen);
        assertTrue(rider.nodes.size() > 1);
        // a run that clears the whole frozen chain lets one new ant in
        throwTheBackItemUntilTheChainFreezes();
        // Only one node is expected to be left; 100 ticks must still end the freeze and let more
        // in.
        rider.removeRange(0, rider.nodes.size() - 1);
        assertEquals(1, rider.nodes.size());
        Phone.tick(100);
        assertFalse(LevelScreen.board.frozen);
        assertTrue(rider.nodes.size() > 1);
    }

    @Test
    public void takingTheNewestAntAtTheStartLeavesTheChainMovingOn() throws Exception
    {
        // the opening ants all wait on the first segment, as a hole item finds them
        Levels.start(17);
        Rider rider = LevelScreen.board.board;
        // Removing the first node, then 300 ticks, must move the front off index 0 and grow the
        // chain past three.
        rider.removeNode((AntSprite)rider.nodes.first());
        AntSprite front = (AntSprite)rider.nodes.last();
        Phone.tick(300);
        assertTrue(front.pathIndex > 0);
        assertTrue(rider.nodes.size() > 3);
    }

    /**
     * Arms the hero, throws at the chain's last node and ticks up to 60 times, stopping as soon as
     * the board freezes; it fails if no freeze comes.
     */
    private static void throwTheBackItemUntilTheChainFreezes()
    {
        Rider rider = LevelScreen.board.board;
        LevelScreen.board.hero.setState(0, 1);
        Levels.aimAt((AntSprite)rider.nodes.last());
        LevelScreen.board.pickUp();
        for(int i = 0; i < 60 && !LevelScreen.board.frozen; i++)
            Phone.tick(1);
        assertTrue(LevelScreen.board.frozen);
    }
}
