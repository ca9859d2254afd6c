/*
 * Wraps a raw Intent as an activity-result contract: the caller's Intent is launched unchanged,
 * and the returned result code and data Intent are packed into an ActivityResult without being
 * interpreted.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class IntentContract extends ActivityContract<Intent, ActivityResult> {


  @NonNull
  @Override
  public Intent createIntent(@NonNull Context context, @NonNull Intent intent) {
    return passThrough(intent);
  }


  @NonNull
  public Intent passThrough(@NonNull Intent intent) {
    return intent;
  }


  @NonNull
  @Override
  public ActivityResult parseResult(int result, @Nullable Intent intent) {
    return new ActivityResult(result, intent);
  }
}
