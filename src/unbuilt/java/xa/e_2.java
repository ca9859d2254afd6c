/*
 * Declares an empty interface, generic in the result type, with no methods.
 */
package xa;

public interface e_2<TResult>
{
}
