package sg.bigo.core.base;

import androidx.core.app.CompatDialogFragment;

import app.lifecycle.LifecycleOwner2;
import presenter.Presenter;

/**
 * The presenter is public and never assigned here, so subclasses or callers must set it.
 */
public abstract class BaseDialogFragment<P extends Presenter> extends CompatDialogFragment implements LifecycleOwner2 {

    public P mPresenter;
}
