package cr.legend.renascenca.base;

import android.content.Context;

import androidx.annotation.Nullable;

import cr.legend.base.framework.PagingBaseView;
import cr.legend.base.framework.dao.model.Paging;

/**
 * Base of the presenters of paged lists: whether a page is being requested and the paging of the
 * last page received (none before the first, so no next page).
 */
public abstract class RenascencaPagingBasePresenter<V extends PagingBaseView> extends RenascencaBasePresenter<V> {

    protected boolean requesting;

    private Paging paging = new Pagination(0, 0, 0, 0);

    public RenascencaPagingBasePresenter(@Nullable Context context, V view) {
        super(context, view);
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
