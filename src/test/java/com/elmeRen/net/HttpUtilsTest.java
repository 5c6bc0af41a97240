/*
 * Tests HttpUtils against a local HttpServer that is created before each test and stopped after
 * it. The server echoes a posted form, fails with 500, or serves fixed bytes or text. The post
 * helper stores the callback's status and message in fields, and the form tests assert on those
 * fields.
 */
package com.elmeRen.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilsTest {
    private HttpServer server;
    private String base;
    private int status;
    private String answer;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the port the server
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo answers with the form body it got (inflated when it came deflated)
        server.createContext("/echo", ex -> {
            InputStream in = ex.getRequestBody();
            // An HttpServer context matches by path prefix, so /echo/deflated reaches this same
            // handler and is inflated before the echo.
            if ("/echo/deflated".equals(ex.getRequestURI().getPath())) {
                in = new InflaterInputStream(in);
            }
            reply(ex, 200, readAll(in));
        });
        server.createContext("/fail", ex -> reply(ex, 500, new byte[0]));
        // The -1 byte checks that a byte value of 255 survives the download unchanged.
        server.createContext("/file", ex -> reply(ex, 200, new byte[] {1, 2, 3, -1}));
        server.createContext("/text", ex -> reply(ex, 200, "12\n34".getBytes(StandardCharsets.UTF_8)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked body.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void post(String path, boolean deflate) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "a b&c");
        // Status is reset to -1 so that a callback that never ran cannot pass as a leftover result
        // from the previous post.
        status = -1;
        HttpUtils.postForm(base + path, params, (s, r) -> { status = s; answer = r; }, deflate);
    }

    @Test
    public void formPostSendsTheEncodedFormPlainOrDeflated() {
        // Status is read right after postForm returns, so the callback is expected to have run by
        // then.
        post("/echo", false);
        assertEquals(1, status);
        // The space is form-encoded as "+" and the ampersand as "%26", which shows the value was
        // encoded before it was sent.
        assertEquals("id=a+b%26c", answer);
        post("/echo/deflated", true);
        assertEquals(1, status);
        assertEquals("id=a+b%26c", answer);
        post("/fail", false);
        assertEquals(0, status);
        // Status 0 marks a failure, and the message carries the HTTP code.
        assertEquals("post failed, httpStatusCode=500", answer);
    }

    @Test
    public void getFetchesTheBodyIntoAFileOrAsText() throws IOException {
        // The sub directory does not exist yet, so this success also requires fetchToFile to
        // create the parent directories.
        File to = new File(Files.createTempDirectory("get").toFile(), "sub/out.bin");
        assertTrue(HttpUtils.fetchToFile(to, base + "/file"));
        assertArrayEquals(new byte[] {1, 2, 3, -1}, Files.readAllBytes(to.toPath()));
        assertFalse(HttpUtils.fetchToFile(new File(to.getParentFile(), "x.bin"), base + "/fail"));
        // The body "12\n34" is expected back as "1234", so httpGet must drop line breaks.
        assertEquals("1234", HttpUtils.httpGet(base + "/text").toString());
    }

    @Test
    public void downloadReportsProgressThenTheFileOrTheError() throws IOException {
        File to = new File(Files.createTempDirectory("download").toFile(), "sub/out.bin");
        List<String> seen = new ArrayList<String>();
        HttpUtils.DownloadListener2 listener = new HttpUtils.DownloadListener2() {
            public void onProgress(int current, int total) {
                seen.add(current + "/" + total);
            }

            public void onComplete(File file) {
                seen.add(file.getName());
            }

            public void onError(String message) {
                seen.add("error");
            }
        };
        assertTrue(HttpUtils.downloadFile(base + "/file", to, listener));
        assertArrayEquals(new byte[] {1, 2, 3, -1}, Files.readAllBytes(to.toPath()));
        assertFalse(HttpUtils.downloadFile(base + "/fail", to, listener));
        assertFalse(HttpUtils.downloadFile("no url", to, listener));
        // The expected order is one progress call of 4/4 for the four-byte body, then completion
        // with the file name, then one error each for the 500 response and the malformed URL.
        // Neither failure reports any progress.
        assertEquals(Arrays.asList("4/4", "out.bin", "error", "error"), seen);
    }
}
