package jet.bean;

import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;

/**
 * A CustomMediaMargin instance specifies the paper printable area.
 * It is a substitution of standard MediaPrintableArea specification.
 * <p>
 */
public final class CustomMediaMargin extends CustomMedia{
	private float left;
	private float right;
	private float top;
	private float bottom;
	private int unit;

	/**
	 * These are the Size2DSyntax unit constants, so getUnit() can be passed unchanged to MediaSize
	 * and MediaPrintableArea.
	 */
	public static final int INCH = Size2DSyntax.INCH;
	public static final int MM = Size2DSyntax.MM;

	/**
	 * Get the bottom value.
	 * @return a float value
	 */
	public float getBottom() {
		return bottom;
	}

	/**
	 * Create corresponding MediaPrintableArea object.
	 * @param size parameter size, must not be null
	 * @return a MediaPrintableArea object
	 */
	public MediaPrintableArea getPrintableArea( MediaSize size){
		// The paper size is read in this object's own unit, so margins and size need no
		// conversion. Example: A4 in MM is 210 x 297. With margins of 10 on every side, the area
		// starts at (10,10) and is 190 x 277.
		float x = size.getX( getUnit());
		float y = size.getY( getUnit());
		return new MediaPrintableArea(
							getLeft(), getTop(),
							x - getLeft() - getRight(),
							y - getTop() - getBottom(),
							getUnit());
	}

	/**
	 * Construct a CustomMediaMargin object with specified margin values and measure-unit.
	 * @param left  left margin, must not < 0
	 * @param right right margin, must not < 0
	 * @param top 	top margin, must not < 0
	 * @param bottom bottom margin, must not < 0
	 * @param unit 	measurement unit, must be CustomMediaMargin.INCH or CustomMediaMargin.MM
	 */
	public CustomMediaMargin(float left, float right, float top, float bottom, int unit) throws IllegalArgumentException{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		// Only INCH and MM are accepted. Any other unit throws, even though the margins were
		// already assigned above.
		if( unit != INCH && unit != MM){
			throw new IllegalArgumentException( "Argument unit error: must be MM or INCH");
		}else{
			this.unit = unit;
		}
	}

	/**
	 * Get the top value
	 * @return a float value
	 */
	public float getTop() {
		return top;
	}

	/**
	 * Get the right value
	 * @return a float value
	 */
	public float getRight() {
		return right;
	}

	/**
	 * Uses the same category name as the standard MediaPrintableArea attribute that it stands in
	 * for.
	 */
	public java.lang.String getAttributeCategory() {
		return "MediaPrintableArea";
	}

	/**
	 * Get the left value
	 * @return a float value
	 */
	public float getLeft() {
		return left;
	}

	/**
	 * Get the unit value
	 * @return an int value
	 */
	public int getUnit() {
		return unit;
	}
}
