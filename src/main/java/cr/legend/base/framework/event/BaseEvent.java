package cr.legend.base.framework.event;

import androidx.annotation.Nullable;

import cr.legend.base.framework.error.ResponseError;

/**
 * Base of the EventBus events the DAOs post: a success carries no error, a failure its
 * {@link ResponseError}.
 */
public class BaseEvent {

    @Nullable
    private final ResponseError error;

    public BaseEvent() {
        this(null);
    }

    public BaseEvent(@Nullable ResponseError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    @Nullable
    public ResponseError getError() {
        return error;
    }

    /**
     * Whether a successful answer holds nothing to show. Events with content override this.
     */
    public boolean isContentEmpty() {
        return false;
    }
}
