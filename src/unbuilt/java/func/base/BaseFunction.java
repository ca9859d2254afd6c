/*
 * Abstract base that is at once a Source, a Target and a T-to-T Bridge.
 */
package func.base;

import flow.Source;
import flow.Target;
import relay.Bridge;

public abstract class BaseFunction<T> extends Source<T> implements Bridge<T, T>, Target<T> {}
