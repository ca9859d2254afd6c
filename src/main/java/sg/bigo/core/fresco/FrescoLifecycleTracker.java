/*
 * Evicts from Fresco's memory cache the image URIs recorded for a lifecycle owner once that owner
 * is destroyed. Putting an owner into ownerUris also adds the shared sUriCleaner to its lifecycle.
 * On ON_DESTROY the cleaner evicts each recorded URI, removes itself as an observer and drops the
 * owner's entry. All state is static and shared by every caller.
 */
package sg.bigo.core.fresco;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import app.util7.AppContext;
import androidx.collection.ArrayMap;

/**
 * {@link androidx.lifecycle.Lifecycle} aware for {@link Fresco}.
 */
public final class FrescoLifecycleTracker {

  private static final String TAG = "fresco-utils";

  /**
   * put replaces the owner's existing set, so callers must add to the set returned by get to keep
   * earlier URIs.
   */
  public static final ArrayMap<LifecycleOwner, HashSet<Uri>> ownerUris = new ArrayMap<LifecycleOwner, HashSet<Uri>>() {
    @Override public HashSet<Uri> put(LifecycleOwner owner, HashSet<Uri> uris) {
      // Recording an owner adds the cleaner to its lifecycle; adding it again changes nothing.
      owner.getLifecycle().addObserver(sUriCleaner);
      return super.put(owner, uris);
    }
  };
  private static final HashSet<WeakReference<LifecycleOwner>> handledOwners = new HashSet<>();

  /**
   * Declared after ownerUris but read only when put runs, which is after static initialization, so
   * the field order does not matter.
   */
  private static final GenericLifecycleObserver sUriCleaner = new GenericLifecycleObserver() {
    @Override public void onStateChanged(@NonNull LifecycleOwner owner, Lifecycle.Event event) {
      if (event == Lifecycle.Event.ON_DESTROY) {
        final HashSet<Uri> uris = (HashSet<Uri>) getOwnerUris().get(owner);
        final Iterator<Uri> iterator = uris.iterator();

        while (iterator.hasNext()) {
          final Uri uri = iterator.next();
          Fresco.getImagePipeline().evictFromMemoryCache(uri);

          if (AppContext.isDebugMode()) {
            Log.d(TAG, "Remove##owner:" + owner.toString() + ",uri:" + uri.toString());
          }
        }

        // Dropping both the observer and the entry stops the static map from keeping the destroyed
        // owner reachable.
        owner.getLifecycle().removeObserver(this);

        getOwnerUris().remove(owner);
      }
    }
  };

  public static ArrayMap getOwnerUris() {
    return ownerUris;
  }
}
