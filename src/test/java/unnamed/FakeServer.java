/*
 * Listens on a free loopback port while a daemon thread accepts one client and reads frames of one
 * command byte, a four-byte length and that many payload bytes into requests. The object's monitor
 * guards requests and the output stream. The reader notifies on each new request and on connect,
 * waitFor waits on that monitor, and send blocks until a client has connected. close shuts the
 * listening socket and the client, and the reader's IOException then ends its loop.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a loopback stand-in for the game server. It accepts one client, records every
 * request (as incoming Messages) and sends messages built from typed fields.
 */
public class FakeServer {

    public final ServerSocket socket;
    public final List<Message> requests = new ArrayList<Message>();
    private DataOutputStream out;
    private Socket client;

    public FakeServer() throws IOException {
        // Port 0 asks the system for a free port, read back by port(). The backlog of 1 fits the
        // single accept below.
        socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread reader = new Thread(() -> {
            try {
                Socket client = socket.accept();
                // out is set under the lock, and notifyAll wakes any send() that is already
                // waiting for the connection.
                synchronized (this) {
                    this.client = client;
                    out = new DataOutputStream(client.getOutputStream());
                    notifyAll();
                }
                DataInputStream in = new DataInputStream(client.getInputStream());
                while (true) {
                    byte command = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    synchronized (this) {
                        requests.add(new Message(command, data));
                        notifyAll();
                    }
                }
            } catch (IOException e) {
                // client gone or server closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Waits for the first request with this command not yet taken, removes and returns it. */
    public synchronized Message waitFor(int command, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (Message m : requests) {
                // The argument is cut to a byte before comparing, so callers may pass a negative
                // command such as -91. The method returns right after remove, so the for-each
                // iterator is never advanced over a changed list.
                if (m.command == (byte) command) {
                    requests.remove(m);
                    return m;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new AssertionError("no request " + command + " within " + millis + " ms");
            }
            // wait releases the monitor so the reader thread can add requests. After any wakeup
            // the list is scanned again, with the remaining time recomputed from end.
            wait(left);
        }
    }

    /** Sends one message; each field is written by its type: Byte, Short, Integer, Long, String (UTF). */
    public synchronized void send(int command, Object... fields) throws IOException, InterruptedException {
        while (out == null) {
            wait();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(bytes);
        for (Object f : fields) {
            // Each field is encoded by its runtime Java type, so callers cast numbers (byte) or
            // (short) to get one or two bytes; a plain int literal is written as four.
            if (f instanceof Byte) {
                payload.writeByte((Byte) f);
            } else if (f instanceof Short) {
                payload.writeShort((Short) f);
            } else if (f instanceof Integer) {
                payload.writeInt((Integer) f);
            } else if (f instanceof Long) {
                payload.writeLong((Long) f);
            } else {
                // Every field that is not one of the four number types must be a String. writeUTF
                // writes a two-byte length and then the text in modified UTF-8.
                payload.writeUTF((String) f);
            }
        }
        // The frame matches what the reader parses: the command byte, then the payload length as
        // an int, then the payload. The payload is buffered first because its length goes out
        // before it.
        out.writeByte(command);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
        out.flush();
    }

    public synchronized void close() throws IOException {
        socket.close();
        if (client != null) {
            client.close();
        }
    }
}
