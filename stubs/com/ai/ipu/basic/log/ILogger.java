// Stand-in for the IPU base library's logger interface, which can't be had here.
package com.ai.ipu.basic.log;

public interface ILogger {

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);
}
