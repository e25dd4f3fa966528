// Stand-in for the platform's log factory: errors and warnings go to standard error (with the
// class name), info and debug only when the system property standin.log=info is set.
package kd.bos.logging;

public class LogFactory {
    private static final boolean INFO = "info".equals(System.getProperty("standin.log"));

    public static Log getLog(Class<?> c) {
        return getLog(c.getSimpleName());
    }

    public static Log getLog(String name) {
        return new Log() {
            private void out(String level, String msg, Object... args) {
                Throwable t = null;
                StringBuilder sb = new StringBuilder();
                String text = String.valueOf(msg);
                int arg = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.startsWith("{}", i) && args != null && arg < args.length) {
                        sb.append(args[arg++]);
                        i++;
                    } else {
                        sb.append(text.charAt(i));
                    }
                }
                if (args != null && args.length > arg && args[args.length - 1] instanceof Throwable) {
                    t = (Throwable) args[args.length - 1];
                }
                // A throwable is written only as its toString text, never with its stack trace,
                // unlike the platform's log, which writes the stack trace.
                System.err.println("[" + level + "] " + name + ": " + sb + (t == null ? "" : " (" + t + ")"));
            }

            public void info(String msg, Object... args) { if (INFO) { out("INFO", msg, args); } }
            public void debug(String msg, Object... args) { if (INFO) { out("DEBUG", msg, args); } }
            public void warn(String msg, Object... args) { out("WARN", msg, args); }
            public void error(String msg, Object... args) { out("ERROR", msg, args); }
            public void error(String msg, Throwable t) { out("ERROR", msg, t); }
            public void error(Throwable t) { out("ERROR", String.valueOf(t)); }
            public void warn(String msg, Throwable t) { out("WARN", msg, t); }
            public void info(String msg, Throwable t) { info(msg, new Object[]{t}); }
            public boolean isDebugEnabled() { return INFO; }
            public boolean isInfoEnabled() { return INFO; }
        };
    }
}
