package unnamed;

import Core.GameDisplay;
import Core.Phone;

/** Starts levels in the phone and lays out chains of ants for the tests. */
final class Levels
{
    /** Opens the level screen at level n and runs the track's opening run to its end. */
    static LevelScreen start(int n) throws Exception
    {
        Phone.start().changeScreen(GameDisplay.LEVEL_CHOSEN, false, n);
        while(!LevelScreen.board.board.path.finished)
            Phone.tick(1);
        return (LevelScreen)Phone.game.currentScreen;
    }

    /** Turns the bear to the frame that throws from it through the ant. */
    static void aimAt(AntSprite ant)
    {
        Bear bear = LevelScreen.board.hero;
        double degrees = Math.toDegrees(Math.atan2(ant.y - bear.offsetY, ant.x - bear.offsetX));
        bear.frame = (int)Math.round((360 - degrees) / 10) % 36;
        bear.updateSlots();
    }

    /** Waits, at most five seconds, until the SMS being sent has its answer. */
    static void waitForTheSms() throws Exception
    {
        long end = System.currentTimeMillis() + 5000;
        while(Core.PurchaseManager.requestPending && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    /** Stores the furthest level reached in the save record. */
    static void setFurthestLevel(int level) throws Exception
    {
        Core.SaveData save = Phone.start().saveData;
        save.open(true);
        save.writeHeader(117, (byte)7);
        save.writeInt(level);
        save.close();
    }

    /** Replaces the chain with standing ants of these types, two track points apart. */
    static AntSprite[] chain(int... types)
    {
        Rider rider = LevelScreen.board.board;
        rider.nodes.clear();
        AntSprite[] ants = new AntSprite[types.length];
        for(int i = 0; i < types.length; i++)
        {
            ants[i] = new AntSprite();
            ants[i].initialize();
            ants[i].setType(types[i]);
            ants[i].setPathPosition(10 + 2 * i, rider.segments);
            rider.nodes.add(ants[i]);
        }
        return ants;
    }
}
