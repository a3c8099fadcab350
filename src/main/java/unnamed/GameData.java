package unnamed;

import java.util.Random;

public final class GameData
{
    public GameData()
    {
    }

    /**
     * Euclidean distance; (0,0) to (3,4) gives 5.
     */
    public static double distance(double x1, double y1, double x2, double y2)
    {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The tables below are read by position. itemIntervals, antCounts, bearPositions, bearFrames,
     * holePoints and finishPoints each have 21 rows, while speedFactors and levelAntTypes have 22, so
     * index 21 is valid only in those two. scratchVector is a shared working vector.
     */
    public static Vec2 scratchVector = new Vec2();
    public static float speedFactors[] = {
        0.0F, 0.5F, 0.5F, 0.6F, 0.6F, 0.6F, 0.6F, 0.6F, 0.6F, 0.6F,
        0.6F, 0.6F, 0.6F, 0.6F, 0.7F, 0.7F, 0.7F, 0.7F, 0.9F, 0.9F,
        0.9F, 0.9F
    };
    /** Ten-frame steps between the items the bear is handed. */
    public static int itemIntervals[] = {
        100, 100, 100, 90, 90, 90, 80, 80, 80, 80,
        70, 70, 70, 70, 60, 60, 60, 50, 50, 50,
        40
    };
    /** How many ants each level sends along its track. */
    public static int antCounts[] = {
        40, 50, 40, 45, 40, 40, 40, 40, 30, 30,
        30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
        30
    };
    /**
     * The bear's turntable on the board, x and y.
     */
    public static int bearPositions[][] = {
        {
            140, 138
        }, {
            169, 175
        }, {
            160, 160
        }, {
            177, 155
        }, {
            153, 240
        }, {
            185, 160
        }, {
            160, 106
        }, {
            163, 143
        }, {
            163, 145
        }, {
            163, 145
        },
        {
            163, 145
        }, {
            163, 145
        }, {
            163, 145
        }, {
            163, 145
        }, {
            128, 75
        }, {
            172, 172
        },
        {
            160, 75
        }, {
            160, 75
        }, {
            160, 175
        }, {
            140, 143
        }, {
            160, 160
        }
    };
    /**
     * The bear's first frame (the second value is read); both values in each pair are equal; row 14
     * is 0, 0.
     */
    public static int bearFrames[][] = {
        {
            34, 34
        }, {
            6, 6
        }, {
            34, 34
        }, {
            20, 20
        }, {
            10, 10
        }, {
            12, 12
        }, {
            33, 33
        }, {
            12, 12
        }, {
            21, 21
        }, {
            7, 7
        },
        {
            17, 17
        }, {
            22, 22
        }, {
            28, 28
        }, {
            9, 9
        }, {
            0, 0
        }, {
            10, 10
        },
        {
            33, 33
        }, {
            35, 35
        }, {
            8, 8
        }, {
            17, 17
        }, {
            27, 27
        }
    };
    /**
     * The black hole that an item opens, and the honey at the track's end. They pair up row by
     * row, and their two points are never equal; row 0 is (179,180) and (198,157).
     */
    public static int holePoints[][] = {
        {
            179, 180
        }, {
            110, 138
        }, {
            129, 100
        }, {
            170, 198
        }, {
            90, 204
        }, {
            165, 250
        }, {
            84, 110
        }, {
            194, 250
        }, {
            265, 158
        }, {
            140, 216
        },
        {
            219, 115
        }, {
            272, 198
        }, {
            53, 178
        }, {
            256, 189
        }, {
            170, 243
        }, {
            99, 145
        },
        {
            145, 247
        }, {
            49, 247
        }, {
            289, 212
        }, {
            278, 200
        }, {
            267, 180
        }
    };
    public static int finishPoints[][] = {
        {
            198, 157
        }, {
            110, 167
        }, {
            97, 108
        }, {
            140, 198
        }, {
            82, 234
        }, {
            192, 251
        }, {
            100, 88
        }, {
            222, 251
        }, {
            297, 158
        }, {
            173, 217
        },
        {
            195, 107
        }, {
            244, 196
        }, {
            56, 152
        }, {
            284, 186
        }, {
            194, 240
        }, {
            123, 146
        },
        {
            172, 247
        }, {
            23, 246
        }, {
            262, 209
        }, {
            306, 201
        }, {
            269, 161
        }
    };
    /**
     * The ant kinds a level draws from. Rows hold from 1 to 6 entries, all in the range 0 to 5, and
     * row 0 has a single entry.
     */
    public static int levelAntTypes[][] = {
        {
            0
        }, {
            0, 1, 2, 3
        }, {
            0, 1, 2, 3
        }, {
            0, 1, 3, 4
        }, {
            0, 1, 3, 4
        }, {
            0, 4, 2, 5
        }, {
            0, 4, 2, 5
        }, {
            0, 2, 5, 3
        }, {
            0, 2, 5, 3
        }, {
            0, 1, 2, 3, 4
        },
        {
            0, 1, 2, 3, 4
        }, {
            0, 5, 2, 3, 4
        }, {
            0, 5, 2, 3, 4
        }, {
            0, 5, 2, 3, 1
        }, {
            0, 5, 2, 3, 1
        }, {
            5, 1, 2, 3, 4
        },
        {
            5, 1, 2, 3, 4
        }, {
            0, 1, 2, 3, 4, 5
        }, {
            0, 1, 2, 3, 4, 5
        }, {
            0, 1, 2, 3, 4, 5
        }, {
            0, 1, 2, 3, 4, 5
        }, {
            0, 1, 2, 3, 4, 5
        }
    };
    /**
     * Seeded from the clock when the class loads, so each run gives a different sequence.
     */
    public static Random random = new Random(System.currentTimeMillis());
}
