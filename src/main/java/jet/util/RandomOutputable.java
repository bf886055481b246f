package jet.util;

import java.io.DataOutput;

/**
 * A random access sink of data.
 */
public interface RandomOutputable extends RandomAccessable, DataOutput
{
}
