package app.contract;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * App版本的除了支持ActivityResult之外还支持同步解析结果(不启动Activity，立即解析请求)
 */
public abstract class ActivityContract<I, O> extends ActivityResultContract<I, O> {

  /**
   * 定义输出结果，与结果码无关
   */
  public static final class ContractResult<T> {

    @SuppressLint("UnknownNullness")
    public final T value;


    /**
     * Wrapping the value lets a null output count as a real synchronous result, distinct from
     * getSynchronousResult returning null.
     */
    public ContractResult(@SuppressLint("UnknownNullness") T value) {
      this.value = value;
    }

    @SuppressLint("UnknownNullness")
    public T getValue() {
      return value;
    }
  }


  /**
   * Creates an intent for the given input.
   *
   * @param context a Context of the calling application
   * @param input   the input of the contract
   * @return a concrete {@link Intent}
   */
  @NonNull
  @Override
  public abstract Intent createIntent(@NonNull Context context, @SuppressLint("UnknownNullness") I input);


  /**
   * Returns the result synchronously for the given input, without starting an Activity.
   * The default implementation returns null.
   *
   * @param context a Context of the calling application
   * @param input   the input of the contract
   * @return an optional {@link SynchronousResult} holding the result.
   */
  @Nullable
  @Override
  public SynchronousResult<O> getSynchronousResult(@NonNull Context context, @SuppressLint("UnknownNullness") I input) {
    // Null means no immediate result exists, so the caller must launch the intent from
    // createIntent and wait for parseResult.
    return null;
  }


  /**
   * Converts a result code and the returned intent to the output type O.
   *
   * @param resultCode the result code of the Activity
   * @param intent     an intent containing result data
   * @return the output object
   */
  @SuppressLint("UnknownNullness")
  @Override
  public abstract O parseResult(int resultCode, @Nullable Intent intent);

}
