/*
 * Abstract base that tracks a value of type T and passes it to the registered listeners. Adding
 * the first listener triggers readState and onStartTracking, and removing the last one triggers
 * onStopTracking. A newly added listener is handed the current state at once while the lock is
 * held. Later changes made through setState are handed to a snapshot of the listeners inside a
 * Runnable submitted to the executor taken from taskExecutor. Both the listener set and the state
 * are guarded by lock.
 */
package app.work.constraints;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import s4.h_2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ConstraintTracker<T> {

	public static final String TAG = h_2.f("ConstraintTracker");

	public final Context context;
	public final e5.a_2 taskExecutor;
	public final Set<x4.a_2<T>> listeners = new LinkedHashSet<x4.a_2<T>>();
	public T state;
	public final Object lock = new Object();

	public ConstraintTracker(@NonNull Context context, @NonNull e5.a_2 taskExecutor) {
		this.context = context.getApplicationContext();
		this.taskExecutor = taskExecutor;
	}

	public void addListener(x4.a_2<T> listener) {
		synchronized (lock) {
			// A listener already in the set is ignored completely: it gets no callback and
			// tracking is not restarted.
			if (listeners.add(listener)) {
				// State is read fresh whenever tracking starts, because it is not refreshed while
				// there are no listeners.
				if (listeners.size() == 1) {
					state = readState();
					h_2.c().a(TAG, String.format("%s: initial state = %s",
							getClass().getSimpleName(), state));
					onStartTracking();
				}
				listener.a(state);
			}
		}
	}

	public void removeListener(x4.a_2<T> listener) {
		synchronized (lock) {
			if (listeners.remove(listener) && listeners.isEmpty()) {
				onStopTracking();
			}
		}
	}

	public void setState(T newState) {
		synchronized (lock) {
			// Skips both the identical reference and an equal value. Example: state null and
			// newState non-null passes the first check and then the null check, so the update goes
			// through.
			if (state != newState && (state == null || !state.equals(newState))) {
				state = newState;
				// Copying the set means listeners added or removed after this point do not change
				// this delivery.
				final List<x4.a_2<T>>
						listenersList = new ArrayList<x4.a_2<T>>(listeners);
				((e5.b_2) taskExecutor).c().execute(new Runnable() {
					@Override
					public void run() {
						for (x4.a_2<T> listener : listenersList) {
							// state is read when the task runs, not when it was queued, and the
							// read happens outside the lock.
							listener.a(state);
						}
					}
				});
			}
		}
	}

	public abstract T readState();

	public abstract void onStartTracking();

	public abstract void onStopTracking();
}
