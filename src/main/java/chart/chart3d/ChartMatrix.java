/*
 * Holds a 3D affine transform as twelve floats and applies it to point arrays. Rotations (in
 * degrees), shift, scale and mul each add a step after the transform already held, while unit,
 * mirror and benchmarkmirror overwrite all twelve entries. transform projects the result toward
 * the view point set by setVisualEffect; transform2 and transformNonePerspective apply the matrix
 * without projection. The view fields are kept across unit and the mirror resets.
 */
package chart.chart3d;

public class ChartMatrix
{    
    public ChartMatrix(){}
    /**
     * The first digit is the input coordinate (0=x, 1=y, 2=z, 3=constant) and the second the
     * output coordinate, so this line builds output x. The defaults give the identity.
     */
    float m00 = 1,m10,m20,m30;
    float m01,m11 = 1,m21,m31;
    float m02,m12,m22 = 1,m32;
    /**
     * Only transform reads the view fields; with the default viewDistance of 0, any point with
     * nonzero depth projects exactly onto (viewX, viewY), so setVisualEffect must come first.
     */
    float viewX,viewY,viewDistance,unitW=1;

    /**
     * Writes only output x and y, unrounded, for the first n points; z is never computed, so the
     * output rows need just two columns.
     */
    public void transformNonePerspective(float vertex[][], float transformed[][], int n) {
	for(int i = 0 ; i < n ; i++) {
	    float dy = vertex[i][0] *m01 + vertex[i][1] *m11
		+ vertex[i][2] *m21 + m31;
	    float dx = vertex[i][0] *m00 + vertex[i][1] *m10 + vertex[i][2] *m20 + m30;
	    transformed[i][0] = dx;
	    transformed[i][1] = dy;
	}
    }
        

    /**
     * Resets the linear part and translation to identity; viewX, viewY and viewDistance are left
     * as they were.
     */
    public void unit()
    {
        m30 = 0;
        m00 = 1;
        m10 = 0;
        m20 = 0;
        m31 = 0;
        m01 = 0;
        m11 = 1;
        m21 = 0;
        m32 = 0;
        m02 = 0;
        m12 = 0;
        m22 = 1;
    }

    public void shift(float dx, float dy, float dz)
    {
        m30 += dx;
        m31 += dy;
        m32 += dz;
    } 
 
    /**
     * Mixes the y and z output columns, translation included, so the turn about x happens after
     * every earlier step; from identity, xrot(90) gives y' = -z and z' = y.
     */
    public void xrot(double s)
    {
        double rangle;
        rangle = s * (java.lang.Math.PI / 180);
        float cosa = (float)java.lang.Math.cos(rangle);
        float sina = (float)java.lang.Math.sin(rangle);
        // All new values are taken from the old ones before any field is assigned; updating in
        // place would feed an already rotated value into its partner.
        float m01new = m01 * cosa - m02 * sina;
        float m11new = m11 * cosa - m12 * sina;
        float m21new = m21 * cosa - m22 * sina;
        float m31new = m31 * cosa - m32 * sina;
        float m02new = m01 * sina + m02 * cosa;
        float m12new = m11 * sina + m12 * cosa;
        float m22new = m21 * sina + m22 * cosa;
        float m32new = m31 * sina + m32 * cosa;
        m31 = m31new;
        m01 = m01new;
        m11 = m11new;
        m21 = m21new;
        m32 = m32new;
        m02 = m02new;
        m12 = m12new;
        m22 = m22new;
    }

    /**
     * Same scheme as xrot, but mixing the x and y output columns, which turns about z.
     */
    void zrot(double s) {
	double rangle;
	rangle = s * (java.lang.Math.PI / 180);
	float cosa = (float)java.lang.Math.cos(rangle);
	float sina = (float)java.lang.Math.sin(rangle);
	float m01new = m00 * sina + m01 * cosa;
	float m11new = m10 * sina + m11 * cosa;
	float m21new = m20 * sina + m21 * cosa;
	float m31new = m30 * sina + m31 * cosa;
	float m00new = m00 * cosa - m01 * sina;
	float m10new = m10 * cosa - m11 * sina;
	float m20new = m20 * cosa - m21 * sina;
	float m30new = m30 * cosa - m31 * sina;
	m31 = m31new;
	m01 = m01new;
	m11 = m11new;
	m21 = m21new;
	m30 = m30new;
	m00 = m00new;
	m10 = m10new;
	m20 = m20new;
    }

    /**
     * Discards the current transform and maps (x, y, z) to (y, -x, -z).
     */
    public void benchmarkmirror() {
        m30 = 0;
        m00 = 0;
        m10 = 1;
        m20 = 0;
        m31 = 0;
        m01 = -1;
        m11 = 0;
        m21 = 0;
        m32 = 0;
        m02 = 0;
        m12 = 0;
        m22 = -1;          
    }

    /**
     * Discards the current transform and maps (x, y, z) to (x, -y, -z).
     */
    public void mirror() {
        m30 = 0;
        m00 = 1;
        m10 = 0;
        m20 = 0;
        m31 = 0;
        m01 = 0;
        m11 = -1;
        m21 = 0;
        m32 = 0;
        m02 = 0;
        m12 = 0;
        m22 = -1; 
    }

