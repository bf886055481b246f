/* Stand-in: java.security.acl, removed from the JDK after 11. Written from the calls of this project; compiled apart and patched into java.base (see pom.xml). */
package java.security.acl;

public interface Permission {
    boolean equals(Object another);

    String toString();
}
