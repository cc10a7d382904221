/*
 * Loads build.prop from the system root directory into a Properties object when load is called,
 * passing on any IOException, and answers key lookups with a caller-supplied default.
 */
package com.daltarel.flashlight.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {

    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();

        FileInputStream inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        properties.load(inputStream);
        inputStream.close();
    }

    public String getProperty(String key, String defaultValue){
        return properties.getProperty(key, defaultValue);
    }

    public static BuildProperties load() throws IOException {
        return new BuildProperties();
    }
}
