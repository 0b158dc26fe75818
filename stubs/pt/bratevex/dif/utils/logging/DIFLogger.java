package pt.bratevex.dif.utils.logging;

import java.util.logging.Logger;

/**
 * Stand-in for the maker's framework logger (not served): hands each message on to the
 * java.util.logging logger of this class's name, debug at level FINE.
 */
public class DIFLogger {

    private static final DIFLogger INSTANCE = new DIFLogger();

    private final Logger logger = Logger.getLogger(DIFLogger.class.getName());

    public static DIFLogger getLogger() {
        return INSTANCE;
    }

    public void debug(String message) {
        logger.fine(message);
    }

}
