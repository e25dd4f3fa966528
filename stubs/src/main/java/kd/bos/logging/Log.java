// Stand-in for the platform's log.
package kd.bos.logging;

public interface Log {
    void info(String msg, Object... args);
    void debug(String msg, Object... args);
    void warn(String msg, Object... args);
    void error(String msg, Object... args);
    void error(String msg, Throwable t);
    void error(Throwable t);
    void warn(String msg, Throwable t);
    void info(String msg, Throwable t);
    boolean isDebugEnabled();
    boolean isInfoEnabled();
}
