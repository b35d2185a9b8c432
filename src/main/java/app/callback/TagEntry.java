package app.callback;

/**
 * 注册标签
 * registered tags
 */
public class TagEntry<TAG_TYPE> {
    /**
     * Compared with equals when registering and notifying.
     */
    public TAG_TYPE tag;
    /**
     * Replaced when an equal tag is registered again.
     */
    public LoadingListener listener;
}
