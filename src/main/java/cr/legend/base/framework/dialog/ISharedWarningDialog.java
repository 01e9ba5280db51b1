/*
 * Pairs the warning dialog's view, which adds nothing to BaseView, with a presenter that reacts to
 * its OK and Cancel buttons.
 */
package cr.legend.base.framework.dialog;

import cr.legend.base.framework.BaseView;
import cr.legend.base.framework.IPresenter;

/**
 * Contract of the shared warning dialog.
 */
public interface ISharedWarningDialog {

    interface View extends BaseView {
    }

    interface Presenter extends IPresenter<View> {

        void pressOkButton(String popUpTag, String senderTag);

        void pressCancelButton(String popUpTag, String senderTag);
    }
}
