package cr.legend.internal.proximity.model;

/**
 * One campaign fetched from the server.
 */
public interface ITPRegionDetailsCallback {

    void onSuccess(TPRegion region, String date);

    void onFailure(TPProximityError error);
}
