package cr.legend.base.framework;

/**
 * A presenter whose lifecycle the base views drive: create, resume, pause and destroy follow the
 * screen's own.
 *
 * @param <V> the view the presenter talks to
 */
public interface IPresenter<V extends BaseView> {

    void create();

    void resume();

    void pause();

    void destroy();
}
