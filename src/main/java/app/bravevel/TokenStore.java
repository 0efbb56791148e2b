package app.bravevel;

/**
 * The device-security token of the last refresh; read and written under the class lock.
 */
public class TokenStore {
    public static String token = "";
}
