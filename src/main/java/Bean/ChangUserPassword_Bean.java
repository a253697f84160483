/*
 * Holds only the error code and message from a password change reply.
 */
package Bean;

public class ChangUserPassword_Bean {

    public String errcode;
    public String errmsg;
}
