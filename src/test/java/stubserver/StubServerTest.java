/*
 * Talks to the stub server over plain HTTP through HttpSession, without Robolectric, to check the
 * session and department rules. The server is started once on a free port from the seed file and
 * reset at the start of the test, and each reply is judged by its errcode text.
 */
package stubserver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.HttpSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account rules of the stand-in server that the app cannot show on screen: session and department checks. */
public class StubServerTest {
    private static StubServer server;
    private final HttpSession session = new HttpSession();

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start(0, "stubs/seed.json");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private String post(String path, String body) throws Exception {
        return session.post(server.url() + path, body);
    }

    private static void code(String code, String reply) {
        // Matches the exact "errcode":"…" text, so spacing in the server's JSON matters; the whole
        // reply becomes the failure message.
        assertTrue(reply, reply.contains("\"errcode\":\"" + code + "\""));
    }

    @Test
    public void sessionNeedsRightPasswordAndSwitchesOnlyToOwnDepartments() throws Exception {
        server.reset();
        code("1001", post("Api/ApiLogin/findUserInfo.do", ""));
        code("1002", post("Api/ApiLogin/login.do", "{\"userName\":\"lisi\",\"passWord\":\"654321\"}"));
        // A failed login must not set a cookie, so the session stays anonymous.
        assertNull(session.cookie());
        code("0000", post("Api/ApiLogin/login.do", "{\"userName\":\"lisi\",\"passWord\":\"123456\"}"));
        code("0000", post("Api/ApiLogin/findUserInfo.do", ""));
        code("0000", post("Api/ApiLogin/loadAuthByDept.do", "{\"userId\":2,\"deptId\":21}"));
        // Department 11 is refused for lisi, and so is a request naming userId 1 while lisi is
        // signed in; both give 9999.
        code("9999", post("Api/ApiLogin/loadAuthByDept.do", "{\"userId\":2,\"deptId\":11}"));
        code("9999", post("Api/ApiLogin/loadAuthByDept.do", "{\"userId\":1,\"deptId\":12}"));
        code("0000", post("Api/ApiLogin/logout.do", ""));
        // After logout the same cookie no longer finds a session.
        code("1001", post("Api/ApiLogin/findUserInfo.do", ""));
    }
}
