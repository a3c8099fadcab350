/*
 * Turns a list of integer points into a chain of bodies. Each body holds its point and, except the
 * last, a direction of fixed length toward the next point, that direction's angle in degrees and
 * the distance to the next point.
 */
package unnamed;

public final class PhysicsBody
{
    public double x;
    public double y;
    public double dirX;
    public double dirY;
    public double angle;
    private double stepLength;
    public double distance;
    public double velocityX;
    private double velocityY;
    public double speed;

    public final String toString()
    {
        return "";
    }

    // Hàm reset sạch sẽ
    private void reset()
    {
        this.y = 0;
        this.x = 0;
        this.stepLength = 0;
        this.angle = 0;
        this.dirY = 0;
        this.dirX = 0;
        this.distance = 0;
        this.velocityY = 0;
        this.velocityX = 0;
        this.speed = 0;
    }

    /**
     * Sets the position and step length and clears the link values. createBodies calls it only
     * after reset, which also clears speed and velocity.
     */
    private void init(double x, double y, double stepLength)
    {
        this.x = x;
        this.y = y;
        this.stepLength = stepLength;
        this.angle = 0.0D;
        this.dirX = 0.0D;
        this.dirY = 0.0D;
        this.distance = 0.0D;
    }

    /**
     * Returns null for a null or empty list. Uses the shared GameData.scratchVector, so it cannot
     * run while other code relies on that vector's contents. Example: points (0,0) and (3,4) with
     * step 2 give the first body a direction of about (1.2, 1.6) and an angle near 53.13 degrees.
     */
    public static PhysicsBody[] createBodies(int[][] positions, double stepLength)
    {
        if (positions != null && positions.length != 0) {
            int count = positions.length;
            PhysicsBody[] bodies = new PhysicsBody[count];
            PhysicsBody body = new PhysicsBody();
            body.reset();
            body.init(positions[0][0], positions[0][1], stepLength);
            bodies[0] = body;

            for (int i = 1; i < count; ++i) {
                PhysicsBody next = new PhysicsBody();
                next.reset();
                next.init(positions[i][0], positions[i][1], stepLength);
                // Link the previous body towards this one
                if (next != null && !(body.stepLength <= 0.0D)) {
                    Vec2 offset = GameData.scratchVector;
                    offset.reset();
                    offset.setXY(next.x - body.x, next.y - body.y);
                    offset.setLength(body.stepLength);
                    body.dirX = offset.getX();
                    body.dirY = offset.getY();
                    body.angle = offset.getAngle();
                    body.distance = GameData.distance(body.x, body.y, next.x, next.y);
                }

                // The last body is never linked, so its link values stay zero.
                body = next;
                bodies[i] = body;
            }

            return bodies;
        } else {
            return null;
        }
    }

}
