package ui;

/**
 * Receives the keys a screen does not use for scrolling.
 */
public interface InputListener {

    /**
     * This gets the raw key code, not the game action.
     */
    public abstract void onKey(int keyCode);
}
