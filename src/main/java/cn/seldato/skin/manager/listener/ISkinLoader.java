package cn.seldato.skin.manager.listener;

/**
 * A skin loader keeps the listeners it tells about a new skin.
 */
public interface ISkinLoader {
    void addUpdateListener(ISkinUpdate skinUpdate);

    void removeUpdateListener(ISkinUpdate skinUpdate);

    void notifyUpdateListeners();
}
