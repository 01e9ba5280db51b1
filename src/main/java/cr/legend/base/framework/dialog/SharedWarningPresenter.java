/*
 * Turns the warning dialog's button presses into EventBus posts, so any subscriber to the event
 * learns which button was pressed and gets both tags that were passed in. The presenter never
 * registers on the bus, so its lifecycle methods have nothing to do.
 */
package cr.legend.base.framework.dialog;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent;

/**
 * Tells the app which button closed a warning dialog by posting a
 * {@link SharedWarningDialogButtonPressedEvent} with the dialog's tag and sender.
 */
public class SharedWarningPresenter implements ISharedWarningDialog.Presenter {

    private final Context context;
    private ISharedWarningDialog.View view;

    public SharedWarningPresenter(Context context) {
        this.context = context;
    }

    public void setView(ISharedWarningDialog.View view) {
        this.view = view;
    }

    @Override
    public void pressOkButton(String popUpTag, String senderTag) {
        // The tags go into the event unchanged, so a subscriber can ignore presses from dialogs
        // whose tag is not its own.
        EventBus.getDefault().post(new SharedWarningDialogButtonPressedEvent(
                SharedWarningDialogButtonPressedEvent.Button.OK_BUTTON, popUpTag, senderTag));
    }

    @Override
    public void pressCancelButton(String popUpTag, String senderTag) {
        EventBus.getDefault().post(new SharedWarningDialogButtonPressedEvent(
                SharedWarningDialogButtonPressedEvent.Button.CANCEL_BUTTON, popUpTag, senderTag));
    }

    @Override
    public void create() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }
}
