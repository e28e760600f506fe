/*
 * Checks Matrix against reference rotations computed in doubles, and checks composition,
 * inversion, point transforms, building, copying and export. Entries use 4096 units and angles
 * 8192 units per turn. Tolerances of 8 or 4 units absorb fixed-point rounding. Cases that must
 * match exactly use quarter turns, whose sine and cosine are exactly 4096 and 0.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MatrixTest
{
    private static final int QUARTER = 2048;
    
    private static Vector3 vector(int x, int y, int z)
    {
        Vector3 v = new Vector3();
        v.x = x;
        v.y = y;
        v.z = z;
        return v;
    }
    
    /**
     * Passes when each component is within tolerance of the expected value; the message prints the
     * actual vector so a failure shows what came out.
     */
    private static void assertNear(int x, int y, int z, Vector3 v, int tolerance)
    {
        String message = "(" + v.x + ", " + v.y + ", " + v.z + ")";
        assertTrue(message, Math.abs(v.x - x) <= tolerance && Math.abs(v.y - y) <= tolerance && Math.abs(v.z - z) <= tolerance);
    }
    
    // rotation about axis 0 (x), 1 (y) or 2 (z) in doubles, angle in units of 8192 a turn
    private static double[][] rotation(int axis, int angle)
    {
        double c = Math.cos(angle * Math.PI / 4096), s = Math.sin(angle * Math.PI / 4096);
        double[][] r = new double[3][3];
        // a and b are the other two axes in cyclic order. For axis 2 that gives a = 0 and b = 1,
        // so the [[c, -s], [s, c]] block turns x toward y. For axis 1 it gives a = 2 and b = 0,
        // which keeps the right-handed sign for y.
        int a = (axis + 1) % 3, b = (axis + 2) % 3;
        r[axis][axis] = 1;
        r[a][a] = c;
        r[a][b] = -s;
        r[b][a] = s;
        r[b][b] = c;
        return r;
    }
    
    private static double[][] times(double[][] p, double[][] q)
    {
        double[][] r = new double[3][3];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 3; k++)
                    r[i][j] += p[i][k] * q[k][j];
        return r;
    }
    
    @Test
    public void rotationFollowsTheOrderOfEachOrientation()
    {
        // the axes in the order each orientation combines them
        int[][] orders = { { 0, 1, 2 }, { 0, 2, 1 }, { 1, 0, 2 }, { 1, 2, 0 }, { 2, 0, 1 }, { 2, 1, 0 } };
        int[] angles = { 300, -700, 1100 };
        Matrix m = new Matrix();
        // For each orientation the expected matrix is R(o[0])·R(o[1])·R(o[2]), each axis with its
        // own angle. For example, orientation 3 gives R_y(-700)·R_z(1100)·R_x(300).
        for (short orientation = 0; orientation < 6; orientation++)
        {
            m.setOrientation(orientation);
            m.setRotation(angles[0], angles[1], angles[2]);
            
            int[] o = orders[orientation];
            double[][] expected = times(times(rotation(o[0], angles[o[0]]), rotation(o[1], angles[o[1]])), rotation(o[2], angles[o[2]]));
            Vector3[] axes = { vector(4096, 0, 0), vector(0, 4096, 0), vector(0, 0, 4096) };
            // transformAll applies only the rotation part, so the images of the three unit axes
            // are the matrix columns, compared with the expected columns.
            Vector3[] columns = m.transformAll(axes, new Vector3[] { new Vector3(), new Vector3(), new Vector3() });
            for (int c = 0; c < 3; c++)
            {
                assertNear((int) Math.round(expected[0][c] * 4096), (int) Math.round(expected[1][c] * 4096),
                        (int) Math.round(expected[2][c] * 4096), columns[c], 8);
            }
        }
        
        // a quarter turn about z is exact: x goes to y
        m.setOrientation((short) 0);
        m.setRotation(0, 0, QUARTER);
        // cos 2048 is exactly 0 and sin 2048 exactly 4096 in 4096 units, so no tolerance is
        // needed.
        assertNear(0, 4096, 0, m.getColumn0(new Vector3()), 0);
        
        // an orientation outside 0 to 5 leaves the entries as they were
        m.setOrientation((short) 6);
        m.setRotation(QUARTER, 0, 0);
        // Had an x rotation been applied, column 0 would read (4096, 0, 0); it still shows the
        // earlier z quarter turn.
        assertNear(0, 4096, 0, m.getColumn0(new Vector3()), 0);
    }
    
    // a quarter turn about z, then scale and translation
    private static Matrix quarterTurn(int scaleX, int scaleYZ, int x, int y, int z)
    {
        Matrix m = new Matrix();
        m.setRotation(0, 0, QUARTER);
        m.setScale(scaleX, scaleYZ, scaleYZ);
        m.setTranslation(x, y, z);
        return m;
    }
    
    @Test
    public void composeRotatesAndScalesTheSecondTranslation()
    {
        // a scales by 2.0 and shifts 100 along x; b scales by 0.5 and shifts by (10, 20, 30).
        Matrix a = quarterTurn(0x2000, 0x2000, 100, 0, 0);
        Matrix b = quarterTurn(0x800, 0x800, 10, 20, 30);
        
        Matrix dest = new Matrix();
        assertTrue(a.multiply(b, dest) == dest);
        // b's shift (10, 20, 30) turned by a's quarter turn gives (-20, 10, 30). Scaling by 2
        // gives (-40, 20, 60), and adding a's (100, 0, 0) gives (60, 20, 60).
        assertNear(60, 20, 60, dest.getTranslation(new Vector3()), 0);
        // Two quarter turns make a half turn, so x maps to -x while z stays, and the scales
        // multiply: 2.0 × 0.5 = 1.0 = 0x1000.
        assertNear(-4096, 0, 0, dest.getColumn0(new Vector3()), 0);
        assertNear(0, 0, 4096, dest.getColumn2(new Vector3()), 0);
        assertEquals(0x1000, dest.scaleX);
        // multiply leaves a unchanged; multiplyBy must then write the same product into a itself.
        assertNear(100, 0, 0, a.getTranslation(new Vector3()), 0);
        
        a.multiplyBy(b);
        assertEquals(dest.toString(), a.toString());
    }
    
    @Test
    public void inverseUndoesTheTransform()
    {
        Matrix m = new Matrix();
        m.setRotation(300, -700, 1100);
        m.setScale(0x2000, 0x2000, 0x2000);
        m.setTranslation(100, -200, 300);
        Vector3 moved = m.transform(vector(500, 600, -700));
        
        Matrix inverse = new Matrix();
        assertTrue(m.inverse(inverse) == inverse);
        assertNear(500, 600, -700, inverse.transform(vector(moved.x, moved.y, moved.z)), 4);
        assertNear(500, 600, -700, m.inverseTransform(vector(moved.x, moved.y, moved.z)), 4);
        
        // A zero y scale makes the transform singular, and both ways of undoing it must throw.
        m.setScale(0x1000, 0, 0x1000);
        try
        {
            m.inverse(inverse);
            fail("zero scale");
        }
        catch (ArithmeticException expected)
        {
        }
        try
        {
            m.inverseTransform(vector(1, 2, 3));
            fail("zero scale");
        }
        catch (ArithmeticException expected)
        {
        }
    }
    
    @Test
    public void transformAppliesScaleRotationAndTranslationAndTransformAllOnlyRotation()
    {
        // For (100, 10, 1), scaling by (2, 1, 1) gives (200, 10, 1). The quarter turn maps (x, y)
        // to (-y, x), giving (-10, 200, 1), and the shift (5, 6, 7) then gives (-5, 206, 8).
        Matrix m = quarterTurn(0x2000, 0x1000, 5, 6, 7);
        Vector3 v = vector(100, 10, 1);
        assertTrue(m.transform(v) == v);
        assertNear(-5, 206, 8, v, 0);
        
        Vector3[] src = { vector(100, 10, 1), vector(1, 2, 3) };
        Vector3[] dst = { new Vector3(), new Vector3() };
        assertTrue(m.transformAll(src, dst) == dst);
        // Rotation only, with no scale or shift: (100, 10, 1) becomes (-10, 100, 1) and (1, 2, 3)
        // becomes (-2, 1, 3). The source vectors stay unchanged.
        assertNear(-10, 100, 1, dst[0], 0);
        assertNear(-2, 1, 3, dst[1], 0);
        assertNear(100, 10, 1, src[0], 0);
    }
    
    @Test
    public void buildAndReadBack()
    {
        Matrix m = new Matrix();
        // These axes form the same quarter turn about z that quarterTurn builds, which is why the
        // copy below can equal quarterTurn(0x2000, 0x1000, 11, 22, 33).
        m.setAxes(vector(0, 4096, 0), vector(-4096, 0, 0), vector(0, 0, 4096));
        assertNear(0, 4096, 0, m.getColumn0(new Vector3()), 0);
        assertNear(0, 0, 4096, m.getColumn2(new Vector3()), 0);
        m.setTranslation(10, 20, 30);
        // translate adds to the current shift: (10, 20, 30) + (1, 2, 3).
        m.translate(1, 2, 3);
        assertNear(11, 22, 33, m.getTranslation(new Vector3()), 0);
        m.setScale(0x2000, 0x1000, 0x1000);
        
        Matrix copy = new Matrix(m);
        Matrix other = new Matrix();
        other.copyFrom(m);
        // The copies were taken before the reset and must keep the old values.
        m.reset();
        assertEquals(new Matrix().toString(), m.toString());
        assertEquals(quarterTurn(0x2000, 0x1000, 11, 22, 33).toString(), copy.toString());
        assertEquals(copy.toString(), other.toString());
        
        // a copy keeps its own orientation, not the source's
        Matrix source = new Matrix();
        source.setOrientation((short) 5);
        // m's orientation was never set, so copy matching m shows that the constructor does not
        // carry orientation 5 over.
        copy = new Matrix(source);
        copy.setRotation(300, -700, 1100);
        m.setRotation(300, -700, 1100);
        assertEquals(m.toString(), copy.toString());
    }
    
    @Test
    public void exportFoldsScaleAndFlipsYAndZ()
    {
        Matrix m = quarterTurn(0x2000, 0x1000, 5, 6, 7);
        int[] array = new int[12];
        // The scale of 2 is folded into column 0 (8192). Rows 1 and 2 come out negated: row 1
        // [8192, 0, 0, 6] becomes [-8192, 0, 0, -6], while toString keeps the unflipped rows.
        m.toArray(array);
        assertArrayEquals(new int[] { 0, -4096, 0, 5, -8192, 0, 0, -6, 0, 0, -4096, -7 }, array);
        assertEquals("|\t0,\t-4096,\t0,\t5\t|\n|\t8192,\t0,\t0,\t6\t|\n|\t0,\t0,\t4096,\t7\t|\n", m.toString());
    }
}
