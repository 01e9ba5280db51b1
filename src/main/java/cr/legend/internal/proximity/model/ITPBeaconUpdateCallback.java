package cr.legend.internal.proximity.model;

/**
 * The result of reporting a beacon's data (battery) to the server.
 */
public interface ITPBeaconUpdateCallback {

    void onSuccess();

    void onFailure(TPProximityError error);
}
