/*
 * Contract for a string key-value store: select a store, read or change keys in memory, then
 * commit to save them.
 */
package com.alritra.gamesdk.data;

public interface Reader {
    Reader get(String name);

    void refresh();

    String read(String key);

    Reader write(String key, String value);

    Reader clear(String key);

    void commit();
    
}
