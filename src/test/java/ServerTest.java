/*
 * Starts the server on a free port in a daemon thread and retries connecting until it listens. It
 * then drops one connection with a reset and opens a second that reads the whole reply. The reply
 * is parsed as a JSON array of particles and checked for count and value ranges.
 */
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import static org.junit.Assert.*;

public class ServerTest {

    @Test
    public void sendsTenThousandRandomParticlesThenCloses() throws Exception {
        int port;
        // Port 0 asks the OS for a free port, which is released when the probe closes so the
        // server can bind it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Thread server = new Thread(() -> {
            try {
                Server.main(new String[]{String.valueOf(port)});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.setDaemon(true);
        server.start();

        Socket socket = null;
        // Makes up to 51 attempts 100 ms apart and rethrows the connection error on the last one.
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
        // A client that resets before the JSON is written must not stop the server.
        socket.setSoLinger(true, 0);
        socket.close();
        socket = new Socket("127.0.0.1", port);
        // readAllBytes returns only at end of stream, so this timeout stops the test hanging if
        // the server never closes.
        socket.setSoTimeout(10000);
        String json;
        try (InputStream in = socket.getInputStream()) {
            json = new String(in.readAllBytes());
        }

        Particle[] particles = new Gson().fromJson(json, Particle[].class);
        assertEquals(10000, particles.length);
        for (Particle p : particles) {
            assertTrue(p.id >= 0 && p.id < 123456);
            assertEquals(3, p.coords.length);
            assertEquals(3, p.vel.length);
            for (int i = 0; i < 3; i++) {
                assertTrue(p.coords[i] >= 0 && p.coords[i] < 2);
                assertTrue(p.vel[i] >= 0 && p.vel[i] < 1);
            }
        }
    }
}
