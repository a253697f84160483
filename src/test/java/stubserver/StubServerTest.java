package stubserver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account rules of the stand-in server that the app cannot show on screen: session and department checks. */
public class StubServerTest {
    private static StubServer server;
    private String cookie;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start(0, "stubs/seed.json");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Posts a JSON body with the session cookie (if any) and returns the reply text. */
    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie = set.split(";")[0];
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0; ) b.write(n);
        }
        return b.toString("UTF-8");
    }

    private static void code(String code, String reply) {
        assertTrue(reply, reply.contains("\"errcode\":\"" + code + "\""));
    }

    @Test
    public void sessionNeedsRightPasswordAndSwitchesOnlyToOwnDepartments() throws Exception {
        server.reset();
        code("1001", post("Api/ApiLogin/findUserInfo.do", ""));
        code("1002", post("Api/ApiLogin/login.do", "{\"userName\":\"lisi\",\"passWord\":\"654321\"}"));
        assertNull(cookie);
        code("0000", post("Api/ApiLogin/login.do", "{\"userName\":\"lisi\",\"passWord\":\"123456\"}"));
        code("0000", post("Api/ApiLogin/findUserInfo.do", ""));
        code("0000", post("Api/ApiLogin/loadAuthByDept.do", "{\"userId\":2,\"deptId\":21}"));
        code("9999", post("Api/ApiLogin/loadAuthByDept.do", "{\"userId\":2,\"deptId\":11}"));
        code("9999", post("Api/ApiLogin/loadAuthByDept.do", "{\"userId\":1,\"deptId\":12}"));
        code("0000", post("Api/ApiLogin/logout.do", ""));
        code("1001", post("Api/ApiLogin/findUserInfo.do", ""));
    }
}
