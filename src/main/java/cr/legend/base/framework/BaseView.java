package cr.legend.base.framework;

import cr.legend.base.framework.error.ResponseError;

/**
 * What every screen shows for a request: loading, its content, no content, or an error.
 */
public interface BaseView {

    void showContent();

    void showLoading();

    void showEmptyView();

    void showConnectionError();

    void showGenericErrorView(String errorMessage);

    void onSessionTokenExpired();

    void onLogout();

    void onServerUnderMaintenance(ResponseError responseError);
}
