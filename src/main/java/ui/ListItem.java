package ui;

/**
 * An entry of a list screen.
 */
public interface ListItem {
}
