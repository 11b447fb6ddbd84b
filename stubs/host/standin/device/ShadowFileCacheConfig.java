/*
 * Both settings are static, so every instance shares them; getters give null until set.
 */
package standin.device;

import com.lannotix.smarthome.FileCacheConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for the SDK's file cache settings: the directory and namespace are kept.
 */
@Implements(FileCacheConfig.class)
public class ShadowFileCacheConfig {
    private static String directory;
    private static String namespace;

    @Implementation
    protected void nativeSetCacheDirectory(String dir) {
        directory = dir;
    }

    @Implementation
    protected String nativeGetCacheDirectory() {
        return directory == null ? null : SimCameras.str(directory);
    }

    @Implementation
    protected void nativeSetCacheNamespace(String space) {
        namespace = space;
    }

    @Implementation
    protected String nativeGetCacheNamespace() {
        return namespace == null ? null : SimCameras.str(namespace);
    }
}
