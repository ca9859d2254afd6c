/*
 * Monitor event for a leaked object, titled "Leak". The weak reference is transient, so
 * serializers that honor that modifier keep only the description text in leakObject.
 */
package sg.bigo.apm.plugins.memoryleak;

import androidx.annotation.Nullable;

import leakcanary.KeyedWeakReference;

import sg.bigo.apm.base.MonitorEvent;

public class LeakStat extends MonitorEvent {
	public String leakObject;
	@Nullable
	public transient KeyedWeakReference leakRef;

	public LeakStat() {
	}

	public LeakStat(String leakObject) {
		this.leakObject = leakObject;
	}

	public LeakStat(KeyedWeakReference leakRef) {
		this.leakObject = leakRef.getDescription();
		this.leakRef = leakRef;
	}

	@Override
	public String getTitle() {
		return "Leak";
	}
}
