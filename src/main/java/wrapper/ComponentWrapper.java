package wrapper;

/**
 * What a component host hands its components as their view of the host (BaseActivity,
 * BaseService and the fragments return their activity's); AbstractComponent keeps it as
 * mActivityServiceWrapper.
 */
public interface ComponentWrapper {
}
