/*
 * Carries a parsed login: a user plus either a password or digest fields.
 */
package jet.server.jrserver.http;

class AuthInfo
{
    String user = null;
    String password = null;
    MD5Info digest = null;
}
