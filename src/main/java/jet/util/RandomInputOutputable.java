package jet.util;

/**
 * A random access store that can be both read and written.
 */
public interface RandomInputOutputable extends RandomInputable, RandomOutputable
{
}
