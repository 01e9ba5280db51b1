package cr.legend.internal.proximity.ui.utils;

/**
 * Dialogs asking the user to meet a proximity requirement: 1 turn location on, 2 turn
 * Bluetooth on, 3 turn the app's notifications on.
 */
public final class TargetUtils {

    private TargetUtils() {
    }

    /**
     * Answers of a requirement dialog, by dialog id.
     */
    public interface ITargetDialogCallback {

        void cancelDialog(int dialogId);

        void negativeButtonClick(int dialogId);

        void positiveButtonClick(int dialogId);
    }
}
