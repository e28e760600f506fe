package unnamed;

/**
 * A point or direction in fixed-point units (4096 = 1.0), filled and changed in place by Matrix.
 */
public final class Vector3
{
    public int x;
    public int y;
    public int z;
}