    /**
     * The stored x and y stay unrounded, while the stored depth is rounded to the nearest whole
     * number; vt rows need three columns.
     */
    public void transform2(float v[][], float vt[][], int n)
    {
        float dx,dy,dz;
        for(int i=0;i<n;i++)
        {
            dx = v[i][0] * m00 + v[i][1] * m10 + v[i][2] * m20 + m30;
            dy = v[i][0] * m01 + v[i][1] * m11 + v[i][2] * m21 + m31;
            dz = v[i][0] * m02 + v[i][1] * m12 + v[i][2] * m22 + m32;
            vt[i][0] = dx;
            vt[i][1] = dy;
            vt[i][2] = dz;
            vt[i][2] = Math.round(dz);
        }          
            
        
    }

    /**
     * Only x and y are stored, so two-column rows suffice; dz must differ from viewDistance or the
     * division yields infinity or NaN.
     */
    public void transform(float v[][], float vt[][], int n)
    {
        float dx,dy,dz;
        for(int i=0;i<n;i++)
        {
            dx = v[i][0] * m00 + v[i][1] * m10 + v[i][2] * m20 + m30;
            dy = v[i][0] * m01 + v[i][1] * m11 + v[i][2] * m21 + m31;
            dz = v[i][0] * m02 + v[i][1] * m12 + v[i][2] * m22 + m32;
            vt[i][0] = dx;
            vt[i][1] = dy;
            // perspective projection towards the view point
            vt[i][0] = Math.round(dx - (viewX - dx) * dz / (viewDistance - dz));
            vt[i][1] = Math.round(dy - (viewY - dy) * dz / (viewDistance - dz));
        }
    }

    /**
     * Mixes the x and z output columns, which turns about y after the existing steps.
     */
    public void yrot(double a)
    {
        double rangle;
        rangle = a * (java.lang.Math.PI / 180);
        float cosa = (float)java.lang.Math.cos(rangle);
        float sina = (float)java.lang.Math.sin(rangle);
        float m00new = m00 * cosa + m02 * sina;
        float m10new = m10 * cosa + m12 * sina;
        float m20new = m20 * cosa + m22 * sina;
        float m30new = m30 * cosa + m32 * sina;
        float m02new = m02 * cosa - m00 * sina;
        float m12new = m12 * cosa - m10 * sina;
        float m22new = m22 * cosa - m20 * sina;
        float m32new = m32 * cosa - m30 * sina;
        m30 = m30new;
        m00 = m00new;
        m10 = m10new;
        m20 = m20new;
        m32 = m32new;
        m02 = m02new;
        m12 = m12new;
        m22 = m22new; 
    }

    /**
     * The result applies this transform first and mn second: mn's translation is added unscaled
     * after this translation passes through mn's linear part. For example, this shifted by 5 in x
     * and mn doubling x gives m30 = 10.
     */
    public void mul(ChartMatrix mn)
    {
        float m00new = m00 * mn.m00 + m01 * mn.m10 + m02 * mn.m20; 
        float m10new = m10 * mn.m00 + m11 * mn.m10 + m12 * mn.m20; 
        float m20new = m20 * mn.m00 + m21 * mn.m10 + m22 * mn.m20; 
        float m30new = m30 * mn.m00 + m31 * mn.m10 + m32 * mn.m20 + mn.m30; 
        float m01new = m00 * mn.m01 + m01 * mn.m11 + m02 * mn.m21;
        float m11new = m10 * mn.m01 + m11 * mn.m11 + m12 * mn.m21;
        float m21new = m20 * mn.m01 + m21 * mn.m11 + m22 * mn.m21;
        float m31new = m30 * mn.m01 + m31 * mn.m11 + m32 * mn.m21 + mn.m31;
        float m02new = m00 * mn.m02 + m01 * mn.m12 + m02 * mn.m22;
        float m12new = m10 * mn.m02 + m11 * mn.m12 + m12 * mn.m22;
        float m22new = m20 * mn.m02 + m21 * mn.m12 + m22 * mn.m22;
        float m32new = m30 * mn.m02 + m31 * mn.m12 + m32 * mn.m22 + mn.m32;
        m00 = m00new;
        m10 = m10new;
        m20 = m20new;
        m30 = m30new;
        m01 = m01new;
        m11 = m11new;
        m21 = m21new;
        m31 = m31new;
        m02 = m02new;
        m12 = m12new;
        m22 = m22new;
        m32 = m32new;
    }      

    /**
     * Each factor scales a whole output column, translation included, so the scaling acts after
     * all earlier steps.
     */
    public void scale(float f1, float f2, float f3)
    {
        m00 *= f1;
        m10 *= f1;
        m20 *= f1;
        m30 *= f1;
        m01 *= f2;
        m11 *= f2;
        m21 *= f2;
        m31 *= f2;
        m02 *= f3;
        m12 *= f3;
        m22 *= f3;
        m32 *= f3;
    }
               
    public void setVisualEffect(float viewX, float viewY, float dist) {
        this.viewX = viewX;
        this.viewY = viewY;
        viewDistance = dist;
    }
}
