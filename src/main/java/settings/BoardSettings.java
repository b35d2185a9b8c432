package settings;

/**
 * Settings that the live room hands to its whiteboard view (TEduBoardSubview) when it builds it.
 * The room gives an empty one and the board only keeps it, so it declares nothing yet.
 */
public interface BoardSettings {
}
