// Stand-in for the IPU base library's logger factory: hands out an ILogger writing through java.util.logging.
package com.ai.ipu.basic.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IpuLoggerFactory {

    public static ILogger getLogger(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return new ILogger() {
            public void debug(String msg) {
                logger.log(Level.FINE, msg);
            }

            public void info(String msg) {
                logger.log(Level.INFO, msg);
            }

            public void warn(String msg) {
                logger.log(Level.WARNING, msg);
            }

            public void error(String msg) {
                logger.log(Level.SEVERE, msg);
            }
        };
    }
}
