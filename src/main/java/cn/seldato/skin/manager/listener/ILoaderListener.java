package cn.seldato.skin.manager.listener;

/**
 * Progress of one skin load.
 */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
