/*
 * HashMap with a set initial capacity that keeps a reference to the editor using it; put only
 * delegates to HashMap.
 */
package sg.bigo.core.pref;

import java.util.HashMap;

public class MultiprocessSharedPreferences$SharedPreferencesImpl$EditorImpl$1 extends HashMap<String, Object> {

	public final MultiprocessSharedPreferences$SharedPreferencesImpl$EditorImpl outer;

	public MultiprocessSharedPreferences$SharedPreferencesImpl$EditorImpl$1(MultiprocessSharedPreferences$SharedPreferencesImpl$EditorImpl editor, int capacity) {
		super(capacity);
		outer = editor;
	}

	@Override
	public Object put(String key, Object value) {
		Object oldValue = super.put(key, value);
		return oldValue;
	}


}
