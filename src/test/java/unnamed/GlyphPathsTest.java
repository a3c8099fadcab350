/*
 * Checks the tracks of levels 5 to 21 against fixed rules. Each track must start on an edge of the
 * 320 square and stay inside it. It must keep 45 pixels from the bear, move in diagonal steps of
 * 10 to 14 pixels, and pass within 6 pixels of the hole in its last six points. Its last point
 * must be exactly the level's finish point. track reads levels below 5 from the board's segments
 * after starting the level, and the others by reflection from GlyphPaths.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GlyphPathsTest
{
    /** The track of a level from GlyphPaths (levels 5 to 21) or Board's own (levels 1 to 4). */
    static int[][] track(int level) throws Exception
    {
        if(level < 5)
        {
            LevelScreen.currentLevel = level;
            Levels.start(level);
            PhysicsBody[] segments = LevelScreen.board.board.segments;
            int[][] points = new int[segments.length][];
            for(int i = 0; i < segments.length; i++)
                points[i] = new int[] {(int)segments[i].x, (int)segments[i].y};
            return points;
        }
        // The method number is offset by four, so level 5 calls getGlyphPath1.
        return (int[][])GlyphPaths.class.getMethod("getGlyphPath" + (level - 4)).invoke(null);
    }

    @Test
    public void eachTrackRunsFromAnEdgeRoundTheBearPastTheHoleToTheFinishInDiagonalSteps() throws Exception
    {
        for(int level = 5; level <= 21; level++)
        {
            int[][] p = track(level);
            String at = "level " + level;
            // The first point must lie on one of the four edges, with x or y equal to 0 or 319.
            assertTrue(at, p[0][0] == 0 || p[0][0] == 319 || p[0][1] == 0 || p[0][1] == 319);
            int[] bear = GameData.bearPositions[level - 1];
            for(int i = 0; i < p.length; i++)
            {
                assertTrue(at, p[i][0] >= 0 && p[i][0] <= 319 && p[i][1] >= 0 && p[i][1] <= 319);
                assertTrue(at, GameData.distance(p[i][0], p[i][1], bear[0], bear[1]) >= 45);
                if(i > 0)
                {
                    double step = GameData.distance(p[i - 1][0], p[i - 1][1], p[i][0], p[i][1]);
                    assertTrue(at + " step " + i, step >= 10 && step <= 14);
                    // An ant off the track arrives only when both x and y reach the next point.
                    assertTrue(at + " step " + i, p[i][0] != p[i - 1][0] && p[i][1] != p[i - 1][1]);
                }
            }
            int[] hole = GameData.holePoints[level - 1];
            double nearest = 999;
            // Only the last six points are searched for the hole.
            for(int i = p.length - 6; i < p.length; i++)
                nearest = Math.min(nearest, GameData.distance(p[i][0], p[i][1], hole[0], hole[1]));
            assertTrue(at, nearest <= 6);
            assertArrayEquals(at, GameData.finishPoints[level - 1], p[p.length - 1]);
        }
    }
}
