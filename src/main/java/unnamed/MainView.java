package unnamed;

/**
 * Implemented by the caller that shows the player's output.
 */
public interface MainView {
    void onVideoFrame(VideoFrame frame);

    void onError(ErrorInfo error);

    void onSubtitleEvent(SubtitleEvent event);

    void onConfigChanged(ConfigEntry config);

    void onListItem(ListItem item);
}
