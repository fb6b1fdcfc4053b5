package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One network message. Frame on the wire, both directions:
 * byte command, int payload length, payload. Outgoing: fill {@link #out}. Incoming: read {@link #in}.
 */
public class Message {

    public byte command;
    public DataOutputStream out;
    public DataInputStream in;
    private ByteArrayOutputStream buffer;

    public Message(byte command) {
        this.command = command;
        buffer = new ByteArrayOutputStream();
        // out writes into buffer. getData() returns a copy of what has been written so far.
        out = new DataOutputStream(buffer);
    }

    public Message(byte command, byte[] data) {
        this.command = command;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] getData() {
        // An incoming message has no buffer and gives an empty array.
        return buffer == null ? new byte[0] : buffer.toByteArray();
    }

    public void close() {
        try {
            if (out != null) {
                out.close();
            }
            // Works for either kind of message; errors while closing are dropped.
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
    }
}
