/*
 * Holds a 3D transform as a rotation matrix, a separate per-axis scale and a translation, all in
 * 12-bit fixed point, and composes, inverts and applies it. The rotation is set either from three
 * angles with setRotation, whose axis order depends on orientation, or directly with setAxes;
 * setOrientation rereads the current matrix under a new order to recover the angles. multiplyBy
 * and multiply compose two transforms, inverse and inverseTransform undo one, and transform,
 * transformAll and toArray hand the result to vectors or an int array. Each product is shifted
 * right by 12 on its own, so each term rounds down and results can drift a few units from exact
 * values.
 */
package unnamed;

/**
 * Fixed-point transform (4096 = 1.0): a 3x3 rotation with per-axis scale and a translation.
 */
public final class Matrix
{
    
    /**
     * Chooses among six axis orders, 0 to 5, for setRotation and extractAngles; any other value
     * makes both of them leave the matrix and angles as they are.
     */
    private short orientation;
    /**
     * Kept apart from the rotation: transform, toArray and toString multiply rotation column 0 by
     * scaleX, column 1 by scaleY and column 2 by scaleZ.
     */
    public int scaleX;
    public int scaleY;
    public int scaleZ;
    /**
     * Element mRC sits in row R and column C, so the identity has 4096 in m00, m11 and m22 and 0
     * elsewhere.
     */
    private int m00;
    private int m10;
    private int m20;
    private int m01;
    private int m11;
    private int m21;
    private int m02;
    private int m12;
    private int m22;
    public int translateX;
    public int translateY;
    public int translateZ;
    
    /**
     * The angles last given to setRotation or recovered by extractAngles; multiplyBy, multiply,
     * inverse and setAxes change the matrix without updating them.
     */
    private int angleX;
    private int angleY;    
    private int angleZ;
    
    /**
     * Set true by multiplyBy, multiply, inverse and setAxes, cleared by reset, setRotation and
     * setOrientation, and carried over by both copy paths.
     */
    private boolean dirty;
    
    public Matrix()
    {
        this.reset();
        // Set here because reset never touches orientation.
        this.orientation = 0;
    }
    
    /**
     * Copies every field except orientation, which stays at its default 0.
     */
    public Matrix(Matrix m)
    {
    	this.scaleX = m.scaleX;
    	this.scaleY = m.scaleY;
    	this.scaleZ = m.scaleZ;
    	
    	this.m00 = m.m00;
    	this.m10 = m.m10;
    	this.m20 = m.m20;
    	
    	this.m01 = m.m01;
    	this.m11 = m.m11;
    	this.m21 = m.m21;
    	
    	this.m02 = m.m02;
    	this.m12 = m.m12;
    	this.m22 = m.m22;
    	
    	this.translateX = m.translateX;
    	this.translateY = m.translateY;
    	this.translateZ = m.translateZ;
    	
    	this.angleX = m.angleX;
    	this.angleY = m.angleY;
    	this.angleZ = m.angleZ;
    	
    	this.dirty = m.dirty;
    }
    
    /**
     * Gives identity rotation, unit scale, zero translation and zero angles; orientation keeps its
     * value.
     */
    public final void reset()
    {
        this.scaleZ = 0x1000;
        this.scaleY = 0x1000;
        this.scaleX = 0x1000;
        
        this.m00 = 0x1000;
        this.m01 = 0;
        this.m02 = 0;
        
        this.m10 = 0;
        this.m11 = 0x1000;
        this.m12 = 0;
        
        this.m20 = 0;
        this.m21 = 0;
        this.m22 = 0x1000;
        
        this.translateZ = 0;
        this.translateY = 0;
        this.translateX = 0;
        
        this.angleZ = 0;
        this.angleY = 0;
        this.angleX = 0;
        
        this.dirty = false;
    }
    
