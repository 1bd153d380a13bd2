// Stands in for the Cocos Creator engine's JS bridge: prints each script and keeps the last ones.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    private static final int KEEP = 50;
    private static final LinkedList<String> scripts = new LinkedList<>();
    private static int total;

    /**
     * Runs no script; the engine's bridge evaluates it.
     */
    public static int evalString(String script) {
        System.out.println("[JS] " + script);
        synchronized (scripts) {
            scripts.add(script);
            total++;
            if (scripts.size() > KEEP) {
                scripts.removeFirst();
            }
        }
        return 0;
    }

    /** How many scripts have come so far. */
    public static int total() {
        synchronized (scripts) {
            return total;
        }
    }

    /** The scripts received so far (the last 50), oldest first. */
    public static List<String> scripts() {
        synchronized (scripts) {
            return new ArrayList<>(scripts);
        }
    }
}
