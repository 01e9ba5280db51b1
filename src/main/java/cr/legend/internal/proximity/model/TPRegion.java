/*
 * Base class of beacon and geofence campaigns: it keeps the shared fields, the actions and an
 * enabled flag. Subclasses call super(in) and super.writeToParcel first, so the parent fields
 * always lead in the Parcel and the order on both sides stays matched. Each subclass provides its
 * own CREATOR, because this abstract class cannot be created itself.
 */
package cr.legend.internal.proximity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign (beacons or geofences) with at most one action per category. Campaigns are equal
 * when their ids are.
 */
public abstract class TPRegion implements Parcelable {

    private String id;
    private String name;
    private int version;
    private String startDate;
    private String endDate;
    private ArrayList<TPProximityAction> actions = new ArrayList<>();
    /**
     * New campaigns start enabled; enable and disable only change this flag.
     */
    private boolean enabled = true;

    protected TPRegion() {
    }

    protected TPRegion(Parcel in) {
        id = in.readString();
        name = in.readString();
        version = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        actions = in.createTypedArrayList(TPProximityAction.CREATOR);
        // Any stored value other than 1 reads as disabled; writeToParcel writes only 1 or 0.
        enabled = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Adds the action, replacing the one of the same category.
     */
    public void addAction(TPProximityAction action) {
        // getAction finds the first action of the same category, and remove then drops that exact
        // instance, because the action class keeps identity equality. For example, adding ON_ENTER
        // action b to a list holding ON_ENTER action a gives [b]; adding ON_EXIT action c after
        // that gives [b, c].
        TPProximityAction old = getAction(action.getActionCategory());
        if (old != null) {
            actions.remove(old);
        }
        actions.add(action);
    }

    public boolean hasAction(TPProximityAction.ACTION_CATEGORY category) {
        return getAction(category) != null;
    }

    /**
     * Returns null when no action has this category; a null category matches an action whose own
     * category is null.
     */
    public TPProximityAction getAction(TPProximityAction.ACTION_CATEGORY category) {
        for (TPProximityAction action : actions) {
            if (action.getActionCategory() == category) {
                return action;
            }
        }
        return null;
    }

    protected List<TPProximityAction> getActions() {
        return actions;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes instead of using instanceof keeps a beacon campaign and a geofence
        // campaign with the same id apart.
        if (o == null || getClass() != o.getClass()) return false;
        return id != null && id.equals(((TPRegion) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "', name='" + name + "', version=" + version
                + ", start='" + startDate + "', end='" + endDate + "', actions=" + actions
                + ", enabled=" + enabled + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(version);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeTypedList(actions);
        dest.writeInt(enabled ? 1 : 0);
    }
}