    /**
     * Like the copy constructor, this keeps its own orientation rather than taking m's.
     */
    public final void copyFrom(Matrix m)
    {
    	this.scaleX = m.scaleX;
    	this.scaleY = m.scaleY;
    	this.scaleZ = m.scaleZ;
    	
    	this.m00 = m.m00;
    	this.m10 = m.m10;
    	this.m20 = m.m20;
    	
    	this.m01 = m.m01;
    	this.m11 = m.m11;
    	this.m21 = m.m21;
    	
    	this.m02 = m.m02;
    	this.m12 = m.m12;
    	this.m22 = m.m22;
    	
    	this.translateX = m.translateX;
    	this.translateY = m.translateY;
    	this.translateZ = m.translateZ;
    	
    	this.angleX = m.angleX;
    	this.angleY = m.angleY;
    	this.angleZ = m.angleZ;
    	
    	this.dirty = m.dirty;
    }
    
    public final void multiplyBy(Matrix b)
    {
    	// Columns 0 and 1 are overwritten before column 2 is computed, so their old values are
    	// saved; m02, m12 and m22 need no copy because column 2 is assigned last and each of those
    	// assignments reads its own old value before writing.
    	int m00Tmp = this.m00;
    	int m01Tmp = this.m01;
    	int m10Tmp = this.m10;
    	int m11Tmp = this.m11;
    	int m20Tmp = this.m20;
    	int m21Tmp = this.m21;
    	
        // Translation is updated first, while scale and rotation still hold their old values: b's
        // translation is rotated by this rotation, each row is scaled by this scale, and the
        // result is added. Example: identity with scaleX 8192 (2.0) and b.translateX 100 gives
        // translateX += 8192 * 100 >> 12 = 200. Each product must fit in an int: 4096 times 524288
        // already equals 2^31, so coordinates that large overflow.
        this.translateX += this.scaleX * (((this.m00 * b.translateX) >> 12) + ((this.m01 * b.translateY) >> 12) + ((this.m02 * b.translateZ) >> 12)) >> 12;
        this.translateY += this.scaleY * (((this.m10 * b.translateX) >> 12) + ((this.m11 * b.translateY) >> 12) + ((this.m12 * b.translateZ) >> 12)) >> 12;
        this.translateZ += this.scaleZ * (((this.m20 * b.translateX) >> 12) + ((this.m21 * b.translateY) >> 12) + ((this.m22 * b.translateZ) >> 12)) >> 12;
        
        // Scales multiply axis by axis: 8192 times 2048 (2.0 by 0.5) shifted by 12 gives 4096.
        this.scaleX = (this.scaleX * b.scaleX) >> 12;
        this.scaleY = (this.scaleY * b.scaleY) >> 12;
        this.scaleZ = (this.scaleZ * b.scaleZ) >> 12;
        
        // The rotation becomes this times b, each row of this against each column of b.
        this.m00 = ((m00Tmp * b.m00) >> 12) + ((m01Tmp * b.m10) >> 12) + ((this.m02 * b.m20) >> 12);
        this.m10 = ((m10Tmp * b.m00) >> 12) + ((m11Tmp * b.m10) >> 12) + ((this.m12 * b.m20) >> 12);
        this.m20 = ((m20Tmp * b.m00) >> 12) + ((m21Tmp * b.m10) >> 12) + ((this.m22 * b.m20) >> 12);
        
        this.m01 = ((m00Tmp * b.m01) >> 12) + ((m01Tmp * b.m11) >> 12) + ((this.m02 * b.m21) >> 12);
        this.m11 = ((m10Tmp * b.m01) >> 12) + ((m11Tmp * b.m11) >> 12) + ((this.m12 * b.m21) >> 12);
        this.m21 = ((m20Tmp * b.m01) >> 12) + ((m21Tmp * b.m11) >> 12) + ((this.m22 * b.m21) >> 12);
        
        this.m02 = ((m00Tmp * b.m02) >> 12) + ((m01Tmp * b.m12) >> 12) + ((this.m02 * b.m22) >> 12);
        this.m12 = ((m10Tmp * b.m02) >> 12) + ((m11Tmp * b.m12) >> 12) + ((this.m12 * b.m22) >> 12);
        this.m22 = ((m20Tmp * b.m02) >> 12) + ((m21Tmp * b.m12) >> 12) + ((this.m22 * b.m22) >> 12);

        this.dirty = true;
    }

    
    /**
     * Same arithmetic as multiplyBy, but the result goes into dest and this and b stay unchanged.
     * dest must be a different object from both, because their fields are still read after dest's
     * fields have been written. dest's orientation and angles are not touched. Returns dest so
     * calls can be chained.
     */
    public final Matrix multiply(Matrix b, Matrix dest)
    {
        dest.translateX = this.translateX + ((this.scaleX * (((this.m00 * b.translateX) >> 12) + ((this.m01 * b.translateY) >> 12) + ((this.m02 * b.translateZ) >> 12))) >> 12);
        dest.translateY = this.translateY + ((this.scaleY * (((this.m10 * b.translateX) >> 12) + ((this.m11 * b.translateY) >> 12) + ((this.m12 * b.translateZ) >> 12))) >> 12);
        dest.translateZ = this.translateZ + ((this.scaleZ * (((this.m20 * b.translateX) >> 12) + ((this.m21 * b.translateY) >> 12) + ((this.m22 * b.translateZ) >> 12))) >> 12);
        
        dest.scaleX = (this.scaleX * b.scaleX) >> 12;
        dest.scaleY = (this.scaleY * b.scaleY) >> 12;
        dest.scaleZ = (this.scaleZ * b.scaleZ) >> 12;
                        
        dest.m00 = ((this.m00 * b.m00) >> 12) + ((this.m01 * b.m10) >> 12) + ((this.m02 * b.m20) >> 12);
        dest.m10 = ((this.m10 * b.m00) >> 12) + ((this.m11 * b.m10) >> 12) + ((this.m12 * b.m20) >> 12);
        dest.m20 = ((this.m20 * b.m00) >> 12) + ((this.m21 * b.m10) >> 12) + ((this.m22 * b.m20) >> 12);
        
        dest.m01 = ((this.m00 * b.m01) >> 12) + ((this.m01 * b.m11) >> 12) + ((this.m02 * b.m21) >> 12);
        dest.m11 = ((this.m10 * b.m01) >> 12) + ((this.m11 * b.m11) >> 12) + ((this.m12 * b.m21) >> 12);
        dest.m21 = ((this.m20 * b.m01) >> 12) + ((this.m21 * b.m11) >> 12) + ((this.m22 * b.m21) >> 12);
        
        dest.m02 = ((this.m00 * b.m02) >> 12) + ((this.m01 * b.m12) >> 12) + ((this.m02 * b.m22) >> 12);
        dest.m12 = ((this.m10 * b.m02) >> 12) + ((this.m11 * b.m12) >> 12) + ((this.m12 * b.m22) >> 12);
        dest.m22 = ((this.m20 * b.m02) >> 12) + ((this.m21 * b.m12) >> 12) + ((this.m22 * b.m22) >> 12);
                
        dest.dirty = true;
        return dest;        
    }

   
    /**
     * Adds the offset as given, with no rotation or scale applied to it.
     */
    public final void translate(int x, int y, int z)
    {
    	this.translateX += x;
    	this.translateY += y;
    	this.translateZ += z;
    }
    
    
    public final void setTranslation(int x, int y, int z)
    {
        this.translateX = x;
        this.translateY = y;
        this.translateZ = z;
    }
  
