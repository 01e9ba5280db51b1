package cr.legend.base.framework.dao.model;

import android.net.Uri;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

/**
 * {@link Paging} represents a set of attributes associated to information about interaction between the client and the server by pagination.
 */
public class Paging {

    private static final String OFFSET = "offset";
    private static final String OBJ_TAG = "Paging";
    /**
     * Gson maps the JSON keys "pages" and "total" onto these fields. next and previous use their
     * own field names as keys.
     */
    @SerializedName("pages")
    private int totalPages;
    @SerializedName("total")
    private int totalItems;
    private String next;
    private String previous;

    /**
     * Checks if this {@link Paging} has previous page
     *
     * @return true if this {@link Paging} has previous page, false otherwise
     */
    public boolean hasPrevious() {
        // A null link and an empty link both count as no page.
        return previous != null && !previous.isEmpty();
    }

    /**
     * Checks if this {@link Paging} has next page
     *
     * @return true if this {@link Paging} has next page, false otherwise
     */
    public boolean hasNext() {
        return next != null && !next.isEmpty();
    }

    public String getNextPageOffset() {
        String offset = "";
        if (hasNext()) {
            Log.d(OBJ_TAG, "Paging next: " + getNext());
            Uri nextUrl = Uri.parse(getNext());
            offset = nextUrl.getQueryParameter(OFFSET);
            Log.d(OBJ_TAG, "Paging offset: " + offset);
        }
        return offset;
    }

    @Override
    public String toString() {
        return "Paging{" + "previous='" + previous + '\'' + ", next='" + next + '\'' + ", totalPages=" + totalPages + ", totalItems=" + totalItems + '}';
    }

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
