/*
 * Holds a 2D vector both as x, y and as a length plus an angle in degrees kept in 0 up to 360, and
 * updates one form whenever the other is set. setXY derives length and angle, while setPolar and
 * setLength derive x and y from them. sharedInstance is a scratch vector that callers reset or set
 * before each use.
 */
package unnamed;

public final class Vec2
{
    private double x;
    private double y;
    private double length;
    private double angle;
    public static Vec2 sharedInstance = new Vec2();

    public Vec2()
    {
        reset();
    }

    // Hàm reset nhỏ gọn: gán giá trị mặc định
    public final void reset()
    {
        // Gives the unit vector along the x axis, with length 1 and angle 0.
        this.x = 1;
        this.y = 0;
        this.length = 1;
        this.angle = 0;
    }
    public final void setXY(double x, double y)
    {
        this.x = x;
        this.y = y;
        this.length = Math.sqrt(this.x * this.x + this.y * this.y);
        // A zero vector keeps whatever angle was stored before.
        if (this.length != 0.0D) {
            double absY = Math.abs(this.y);
            // atan2 without Math.atan2: the angle is 45 or 135 degrees less the atan of a ratio in -1..1
            double angleRad;
            if (this.x >= 0.0D) {
                // For x >= 0 the ratio lies in -1..1; (1, 1) gives ratio 0 and 45 degrees, and (0,
                // 1) gives ratio -1 and 90 degrees. The angle is computed for |y| and negated for
                // negative y, so (1, -1) gives -45, stored as 315.
                angleRad = Math.PI / 4.0D - atan((this.x - absY) / (this.x + absY));
            } else {
                angleRad = 3.0D * (Math.PI / 4.0D) - atan((this.x + absY) / (absY - this.x));
            }
            if (this.y < 0.0D) {
                angleRad = -angleRad;
            }
            this.angle = Math.toDegrees(angleRad);
            if (this.angle <= -360.0D || 360.0D <= this.angle) {
                this.angle %= 360.0D;
            }
            if (this.angle < 0.0D) {
                this.angle += 360.0D;
            }
        }

    }

    // atan of a ratio in -1..1 without Math.atan: Newton steps on tan from the straight-line guess
    private static double atan(double ratio)
    {
        // The starting guess is exact at ratio -1, 0 and 1, and four steps refine the values
        // between.
        double angleRad = ratio * (Math.PI / 4.0D);
        for (int i = 0; i < 4; i++) {
            angleRad -= (Math.sin(angleRad) - ratio * Math.cos(angleRad)) * Math.cos(angleRad);
        }
        return angleRad;
    }

    public final void setLength(double length)
    {
        // A negative length turns the stored angle by 180 degrees so the vector points the
        // opposite way. x and y are then rebuilt from the stored angle, so that angle must come
        // from setXY, setPolar or reset.
        if (length < 0.0D) {
            length = -length;
            this.angle += 180.0D;
            if (this.angle <= -360.0D || 360.0D <= this.angle) {
                this.angle %= 360.0D;
            }
            if (this.angle < 0.0D) {
                this.angle += 360.0D;
            }
        }

        this.length = length;
        recompute();
    }
    public final void setPolar(double angle, double length)
    {
        if (length < 0.0D) {
            length = -length;
            angle += 180.0D;
        }
        this.length = length;
        if (angle <= -360.0D || 360.0D <= angle) {
            angle %= 360.0D;
        }
        if (angle < 0.0D) {
            angle += 360.0D;
        }
        this.angle = angle;
        recompute();
    }
    private void recompute()
    {
        double angleRad = Math.toRadians(this.angle);
        this.x = Math.cos(angleRad) * this.length;
        this.y = Math.sin(angleRad) * this.length;
    }
    // Getter functions
    public final double getX() { return this.x; }
    public final double getY() { return this.y; }
    public final double getAngle() { return this.angle; }

}
