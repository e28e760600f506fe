package unnamed;

/**
 * Fixed-point trigonometry for Matrix. Ratios are in 4096 units (4096 = 1.0); angles are in units
 * where 2048 is a quarter turn, so 8192 is a full turn.
 */
public final class FixedMath
{
    private static final double RADIANS_PER_UNIT = Math.PI / 4096.0;
    
    public static int sin(int angle)
    {
        return (int) Math.floor(Math.sin(angle * RADIANS_PER_UNIT) * 4096.0 + 0.5);
    }
    
    public static int cos(int angle)
    {
        return (int) Math.floor(Math.cos(angle * RADIANS_PER_UNIT) * 4096.0 + 0.5);
    }
    
    /**
     * value is a sine in 4096 units; the result lies in -2048 to 2048. Rounding in the matrix can
     * push an entry just past 4096, which is read as 4096.
     */
    public static int asin(int value)
    {
        double ratio = Math.max(-1.0, Math.min(1.0, value / 4096.0));
        return (int) Math.floor(Math.asin(ratio) / RADIANS_PER_UNIT + 0.5);
    }
    
    /**
     * The angle of the point (x, y), in -4096 to 4096.
     */
    public static int atan2(int y, int x)
    {
        return (int) Math.floor(Math.atan2(y, x) / RADIANS_PER_UNIT + 0.5);
    }
}
