/*
 * Holds a user name and a copy of the password array taken at construction; getPassword hands out
 * that internal copy itself, not a new one.
 */
package jet.net2;

public final class PasswordAuthentication {
    private String userName;
    private char[] password;

    public PasswordAuthentication(String s, char[] ac) {
        userName = s;
        password = ac.clone();
    }

    public char[] getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }
}
