/*
 * Records events locally. Each send appends its parameter array to the static list sent, which
 * every instance in the process shares, and logs the parameters joined by spaces.
 */
package jp.obdeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service: it sends nothing anywhere. Each event is kept in the list
 * sent and written to the log.
 */
public class Analytics {
    public static final List<String[]> sent = new ArrayList<String[]>();
    final GameContext app;

    public Analytics(GameContext app) {
        this.app = app;
    }

    public void send(String... params) {
        sent.add(params);
        Log.log("analytics", Log.join(params));
    }
}
