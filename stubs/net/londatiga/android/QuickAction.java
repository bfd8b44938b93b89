package net.londatiga.android;

/**
 * Stand-in for the QuickAction popup library, which the app only names as a field type.
 */
public class QuickAction {
}
