package lib.shared.common.util;

import unnamed.Prefs;

/**
 * The receivers' and the countdown service's name for the app's preference store.
 */
public class PrefStore extends Prefs {
}
