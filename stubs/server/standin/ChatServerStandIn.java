/*
 * Stand-in for the chat server, which can't be had here: a small working replacement on loopback.
 * It reads the app's frames (EC 2F 8D B7, little-endian length, one byte, sender id, receiver id,
 * command, UTF-8 JSON, CRC, FC FC; as SocketDataOperateClass builds them), answers each login or
 * heartbeat with a control frame so the client stays connected, and passes each chat frame to the
 * connection of its receiver id. Nothing is stored but in memory.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServerStandIn {
    private static final byte[] MAGIC = {(byte) 0xEC, 0x2F, (byte) 0x8D, (byte) 0xB7};
    private final ServerSocket server;
    private final Map<String, Socket> byUser = new ConcurrentHashMap<>();
    private final Map<String, Integer> controls = new ConcurrentHashMap<>();

    private ChatServerStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "chat-standin");
        t.setDaemon(true);
        t.start();
    }

    public static ChatServerStandIn start(int port) throws IOException {
        return new ChatServerStandIn(port);
    }

    public void stop() throws IOException {
        server.close();
        for (Socket s : byUser.values()) s.close();
    }

    /** How many logins and heartbeats have come from this id (a test driver waits on it). */
    public int controls(String id) {
        return controls.getOrDefault(id, 0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
        System.out.println("chat stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : "8766"));
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "chat-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        byte[] buf = new byte[0];
        try (InputStream in = s.getInputStream()) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf = Arrays.copyOf(buf, buf.length + n);
                System.arraycopy(chunk, 0, buf, buf.length - n, n);
                buf = handleFrames(s, buf);
            }
        } catch (IOException e) {
            // the client went away
        }
        byUser.values().remove(s);
    }

    /** Handles every whole frame at the front of buf and returns what is left. */
    private byte[] handleFrames(Socket s, byte[] buf) throws IOException {
        int start = 0;
        while (true) {
            int at = indexOf(buf, start);
            if (at < 0 || buf.length - at < 9) return Arrays.copyOfRange(buf, Math.max(start, at < 0 ? buf.length : at), buf.length);
            int len = (buf[at + 4] & 0xFF) | (buf[at + 5] & 0xFF) << 8 | (buf[at + 6] & 0xFF) << 16 | (buf[at + 7] & 0xFF) << 24;
            if (len < 25 || buf.length - at < len) return Arrays.copyOfRange(buf, at, buf.length);
            byte[] frame = Arrays.copyOfRange(buf, at, at + len);
            String sender = hex(frame, 9), receiver = hex(frame, 13);
            if (len == 25) {
                byUser.put(sender, s);
                controls.merge(sender, 1, Integer::sum);
                write(s, control(frame));
            } else {
                Socket to = byUser.get(receiver);
                if (to != null) write(to, frame);
            }
            start = at + len;
        }
    }

    /** The answer to a login or heartbeat: the same frame turned back to its sender. */
    private static byte[] control(byte[] frame) {
        byte[] out = frame.clone();
        System.arraycopy(frame, 9, out, 13, 4);
        System.arraycopy(frame, 13, out, 9, 4);
        return out;
    }

    private static void write(Socket s, byte[] data) {
        synchronized (s) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                // a dead receiver drops the frame
            }
        }
    }

    private static int indexOf(byte[] buf, int from) {
        for (int i = from; i + 3 < buf.length; i++) {
            if (buf[i] == MAGIC[0] && buf[i + 1] == MAGIC[1] && buf[i + 2] == MAGIC[2] && buf[i + 3] == MAGIC[3]) return i;
        }
        return -1;
    }

    private static String hex(byte[] b, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + 4; i++) sb.append(String.format("%02X", b[i]));
        return sb.toString();
    }
}
