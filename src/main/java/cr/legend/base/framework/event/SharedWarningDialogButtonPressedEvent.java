/*
 * Immutable event recording which dialog button was pressed, together with a tag and a sender
 * string fixed at construction.
 */
package cr.legend.base.framework.event;

public class SharedWarningDialogButtonPressedEvent {

    /**
     * The only two buttons an event can report.
     */
    public enum Button {OK_BUTTON, CANCEL_BUTTON}

    private final Button mButton;
    private final String mTag;
    private final String mSender;

    public SharedWarningDialogButtonPressedEvent(Button button, String tag, String sender) {
        this.mButton = button;
        this.mTag = tag;
        this.mSender = sender;
    }

    @Override
    public String toString() {
        return "SharedWarningDialogButtonPressedEvent{" +
            "mButton=" + mButton +
            ", mTag='" + mTag + '\'' +
            ", mSender='" + mSender + '\'' +
            '}';
    }

    public Button getButton() {
        return mButton;
    }

    public String getSender() {
        return mSender;
    }

    public String getTag() {
        return mTag;
    }
}
