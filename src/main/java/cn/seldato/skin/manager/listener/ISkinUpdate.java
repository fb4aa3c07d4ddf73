package cn.seldato.skin.manager.listener;

/**
 * A view or screen that re-applies its colours when the skin changes.
 */
public interface ISkinUpdate {
    void onThemeUpdate();
}
