package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

/**
 * The JGraphics of a page printed with a PrinterJob.
 */
public class JPrinterGraphics extends JGraphics implements PrinterGraphics {

	private PrinterJob printerJob;

	public JPrinterGraphics(Graphics2D impl, PrinterJob printerJob) {
		super(impl);
		this.printerJob = printerJob;
	}

	public PrinterJob getPrinterJob() {
		return printerJob;
	}

	/**
	 * The copy draws through a copy of impl and keeps the same PrinterJob, so it is still a
	 * PrinterGraphics.
	 */
	public Graphics create() {
		return new JPrinterGraphics((Graphics2D) impl.create(), printerJob);
	}
}
