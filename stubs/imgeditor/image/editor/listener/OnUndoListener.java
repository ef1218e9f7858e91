// Stand-in for the app's IMGEditor fork (image.editor.listener) OnUndoListener: told of each undone step (its
// model: a frame, or null for a drawing step) and when the undo history becomes empty or not.
package image.editor.listener;

public interface OnUndoListener {
    void onUndo(Object model);

    void onEmptyChanged(boolean empty);
}
