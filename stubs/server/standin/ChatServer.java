// Stand-in: the chat community's server, which can't be had here. A small working replacement
// for the client's socket protocol (packets of int type 1976 text / 1977 bytes, int length,
// bytes), its SMS gateway for the short number 9554 (fed by the phone's stand-in SMS sending) and
// the photo downloads over HTTP. It answers from its own state (accounts, who is online and how,
// rooms, diaries, photos, notices), seeded from seed.txt and changed by the requests.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import javax.imageio.ImageIO;

public final class ChatServer {

    static final class Account {
        String name;
        String password;
        String sex;
        int age;
        String city;
        String phone;
        int logins;
        byte[] photo;
        final List<String[]> diary = new ArrayList<>();
        String lastOnline = "-";
    }

    /** One connected phone. */
    final class Client implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        Account account;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(String line) {
            try {
                byte[] data = line.getBytes(StandardCharsets.ISO_8859_1);
                out.writeInt(1976);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int type = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    synchronized (ChatServer.this) {
                        if (type == 1976) {
                            handle(this, new String(data, StandardCharsets.ISO_8859_1));
                        } else if (type == 1977) {
                            handleBytes(this, data);
                        }
                    }
                }
            } catch (IOException e) {
                synchronized (ChatServer.this) {
                    goOffline(this);
                }
            }
        }
    }

    public final String host;
    public final int chatPort;
    public final int smsPort;
    public final int httpPort;
    /** Every text packet received, as "name: line" (name "-" before login). */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** Every SMS the server sent back to a phone, as "phone: text". */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    public String version = "1.0";
    public boolean smsAllowed = true;
    public long triggerDelay = 600000;
    /** How long the gateway takes to handle an SMS it has taken, in ms. */
    public long smsDelay = 1500;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Client> online = new LinkedHashMap<>();
    private final Set<String> smsOnline = new LinkedHashSet<>();
    private final Map<String, Set<String>> rooms = new LinkedHashMap<>();
    private final Map<String, Client> registering = new LinkedHashMap<>();
    private final List<String[]> notices = new ArrayList<>();
    /** Members with a diary, the one who wrote last at the end. */
    private final List<Account> diarists = new ArrayList<>();
    private final Random random = new Random();
    private final Timer timer = new Timer(true);
    private final List<AutoCloseable> listeners = new ArrayList<>();

    public ChatServer(String seedFile, String host, int chatPort, int smsPort, int httpPort) throws IOException {
        this.host = host;
        this.chatPort = chatPort;
        this.smsPort = smsPort;
        this.httpPort = httpPort;
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(" +");
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].replace('_', ' ');
            }
            switch (f[0]) {
                case "account":
                    Account a = account(f[1], f[2], f[3], Integer.parseInt(f[4]), f[5], f[6]);
                    a.logins = Integer.parseInt(f[7]);
                    if (f[8].equals("1")) {
                        a.photo = samplePhoto(accounts.size());
                    }
                    break;
                case "online":
                    smsOnline.add(key(f[1]));
                    break;
                case "diary":
                    write(find(f[1]), f[2], f[3]);
                    break;
                case "room":
                    rooms.put(f[1], new LinkedHashSet<>());
                    break;
                case "notice":
                    notices.add(new String[] {f[1], f[3], f[2], f[4]});
                    break;
                case "version":
                    version = f[1];
                    break;
                case "sms":
                    smsAllowed = f[1].equals("1");
                    break;
                case "delay":
                    triggerDelay = Long.parseLong(f[1]);
                    break;
                default:
                    throw new IOException("seed: unknown record " + f[0]);
            }
        }
    }

    /** Listens on the three ports, each served by its own threads. */
    public ChatServer start() throws IOException {
        ServerSocket chat = new ServerSocket(chatPort);
        ServerSocket sms = new ServerSocket(smsPort);
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        listeners.add(chat);
        listeners.add(sms);
        listeners.add(() -> http.stop(0));
        http.createContext("/photo/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring("/photo/".length()).replace(".png", "");
            byte[] photo;
            synchronized (this) {
                Account a = find(name);
                photo = a == null ? null : a.photo;
            }
            if (photo == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, photo.length);
                exchange.getResponseBody().write(photo);
            }
            exchange.close();
        });
        http.start();
        daemon(() -> {
            while (true) {
                Client c = new Client(chat.accept());
                daemon(c::run);
            }
        });
        daemon(() -> {
            while (true) {
                Socket s = sms.accept();
                daemon(() -> {
                    try (Socket socket = s; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                         Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
                        String line = in.readLine();
                        String[] f = line == null ? new String[0] : line.split(" ", 3);
                        if (f.length == 3) {
                            // Like a real gateway, it takes the message at once and handles it a
                            // little later.
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    synchronized (ChatServer.this) {
                                        sms(f[0], f[1], f[2]);
                                    }
                                }
                            }, smsDelay);
                            out.write("ok\n");
                        } else {
                            out.write("bad\n");
                        }
                    }
                });
            }
        });
        return this;
    }

    public void stop() throws Exception {
        for (AutoCloseable c : listeners) {
            c.close();
        }
        synchronized (this) {
            for (Client c : new ArrayList<>(online.values())) {
                c.close();
            }
        }
        timer.cancel();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static String key(String name) {
        return name.trim().toLowerCase();
    }

    public synchronized boolean isOnline(String name) {
        return online.containsKey(key(name));
    }

    public synchronized boolean hasAccount(String name) {
        return find(name) != null;
    }

    public synchronized String password(String name) {
        return find(name).password;
    }

    public synchronized Set<String> members(String room) {
        Set<String> m = rooms.get(room);
        return m == null ? null : new LinkedHashSet<>(m);
    }

    private Account find(String name) {
        return accounts.get(key(name));
    }

    private void write(Account a, String date, String text) {
        a.diary.add(new String[] {date, text});
        diarists.remove(a);
        diarists.add(a);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account account(String name, String password, String sex, int age, String city, String phone) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.sex = sex;
        a.age = age;
        a.city = city;
        a.phone = phone;
        accounts.put(key(name), a);
        return a;
    }

    /** A plain square of one colour, standing for a member's photo. */
    private static byte[] samplePhoto(int n) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(n * 0.27f, 0.5f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String photoUrl(Account a) {
        return "http://" + host + ":" + httpPort + "/photo/" + a.name + ".png";
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** The fields joined, or a single space when there are none (an empty field is skipped). */
    private static String list(List<String> items) {
        return items.isEmpty() ? " " : String.join("&", items);
    }

    private String onlineList() {
        List<String> items = new ArrayList<>();
        for (Client c : online.values()) {
            Account a = c.account;
            items.add(a.name + "%" + a.sex + "%" + flag(a.photo != null) + "%" + flag(!a.diary.isEmpty()) + "%x%1");
        }
        for (String name : smsOnline) {
            Account a = find(name);
            if (a != null && !online.containsKey(name)) {
                items.add(a.name + "%" + a.sex + "%" + flag(a.photo != null) + "%" + flag(!a.diary.isEmpty()) + "%x%0");
            }
        }
        return "online|" + list(items);
    }

    private void pushOnline() {
        String line = onlineList();
        for (Client c : online.values()) {
            c.send(line);
        }
    }

    private void goOffline(Client c) {
        if (c.account != null && online.get(key(c.account.name)) == c) {
            online.remove(key(c.account.name));
            c.account.lastOnline = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            for (Set<String> members : rooms.values()) {
                members.remove(key(c.account.name));
            }
            pushOnline();
        }
        registering.values().remove(c);
    }

    private String profile(Account a) {
        if (a == null) {
            return " ";
        }
        boolean gprs = online.containsKey(key(a.name));
        String last = gprs || smsOnline.contains(key(a.name)) ? "online" : a.lastOnline;
        return a.name + "&" + a.sex + "&" + a.age + "&" + a.city + "&" + flag(a.photo != null) + "&"
                + flag(!a.diary.isEmpty()) + "&" + last + "&" + flag(gprs);
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    void handle(Client c, String line) {
        received.add((c.account == null ? "-" : c.account.name) + ": " + line);
        String[] f = line.split("\\|", -1);
        String arg = field(f, 1);
        String[] parts = arg.split("&", -1);
        Account me = c.account;
        switch (f[0]) {
            case "getregid": {
                String id = String.valueOf(1000 + random.nextInt(9000));
                registering.put(id, c);
                c.send("regid|" + id);
                return;
            }
            case "login": {
                Account a = find(parts[0]);
                if (a == null || parts.length < 2 || !a.password.equals(parts[1])) {
                    c.send("system|logerrpwd");
                    return;
                }
                Client old = online.get(key(a.name));
                if (old != null && old != c) {
                    old.close();
                }
                a.logins++;
                c.account = a;
                online.put(key(a.name), c);
                c.send("system|logpass|0|" + flag(smsAllowed) + "|" + triggerDelay + "|" + a.logins);
                pushOnline();
                // The notice timer is armed once the client has left its progress screen.
                timer.schedule(new TimerTask() {
                    public void run() {
                        c.send("trigger|" + triggerDelay + "&0&-&0&-");
                    }
                }, 1500);
                return;
            }
            default:
                break;
        }
        if (me == null) {
            return;
        }
        switch (f[0]) {
            case "getonline":
                c.send(onlineList());
                break;
            case "whisper": {
                String to = field(f, 2);
                Client target = online.get(key(to));
                if (target != null) {
                    target.send("whisper|" + me.name + "|" + arg + "|" + to + "|1");
                } else if (smsOnline.contains(key(to))) {
                    reply(find(to).phone + ": " + me.name + " " + arg.substring(Math.min(1, arg.length())));
                } else {
                    c.send("system|chattosms_fail");
                }
                break;
            }
            case "getforum": {
                List<String> items = new ArrayList<>();
                for (Map.Entry<String, Set<String>> e : rooms.entrySet()) {
                    items.add(e.getKey() + "%" + e.getValue().size());
                }
                c.send("forum|" + list(items));
                break;
            }
            case "join":
                rooms.computeIfAbsent(arg, r -> new LinkedHashSet<>()).add(key(me.name));
                break;
            case "exit":
                if (rooms.containsKey(arg)) {
                    rooms.get(arg).remove(key(me.name));
                }
                break;
            case "say": {
                String room = field(f, 2);
                for (String member : rooms.getOrDefault(room, Collections.emptySet())) {
                    Client target = online.get(member);
                    if (target != null && target != c) {
                        target.send("say|" + me.name + "|" + arg + "|" + room);
                    }
                }
                break;
            }
            case "see_ex":
                c.send("profil_ex|" + profile(find(arg)));
                break;
            case "see2_ex":
                c.send("profil2_ex|" + profile(find(arg)));
                break;
            case "see3_ex": {
                Account a = find(arg);
                c.send("profil3_ex|" + (a == null ? " " : a.name + "&" + a.sex + "&" + a.age + "&" + a.city + "&"
                        + flag(a.photo != null) + "&" + flag(!a.diary.isEmpty())));
                break;
            }
            case "getphoto": {
                Account a = find(arg);
                c.send("photo|" + (a == null || a.photo == null ? " " : photoUrl(a)));
                break;
            }
            case "gettopphoto":
            case "getnewphoto": {
                List<Account> withPhoto = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.photo != null) {
                        withPhoto.add(a);
                    }
                }
                if (f[0].equals("gettopphoto")) {
                    withPhoto.sort((x, y) -> y.logins - x.logins);
                } else {
                    Collections.reverse(withPhoto);
                }
                List<String> items = new ArrayList<>();
                for (Account a : withPhoto) {
                    items.add(a.name + "%" + a.sex + "%x%x%" + photoUrl(a));
                }
                c.send((f[0].equals("gettopphoto") ? "topphoto|" : "newphoto|") + list(items));
                break;
            }
            case "getdiary": {
                Account a = find(parts[0]);
                int page = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
                if (a == null || page < 1 || page > a.diary.size()) {
                    c.send("diary| ");
                } else {
                    String[] entry = a.diary.get(a.diary.size() - page);
                    c.send("diary|" + page + "/" + a.diary.size() + "\u0001" + entry[0] + "\u0002" + entry[1]);
                }
                break;
            }
            case "getnewdiary": {
                List<String> items = new ArrayList<>();
                for (Account a : diarists) {
                    items.add(0, a.name + " " + a.diary.get(a.diary.size() - 1)[1]);
                }
                c.send("newdiary|" + list(items));
                break;
            }
            case "setdiary":
                if (arg.trim().isEmpty()) {
                    c.send("system|setdiary_fail");
                } else {
                    write(me, new SimpleDateFormat("dd-MM-yyyy").format(new Date()), arg.trim());
                    c.send("system|setdiary_ok");
                }
                break;
            case "search": {
                String[] q = arg.split("%", -1);
                String sex = field(q, 0).trim();
                String low = field(q, 1).trim();
                String city = field(q, 2).trim();
                List<String> items = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if ((sex.isEmpty() || a.sex.equalsIgnoreCase(sex)) && (low.isEmpty() || a.age >= Integer.parseInt(low))
                            && (city.isEmpty() || a.city.equalsIgnoreCase(city))) {
                        items.add(a.name + "%" + a.sex + "%" + flag(a.photo != null) + "%" + flag(!a.diary.isEmpty()));
                    }
                }
                c.send("searchresult|" + list(items));
                break;
            }
            case "setpwd":
                set(c, "setpwd", !arg.isEmpty(), () -> me.password = arg);
                break;
            case "setsex":
                set(c, "setsex", arg.equals("p") || arg.equals("w"), () -> me.sex = arg);
                break;
            case "setage":
                set(c, "setage", arg.matches("[1-9][0-9]"), () -> me.age = Integer.parseInt(arg));
                break;
            case "setcity":
                set(c, "setcity", !arg.trim().isEmpty(), () -> me.city = arg);
                break;
            case "getver":
                c.send("ver|" + version);
                break;
            case "cjm":
                reply(me.phone + ": download http://" + host + "/cjm.jad");
                c.send("system|cjm_ok");
                break;
            case "gettrigger": {
                if (notices.isEmpty()) {
                    break;
                }
                String[] n = notices.get(Math.abs(Integer.parseInt(arg.trim())) % notices.size());
                c.send("trigger|" + triggerDelay + "&" + n[0] + "&" + n[1] + "&" + n[2] + "&" + n[3]);
                break;
            }
            case "logout":
                goOffline(c);
                c.account = null;
                break;
            default:
                break;
        }
    }

    /** An SMS the server sends to a phone, "phone: text": kept, and logged. */
    private void reply(String sms) {
        outbox.add(sms);
        System.out.println("SMS to " + sms);
    }

    private static void set(Client c, String what, boolean valid, Runnable change) {
        if (valid) {
            change.run();
        }
        c.send("system|" + what + (valid ? "_ok" : "_fail"));
    }

    void handleBytes(Client c, byte[] data) {
        if (new String(data, StandardCharsets.ISO_8859_1).equals("ping") || c.account == null) {
            return;
        }
        c.account.photo = data;
        c.send("system|setphoto_ok");
    }

    /** One SMS from a phone to a number. */
    void sms(String phone, String to, String text) {
        received.add("sms " + phone + " > " + to + ": " + text);
        if (!to.equals("9554")) {
            reply(to + ": " + text);
            return;
        }
        Account sender = byPhone(phone);
        String[] f = text.trim().split(" +");
        if (f[0].equalsIgnoreCase("reg") && f.length > 2) {
            Client c = registering.get(f[2]);
            if (c == null) {
                reply(phone + ": Pendaftaran gagal.");
                return;
            }
            if (f.length != 7 || !f[1].equalsIgnoreCase("cnd8001") || !(f[4].equals("p") || f[4].equals("w"))
                    || !f[5].matches("[0-9]+")) {
                c.send("system|regfail");
                return;
            }
            Account existing = find(f[3]) != null ? find(f[3]) : sender;
            if (existing != null) {
                c.send("system|reg2xerr|" + existing.name + "&" + existing.phone);
                return;
            }
            Account a = account(f[3], String.valueOf(100000 + random.nextInt(900000)), f[4], Integer.parseInt(f[5]), f[6], phone);
            registering.remove(f[2]);
            reply(phone + ": Nama " + a.name + " password " + a.password);
            c.send("logdata|" + a.name + "&" + a.password);
        } else if (text.trim().equalsIgnoreCase("password")) {
            reply(phone + ": " + (sender == null ? "Nomor ini belum terdaftar." : "Password kamu: " + sender.password));
        } else if (text.trim().equalsIgnoreCase("unreg chat")) {
            if (sender != null) {
                accounts.remove(key(sender.name));
                diarists.remove(sender);
                smsOnline.remove(key(sender.name));
                Client c = online.get(key(sender.name));
                if (c != null) {
                    goOffline(c);
                }
                reply(phone + ": Kamu sudah keluar dari komunitas.");
            }
        } else if (text.trim().equalsIgnoreCase("cjm")) {
            reply(phone + ": download http://" + host + "/cjm.jad");
        } else if (sender != null && f.length > 1 && find(f[0]) != null) {
            String message = text.trim().substring(f[0].length()).trim();
            Client target = online.get(key(f[0]));
            if (target != null) {
                target.send("whisper|" + sender.name + "|" + message + "|" + find(f[0]).name + "|0");
            } else {
                reply(find(f[0]).phone + ": " + sender.name + " " + message);
            }
        } else {
            reply(phone + ": Perintah tidak dikenal.");
        }
    }

    /** java standin.ChatServer [seed file]; -Dstandin.host, -Dstandin.chatPort, .smsPort, .httpPort. */
    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer(args.length > 0 ? args[0] : "stubs/server/standin/seed.txt",
                System.getProperty("standin.host", "server.example"),
                Integer.getInteger("standin.chatPort", 1236), Integer.getInteger("standin.smsPort", 9554),
                Integer.getInteger("standin.httpPort", 1237)).start();
        System.out.println("stand-in server: chat " + server.chatPort + ", SMS gateway " + server.smsPort
                + ", photos " + server.httpPort);
        Thread.currentThread().join();
    }
}
