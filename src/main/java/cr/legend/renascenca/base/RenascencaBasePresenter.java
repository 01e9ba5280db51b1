package cr.legend.renascenca.base;

import android.content.Context;

import androidx.annotation.Nullable;

import cr.legend.base.framework.BasePresenter;
import cr.legend.base.framework.BaseView;

/**
 * Base of the app's presenters: registered on the EventBus while alive, errors shown on the view.
 */
public abstract class RenascencaBasePresenter<V extends BaseView> extends BasePresenter<V> {

    public RenascencaBasePresenter(@Nullable Context context, V view) {
        super(context, view);
    }
}
