package jet.log;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 *
 *	This class creates log4j's logger instances.
 *
 *@see JRLogger
 */

public class JRLoggerFactory implements LoggerFactory {

    public JRLoggerFactory() {
    }

    /**
     * log4j calls this only for names not yet in its repository.
     */
    public Logger makeNewLoggerInstance(String name) {
		return new JRLogger (name);
    }
}
