/*
 * Owns a socket connection to the game server and keeps two lazily created shared sessions, a main
 * one and a backup. connect closes any earlier link, opens the streams and starts a reader thread.
 * run reads each message and passes it to messageHandler while it holds GameScreen.LOCK. send
 * writes the same framing under the session's monitor. Any read or write failure ends in close,
 * which clears connected and drops the streams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The network connection to the game server. A reader thread
 * cuts the stream into messages (byte command, int length, payload) and hands each one to
 * {@link #messageHandler}.
 */
public class Session implements Runnable {

    private static Session instance;
    private static Session backupInstance;

    public MessageHandler messageHandler;
    public boolean connected;
    private StreamConnection connection;
    private DataInputStream input;
    private DataOutputStream output;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public static Session getBackupInstance() {
        if (backupInstance == null) {
            backupInstance = new Session();
        }
        return backupInstance;
    }

    public void connect(String host, int port) {
        close();
        try {
            connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
            input = connection.openDataInputStream();
            output = connection.openDataOutputStream();
            connected = true;
            new Thread(this).start();
        } catch (Exception e) {
            Logger.log("connect " + host + ":" + port + " failed: " + e);
            close();
        }
    }

    public void run() {
        // The thread keeps the stream it started with, so once connect or close replaces input the
        // loop ends, and a late error does not close the newer connection.
        DataInputStream in = input;
        try {
            while (connected && in == input) {
                byte command = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                Message message = new Message(command, data);
                try {
                    synchronized (GameScreen.LOCK) {
                        // A handler exception is logged and the loop goes on to the next message;
                        // only a stream error ends the thread.
                        messageHandler.onMessage(message);
                    }
                } catch (Exception e) {
                    Logger.log("message " + command + ": " + e);
                    e.printStackTrace();
                } finally {
                    message.close();
                }
            }
        } catch (Exception e) {
            if (in == input) {
                close();
            }
        }
    }

    public synchronized void send(Message message) {
        if (!connected) {
            return;
        }
        try {
            byte[] data = message.getData();
            output.writeByte(message.command);
            output.writeInt(data.length);
            output.write(data);
            output.flush();
        } catch (Exception e) {
            close();
        }
    }

    public void logout() {
        // The logout message goes out before close, because send does nothing once connected is
        // false.
        send(new Message(ActionSender.LOGOUT));
        close();
        Player.getInstance().inGame = false;
    }

    public synchronized void close() {
        connected = false;
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        input = null;
        output = null;
        connection = null;
    }
}
