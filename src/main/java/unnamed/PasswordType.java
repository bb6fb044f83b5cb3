/*
 * A single-value enum, so code switching on it has only NUMBER to handle.
 */
package unnamed;

/**
 * The kind of input a BlurLockView takes: a number pad.
 */
public enum PasswordType {
    NUMBER
}
