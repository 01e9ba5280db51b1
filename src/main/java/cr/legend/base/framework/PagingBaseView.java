package cr.legend.base.framework;

/**
 * A {@link BaseView} over a paged list.
 */
public interface PagingBaseView extends BaseView {

    void onLastPageReached();

    void onFirstPageReached();
}
