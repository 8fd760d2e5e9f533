/*
 * Saves objects as JSON strings in SharedPreferences using Gson. Construct it, optionally call
 * setPrefName, then call open to bind the file. Before open, reads return defaults or null and
 * writes are dropped. The Gson instance is a static field that every constructor call replaces, so
 * all instances share the latest one.
 */
package nativesdk.ad.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonPreferences {

	/**
	 * Stays -1 until open sets MODE_PRIVATE.
	 */
	private int mode = -1;
	private String prefName;
	private Context context;

	/**
	 * Bound by open() to this instance's file.
	 */
	private SharedPreferences sharedPreferences;
	private static Gson gson;

	public JsonPreferences(Context context) {
		this.context = context;
		try {
			gson = new Gson();
		} catch (Throwable t) {
			gson = null;
			t.printStackTrace();
		}
	}

	public String getString(String key) {
		// An absent key yields "", which Gson parses to null, so getObject returns null for it.
		return getStringWithDefault(key, "");
	}

	public String getStringWithDefault(String key, String defaultValue) {
		return sharedPreferences != null ? sharedPreferences.getString(key, defaultValue) : defaultValue;
	}

	public <T> T getObject(String key, Class<T> clazz) {
		T result = null;
		if (sharedPreferences != null && gson != null) {
			try {
				result = gson.fromJson(getString(key), clazz);
			} catch (Throwable t) {
				// Malformed JSON or a type mismatch is swallowed, and the caller gets null.
				t.printStackTrace();
			}
		}
		return result;
	}

	public JsonPreferences open() {
		if (context == null) {
			// A null context returns null rather than this, so a chained open() leaves the caller
			// holding null.
			return null;
		}
		if (TextUtils.isEmpty(prefName)) {
			// With no name set, the file is named after the app's package.
			prefName = context.getPackageName();
		}
		mode = Context.MODE_PRIVATE;
		sharedPreferences = context.getSharedPreferences(prefName, mode);
		return this;
	}

	public JsonPreferences setPrefName(String prefName) {
		this.prefName = prefName;
		return this;
	}

	public void putObject(String key, Object obj) {
		if (gson != null && obj != null) {
			try {
				putString(key, gson.toJson(obj));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void putString(String key, String value) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, value);
			// apply updates the in-memory values at once and writes to disk in the background, so
			// a read right after a put sees the new value.
			editor.apply();
		}
	}
}
