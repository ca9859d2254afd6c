/*
 * Declares a callback, generic in the result type, with cancel() and onComplete taking an f_2.
 */
package xa;

public interface b_2<TResult>
{
  public abstract void cancel();
  
  public abstract void onComplete(f_2<TResult> task);
}
