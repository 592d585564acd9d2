package com.sylatec;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's ad settings, read once from game_ad.properties on the class path.
 */
final class GameAdSettings {

    private static Properties settings;

    static synchronized Properties get() {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = GameAdSettings.class.getResourceAsStream("/game_ad.properties")) {
                if (in != null) {
                    settings.load(in);
                }
            } catch (IOException e) {
                // no settings: every switch reads as off and every count as 0
            }
        }
        return settings;
    }

    static boolean getBoolean(String key) {
        return Boolean.parseBoolean(get().getProperty(key));
    }

    static long getLong(String key) {
        try {
            return Long.parseLong(get().getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String getString(String key) {
        return get().getProperty(key);
    }
}
