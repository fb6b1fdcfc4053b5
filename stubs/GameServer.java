/*
 * STAND-IN for the game server (not the real server, no game rules). Plain Java SE.
 * Run:  java stubs/GameServer.java <port> <world file>
 * It accepts clients on the port, prints every request it gets with its fields (one line each),
 * and answers with the lines of the world file: a line "<kind> f1;f2;..." is one message, sent in
 * answer to the login; a line "on <request command> <kind> f1;..." is sent in answer to that request.
 * Frame, both directions: byte command, int length, payload (java.io.DataOutputStream).
 * Layout letters: b byte, s short, i int, l long, S UTF string, L count byte + that many ints, - none.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class GameServer {

    /** Server messages: kind, command, layout (client side: unnamed.MessageHandler). */
    static final String[] MESSAGES = {
        "login 1 bSb", "me 2 iSbsiiiisslbb", "skill 3 bSbsss", "bag 4 bsSsbi", "body 5 bsSsbi",
        "player 6 iSsssii", "mob 7 ibssi", "notice 8 S", "enter 9 s",
        "effect 20 si", "worldeffect 21 bSi", "mobstate 22 ibi", "mobtype 23 bb", "tiles 24 ssS",
        "char 25 ibbi", "potions 26 iii", "beans 27 bii", "tree 28 ib", "companion 29 biiiii",
        "task 30 sbsSSSS", "map 31 bSSS", "stats 32 iiiisssisbsllbiisS", "skillshop 33 bbSbsSSSSbSSS",
        "skillstate 34 bSbbssii", "inspect 35 iSbsiiiilbb", "inspectitem 36 bsSsbi", "inspectskill 37 bbSb",
        "mail 38 iSS", "rewardtab 39 bbSSSS", "answer 40 S", "sprite 41 bsss", "skilllist 42 -", "optiontype 43 bS", "itemoption 44 bbbi",
        "shoptab 50 bSSb", "shopitem 51 bbsSsbiiiiilbb", "shop 52 bb", "page 53 bbb", "market 54 -",
        "storage 55 bbb", "slot 56 bbsSsbi", "trade 57 i", "tradeitem 58 bsSsbi", "tradegold 59 i",
        "tradeaccept 60 b", "combine 61 iSS", "combinestart 62 b", "combineresult 63 b",
        "zone 70 bbiiiSiSi", "tworow 71 bSS", "chat 72 iSsS", "command 73 biSSS", "playerrow 74 biSsS",
        "itemrow 75 bsSs", "invite 76 biSsS", "rank 77 biisSSl", "show 78 bbS", "group 79 iSSSsssSSllllbs",
        "grouprow 80 biSSSsssSSllll", "member 81 biSsbs", "groupmsg 82 biibSSS"};

    /** Client requests: command, name, layout (client side: unnamed.ActionSender). */
    static final String[] REQUESTS = {
        "1 login SS", "2 logout -", "3 sendChat S", "4 sendWorldChat S", "5 sendPosition ss",
        "6 sendAttack bLL", "7 sendResurrect -", "8 sendAction bibi", "9 sendPageRequest bibii",
        "10 useItem bbbi", "11 sendBuy bi", "12 sendCommand iSi", "13 giveBeans i", "14 sendItemMove bb",
        "15 sendBuff i", "16 sendSkill iii", "17 sendSummon -", "18 sendQuery S", "19 sendSelection i",
        "20 sendCancel i", "21 sendStatReset -", "22 sendGuildAction bbS", "23 sendGuildSearch S",
        "24 sendGuildQuery iSi", "25 requestGuildTransfer -", "26 sendJoinRequest i", "27 sendJoinReply ib",
        "28 requestMails b", "29 sendEntry i", "30 friendAction bi", "31 viewPlayer i", "32 itemAction bb",
        "33 moveItem bbbs", "34 shopAction bi", "35 sellItem bbs", "36 socialAction iSi", "37 requestGroupDetails i",
        "38 selectOption i", "39 groupMemberAction ib", "40 addPoints ii", "41 inviteAction bi",
        "42 consignAction bibii", "43 memberAction bb", "44 sendText S", "45 groupMessage bbS",
        "46 submitCode S", "47 chatTo Si", "48 requestGift bi", "49 sendCheckIn bi",
        "-91 magicTree b", "-104 code i"};

    static final Map<String, String[]> messages = new HashMap<>();
    static final Map<Integer, String[]> requests = new HashMap<>();
    static final Map<Integer, List<String>> replies = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String m : MESSAGES) {
            String[] p = m.split(" ");
            messages.put(p[0], new String[] {p[1], p[2]});
        }
        for (String r : REQUESTS) {
            String[] p = r.split(" ");
            requests.put(Integer.valueOf(p[0]), new String[] {p[1], p[2]});
        }
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int command = 1;
            if (line.startsWith("on ")) {
                String[] p = line.split("\\s+", 3);
                command = Integer.parseInt(p[1]);
                line = p[2];
            }
            replies.computeIfAbsent(command, k -> new ArrayList<>()).add(line);
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("server stand-in listening on port " + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        System.out.println("client connected " + socket.getRemoteSocketAddress());
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            while (true) {
                int command = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                System.out.println("request " + describe(command, data));
                for (String line : replies.getOrDefault(command, Collections.emptyList())) {
                    send(out, line);
                }
                out.flush();
            }
        } catch (EOFException e) {
            System.out.println("client disconnected");
        } catch (IOException e) {
            System.out.println("client lost: " + e);
        }
    }

    static String describe(int command, byte[] data) throws IOException {
        String[] request = requests.get(command);
        if (request == null) {
            return command + " ? " + data.length + " bytes";
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        StringBuilder line = new StringBuilder(command + " " + request[0]);
        for (char c : request[1].toCharArray()) {
            line.append(' ');
            switch (c) {
                case 'b': line.append(in.readByte()); break;
                case 's': line.append(in.readShort()); break;
                case 'i': line.append(in.readInt()); break;
                case 'S': line.append('"').append(in.readUTF()).append('"'); break;
                case 'L':
                    int[] ids = new int[in.readByte()];
                    for (int k = 0; k < ids.length; k++) {
                        ids[k] = in.readInt();
                    }
                    line.append(Arrays.toString(ids));
                    break;
                default: line.setLength(line.length() - 1);
            }
        }
        return line.toString();
    }

    static void send(DataOutputStream out, String line) throws IOException {
        String[] p = line.split("\\s+", 2);
        String[] message = messages.get(p[0]);
        if (message == null) {
            System.out.println("world file: unknown kind " + p[0]);
            return;
        }
        String layout = message[1].equals("-") ? "" : message[1];
        String[] fields = p.length > 1 ? p[1].split(";", layout.length()) : new String[0];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(bytes);
        for (int k = 0; k < layout.length(); k++) {
            String f = fields[k].trim();
            switch (layout.charAt(k)) {
                case 'b': payload.writeByte(Integer.parseInt(f)); break;
                case 's': payload.writeShort(Integer.parseInt(f)); break;
                case 'i': payload.writeInt(Integer.parseInt(f)); break;
                case 'l': payload.writeLong(Long.parseLong(f)); break;
                default: payload.writeUTF(f);
            }
        }
        out.writeByte(Integer.parseInt(message[0]));
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }
}
