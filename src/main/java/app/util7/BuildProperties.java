/*
 * Loads the system partition's build.prop into a Properties object through a lazily created holder
 * singleton, and answers key lookups with a default.
 */
package app.util7;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {
    public final static String TAG = BuildProperties.class.getSimpleName(); 
    public static BuildProperties getInstance() {
        return InstanceHolder.instance;
    }
	public final Properties properties = new Properties();
	public BuildProperties() {
		FileInputStream fis = null;
		try {
			File file = new File(Environment.getRootDirectory(),
					"build.prop");
			fis = new FileInputStream(file);
			// If reading fails the Properties stay empty and every lookup returns its default.
			properties.load(fis);
		} catch (IOException e) { 
            Log.e(TAG, "failed to create BuildProperties" + e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// IGNORE IT
				}
			}
		}
	}

	public String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}
	public static class InstanceHolder{
		/**
		 * Created on the first call to getInstance, so through it the file is read once per
		 * process.
		 */
		public static BuildProperties instance = new BuildProperties();
	}
}
