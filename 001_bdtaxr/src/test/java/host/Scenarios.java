package host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Plays a scenario of a part's test resources through the host runner, as the tests of every part
 * do, and picks answers out of what it printed.
 */
public final class Scenarios {

    private Scenarios() {
    }

    /** Plays NNN_bdtaxr/src/test/resources/scenarios/name; files it names are read beside it. */
    public static String play(String part, String name) throws IOException {
        // The path is relative to the working directory, so part must be the part's directory
        // name, such as 001_bdtaxr.
        File dir = new File(part + "/src/test/resources/scenarios");
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return new HostRunner(dir).run(text);
    }

    /** The line printed after the n-th step (from 1) that calls the method. */
    public static String answer(String out, String method, int n) {
        int at = -1;
        for (int i = 0; i < n; i++) {
            // Each search starts one past the previous hit, so the loop ends on the n-th
            // occurrence.
            at = out.indexOf("\"method\":\"" + method + "\"", at + 1);
        }
        // The answer is the line after the one that names the method. It must end with '\n'.
        int start = out.indexOf('\n', at) + 1;
        return out.substring(start, out.indexOf('\n', start));
    }
}
