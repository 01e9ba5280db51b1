package cr.legend.base.framework.dao;

import android.content.Context;

/**
 * Base of the data access objects. A DAO is also the sender identity of the events it posts.
 */
public abstract class BaseDAO {

    private final Context context;

    public BaseDAO(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
