package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The track's opening run at a level start: a spark runs from the track's start to its finish,
 * leaving the track lit behind it. Play waits until it has finished.
 */
public final class ExplosionEffect
{
    private static final int[] SPARK_COLOURS = {0xfff8c0, 0xffd040, 0xff8020};

    /** The spark's animation frame, 0 to 2; the board cycles it. */
    public int frameIndex;
    public boolean finished;
    public boolean paused;
    private PhysicsBody[] nodes;
    private int position;
    private int step = 1;

    /** Starts the run at the first node; a null track has nothing to run and is finished. */
    public final void start(PhysicsBody[] nodes)
    {
        this.nodes = nodes;
        position = 0;
        frameIndex = 0;
        paused = false;
        finished = nodes == null;
    }

    /** Sets how many nodes the spark passes each frame. */
    public final void setFrame(int n)
    {
        step = n;
    }

    /** Paints the run and, unless paused, moves the spark on. */
    public final void paint(Graphics g)
    {
        if(finished)
            return;
        int size = 4 + 2 * frameIndex;
        g.setColor(SPARK_COLOURS[frameIndex]);
        for(int i = 0; i < position; i++)
            g.fillRect((int)nodes[i].x + Board.cameraX - 1, (int)nodes[i].y + Board.cameraY - 1, 3, 3);
        PhysicsBody head = nodes[position];
        g.fillArc((int)head.x + Board.cameraX - size / 2, (int)head.y + Board.cameraY - size / 2, size, size, 0, 360);
        if(paused)
            return;
        position += step;
        if(position >= nodes.length)
        {
            position = nodes.length - 1;
            finished = true;
        }
    }

    public final void release()
    {
        nodes = null;
        finished = true;
    }
}
