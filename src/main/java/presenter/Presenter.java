package presenter;

/** The presenter of an MVP screen, component or mode; its owner holds it as mPresenter. */
public interface Presenter {
}
