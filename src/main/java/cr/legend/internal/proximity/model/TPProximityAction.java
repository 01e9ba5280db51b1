/*
 * Holds one campaign action: its category, a numeric type, the alert to show, a URL, a repeat
 * interval and extra options, and carries all of them across a Parcel. writeToParcel and the
 * Parcel constructor handle the fields in the same order. The nested alert and options travel as
 * their own Parcelables.
 */
package cr.legend.internal.proximity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a campaign does on enter or exit: type 1 notification, 2 landing page, 3 in-app alert,
 * 4 silent data; run at most once per interval (seconds).
 */
public class TPProximityAction implements Parcelable {

    /**
     * Parcelled by ordinal, so the order of these constants sets the numbers written: ON_ENTER is
     * 0 and ON_EXIT is 1.
     */
    public enum ACTION_CATEGORY {ON_ENTER, ON_EXIT}

    private long id;
    private ACTION_CATEGORY actionCategory;
    private int actionType;
    private TPProximityAlert alertContent;
    private String url;
    private int interval;
    private TPProximityOption options;

    public TPProximityAction() {
    }

    protected TPProximityAction(Parcel in) {
        id = in.readLong();
        int category = in.readInt();
        // -1 marks a null category; any other value is taken as an ordinal, so 1 becomes ON_EXIT.
        actionCategory = category == -1 ? null : ACTION_CATEGORY.values()[category];
        actionType = in.readInt();
        // Nested objects are read with their own class loaders, at the same point in the sequence
        // where writeToParcel wrote them.
        alertContent = in.readParcelable(TPProximityAlert.class.getClassLoader());
        url = in.readString();
        interval = in.readInt();
        options = in.readParcelable(TPProximityOption.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ACTION_CATEGORY getActionCategory() {
        return actionCategory;
    }

    public void setActionCategory(ACTION_CATEGORY actionCategory) {
        this.actionCategory = actionCategory;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public TPProximityAlert getAlertContent() {
        return alertContent;
    }

    public void setAlertContent(TPProximityAlert alertContent) {
        this.alertContent = alertContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public TPProximityOption getOptions() {
        return options;
    }

    public void setOptions(TPProximityOption options) {
        this.options = options;
    }

    @Override
    public String toString() {
        // The text leaves out the options, so two actions that differ only in options print alike.
        return "TPProximityAction{id=" + id + ", category=" + actionCategory + ", type=" + actionType
                + ", alert=" + alertContent + ", url='" + url + "', interval=" + interval + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // Null is written as -1 because a null enum has no ordinal; the Parcel constructor maps -1
        // back to null.
        dest.writeInt(actionCategory == null ? -1 : actionCategory.ordinal());
        dest.writeInt(actionType);
        dest.writeParcelable(alertContent, flags);
        dest.writeString(url);
        dest.writeInt(interval);
        dest.writeParcelable(options, flags);
    }

    public static final Creator<TPProximityAction> CREATOR = new Creator<TPProximityAction>() {
        @Override
        public TPProximityAction createFromParcel(Parcel in) {
            return new TPProximityAction(in);
        }

        @Override
        public TPProximityAction[] newArray(int size) {
            return new TPProximityAction[size];
        }
    };
}
