/*
 * A stand-in for a SHOUTcast server, for runs and tests; it is not part of the app.
 * It serves an endless MP3 stream at / and /stream (a given file over and over, or silent frames),
 * and the SHOUTcast status page /7.html from its own live counts:
 * <html><body>current,1,peak,max,unique,bitrate,title</body></html>.
 * Run: java stubs/ShoutcastServer.java <port> [maxListeners] [bitrate] [title] [audioFile]
 * It listens on 127.0.0.1 only.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ShoutcastServer {

    /** MPEG-1 Layer III bitrates in kbps, in header index order from 1. */
    private static final int[] BITRATES = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private final int port;
    private final int maxListeners;
    private final int bitrate;
    private final String title;
    private final byte[] audio;
    private final Set<Socket> clients = new HashSet<>();
    private final Set<String> addresses = new HashSet<>();
    private int listeners;
    private int peak;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    /** audio is the bytes to repeat, or null for silent frames at the given bitrate. */
    public ShoutcastServer(int port, int maxListeners, int bitrate, String title, byte[] audio) {
        this.port = port;
        this.maxListeners = maxListeners;
        this.bitrate = bitrate;
        this.title = title;
        this.audio = audio != null ? audio : silentFrame(bitrate);
    }

    public static void main(String[] args) throws Exception {
        ShoutcastServer server = new ShoutcastServer(Integer.parseInt(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 32, args.length > 2 ? Integer.parseInt(args[2]) : 128,
                args.length > 3 ? args[3] : "Silence", args.length > 4 ? Files.readAllBytes(Paths.get(args[4])) : null);
        server.start();
        System.out.println("SHOUTcast stand-in on http://127.0.0.1:" + server.getPort() + "/");
        server.acceptThread.join();
    }

    /** Binds 127.0.0.1 on the port (0 picks a free one) and serves until stop(). */
    public synchronized void start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptThread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread t = new Thread(() -> serve(socket));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // stop() closed the socket.
                }
            }
        });
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Closes the server socket and every open connection. */
    public synchronized void stop() throws IOException {
        serverSocket.close();
        for (Socket socket : clients) {
            socket.close();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // Skips the headers, which are not used.
            }
            String path = request.length > 1 ? request[1] : "";
            OutputStream out = s.getOutputStream();
            if (path.equals("/7.html")) {
                byte[] body;
                synchronized (this) {
                    body = ("<html><body>" + listeners + ",1," + peak + "," + maxListeners + "," + addresses.size()
                            + "," + bitrate + "," + title + "</body></html>").getBytes(StandardCharsets.UTF_8);
                }
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
            } else if (path.equals("/") || path.equals("/stream")) {
                stream(s, out);
            } else {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
        } catch (IOException | InterruptedException e) {
            // The client went away or the server stopped.
        }
    }

    /** Sends the audio over and over at about the bitrate, counting the client as a listener meanwhile. */
    private void stream(Socket s, OutputStream out) throws IOException, InterruptedException {
        synchronized (this) {
            clients.add(s);
            addresses.add(s.getInetAddress().getHostAddress());
            peak = Math.max(peak, ++listeners);
        }
        try {
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: " + title + "\r\nicy-br: " + bitrate
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // A tenth of a second of audio every 100 ms.
            byte[] chunk = new byte[Math.max(1, bitrate * 125 / 10)];
            for (int offset = 0; ; offset = (offset + chunk.length) % audio.length) {
                for (int i = 0; i < chunk.length; i++) {
                    chunk[i] = audio[(offset + i) % audio.length];
                }
                out.write(chunk);
                Thread.sleep(100);
            }
        } finally {
            synchronized (this) {
                clients.remove(s);
                listeners--;
            }
        }
    }

    /** One silent MPEG-1 Layer III mono frame at 44.1 kHz: a header and zeros, which decode to silence. */
    private static byte[] silentFrame(int kbps) {
        int index = Arrays.binarySearch(BITRATES, kbps);
        if (index < 0) {
            index = Arrays.binarySearch(BITRATES, 128);
        }
        byte[] frame = new byte[144000 * BITRATES[index] / 44100];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) ((index + 1) << 4);
        frame[3] = (byte) 0xC4;
        return frame;
    }
}
