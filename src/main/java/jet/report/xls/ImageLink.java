package jet.report.xls;

import java.awt.Image;

/**
 * Holds an image, its left and top offsets and an HLink. The location is set separately through
 * setLocation.
 */
class ImageLink{
	Image image;
	int left;
	int top;
	ChartLocInfo location;
	HLink link;
	void setLocation(ChartLocInfo location){
		this.location = location;
	}
	ImageLink(Image image, int left,int top, HLink link){
		this.image = image;
		this.left = left;
		this.top = top;
		this.link = link;
	}
}
