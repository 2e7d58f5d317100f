package com.pelvovex.fw.config;

import com.pelvovex.fw.config.file.FileConfig;

import java.lang.reflect.Field;

/**
 * Gives a test the state of a new JVM: no active config, then a FileConfig over the given master
 * file, installed the way Loader does it. The Config facade is static, so without this a test
 * would inherit the keys of every test that ran before it.
 */
public final class FreshConfig {

    private FreshConfig() {
    }

    /** Drops the active config, so the next setConfig installs its argument as is. */
    public static void clear() throws Exception {
        Field instance = Config.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Installs a new FileConfig with the given master file (a file path or a class path name). */
    public static void install(String master) throws Exception {
        clear();
        FileConfig.setDefault();
        Config.initialize(master);
    }
}
