/*
 * Holds a byte-level string decoder and a DisplayManager listener that tracks seen display IDs and
 * flags one that no longer resolves. Each display callback updates the id set under the listener's
 * monitor and then recomputes the static invalidDisplayId. Each recomputation first resets that
 * field to 0, so 0 means no invalid display was found in the last pass.
 */
package com.netease.mobsec.deviceid;

import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.HashSet;
import java.util.Set;

/**
 * Display helper.
 *
 */
public class DisplayHelper {

    /**
     * Volatile so a write from one thread is seen by others without locking.
     */
    public static volatile boolean listening;
    public static volatile int invalidDisplayId;

    /**
     * Decodes an obfuscated string with the given key.
     */
    public static String decodeString(char[] chars, String key) {
        // Rewrites chars in place and returns a new String built over it, so the caller's array is
        // changed. Chars above 0xff are XORed with the low byte of the matching key char. Other
        // chars go through a bit rotation, an index-dependent add and XOR, constant offsets and a
        // second rotation, then an XOR with the key char, with every step masked to 8 bits. The
        // key repeats via index % keyLength, so a non-empty array needs a non-empty key or the
        // call throws ArithmeticException.
        int keyLength = key.length();
        for (int index = 0; index < chars.length; index++) {
            char ch = chars[index];
            if (ch > 0xff) {
                chars[index] = (char) ((ch ^ (key.charAt(index % keyLength) & 0xff)) & 0xffff);
            } else {
                // Rotates the low 8 bits right by one: for ch = 0x03, (0x03 << 7) | (0x03 >> 1) =
                // 0x181, which is masked to 0x81.
                int rotated = ((ch << 7) | (ch >> 1)) & 0xff;
                int first = (((((rotated + index) & 0xff) ^ index) & 0xff) + 139) & 0xff;
                int second = (((((first << 7) & 0xff) ^ ((first >> 1) & 0xff)) & 0xff) - 117) & 0xff;
                // Rotates the byte right by three; for example 0x81 becomes (0x20 | 0x10) = 0x30.
                int third = (((second << 5) & 0xff) | ((second >> 3) & 0xff)) & 0xff;
                chars[index] = (char) ((third ^ key.charAt(index % keyLength)) & 0xff);
            }
        }
        return new String(chars);
    }

    public static class DisplayChangeListener implements DisplayManager.DisplayListener {

        public final DisplayManager displayManager;
        public final Set<Integer> displayIds = new HashSet<Integer>();

        public DisplayChangeListener(DisplayManager displayManager) {
            super();
            this.displayManager = displayManager;
        }

        /**
         * Scans a copy of displayIds so the loop is not affected by later changes to the set. The
         * default display is skipped. A display that getDisplay reports as null is recorded, and
         * when several are null the last one in HashSet iteration order wins. Exceptions from
         * getDisplay are swallowed so one bad id does not stop the scan.
         */
        public final void updateInvalidDisplay() {
            invalidDisplayId = 0;
            Set<Integer> displaySet = new HashSet<Integer>(displayIds);
            if (displaySet.size() <= 0) {
                return;
            }
            for (Integer id: displaySet) {
                if (id == Display.DEFAULT_DISPLAY) {
                    continue;
                }
                try {
                    Display display = displayManager.getDisplay(id);
                    if (display == null) {
                        invalidDisplayId = id;
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        @Override
        public void onDisplayAdded(int id) {
            // Callbacks lock the listener so set changes and rescans run one at a time. An added
            // or changed id is inserted before rescanning, and a duplicate id is simply ignored by
            // the set.
            synchronized (this) {
                try {
                    displayIds.add(id);
                    updateInvalidDisplay();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        @Override
        public void onDisplayChanged(int id) {
            synchronized (this) {
                try {
                    displayIds.add(id);
                    updateInvalidDisplay();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        @Override
        public void onDisplayRemoved(int id) {
            synchronized (this) {
                try {
                    // The removed id leaves the set before the rescan, so it can no longer be
                    // reported as invalid.
                    displayIds.remove(id);
                    updateInvalidDisplay();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }
}
