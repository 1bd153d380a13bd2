/*
 * Lists the class names in the app's own installed code that contain the text
 * com.alritra.growsdk.thirdSDK anywhere, not just as a prefix. An IOException is printed, and
 * whatever was collected so far, possibly nothing, is returned.
 */
package com.alritra.pushbase.util;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ReflectUtil {
    public static List<String> getClassName(Context context){
        List<String> classList = new ArrayList<>();
        try {
            DexFile df = new DexFile(context.getPackageCodePath());
            for (Enumeration<String> iter = df.entries(); iter.hasMoreElements(); ) {
                String className = iter.nextElement();
                if(className.contains("com.alritra.growsdk.thirdSDK")){
                    classList.add(className);
                }
            }
            df.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return classList;
    }
}
