package cr.legend.base.framework.event;

/**
 * Posted when the user's session ends; every presenter hands it to its view's onLogout().
 */
public class LogoutEvent extends BaseEvent {
}
