package org.galvalor.stark.reward.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read once from stark_reward.properties on the class path.
 */
public class RewardConfig {

    private static Properties settings;

    /**
     * The setting under key, or null when it is not set.
     */
    public static synchronized Object getValue(Context context, String key) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = RewardConfig.class.getResourceAsStream("/stark_reward.properties")) {
                if (in != null) {
                    settings.load(in);
                }
            } catch (IOException e) {
                // no settings: every value reads as unset
            }
        }
        return settings.getProperty(key);
    }
}
