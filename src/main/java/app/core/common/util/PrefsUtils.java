package app.core.common.util;

import unnamed.Prefs;

/**
 * The coins screen's name for the app's preference store.
 */
public class PrefsUtils extends Prefs {
}
