/*
 * Owns one ya.e_2, returned by a(); b passes an exception to its j, and c passes a result to its
 * k.
 */
package xa;

public class g_2<TResult>
{
  public final ya.e_2<TResult> a = new ya.e_2<>();
  
  public f_2<TResult> a()
  {
    return this.a;
  }
  
  public void b(Exception exception)
  {
    this.a.j(exception);
  }
  
  public void c(TResult result)
  {
    this.a.k(result);
  }
}