    public final Vector3 getTranslation(Vector3 dest)
    {
    	dest.x = this.translateX;
    	dest.y = this.translateY;
    	dest.z = this.translateZ;
    	return dest;
    }
        

    /**
     * Returns rotation column 2 without scale; the identity gives (0, 0, 4096).
     */
    public final Vector3 getColumn2(Vector3 dest)
    {
    	dest.x = this.m02;
    	dest.y = this.m12;
    	dest.z = this.m22;
    	return dest;
    }
    
    /**
     * Returns rotation column 0 without scale; the identity gives (4096, 0, 0).
     */
    public final Vector3 getColumn0(Vector3 dest)
    {
    	dest.x = this.m00;
    	dest.y = this.m10;
    	dest.z = this.m20;
    	return dest;
    }
    
    
    public final void setOrientation(short orientation)
    {
    	// Acts only when the order actually changes. The current matrix is then read again under
    	// the new order to recompute the angles, and the matrix itself is not rebuilt.
    	if (this.orientation != orientation)
    	{
    		this.orientation = orientation;
    		this.extractAngles();
    		this.dirty = false;
    	}
    }
    
   
    /**
     * Replaces all nine rotation elements from the three angles, using FixedMath sine and cosine;
     * scale and translation stay as they are. Example for order 0 with all angles 0: every sine is
     * 0 and every cosine 4096, so m00 = 4096 * 4096 >> 12 = 4096 and the off-diagonal terms are 0,
     * which gives the identity.
     */
    public final void setRotation(int aX, int aY, int aZ)
    {
    	this.angleX = aX;
    	this.angleY = aY;
    	this.angleZ = aZ;
    	
    	this.dirty = false;
    	
        int sinX = FixedMath.sin(aX);
        int sinY = FixedMath.sin(aY);
        int sinZ = FixedMath.sin(aZ);
        
        int cosX = FixedMath.cos(aX);
        int cosY = FixedMath.cos(aY);
        int cosZ = FixedMath.cos(aZ);
        
        int a,b,c;
        
        // the orientation selects the order in which the three rotations are combined
        switch(this.orientation)
        {
            // Here m02 is the plain sine of angleY, which extractAngles inverts first; a, b and c
            // are partial products used in more than one element.
            case 0:
                a = (cosX * cosZ) >> 12;
                b = (cosZ * sinX) >> 12;
                c = (sinY * sinZ) >> 12;
                
                this.m00 = (cosY * cosZ) >> 12;
                this.m01 = -((cosY * sinZ) >> 12);
                this.m02 = sinY;
                this.m10 = ((b * sinY) >> 12) + ((cosX * sinZ) >> 12);
                this.m11 = a - ((c * sinX) >> 12);
                this.m12 = -((cosY * sinX) >> 12);
                this.m20 = -((a * sinY) >> 12) + ((sinX * sinZ) >> 12);
                this.m21 = b + ((c * cosX) >> 12);
                this.m22 = (cosX * cosY) >> 12;
                break;
                
            // Here m01 is minus the sine of angleZ.
            case 1:
                a = (cosY * sinZ) >> 12;
                b = (sinY * sinZ) >> 12;
                
                this.m00 = (cosY * cosZ) >> 12;
                this.m01 = -sinZ;
                this.m02 = (cosZ * sinY) >> 12;
                this.m10 = ((sinX * sinY) >> 12) + ((a * cosX) >> 12);
                this.m11 = (cosX * cosZ) >> 12;
                this.m12 = -((cosY * sinX) >> 12) + ((b * cosX) >> 12);
                this.m20 = -((cosX * sinY) >> 12) + ((a * sinX) >> 12);
                this.m21 = (cosZ * sinX) >> 12;
                this.m22 = (cosX * cosY >> 12) + ((b * sinX) >> 12);
                break;
                
            // Here m12 is minus the sine of angleX.
            case 2:
                a = (cosY * cosZ) >> 12;
                b = (sinX * sinZ) >> 12;
                c = (sinY * cosZ) >> 12;
                
                this.m00 = a + ((b * sinY) >> 12);
                this.m01 = ((c * sinX) >> 12) - ((cosY * sinZ) >> 12);
                this.m02 = (cosX * sinY) >> 12;
                this.m10 = (cosX * sinZ) >> 12;
                this.m11 = (cosX * cosZ) >> 12;
                this.m12 = -sinX;
                this.m20 = -c + ( (b * cosY) >> 12 );
                this.m21 = ( (a * sinX) >> 12) + ((sinY * sinZ) >> 12);
                this.m22 = (cosX * cosY) >> 12;
                break;
            
            // Here m10 is the plain sine of angleZ; the three locals are products that are each
            // used twice.
            case 3:
                int sinXsinY = ( (sinX * sinY) >> 12 );
                int cosYcosX = ( (cosY * cosX) >> 12 );
                int cosYsinX = ( (cosY * sinX) >> 12 );    
        
                this.m00 = (cosY * cosZ) >> 12;
                this.m01 = sinXsinY - ( (cosYcosX * sinZ) >> 12 );
                this.m02 = ( (cosX * sinY) >> 12 ) + ( (cosYsinX * sinZ) >> 12 );
                this.m10 = sinZ;
                this.m11 = (cosX * cosZ) >> 12;
                this.m12 = -( (sinX * cosZ) >> 12 );
                this.m20 = -( (cosZ * sinY) >> 12 );
                this.m21 = cosYsinX + ( (((cosX * sinY) >> 12 ) * sinZ ) >> 12 ); 
                this.m22 = cosYcosX - ( (sinXsinY * sinZ ) >> 12 );
                break;
            
            case 4:
                // sinXsinY declared in case 3 is still in scope here, because a switch body is one
                // block, but it has to be assigned again since case 3 did not run.
                sinXsinY = ( (sinX * sinY) >> 12 );
                int sinXcosY = ( (sinX * cosY) >> 12 );
                
                this.m00 = ( (cosY * cosZ) >> 12 ) - ( ((sinXsinY) * sinZ) >> 12 );
                this.m01 = -( (cosX * sinZ) >> 12 );
                this.m02 = ( (cosZ * sinY) >> 12 ) + ( (sinXcosY * sinZ) >> 12 );
                this.m10 = ( ((sinXsinY) * cosZ) >> 12) + ( ( cosY * sinZ) >> 12 );
                this.m11 = ( (cosX * cosZ) >> 12);
                this.m12 = -( (sinXcosY * cosZ) >> 12 ) + ( (sinY * sinZ) >> 12 );
                this.m20 = -( (cosX * sinY) >> 12 );
                this.m21 = sinX;
                this.m22 = (cosX * cosY) >> 12;
                break;
                
            // Here m20 is minus the sine of angleY.
            case 5:
                a = (sinY * sinZ) >> 12;
                b = (cosZ * sinY) >> 12;
                
                this.m00 = (cosY * cosZ) >> 12;
                this.m01 = ((b * sinX) >> 12) - ((cosX * sinZ) >> 12);
                this.m02 = ((b * cosX) >> 12) + ((sinX * sinZ) >> 12);
                this.m10 = (cosY * sinZ) >> 12;
                this.m11 = ((cosX * cosZ) >> 12) + ((a * sinX) >> 12);
                this.m12 = -((cosZ * sinX) >> 12) + ((a * cosX) >> 12);
                this.m20 = -sinY;
                this.m21 = (cosY * sinX) >> 12;
                this.m22 = (cosX * cosY) >> 12;
                break;
        }
    }
    
 
    /**
     * Reverses setRotation for the current order. The one element that holds a plain sine gives
     * the first angle through asin, and while that angle lies strictly between -2048 and 2048, the
     * other two come from atan2 of element pairs. At either limit the code instead sets the last
     * angle to 0 and takes the remaining one from a different pair, negated at the lower limit.
     */
    private void extractAngles()
    {
    	switch( this.orientation )
        {
            case 0:
                // m02 holds sinY in order 0, so asin gives angleY back directly.
                this.angleY = FixedMath.asin(this.m02);

                if (this.angleY < 2048)
                {
                    if (this.angleY > -2048)
                    {
                        this.angleX = FixedMath.atan2(-this.m12, this.m22);
                        this.angleZ = FixedMath.atan2(-this.m01, this.m00);
                    }
                    else
                    {
                        this.angleX = -FixedMath.atan2(this.m10, this.m11);
                        this.angleZ = 0;
                    }
                }
                else
                {
                    this.angleX = FixedMath.atan2(this.m10, this.m11);
                    this.angleZ = 0;
                }
                break;
                
            case 1:

                // Order 1 stores minus the sine of angleZ in m01, hence the negation.
                this.angleZ = FixedMath.asin(-this.m01);
                if (this.angleZ < 2048)
                {
                    if (this.angleZ > -2048)
                    {
                        this.angleX = FixedMath.atan2(this.m21, this.m11);
                        this.angleY = FixedMath.atan2(this.m02, this.m00);
                    }
                    else
                    {
                        this.angleX = -FixedMath.atan2(-this.m20, this.m22);
                        this.angleY = 0;
                    }
                }
                else
                {
                    this.angleX = FixedMath.atan2(-this.m20, this.m22);
                    this.angleY = 0;
                }
                break;
                
            case 2:
                // Order 2 stores minus the sine of angleX in m12.
                this.angleX = FixedMath.asin(-this.m12);

                if (this.angleX < 2048)
                {
                    if (this.angleX > -2048)
                    {
                        this.angleY = FixedMath.atan2(this.m02, this.m22);
                        this.angleZ = FixedMath.atan2(this.m10, this.m11);
                    }
                    else
                    {
                        this.angleY = -FixedMath.atan2(-this.m01, this.m00);
                        this.angleZ = 0;
                    }
                }
                else
                {
                    this.angleY = FixedMath.atan2(-this.m01, this.m00);
                    this.angleZ = 0;
                }
                break;
                
            case 3:
                // Order 3 stores the sine of angleZ in m10.
                this.angleZ = FixedMath.asin(this.m10);
                if (this.angleZ < 2048)
                {
                    if (this.angleZ > -2048)
                    {
                        this.angleY = FixedMath.atan2(-this.m20, this.m00);
                        this.angleX = FixedMath.atan2(-this.m12, this.m11);
                    }
                    else
                    {                    
                        this.angleY = -FixedMath.atan2(this.m21, this.m22);
                        this.angleX = 0;
                    }
                }
                else
                {
                    this.angleY = FixedMath.atan2(this.m21, this.m22);
                    this.angleX = 0;
                }
                break;
                
            case 4:
                // Order 4 stores the sine of angleX in m21.
                this.angleX = FixedMath.asin(this.m21);
                
                if (this.angleX < 2048)
                {
                    if (this.angleX > -2048)
                    {
                        this.angleZ = FixedMath.atan2(-this.m01, this.m11);
                        this.angleY = FixedMath.atan2(-this.m20, this.m22);
                    }
                    else
                    {
                        this.angleZ = -FixedMath.atan2( this.m02, this.m00);
                        this.angleY = 0;
                    }
                }
                else
                {
                    this.angleZ = FixedMath.atan2(this.m02, this.m00);
                    this.angleY = 0;
                }
                break;
                
            case 5:
                // Order 5 stores minus the sine of angleY in m20.
                this.angleY = FixedMath.asin(-this.m20);

                if (this.angleY < 2048)
                {
                    if (this.angleY > -2048)
                    {
                        this.angleZ = FixedMath.atan2(this.m10, this.m00);
                        this.angleX = FixedMath.atan2(this.m21, this.m22);
                    }
                    else
                    {
                        this.angleZ = -FixedMath.atan2(-this.m01, this.m02);
                        this.angleX = 0;
                    }
                }
                else
                {
                    this.angleZ = FixedMath.atan2(-this.m01, this.m02);
                    this.angleX = 0;
                }
                break;
        }
    }
    
  
    /**
     * Writes the inverse into dest, which must not be this, because this's elements are read after
     * dest's have been written. The rotation is transposed, which inverts it only when it is a
     * pure rotation.
     */
    public final Matrix inverse(Matrix dest)
    {        
        // 0x1000000 is 4096 * 4096, so the quotient is the reciprocal in the same format: scale
        // 8192 (2.0) gives 2048 (0.5). A zero scale throws ArithmeticException.
        dest.scaleX = 0x1000000 / this.scaleX;
        dest.scaleY = 0x1000000 / this.scaleY;
        dest.scaleZ = 0x1000000 / this.scaleZ;
        
        dest.m00 = this.m00;
        dest.m01 = this.m10;
        dest.m02 = this.m20;
        
        dest.m10 = this.m01;
        dest.m11 = this.m11;
        dest.m12 = this.m21;
        
        dest.m20 = this.m02;
        dest.m21 = this.m12;
        dest.m22 = this.m22;
        
        // The new translation is the old one negated, rotated by the transposed rotation already
        // in dest, and scaled by the reciprocal scales.
        dest.translateX = (dest.scaleX * (-((dest.m00 * this.translateX) >> 12) - ((dest.m01 * this.translateY) >> 12) - ((dest.m02 * this.translateZ) >> 12))) >> 12;
        dest.translateY = (dest.scaleY * (-((dest.m10 * this.translateX) >> 12) - ((dest.m11 * this.translateY) >> 12) - ((dest.m12 * this.translateZ) >> 12))) >> 12;
        dest.translateZ = (dest.scaleZ * (-((dest.m20 * this.translateX) >> 12) - ((dest.m21 * this.translateY) >> 12) - ((dest.m22 * this.translateZ) >> 12))) >> 12;
        
        dest.dirty = true;
        return dest;
    }
       
    
    /**
     * Replaces the scale rather than multiplying it.
     */
    public final void setScale(int x, int y, int z)
    {
        this.scaleX = x;
        this.scaleY = y;
        this.scaleZ = z;
    }
    
    
    /**
     * The three vectors become columns 0, 1 and 2 as given, with nothing keeping them unit length
     * or perpendicular; scale, translation and stored angles are unchanged.
     */
    public final void setAxes(Vector3 x, Vector3 y, Vector3 z)
    {
        this.m00 = x.x;
        this.m01 = y.x;
        this.m02 = z.x;
        this.m10 = x.y;
        this.m11 = y.y;
        this.m12 = z.y;
        this.m20 = x.z;
        this.m21 = y.z;
        this.m22 = z.z;
        
        this.dirty = true;
    }

    
    /**
     * Fills the first 12 entries with the scaled rotation and the translation as three rows of
     * four. Rows 1 and 2, translation included, are negated, which flips the Y and Z axes of the
     * output. array needs at least 12 entries.
     */
    public final void toArray(int[] array)
    {
        array[0] = (this.scaleX * this.m00) >> 12;
        array[1] = (this.scaleY * this.m01) >> 12;
        array[2] = (this.scaleZ * this.m02) >> 12;
        array[3] = this.translateX;
        array[4] = -((this.scaleX * this.m10) >> 12);
        array[5] = -((this.scaleY * this.m11) >> 12);
        array[6] = -((this.scaleZ * this.m12) >> 12);
        array[7] = -this.translateY;
        array[8] = -((this.scaleX * this.m20) >> 12);
        array[9] = -((this.scaleY * this.m21) >> 12);
        array[10] = -((this.scaleZ * this.m22) >> 12);
        array[11] = -this.translateZ;
    }
    
    
    /**
     * Same three rows as toArray but without the negation, one tab-separated line per row.
     */
    public final String toString()
    {
        String str = "";
        str = str + "|\t" + ((this.scaleX * this.m00) >> 12) + ",\t" + ((this.scaleY * this.m01) >> 12) + ",\t" + ((this.scaleZ * this.m02) >> 12) + ",\t" + this.translateX + "\t|\n";
        str = str + "|\t" + ((this.scaleX * this.m10) >> 12) + ",\t" + ((this.scaleY * this.m11) >> 12) + ",\t" + ((this.scaleZ * this.m12) >> 12) + ",\t" + this.translateY + "\t|\n";
        str = str + "|\t" + ((this.scaleX * this.m20) >> 12) + ",\t" + ((this.scaleY * this.m21) >> 12) + ",\t" + ((this.scaleZ * this.m22) >> 12) + ",\t" + this.translateZ + "\t|\n";
        
        return str;
    }
    
    
    /**
     * Transforms v in place and returns it: scale per column, then rotation, then the translation
     * is added. Example: identity with scaleX 8192 and translateX 10 turns x 100 into ((8192 *
     * 4096 >> 12) * 100 >> 12) + 10 = 210.
     */
    public final Vector3 transform(Vector3 v)
    {
        // Copied first, because v.x is overwritten before v.y and v.z are computed.
        int x = v.x;
        int y = v.y;
        int z = v.z;
        
        v.x = ((((this.scaleX * this.m00) >> 12) * x) >> 12) + ((((this.scaleY * this.m01) >> 12) * y) >> 12) + ((((this.scaleZ * this.m02) >> 12) * z) >> 12) + this.translateX;
        v.y = ((((this.scaleX * this.m10) >> 12) * x) >> 12) + ((((this.scaleY * this.m11) >> 12) * y) >> 12) + ((((this.scaleZ * this.m12) >> 12) * z) >> 12) + this.translateY;
        v.z = ((((this.scaleX * this.m20) >> 12) * x) >> 12) + ((((this.scaleY * this.m21) >> 12) * y) >> 12) + ((((this.scaleZ * this.m22) >> 12) * z) >> 12) + this.translateZ;
        
        return v;
    }
    
    
    /**
     * Applies the rotation only, without scale or translation, into existing dst vectors. It walks
     * dst.length entries, so src must be at least as long, and src[i] must be a different object
     * from dst[i], since src[i].x is read again after dst[i].x is written.
     */
    public final Vector3[] transformAll(Vector3[] src, Vector3[] dst)
    {
        for (int i = dst.length - 1; i >= 0; i--)
        {
            dst[i].x = (( (this.m00 * src[i].x) >> 12 ) + ((this.m01 * src[i].y) >> 12 ) + ((this.m02 * src[i].z) >> 12));
            dst[i].y = (( (this.m10 * src[i].x) >> 12 ) + ((this.m11 * src[i].y) >> 12 ) + ((this.m12 * src[i].z) >> 12));
            dst[i].z = (( (this.m20 * src[i].x) >> 12 ) + ((this.m21 * src[i].y) >> 12 ) + ((this.m22 * src[i].z) >> 12));
        }
        
        return dst;
    }
    
    
    /**
     * Applies the same inverse that inverse would build, without needing a second matrix and
     * leaving this unchanged. Reciprocal scales, the transposed rotation and the inverse
     * translation are worked out again on every call. A zero scale throws ArithmeticException.
     */
    public final Vector3 inverseTransform( Vector3 v )
    {
        int sx = 0x1000000 / this.scaleX;
        int sy = 0x1000000 / this.scaleY;
        int sz = 0x1000000 / this.scaleZ;
        
        // The translation is negated, rotated by the transposed matrix (rows read as columns) and
        // scaled by the reciprocals, matching what inverse writes into dest.
        int tx = (sx * (-((this.m00 * this.translateX) >> 12) - ((this.m10 * this.translateY) >> 12) - ((this.m20 * this.translateZ) >> 12))) >> 12;
        int ty = (sy * (-((this.m01 * this.translateX) >> 12) - ((this.m11 * this.translateY) >> 12) - ((this.m21 * this.translateZ) >> 12))) >> 12;
        int tz = (sz * (-((this.m02 * this.translateX) >> 12) - ((this.m12 * this.translateY) >> 12) - ((this.m22 * this.translateZ) >> 12))) >> 12;
        
        int x = v.x;
        int y = v.y;
        int z = v.z;
        
        // Each element is read transposed and multiplied by the reciprocal scale of its column,
        // exactly as transform would do with the matrix from inverse.
        v.x = ((((sx * this.m00) >> 12) * x) >> 12) + ((((sy * this.m10) >> 12) * y) >> 12) + ((((sz * this.m20) >> 12) * z) >> 12) + tx;
        v.y = ((((sx * this.m01) >> 12) * x) >> 12) + ((((sy * this.m11) >> 12) * y) >> 12) + ((((sz * this.m21) >> 12) * z) >> 12) + ty;
        v.z = ((((sx * this.m02) >> 12) * x) >> 12) + ((((sy * this.m12) >> 12) * y) >> 12) + ((((sz * this.m22) >> 12) * z) >> 12) + tz;

        return v;
    }
    
}
