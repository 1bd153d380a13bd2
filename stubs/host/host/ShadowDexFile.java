// Stands in for what dalvik.system.DexFile lists on a device (the app's classes); Robolectric runs no dex.
package host;

import dalvik.system.DexFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Lists every class in the folder the app's compiled code was loaded from (the one holding its R),
 * as the app's dex would.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Ignores the file name; the platform's DexFile opens that file and throws IOException when it
     * cannot.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        String r = RuntimeEnvironment.getApplication().getPackageName().replace('.', '/') + "/R.class";
        URL url = ShadowDexFile.class.getClassLoader().getResource(r);
        String path;
        try {
            path = new File(url.toURI()).getPath();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<String> names = new ArrayList<>();
        collect(new File(path.substring(0, path.length() - r.length())), "", names);
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, pkg + name + ".", names);
            } else if (name.endsWith(".class")) {
                names.add(pkg + name.substring(0, name.length() - ".class".length()));
            }
        }
    }
}
