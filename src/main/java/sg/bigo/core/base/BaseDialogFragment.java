/*
 * Abstract CompatDialogFragment base that adds a public presenter field for subclasses. Nothing
 * here assigns it.
 */
package sg.bigo.core.base;

import androidx.core.app.CompatDialogFragment;

import androidx.lifecycle.LifecycleOwner;
import presenter.Presenter;

public abstract class BaseDialogFragment<P extends Presenter> extends CompatDialogFragment implements LifecycleOwner {

    public P mPresenter;
}
