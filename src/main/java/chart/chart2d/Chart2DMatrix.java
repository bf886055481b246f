package chart.chart2d;

/**
 * Affine 2D transform: transform maps (x, y) to (m00*x + m01*y + translateX, m10*x + m11*y +
 * translateY). The perspective fields are set by the reset methods but no method of this class
 * reads them.
 */
public class Chart2DMatrix {

	/**
	 * The elements of a transformation matrix.
	 */
	float m00 = 1f, m01 = 0f, translateX = 0f, m10 = 0f, m11 = 1f, translateY = 0f;
	float perspectiveX = 0f, perspectiveY = 0f, perspectiveW = 1f;

	/**
	 * Overwrites the linear and translation parts; rotation is given in degrees and perspective
	 * fields are left as they are. At rotation 90, cos is about 0 and sin 1, so m00 ≈ 0, m01 =
	 * -scaleY, m10 = scaleX, m11 ≈ 0.
	 */
	public void compositeTransformation(float translateX, float translateY,
			float scaleX, float scaleY, float rotation, float rotationX,
			float rotationY) {

		// Convert rotation values to radian
		float rotationRadian = (float) (rotation * 0.017453292519943295);
		float cosVal = (float) Math.cos(rotationRadian);
		float sinVal = (float) Math.sin(rotationRadian);

		this.m00 = scaleX * cosVal;
		this.m01 = -scaleY * sinVal;
		// This offset maps the x of the point (rotationX, rotationY) to rotationX + translateX.
		this.translateX = (rotationX * (1 - scaleX * cosVal)) + (rotationY * scaleY * sinVal)
				+ translateX;

		this.m10 = scaleX * sinVal;
		this.m11 = scaleY * cosVal;
		this.translateY =  (rotationY * (1 - scaleY * cosVal)) - (rotationX * scaleX * sinVal) + translateY;
	}

	/**
	 * Reset the transform to be a unit transform. <br>
	 * 
	 * <pre>
	 * [ 1, 0, 0 ]
	 * [ 0, 1, 0 ]
	 * [ 0, 0, 1 ]
	 * </pre>
	 */
	public void unit() {
		m00 = 1.0f;
		m01 = 0.0f;
		translateX = 0.0f;
		m10 = 0.0f;
		m11 = 1.0f;
		translateY = 0.0f;
		perspectiveX = 0.0f;
		perspectiveY = 0.0f;
		perspectiveW = 1.0f;
	}

	/**
	 * Applies a rotation around the origin by the angle <code>alpha</code> on
	 * top of the current transformation.
	 * 
	 * @param alpha
	 *            rotation angle in degrees
	 */
	public void rotate(double alpha) {
		// Temporaries are needed because each new row is computed from both old rows. The rotation
		// acts after the current transform, so the translation is rotated as well.
		float newM10, newM11, newTranslateY, newM00, newM01, newTranslateX;

		alpha *= 0.017453292519943295;
		float cosa = (float) Math.cos(alpha);
		float sina = (float) Math.sin(alpha);

		newM10 = m10 * cosa + m00 * sina;
		newM11 = m11 * cosa + m01 * sina;
		newTranslateY = translateY * cosa + translateX * sina;

		newM00 = m00 * cosa - m10 * sina;
		newM01 = m01 * cosa - m11 * sina;
		newTranslateX = translateX * cosa - translateY * sina;

		this.translateY = newTranslateY;
		this.m10 = newM10;
		this.m11 = newM11;

		this.translateX = newTranslateX;
		this.m00 = newM00;
		this.m01 = newM01;
	}
	
	/**
	 * Moves every output point by (shiftX, shiftY), whatever rotation or scale is already set.
	 */
	public void shift(float shiftX, float shiftY){
		translateX+=shiftX;
		translateY+=shiftY;
	}

	/**
	 * Set to a matrix that maps a point (x, y) to (-y, x), i.e. a rotation
	 * by 90 degrees.
	 */
	public void bench2() {
		m00 = 0.0f;
		m01 = -1.0f;
		translateX = 0.0f;
		m10 = 1.0f;
		m11 = 0.0f;
		translateY = 0.0f;
		perspectiveX = 0.0f;
		perspectiveY = 0.0f;
		perspectiveW = 1.0f;
	}

	/**
	 * Set to a matrix that mirrors at the x axis: (x, y) becomes (x, -y).
	 */
	public void xmirror() {
		m00 = 1.0f;
		m01 = 0.0f;
		translateX = 0.0f;
		m10 = 0.0f;
		m11 = -1.0f;
		translateY = 0.0f;
		perspectiveX = 0.0f;
		perspectiveY = 0.0f;
		perspectiveW = 1.0f;
	}

	/**
	 * Set to a matrix that maps a point (x, y) to (y, -x).
	 */
	public void bench1() {
		m00 = 0.0f;
		m01 = 1.0f;
		translateX = 0.0f;
		m10 = -1.0f;
		m11 = 0.0f;
		translateY = 0.0f;
		perspectiveX = 0.0f;
		perspectiveY = 0.0f;
		perspectiveW = 1.0f;
	}

	/**
	 * Transforms coordinate arrays. Neither modifies the transformation matrix
	 * nor the array coordinates of the source.
	 * 
	 * @param source
	 *            the array to be transformed, x at source [i][0] and y at [i][1]
	 * @param destination
	 *            the container for the transformed array, x at [i][0] and y at
	 *            [i][1]
	 */
	public void transform(float[][] source, float[][] destination) {
		if (destination.length < source.length) {
			destination = new float[source.length][2];
		}

		// Both coordinates are computed before anything is written, so source and destination may
		// be the same array. Each row needs at least two entries.
		float sx, sy;
		for (int i = 0; i < source.length; i++) {
			sx = source[i][0] * m00 + source[i][1] * m01 + translateX;
			sy = source[i][0] * m10 + source[i][1] * m11 + translateY;

			destination[i][0] = sx;
			destination[i][1] = sy;

		}
	}

	/**
	 * Multiplies this matrix by a given parameter matrix. Does not modify the
	 * parameter matrix.
	 * 
	 * @param matrix
	 *            a transformation matrix which is applied to <b>this</b>
	 *            matrix
	 */
	public void mul(Chart2DMatrix matrix) {
		// The result applies this matrix first and the parameter matrix second. All six products
		// read the old values, hence the temporaries. Perspective fields are not touched.
		float m0 = m00 * matrix.m00 + m10 * matrix.m01;
		float m1 = m01 * matrix.m00 + m11 * matrix.m01;
		float m2 = translateX * matrix.m00 + translateY * matrix.m01 + matrix.translateX;
		float m3 = m00 * matrix.m10 + m10 * matrix.m11;
		float m4 = m01 * matrix.m10 + m11 * matrix.m11;
		float m5 = translateX * matrix.m10 + translateY * matrix.m11 + matrix.translateY;

		m00 = m0;
		m01 = m1;
		translateX = m2;
		m10 = m3;
		m11 = m4;
		translateY = m5;
	}

	/**
	 * Scales the matrix by the factors sx and sy.
	 * 
	 * @param sx
	 *            the scale factor for x values
	 * @param sy
	 *            the scale factor for y values
	 */
	public void scale(float sx, float sy) {
		// Scales the output rows, so the scale acts after the current transform; translateX 10
		// with sx 2 becomes 20.
		m00 *= sx;
		m01 *= sx;
		translateX *= sx;
		m10 *= sy;
		m11 *= sy;
		translateY *= sy;
	}

}
