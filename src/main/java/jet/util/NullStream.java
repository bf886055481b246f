package jet.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Discards every byte. The array forms of write inherited from OutputStream also end up here.
 */
public class NullStream extends OutputStream
{
    public void write( int b ) throws IOException
    {
        //do nothing just put it into nowhere
    }
}
