package app.live.control;

public abstract class BaseLivePresenter<V, T> {
}
