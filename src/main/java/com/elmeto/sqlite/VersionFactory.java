package com.elmeto.sqlite;

import com.elmeto.sqlite.versions.VersionFifth;
import com.elmeto.sqlite.versions.VersionFourth;
import com.elmeto.sqlite.versions.VersionSecond;
import com.elmeto.sqlite.versions.VersionSeventh;
import com.elmeto.sqlite.versions.VersionSixth;
import com.elmeto.sqlite.versions.VersionThird;

/**
 * Knows the upgrade steps of the database. Each step is an Upgrade class whose VersionCode is the
 * version it upgrades to; a new step is added to UPGRADES.
 */
public class VersionFactory {

    private static final Class<?>[] UPGRADES = {
            VersionSecond.class,
            VersionThird.class,
            VersionFourth.class,
            VersionFifth.class,
            VersionSixth.class,
            VersionSeventh.class
    };

    /**
     * The highest VersionCode among the steps, or 1 when there is none.
     */
    public static int getCurrentDBVersion() {
        int version = 1;
        for (Class<?> upgrade : UPGRADES) {
            VersionCode code = upgrade.getAnnotation(VersionCode.class);
            if (code != null && code.value() > version) {
                version = code.value();
            }
        }
        return version;
    }

    /**
     * A new instance of the step that upgrades to this version, or null when there is no such
     * step.
     */
    public static Upgrade getUpgrade(int version) {
        for (Class<?> upgrade : UPGRADES) {
            VersionCode code = upgrade.getAnnotation(VersionCode.class);
            if (code != null && code.value() == version) {
                try {
                    return (Upgrade) upgrade.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }
}
