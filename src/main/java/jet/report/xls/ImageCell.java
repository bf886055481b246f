package jet.report.xls;

import jet.datastream.DSPicture;

/**
 * Pairs a picture with the location it is placed at.
 */
class ImageCell{
	ImageCell(ChartLocInfo location,DSPicture picture){
		this.location = location;
		this.picture = picture;
	}
	ChartLocInfo location;
	DSPicture picture;
}
