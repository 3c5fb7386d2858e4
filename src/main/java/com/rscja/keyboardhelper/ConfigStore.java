/*
 * Singleton key-value store that keeps settings in a Java properties file named config inside the
 * app's private config directory. Each get reloads the whole file. Each set reloads the file,
 * changes one key and rewrites it, so nothing is cached between calls. The Context from the first
 * getInstance call is used for all later calls.
 */
package com.rscja.keyboardhelper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigStore {

	public static String serverAddress = "192.168.1.1";
	public static int serverPort = 8080;

	public static final String rootDir = Environment.getExternalStorageDirectory() + File.separator + "KeyboardHelper" + File.separator;
	public static final String rootDirPath = Environment.getExternalStorageDirectory() + File.separator + "KeyboardHelper" + File.separator;


	private Context context;
	private static ConfigStore instance;

	public static ConfigStore getInstance(Context context) {
		// Not synchronized, and a context passed on later calls is ignored.
		if (instance == null) {
			instance = new ConfigStore();
			instance.context = context;
		}
		return instance;
	}

	public void setProperty(String key, String value) {
		Properties props = loadProperties();
		props.setProperty(key, value);
		saveProperties(props);
	}

	public String getProperty(String key) {
		Properties props = loadProperties();
		if (props != null)
			return props.getProperty(key);

		return null;
	}

	private void saveProperties(Properties props) {
		FileOutputStream fos = null;
		try {
			File conf = context.getDir("config", Context.MODE_PRIVATE);
			File cfile = new File(conf, "config");
			fos = new FileOutputStream(cfile);
			// Store writes every key in the loaded set, so keys already in the file survive a
			// single-key update.
			props.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public Properties loadProperties() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf = context.getDir("config", Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + "config");
			// A missing or unreadable file is ignored, leaving an empty Properties, so lookups on
			// a fresh install return null.
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

}
