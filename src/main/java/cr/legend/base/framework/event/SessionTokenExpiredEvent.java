/*
 * Event that passes an optional ResponseError to BaseEvent and records whether the session token
 * has expired.
 */
package cr.legend.base.framework.event;

import androidx.annotation.Nullable;

import cr.legend.base.framework.error.ResponseError;

public class SessionTokenExpiredEvent extends BaseEvent {
    private boolean expired;

    public SessionTokenExpiredEvent(@Nullable ResponseError error,
                                    boolean isExpired) {
        super(error);
        this.expired = isExpired;
    }

    public boolean isExpired() {
        return expired;
    }
}
