package cr.legend.internal.proximity.model;

import java.util.ArrayList;

import cr.legend.internal.proximity.TPProximity;

/**
 * The campaigns of one trigger fetched from the server.
 */
public interface ITPRegionCallback {

    void onSuccess(ArrayList<TPRegion> regions, String updatedDate);

    void onFailure(TPProximityError error);

    void notModified(TPProximity.TRIGGER trigger);
}
