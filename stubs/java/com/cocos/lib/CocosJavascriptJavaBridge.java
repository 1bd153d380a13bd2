// Stands in for the Cocos Creator engine's JS bridge: prints each script and keeps the last ones.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    private static final int KEEP = 50;
    private static final LinkedList<String> scripts = new LinkedList<>();

    public static int evalString(String script) {
        System.out.println("[JS] " + script);
        synchronized (scripts) {
            scripts.add(script);
            if (scripts.size() > KEEP) {
                scripts.removeFirst();
            }
        }
        return 0;
    }

    /** The scripts received so far (the last 50), oldest first. */
    public static List<String> scripts() {
        synchronized (scripts) {
            return new ArrayList<>(scripts);
        }
    }
}
