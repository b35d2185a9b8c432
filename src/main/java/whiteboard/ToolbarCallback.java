/*
 * Whiteboard toolbar event contract covering clearing, undo, edit mode, color, size, tool choice
 * and page saves.
 */
package whiteboard;

public interface ToolbarCallback {
    void onClear();
    void onUndo();
    void onEditModeChanged(boolean isEditMode);
    void onColorChanged(int color);
    void onPaintSizeChanged(int size);
    void onToolSelected(int toolIndex);
    void onPageSaved(String path, int position);
}
