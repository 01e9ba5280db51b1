package cr.legend.internal.proximity.model;

import java.util.List;

import cr.legend.internal.proximity.TPProximity;

/**
 * The result of starting proximity, for the library's caller.
 */
public interface ITProximityCallback {

    void onSuccess(List<TPRegion> regions);

    /**
     * @param updatedAt the server's "updated" stamp of the new campaigns
     */
    void onUpdated(List<TPRegion> regions, String updatedAt);

    void onFailure(List<TPProximityError> errors);

    void notModified(TPProximity.TRIGGER trigger);
}
