/*
 * Lays out the inline content of one paragraph line by line. addContent adds each component to the
 * open line and adjusts the line height and baseline for text or images. breakContent then places
 * the line's components, shifts them for alignment, grows the block and records the absolute
 * position of each text piece in textInfos. children holds one Stack per line, and lineIndex
 * counts the finished lines, so lineIndex == children.size() means no line is open.
 */
package html;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Stack;
import java.util.Vector;

public class PInfo extends BlockInfo {
	/**
	 * lineStart is the y of the open line's top in the block. lineBase is its baseline y, and
	 * aboveBase and belowBase are the largest extents above and below the baseline.
	 */
	int lineHeight, lineWidth, lineIndex, lineBase, aboveBase, belowBase, lineStart , indent;
	Vector textInfos;

	/**
	 * True when there are no lines, no line is open, or the last line is empty.
	 */
	boolean hasNoContent() {
		return children.isEmpty() || lineIndex == children.size() || ((Stack)children.peek()).isEmpty();
	}
	public PInfo(Vector textInfos) {
		this.textInfos = textInfos;
	}
	/**
	 * Does nothing unless a line is open. It places that line's components left to right and then
	 * closes the line.
	 */
	public void breakContent() {
		if (lineIndex < children.size()) {
			int ofs = indent;
			Stack line = (Stack)children.peek();
			// shift the line by the free space according to the block alignment
			if (lineWidth < availableWidth) {
				if (align.isAlign(-65534))
					ofs += availableWidth - lineWidth + indent;
				else
					if (align.isAlign(-65535))
						ofs += (availableWidth - lineWidth) / 2 + indent;
			}
			Dimension size = block.getSize();
			for (int ic = 0; ic < line.size(); ic++) {
				GUIContent content = (GUIContent)line.elementAt(ic);
				Dimension isize = content.size();
				int top;
				// Images are placed by their own alignment against the line's ascent plus descent.
				// Text is placed so its ascent ends on the shared baseline.
				if (content instanceof GUIImage) {
					int contentHeight = aboveBase + belowBase;
					if (((GUIImage)content).align == null || ((GUIImage)content).align.isAlign(65535)) {
						if (isize.height > contentHeight && lineHeight - (lineBase - aboveBase - lineStart) < isize.height)
							top = lineStart;
						else
							top = lineBase - aboveBase;
					} else
						if (((GUIImage)content).align.isAlign(131071) || ((GUIImage)content).align.isAlign(-65535))
							if (isize.height == contentHeight)
								top = lineBase - aboveBase;
							else
								if (isize.height < contentHeight)
									top = lineBase - (contentHeight >> 1) - (isize.height >> 1);
								else
									top = lineBase - (isize.height >> 1);
						else
							top = lineBase + belowBase - isize.height;
				} else {
					Font font = content.getFont();
					top = lineBase - content.getToolkit().getFontMetrics(font).getAscent();
				}
				content.setLocation(ofs, top);
				block.add(content);
				ofs += isize.width;
				if (content instanceof GUIText) {
					Point point = content.getLocation();
					Component comp = content.getParent();
					// Adds up parent offsets until it reaches the GUIBody, giving a position
					// relative to the body. This needs a GUIBody ancestor.
					while (! (comp instanceof GUIBody)) {
						Point pt = comp.getLocation();
						point.translate(pt.x, pt.y);
						comp = comp.getParent();
					}
					textInfos.addElement(new TextInfo(point.x, point.y, (GUIText)content));
				}
			}
			if (ofs > size.width)
				size.width = ofs;
			size.height += lineHeight;
			block.setSize(size);
			lineHeight = lineWidth = 0;
			lineIndex++;
			// The peek still returns the line just closed, because no new line has been pushed. A
			// list label at its start makes the following lines indented by 40.
			Object obj = ((Stack)children.peek()).elementAt(0);
			// list items leave room for their label
			if (obj instanceof GUINumLbl || obj instanceof GUIListLabel) {
				availableWidth -= 40; indent = 40;
			}
		}
	}
	/**
	 * Closes this paragraph's line and then asks each parent in turn to close its own.
	 */
	public boolean breakBlock() {
		breakContent();
		if (parent != null)
			return parent.breakBlock();
		else
			return false;
	}
	public void addContent(GUIContent c) {
		Stack line;
		int top, bottom, faceHeight;
		// Opening a new line starts it at the block's current height, with the baseline at the top
		// until content pushes it down.
		if (lineIndex == children.size()) {
			children.push(line = new Stack());
			lineStart = block.getSize().height;
			lineBase = lineStart;
			aboveBase = 0;
			belowBase = 0;
		} else
			line = (Stack)children.peek();
		Dimension dm = c.getPreferredSize();
		c.setSize(dm);
		line.addElement(c);
		if (c instanceof GUIImage) {
			if (dm.height > aboveBase + belowBase) {
				if (((GUIImage)c).align == null || ((GUIImage)c).align.isAlign(65535)) {
					bottom = lineBase + belowBase - lineStart;
					if (bottom < dm.height && lineHeight < dm.height)
						lineHeight += dm.height - (bottom - (aboveBase + belowBase));
				} else
					if (((GUIImage)c).align.isAlign(131071) || ((GUIImage)c).align.isAlign(-65535)) {
						top = dm.height >> 1;
						bottom = lineBase + belowBase - lineStart;
						if (top > bottom)
							lineBase += top - bottom;
						int lower = dm.height - top;
						int room = lineHeight - (lineBase + belowBase - lineStart);
						if (lower > room && lineHeight < dm.height)
							lineHeight += lower - room;
					} else {
						// image sits on the base line
						top = dm.height - (lineBase + aboveBase - lineStart);
						if (top > 0) {
							lineBase += top;
							if (lineHeight < dm.height)
								lineHeight += top;
						}
					}
			}
		} else {
			// For example, the first text 16 high with ascent 12 gives lineHeight 16, lineBase
			// lineStart+12, aboveBase 12 and belowBase 4. Then 12+4-16 = 0, so no correction
			// follows.
			Font font = c.getFont();
			faceHeight = c.getToolkit().getFontMetrics(font).getAscent();
			if (dm.height > lineHeight)
				lineHeight = dm.height;
			if ((top = faceHeight - aboveBase) > 0) {
				lineBase += top;
				aboveBase = faceHeight;
			}
			if ((bottom = dm.height - faceHeight - belowBase) > 0) 
				belowBase += bottom;
			// If baseline plus descent runs past the line's bottom, the baseline is moved up to
			// fit. Failing that, the line grows to the full ascent plus descent.
			if (lineBase + belowBase - lineStart - lineHeight > 0) {
				top = aboveBase + belowBase;
				if (top <= lineHeight) {
					lineBase = lineHeight - belowBase + lineStart;
				} else {
					lineBase = lineStart + aboveBase;
					lineHeight = top;
				}
			}
		}
		lineWidth += dm.width;
	}

	/**
	 * Width left on the open line, which can be negative once the line overflows.
	 */
	public int remains() {
		return availableWidth - lineWidth;
	}
}
