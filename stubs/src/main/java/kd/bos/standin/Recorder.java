// Part of the stand-in platform: what a user would see (messages, opened forms, results) and what
// ran in the background, in order; the host runner prints and clears it after each step.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.List;

public final class Recorder {
    private static final List<String> EVENTS = new ArrayList<>();

    private Recorder() {
    }

    public static synchronized void record(String event) {
        EVENTS.add(event);
    }

    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(EVENTS);
        EVENTS.clear();
        return out;
    }
}
