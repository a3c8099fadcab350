package unnamed;

public final class PhysicsBody
{
    public double x;
    public double y;
    public double dirX;
    public double dirY;
    public double angle;
    private double mass;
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
        this.mass = 0;
        this.angle = 0;
        this.dirY = 0;
        this.dirX = 0;
        this.distance = 0;
        this.velocityY = 0;
        this.velocityX = 0;
        this.speed = 0;
    }

    private void init(double x, double y, double mass)
    {
        this.x = x;
        this.y = y;
        this.mass = mass;
        this.angle = 0.0D;
        this.dirX = 0.0D;
        this.dirY = 0.0D;
        this.distance = 0.0D;
    }

    public static PhysicsBody[] createBodies(int[][] positions, double mass)
    {
        if (positions != null && positions.length != 0) {
            int count = positions.length;
            PhysicsBody[] bodies = new PhysicsBody[count];
            PhysicsBody body = new PhysicsBody();
            body.reset();
            body.init((double) positions[0][0], (double) positions[0][1], mass);
            bodies[0] = body;

            for (int i = 1; i < count; ++i) {
                PhysicsBody bodyA = new PhysicsBody();
                bodyA.reset();
                bodyA.init((double) positions[i][0], (double) positions[i][1], mass);
                // Link the previous body towards this one
                PhysicsBody connectedBodyB = body;
                if (bodyA != null && !(connectedBodyB.mass <= 0.0D)) {
                    Vec2 offset = GameData.scratchVector;
                    offset.reset();
                    offset.setXY(bodyA.x - connectedBodyB.x, bodyA.y - connectedBodyB.y);
                    offset.setLength(connectedBodyB.mass);
                    connectedBodyB.dirX = offset.getX();
                    connectedBodyB.dirY = offset.getY();
                    connectedBodyB.angle = offset.getAngle();
                    connectedBodyB.distance = GameData.distance(connectedBodyB.x, connectedBodyB.y, bodyA.x, bodyA.y);
                }

                body = bodyA;
                bodies[i] = body;
            }

            return bodies;
        } else {
            return null;
        }
    }

}
