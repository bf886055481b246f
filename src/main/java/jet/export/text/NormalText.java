/*
 * Static entry points that build an ExportToText for a Communicator and an input file and then
 * publish it; the two-argument form passes -1 for the page number, abssis and rate, and false for
 * isVariable.
 */
package jet.export.text;

import java.io.IOException;

import jet.datastream.Communicator;

public class NormalText
{
	public static void export( Communicator comm, String inputfilename, int pagenumber,
							   int abssis, boolean isVariable, int rate,
							   boolean fillBlank ) throws IOException
	{
		ExportToText exporter = new ExportToText( comm, inputfilename, pagenumber,
												  abssis, isVariable, rate, fillBlank );
		exporter.publish();
	}
	public static void export( Communicator comm, String inputfilename ) throws IOException
	{
		// Calls the six-argument constructor, so no fillBlank value is given.
		ExportToText exporter = new ExportToText( comm, inputfilename, -1, -1, false, -1 );
		exporter.publish();
	}
	public static void export( Communicator comm, String inputfilename, int pagenumber,
							   int abssis, boolean isVariable, int rate ) throws IOException
	{
		ExportToText exporter = new ExportToText( comm, inputfilename, pagenumber,
												  abssis, isVariable, rate );
		exporter.publish();
	}
}
