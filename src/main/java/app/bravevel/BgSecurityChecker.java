package app.bravevel;

/**
 * Handed to the security SDK at launch to check the app's state when it goes to the background.
 */
public class BgSecurityChecker {
}
