/*
 * Editor that collects pending changes in a map, guarded by the preferences object, and writes
 * them through applyChanges on commit or apply. A removal is recorded by storing the editor itself
 * as the value. After writing, it works out which keys actually changed by comparing against the
 * preferences object, then notifies each registered listener once per changed key.
 */
package sg.bigo.core.pref;

import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MultiprocessSharedPreferences$SharedPreferencesImpl$EditorImpl implements Editor {

	final MultiprocessSharedPreferences$SharedPreferencesImpl outer;

	/** Edited values */
	HashMap<String,Object> values = new MultiprocessSharedPreferences$SharedPreferencesImpl$EditorImpl$1(this, 16);

	/** Clear flag */
	boolean clear = false;

	MultiprocessSharedPreferences$SharedPreferencesImpl$EditorImpl(MultiprocessSharedPreferences$SharedPreferencesImpl sp){
		super();
		outer=sp;
	}

	
	/**
	 * Calls every listener for every key, so two listeners and three keys give six calls. A null
	 * key set, as after a failed commit, means no calls at all.
	 */
	void notifyListeners(Set<String> keysModified) {
		if (keysModified == null || outer.listeners == null)return;
		for (OnSharedPreferenceChangeListener listener : outer.listeners.keySet()) {
			for (String key : keysModified) {
				listener.onSharedPreferenceChanged(outer, key);
			}
		}
	}

	@Override
	public Editor putString(String key, String value) {
		synchronized (outer) {
			values.put(key, value);
		}
		return this;
	}

	@Override
	public Editor putStringSet(String key, Set<String> values) {
		synchronized (outer) {
			// The set is copied so that later changes by the caller do not alter the pending
			// value; a null set is stored as null, which applyChanges treats as a removal.
			this.values.put(key,
					(values == null) ? null : new HashSet<String>(values));
		}
		return this;
	}

	@Override
	public Editor putInt(String key, int value) {
		synchronized (outer) {
			values.put(key, Integer.valueOf(value));
		}
		return this;
	}

	@Override
	public Editor putLong(String key, long value) {
		synchronized (outer) {
			values.put(key, Long.valueOf(value));
		}
		return this;
	}

	@Override
	public Editor putFloat(String key, float value) {
		synchronized (outer) {
			values.put(key, Float.valueOf(value));
		}
		return this;
	}

	@Override
	public Editor putBoolean(String key, boolean value) {
		synchronized (outer) {
			values.put(key, Boolean.valueOf(value));
		}
		return this;
	}

	@Override
	public Editor remove(String key) {
		// The editor itself marks a key for removal.
		synchronized (outer) {
			values.put(key, this);
		}
		return this;
	}

	@Override
	public Editor clear() {
		synchronized (outer) {
			clear = true;
		}
		return this;
	}

	@Override
	public boolean commit() {
		boolean result = false;
		Set<String> keysModified = null;

		result = MultiprocessSharedPreferences.applyChanges(outer.pref, clear, true, values.entrySet());

		// keysModified stays null when the write fails, so no listener is notified and the clear
		// flag is kept.
		if (result) {
			keysModified = new HashSet<String>();
			for (Map.Entry<String, Object> field : values.entrySet()) {
				final String k = field.getKey();
				final Object v = field.getValue();

				// A removal counts as a change only if the preferences currently hold the key; a
				// value counts if the key is absent or holds a different value. For example,
				// putting 1 over a stored 1 is not reported.
				if (v == this || v == null) {
					if (outer.containsKey(k)) {
						keysModified.add(k);
					}
				} else {
					if (!outer.containsKey(k) || !v.equals(outer.get(k))) {
						keysModified.add(k);
					}
				}
			}

			clear = false;
		}

		notifyListeners(keysModified);

		return result;
	}

	@Override
	public void apply() {
		Set<String> keysModified = null;

		// The result is ignored: unlike commit, apply always computes the changed keys, resets the
		// clear flag and notifies listeners.
		MultiprocessSharedPreferences.applyChanges(outer.pref, clear, false, values.entrySet());

		keysModified = new HashSet<String>();
		for (Map.Entry<String, Object> field : values.entrySet()) {
			final String k = field.getKey();
			final Object v = field.getValue();

			if (v == this || v == null) {
				if (outer.containsKey(k)) {
					keysModified.add(k);
				}
			} else {
				if (!outer.containsKey(k) || !v.equals(outer.get(k))) {
					keysModified.add(k);
				}
			}
		}

		clear = false;

		notifyListeners(keysModified);
	}

}
