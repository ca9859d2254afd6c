/*
 * Holds a set of disposables that are disposed together and stays disposed once dispose runs. The
 * volatile flag gives a lock-free fast path, and each change to the list is re-checked and made
 * under the instance lock. After dispose, add disposes its argument at once and remove returns
 * false.
 */
package reactive.disposable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import disposal.Disposable2;
import errors.ErrorReporter;
import validation.ObjectChecks;

public final class CompositeDisposable implements Disposable2, DisposableContainer {
    /**
     * Created on the first add and set to null by dispose, so null means either nothing was added
     * or the container is disposed.
     */
    public List<Disposable2> disposables;
    public volatile boolean disposed;

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        List<Disposable2> set;

        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            // The list is detached under the lock but disposed outside it, so the elements'
            // dispose calls run without the lock held.
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean add(Disposable2 disposable) {
        ObjectChecks.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable2> set = disposables;
                    if (set == null) {
                        set = new LinkedList<Disposable2>();
                        disposables = set;
                    }

                    set.add(disposable);

                    return true;
                }
            }
        }
        // Reached once the container is disposed; the argument is disposed here so nothing added
        // late stays undisposed, and false reports that it was not added.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean removeAndDispose(Disposable2 disposable) {
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Disposable2 disposable) {
        ObjectChecks.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable2> set = disposables;
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    public void disposeAll(List<Disposable2> set) {
        if (set == null) {
            return;
        }

        List<Throwable> errors = null;

        // Every element is disposed even if earlier ones throw, and each failure goes through
        // ErrorReporter.throwIfFatal before being collected. A single error is rethrown through
        // ExceptionHelper.wrapOrThrow, and two or more are rethrown as a CompositeException.
        for (Disposable2 o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                ErrorReporter.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

}
