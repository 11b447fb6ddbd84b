/*
 * Reads values from a Java properties file whose path is fixed for each instance. The single-key
 * lookup caches results in a static map shared by all instances, while the list lookup always
 * rereads the file.
 */
package com.pelnotix.odlive.utils.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigProperty {
    private String fileName;
    /**
     * Static and shared by every instance; entries are keyed by file name and property key.
     */
    private static Map<String,String> propertyMap = new HashMap<>();


    public ConfigProperty(String fileName){
        this.fileName=fileName;
    }

    /**
     * Returns the cached value when it is non-null; otherwise it loads the file, looks up the key
     * and caches the result, so a missing key is reread on every call while a found value is never
     * refreshed.
     */
    public String getProperty(String key) throws FileNotFoundException, IOException{
        String value = null;
        // The NUL separator keeps the file name and the key apart inside the combined cache key.
        String cacheKey = fileName + '\0' + key;
        value = propertyMap.get(cacheKey);
        Properties properties=new Properties();
        if (value == null) {
            FileInputStream inputStream = new FileInputStream(fileName);
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
            value=properties.getProperty(key);
            propertyMap.put(cacheKey, value);
        }

        return value;
    }

    public Map<String, String> getProperty(List<String> keyList) throws FileNotFoundException, IOException {
        Map<String,String> map=new HashMap<String,String>();
        FileInputStream inputStream = null;
        Properties properties=new Properties();
        try {
            inputStream = new FileInputStream(fileName);
            properties.load(inputStream);
            for (String key : keyList) {
                map.put(key, properties.getProperty(key));
            }
        }finally {
            if(inputStream!=null){
                inputStream.close();
            }
        }
        return map;
    }
}
