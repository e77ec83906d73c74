/*
 * Stand-in for the app's own HTTP server, which cannot be had: a small working replacement on
 * 127.0.0.1. GET of any path without "action" answers the settings page (the endpoint URL); every
 * "action=" request of the client is answered from real state in memory (users, contacts, groups,
 * invitations, messages, files). What the real server would text by SMS is printed.
 * Purchase checks stay in force: every user is unpaid (plan Free, no service codes) and
 * useractivation always refuses; only a test's own in-process call to grant() gives codes.
 * Start: java -cp <stubs jar> standin.ServerStandIn [port]   (default 18080)
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves the client's queries from in-memory maps that last only as long as the process. Each
 * connection gets its own thread, and its state-changing work runs under this object's monitor.
 * answer settles the actions that need no login. Every other action needs a pid naming a user who
 * holds a session id, and goes to the per-user answer, then to groups, files and contacts in turn.
 */
public class ServerStandIn {

	private static final int[] KEY = { 4, 2, 5, 9, 1, 4, 8, 1, 3, 2, 4, 3, 6, 7, 8, 6 };
	private static final int CHUNK = 20480;
	private static final long QUOTA = 10L * 1024 * 1024;

	private final ServerSocket http;
	private final int port;
	private final Random random = new Random();
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, String> pendingKeys = new HashMap<String, String>();
	private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	private final Map<Integer, Invitation> invitations = new LinkedHashMap<Integer, Invitation>();
	private final Map<Integer, Contact> contacts = new LinkedHashMap<Integer, Contact>();
	private final Map<Integer, StoredFile> files = new LinkedHashMap<Integer, StoredFile>();
	private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private final List<String> outbox = new ArrayList<String>();
	/** Feedback, queries and invitations, as received. */
	public final List<String> records = new ArrayList<String>();
	/** The newest version of the app, answered to checkUpdate. */
	public String latestVersion = System.getProperty("standin.latest", "1.3.1");
	private int nextId = 1001;
	private long seq;

	static final class User {
		int pid;
		String login, password, fname, lname, email = "", country, sid, services = "", plan = "Free";
		final List<String> inbox = new ArrayList<String>();
		final List<Long> inboxSeq = new ArrayList<Long>();
		final List<Integer> received = new ArrayList<Integer>();

		String name() {
			return fname + " " + lname;
		}
	}

	static final class Group {
		int gid, admin;
		String name, description;
		final List<Integer> members = new ArrayList<Integer>();
		final List<Integer> shared = new ArrayList<Integer>();
	}

	static final class Invitation {
		int id, gid, invitee;
		String key, state = "open";
	}

	static final class Contact {
		int id, owner;
		String uid, vcard;
		final Map<String, List<String>> fields = new HashMap<String, List<String>>();

		String first(String field) {
			List<String> values = fields.get(field);
			return values == null || values.isEmpty() ? "-" : values.get(0);
		}
	}

	static final class StoredFile {
		int id, owner;
		String name;
		byte[] data;
	}

	static final class Session {
		int pid, file;
		String type, name;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] payload;
		int offset;
	}

	public ServerStandIn(int port) throws IOException {
		this.port = port;
		http = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!http.isClosed()) {
				try {
					Socket socket = http.accept();
					new Thread(() -> handle(socket)).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		System.out.println("Server stand-in listening on http://127.0.0.1:" + port);
	}

	public static void main(String[] args) throws Exception {
		new ServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		// the accept loop is a daemon so that in-process tests end; started alone, stay up
		Thread.currentThread().join();
	}

	/** Test-only: gives the user of this login a paid plan with these service codes ("8,4,"). */
	public synchronized void grant(String login, String codes) {
		User user = byLogin(login);
		user.services = codes;
		user.plan = "Premium";
	}

	/** The last text the server sent to this login, or null. */
	public synchronized String lastText(String login) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			if (outbox.get(i).startsWith(login + ": ")) {
				return outbox.get(i).substring(login.length() + 2);
			}
		}
		return null;
	}

	/** Reads a line of the request head, bytes kept one to one as ISO-8859-1 characters. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1 && b != '\n';) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return new String(line.toByteArray(), "ISO-8859-1");
	}

	/**
	 * One HTTP/1.1 request a connection. The request line is taken as sent: the client leaves
	 * non-ASCII characters unescaped in its queries.
	 */
	private void handle(Socket socket) {
		byte[] reply;
		String type = "text/plain";
		try {
			InputStream in = socket.getInputStream();
			// Only the target of the request line is used and the method is ignored. A body is
			// read only as far as Content-Length says, so a chunked body arrives empty.
			String target = readLine(in).split(" ")[1];
			int length = 0;
			for (String header; !(header = readLine(in)).isEmpty();) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] bodyBytes = new byte[length];
			for (int read = 0, n; read < length && (n = in.read(bodyBytes, read, length - read)) != -1;) {
				read += n;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(bodyBytes);
			Map<String, String> p = parse(target.indexOf('?') < 0 ? null : target.substring(target.indexOf('?') + 1));
			String action = p.get("action");
			if (action == null) {
				reply = bytes("http://127.0.0.1:" + port + "/fb");
			} else if (action.equals("downloadFile") || action.equals("renderContacts")) {
				type = "application/octet-stream";
				reply = nextPiece(p);
			} else {
				if (action.equals("getVcard")) {
					type = "text/x-vcard";
				}
				synchronized (this) {
					reply = bytes(answer(action, p, body.toByteArray()));
				}
			}
		} catch (IOException | RuntimeException e) {
			// Any parse or handling error still gets status 200, with the body -1, so the client
			// sees the failure only in the body.
			e.printStackTrace();
			reply = bytes("-1");
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write(bytes("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + reply.length
					+ "\r\nConnection: close\r\n\r\n"));
			out.write(reply);
			out.flush();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static byte[] bytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Splits the raw query (bytes as ISO-8859-1 characters) on '&' and the first '='; percent-decodes
	 * to bytes and reads them as UTF-8; '+' stays '+'.
	 */
	static Map<String, String> parse(String query) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (query == null) {
			return p;
		}
		for (String piece : query.split("&")) {
			int eq = piece.indexOf('=');
			if (piece.isEmpty() || eq < 0) {
				continue;
			}
			ByteArrayOutputStream value = new ByteArrayOutputStream();
			byte[] raw = piece.substring(eq + 1).getBytes("ISO-8859-1");
			for (int i = 0; i < raw.length; i++) {
				if (raw[i] == '%' && i + 2 < raw.length) {
					value.write(Integer.parseInt(new String(raw, i + 1, 2, "US-ASCII"), 16));
					i += 2;
				} else {
					value.write(raw[i]);
				}
			}
			p.put(piece.substring(0, eq), new String(value.toByteArray(), "UTF-8"));
		}
		return p;
	}

	/** Reverses the app's obfuscation of passwords on the wire. */
	static String decode(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i), k = KEY[i % 16];
			sb.append((char) (c + 2 * k > 120 ? c - (k - 1) : c + k));
		}
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("|", "`|").replace("$", "`$");
	}

	static String unescape(String s) {
		return s.replace("`|", "|").replace("`$", "$");
	}

	private User byLogin(String login) {
		String digits = login == null ? "" : login.replace("+", "").replace(" ", "").trim();
		for (User user : users.values()) {
			if (user.login.equals(digits)) {
				return user;
			}
		}
		return null;
	}

	private User byPid(String pid) {
		try {
			return users.get(Integer.valueOf(pid));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String random(int length) {
		String chars = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private void text(String login, String text) {
		outbox.add(login + ": " + text);
		System.out.println("Server texts " + login + ": " + text);
	}

	private void enqueue(User to, String item) {
		to.inboxSeq.add(++seq);
		to.inbox.add(item.replace("#ID#", String.valueOf(seq)));
	}

	private static String now() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
	}

	private String answer(String action, Map<String, String> p, byte[] body) {
		if (action.equals("getregisterkey")) {
			String login = p.get("login").replace("+", "").trim();
			if (byLogin(login) != null) {
				return "-2|";
			}
			String key = String.valueOf(100000 + random.nextInt(900000));
			pendingKeys.put(login, key);
			return key + "|" + login + "|";
		}
		if (action.equals("register")) {
			String login = p.get("login").replace("+", "").trim();
			String key = pendingKeys.get(login);
			if (key == null || !key.equals(p.get("key")) || !key.equals(decode(p.get("passwd"))) || byLogin(login) != null) {
				return "0";
			}
			pendingKeys.remove(login);
			User user = new User();
			user.pid = nextId++;
			user.login = login;
			user.password = key;
			user.fname = p.get("fname");
			user.lname = p.get("lname");
			user.country = p.get("country");
			users.put(user.pid, user);
			return user.pid + "|" + escape(user.name()) + "|" + login + "|";
		}
		if (action.equals("smsRegisterKey")) {
			text(p.get("login"), "Your fonebackup login is " + p.get("login") + " and your password is " + decode(p.get("key")));
			return "1";
		}
		if (action.equals("useractivation")) {
			return "-1";
		}
		if (action.equals("login")) {
			User user = byLogin(p.get("login"));
			if (user == null || !user.password.equals(decode(p.get("passwd")))) {
				return "0";
			}
			user.sid = random(12);
			// The plan's end date is always one year from the moment of login, whatever the plan.
			String till = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
			return user.pid + "|" + escape(user.name()) + "|" + user.sid + "|" + user.services + "|" + user.plan + "," + till + ",|";
		}
		if (action.equals("forgotPasswd")) {
			User user = byLogin(p.get("login"));
			if (user == null) {
				return "0";
			}
			user.password = random(6);
			text(user.login, "Your new fonebackup password is " + user.password);
			return "1";
		}
		if (action.equals("checkUpdate")) {
			return newer(latestVersion, p.get("version")) ? "1|http://127.0.0.1:" + port + "/fonebackup.jad|" : "0";
		}
		if (action.equals("showGroupUserDetails")) {
			return groupDetails(groups.get(number(p.get("gid"))));
		}
		if (action.equals("messageRender")) {
			User user = byPid(p.get("pid"));
			if (user == null) {
				return "-100|Please login again";
			}
			if (user.sid == null || !user.sid.equals(p.get("sid"))) {
				return "-9$";
			}
			// lastdate is compared with the sequence numbers set by enqueue, not with a date. The
			// reply carries the highest number it sent, so a later call with that number gets only
			// newer items. For example, items 3 and 4 with lastdate 3 answer 1$4$ followed by item
			// 4.
			long last = Long.parseLong(p.get("lastdate"));
			StringBuffer items = new StringBuffer();
			long max = last;
			for (int i = 0; i < user.inbox.size(); i++) {
				if (user.inboxSeq.get(i) > last) {
					items.append(user.inbox.get(i)).append('$');
					max = Math.max(max, user.inboxSeq.get(i));
				}
			}
			return items.length() == 0 ? "0$" : "1$" + max + "$" + items;
		}
		String pidText = p.containsKey("pid") ? p.get("pid") : p.containsKey("spid") ? p.get("spid") : p.get("senderpid");
		User user = byPid(pidText);
		if (user == null || user.sid == null) {
			return "-100|Please login again";
		}
		return answer(action, p, body, user);
	}

	private static boolean newer(String latest, String version) {
		String[] a = latest.split("\\."), b = version.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private String answer(String action, Map<String, String> p, byte[] body, User user) {
		if (action.equals("changePasswd")) {
			if (!user.password.equals(decode(p.get("oldPasswd")))) {
				return "0";
			}
			user.password = decode(p.get("newPasswd"));
			return "1";
		}
		if (action.equals("changeUserName")) {
			user.fname = p.get("fname");
			user.lname = p.get("lname");
			return "1";
		}
		if (action.equals("changeUserEmail")) {
			user.email = p.get("email");
			return "1";
		}
		if (action.equals("logOut")) {
			user.sid = null;
			return "1";
		}
		if (action.equals("invite") || action.equals("inviteToBackup") || action.equals("adminMessageReceive")) {
			records.add(action + " " + p);
			return "1";
		}
		if (action.equals("listMoBackupMember")) {
			return buddies(user);
		}
		if (action.equals("messageReceive") || action.equals("sendBCard")) {
			return send(user, p, action.equals("sendBCard"));
		}
		if (action.equals("searchContact")) {
			return search(user, p.get("search"), p.get("attr"));
		}
		if (action.equals("getVcard")) {
			String[] ids = decode(p.get("vcard")).split("[$|]");
			Contact contact = contacts.get(number(ids[0]));
			return contact != null && canSee(user, contact) ? contact.vcard : "-1";
		}
		String groupAnswer = groups(action, p, user);
		if (groupAnswer != null) {
			return groupAnswer;
		}
		if (action.equals("startSession") || action.equals("endSession") || action.equals("uploadFile")
				|| action.equals("getFileList") || action.equals("deleteFile")) {
			return files(action, p, body, user);
		}
		return contacts(action, p, body, user);
	}

	private String buddies(User user) {
		List<User> found = new ArrayList<User>();
		for (Group group : groups.values()) {
			if (group.members.contains(user.pid)) {
				for (int member : group.members) {
					if (member != user.pid && !found.contains(users.get(member))) {
						found.add(users.get(member));
					}
				}
			}
		}
		for (Contact contact : contacts.values()) {
			List<String> tels = contact.fields.get("TEL");
			for (int i = 0; contact.owner == user.pid && tels != null && i < tels.size(); i++) {
				User other = byLogin(tels.get(i).replace("-", ""));
				if (other != null && other != user && !found.contains(other)) {
					found.add(other);
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		for (User other : found) {
			sb.append(escape(other.name())).append('|').append(other.login).append("|0|$");
		}
		return found.isEmpty() ? "0" : sb.toString();
	}

	private String send(User sender, Map<String, String> p, boolean card) {
		List<User> to = new ArrayList<User>();
		StringBuffer badUsers = new StringBuffer(), badGroups = new StringBuffer();
		for (String login : p.get("rstr").split(",")) {
			if (login.trim().isEmpty()) {
				continue;
			}
			User other = byLogin(login);
			if (other == null) {
				badUsers.append(login.trim()).append('|');
			} else if (!to.contains(other)) {
				to.add(other);
			}
		}
		for (String name : p.get("gstr").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			Group group = null;
			for (Group g : groups.values()) {
				if ((g.name.equals(name.trim()) || String.valueOf(g.gid).equals(name.trim())) && g.members.contains(sender.pid)) {
					group = g;
				}
			}
			if (group == null) {
				badGroups.append(name.trim()).append('|');
				continue;
			}
			for (int member : group.members) {
				if (member != sender.pid && !to.contains(users.get(member))) {
					to.add(users.get(member));
				}
			}
		}
		String msg = p.get("msg");
		for (User other : to) {
			if (card) {
				String[] line = unescape(msg).split("(?<!`)\\|");
				int id = number(line.length > 1 ? line[1] : "");
				other.received.add(id);
				enqueue(other, "B:" + escape(sender.name() + ": " + unescape(line[0])) + "|" + sender.login + "|" + msg + "|" + now() + "|#ID#|");
			} else {
				enqueue(other, "M:" + escape(sender.name()) + "|" + sender.login + "|" + msg + "|" + now() + "|#ID#|");
			}
		}
		return (to.isEmpty() ? "0" : "1") + "$" + badUsers + "$" + badGroups + "$";
	}

	private boolean canSee(User user, Contact contact) {
		if (contact.owner == user.pid || user.received.contains(contact.id)) {
			return true;
		}
		for (Group group : groups.values()) {
			if (group.members.contains(user.pid) && group.shared.contains(contact.id)) {
				return true;
			}
		}
		return false;
	}

	/** The contact line the client shows: name|id|uid|D:|E:|P:|M:|H:|W:|O:|J:| */
	private static String line(Contact c) {
		String fn = c.first("FN").equals("-") ? c.first("N").replace(";", " ").trim() : c.first("FN");
		return escape(fn) + "|" + c.id + "|" + escape(c.uid) + "|D:" + escape(c.first("TEL")) + "|E:" + escape(c.first("EMAIL"))
				+ "|P:" + escape(c.first("TEL;PREF")) + "|M:" + escape(c.first("TEL;CELL")) + "|H:" + escape(c.first("TEL;HOME"))
				+ "|W:" + escape(c.first("TEL;WORK")) + "|O:" + escape(c.first("ORG")) + "|J:" + escape(c.first("TITLE")) + "|";
	}

	/** attr flags, in order: name, job title, organisation, note, email, URL. */
	private String search(User user, String text, String attr) {
		String[][] fields = { { "FN", "N" }, { "TITLE" }, { "ORG" }, { "NOTE" }, { "EMAIL" }, { "URL" } };
		StringBuffer sb = new StringBuffer();
		for (Contact c : contacts.values()) {
			boolean match = false;
			for (int f = 0; f < fields.length && c.owner == user.pid; f++) {
				for (int g = 0; attr.charAt(f) == 'T' && g < fields[f].length; g++) {
					List<String> values = c.fields.get(fields[f][g]);
					for (int v = 0; values != null && v < values.size(); v++) {
						match |= values.get(v).toLowerCase().contains(text.toLowerCase());
					}
				}
			}
			if (match) {
				sb.append(line(c)).append('$');
			}
		}
		return sb.length() == 0 ? "0" : sb.toString();
	}

	private String groupDetails(Group group) {
		if (group == null) {
			return "-1";
		}
		StringBuffer pids = new StringBuffer(), names = new StringBuffer(), logins = new StringBuffer();
		for (int member : group.members) {
			pids.append(member).append('|');
			names.append(escape(users.get(member).name())).append('|');
			logins.append(users.get(member).login).append('|');
		}
		return pids + "$" + names + "$" + logins + "$$";
	}

	private String groups(String action, Map<String, String> p, User user) {
		if (action.equals("createGroup")) {
			for (Group g : groups.values()) {
				if (g.name.equalsIgnoreCase(p.get("groupname"))) {
					return "0";
				}
			}
			Group group = new Group();
			group.gid = nextId++;
			group.name = p.get("groupname");
			group.description = p.get("description");
			group.admin = user.pid;
			group.members.add(user.pid);
			groups.put(group.gid, group);
			return String.valueOf(group.gid);
		}
		if (action.equals("listGroup")) {
			StringBuffer ids = new StringBuffer(), names = new StringBuffer(), admins = new StringBuffer();
			for (Group g : groups.values()) {
				if (g.members.contains(user.pid)) {
					ids.append(g.gid).append('|');
					names.append(escape(g.name)).append('|');
					admins.append(g.admin).append('|');
				}
			}
			return ids.length() == 0 ? "0" : ids + "$" + names + "$" + admins + "$";
		}
		Group group = groups.get(number(p.containsKey("gid") ? p.get("gid") : p.containsKey("groupid") ? p.get("groupid") : p.get("gidStr")));
		if (action.equals("inviteUserGroup")) {
			User invitee = byLogin(p.get("ruser"));
			if (invitee == null) {
				return "-2$";
			}
			if (group == null || group.members.contains(invitee.pid)) {
				return "-3$";
			}
			for (Invitation open : invitations.values()) {
				if (open.gid == group.gid && open.invitee == invitee.pid && !open.state.equals("declined") && !open.state.equals("denied")) {
					return "-4$";
				}
			}
			Invitation invitation = new Invitation();
			invitation.id = nextId++;
			invitation.gid = group.gid;
			invitation.invitee = invitee.pid;
			invitation.key = random(8);
			invitations.put(invitation.id, invitation);
			enqueue(invitee, "I:" + escape(group.name) + "|" + p.get("msg") + "|" + invitation.key + "|" + escape(user.name()) + "|"
					+ escape(group.name) + "|" + invitation.id + "|" + now() + "|#ID#|");
			return "1$";
		}
		if (action.equals("manageGroupInviByUser")) {
			Invitation invitation = invitations.get(number(p.get("groupinvitationid")));
			if (invitation == null || invitation.invitee != user.pid || !invitation.key.equals(p.get("key")) || !invitation.state.equals("open")) {
				return "0";
			}
			invitation.state = "Y".equals(p.get("acceptflag")) ? "requested" : "declined";
			return "1";
		}
		if (action.equals("showPendingGroupUserRequest")) {
			StringBuffer ids = new StringBuffer(), names = new StringBuffer(), texts = new StringBuffer();
			for (Invitation invitation : invitations.values()) {
				if (group != null && group.admin == user.pid && invitation.gid == group.gid && invitation.state.equals("requested")) {
					User invitee = users.get(invitation.invitee);
					ids.append(invitation.id).append('|');
					names.append(escape(invitee.name())).append('|');
					texts.append(escape(invitee.name() + " (" + invitee.login + ")")).append('|');
				}
			}
			return ids + "$" + names + "$" + texts + "$";
		}
		if (action.equals("manageGroupUser")) {
			Invitation invitation = invitations.get(number(p.get("groupinvitationid")));
			Group target = invitation == null ? null : groups.get(invitation.gid);
			if (target == null || target.admin != user.pid || !invitation.state.equals("requested")) {
				return "0";
			}
			if ("Y".equals(p.get("acceptflag"))) {
				invitation.state = "accepted";
				target.members.add(invitation.invitee);
				enqueue(users.get(invitation.invitee), "A:" + escape(user.name()) + "||" + escape("You are now a member of the group " + target.name + ".")
						+ "||" + now() + "|#ID#|");
			} else {
				invitation.state = "denied";
			}
			return "1";
		}
		if (action.equals("assigneNewAdmin")) {
			int admin = number(p.get("newadminpid"));
			if (group == null || group.admin != user.pid || !group.members.contains(admin)) {
				return "0";
			}
			group.admin = admin;
			return "1";
		}
		if (action.equals("unSubscribeGroup")) {
			if (group == null || !group.members.contains(user.pid)) {
				return "0";
			}
			if (group.admin == user.pid) {
				return "-2";
			}
			group.members.remove(Integer.valueOf(user.pid));
			return "1";
		}
		if (action.equals("shareContact")) {
			boolean shared = false;
			for (String uid : p.get("shareUidStr").split(",")) {
				for (Contact c : contacts.values()) {
					if (group != null && group.members.contains(user.pid) && c.uid.equals(uid) && canSee(user, c) && !group.shared.contains(c.id)) {
						group.shared.add(c.id);
						shared = true;
					}
				}
			}
			return shared ? "1" : "-1";
		}
		if (action.equals("viewSharedContact")) {
			StringBuffer sb = new StringBuffer();
			for (int id = 0; group != null && group.members.contains(user.pid) && id < group.shared.size(); id++) {
				sb.append(line(contacts.get(group.shared.get(id)))).append('$');
			}
			return sb.length() == 0 ? "0" : sb.toString();
		}
		return null;
	}

	private String files(String action, Map<String, String> p, byte[] body, User user) {
		String type = p.get("type");
		Session session = sessions.get(number(p.get("sessionid")));
		if (action.equals("startSession") && "fileUpload".equals(type)) {
			long used = 0;
			StringBuffer names = new StringBuffer();
			boolean exists = false;
			for (StoredFile f : files.values()) {
				if (f.owner == user.pid) {
					used += f.data.length;
					names.append(f.name.toLowerCase()).append('|');
					exists |= f.name.equalsIgnoreCase(p.get("filename"));
				}
			}
			if (used + Long.parseLong(p.get("fileSize")) > QUOTA) {
				return "-2$" + used + "|" + QUOTA + "$";
			}
			if ("1".equals(p.get("process")) && exists) {
				return "0$" + p.get("filename") + "$" + names + "$";
			}
			return newSession(user, type, p.get("filename"), 0) + "$";
		}
		if (action.equals("uploadFile")) {
			if (session == null || session.pid != user.pid) {
				return "0";
			}
			session.data.write(body, 0, Math.min(body.length, number(p.get("arraySize"))));
			return "1";
		}
		if (action.equals("endSession") && "fileUpload".equals(type)) {
			if (session == null || session.pid != user.pid) {
				return "0";
			}
			sessions.remove(number(p.get("sessionid")));
			StoredFile file = new StoredFile();
			for (StoredFile f : new ArrayList<StoredFile>(files.values())) {
				if (f.owner == user.pid && f.name.equalsIgnoreCase(session.name)) {
					files.remove(f.id);
				}
			}
			file.id = nextId++;
			file.owner = user.pid;
			file.name = session.name;
			file.data = session.data.toByteArray();
			files.put(file.id, file);
			return "1";
		}
		if (action.equals("getFileList")) {
			return fileList(user);
		}
		if (action.equals("deleteFile")) {
			StoredFile file = files.get(number(p.get("multimediaId")));
			if (file != null && file.owner == user.pid) {
				files.remove(file.id);
			}
			String list = fileList(user);
			return list.equals("0") ? "0" : "1$" + list + "$";
		}
		if (action.equals("startSession") && "fileDownload".equals(type)) {
			StoredFile file = files.get(number(p.get("multimediaId")));
			if (file == null || file.owner != user.pid) {
				return "-1";
			}
			return newSession(user, type, file.name, file.id) + "$" + file.data.length + "$";
		}
		if (action.equals("endSession") && "fileDownload".equals(type)) {
			for (Map.Entry<Integer, Session> e : new ArrayList<Map.Entry<Integer, Session>>(sessions.entrySet())) {
				if (e.getValue().pid == user.pid && "fileDownload".equals(e.getValue().type)) {
					sessions.remove(e.getKey());
				}
			}
			return "1";
		}
		return contacts(action, p, body, user);
	}

	private String fileList(User user) {
		StringBuffer sb = new StringBuffer();
		for (StoredFile f : files.values()) {
			if (f.owner == user.pid) {
				String size = f.data.length < 1024 ? f.data.length + "B" : f.data.length / 1024 + "KB";
				sb.append(f.name.replace("|", "_")).append(',').append(size).append(',').append(f.id).append('|');
			}
		}
		return sb.length() == 0 ? "0" : sb.toString();
	}

	private int newSession(User user, String type, String name, int file) {
		Session session = new Session();
		session.pid = user.pid;
		session.type = type;
		session.name = name;
		session.file = file;
		int id = nextId++;
		sessions.put(id, session);
		return id;
	}

	/**
	 * downloadFile answers the bytes [dataRead, dataRead + chunkSize) of the session's file;
	 * renderContacts the next piece of the session's contacts, up to 20,480 bytes.
	 */
	private synchronized byte[] nextPiece(Map<String, String> p) {
		Session session = sessions.get(number(p.get("sessionid")));
		User user = byPid(p.get("pid"));
		if (session == null || user == null || session.pid != user.pid) {
			return new byte[0];
		}
		byte[] data = session.payload != null ? session.payload : files.get(session.file).data;
		int from = session.payload != null ? session.offset : Math.min(number(p.get("dataRead")), data.length);
		// For renderContacts the offset is kept in the session. A 50,000-byte payload answers
		// 20,480, 20,480 and 9,040 bytes, then empty pieces. downloadFile instead takes its range
		// from the query's dataRead and chunkSize on every call.
		int to = Math.min(from + (session.payload != null ? CHUNK : number(p.get("chunkSize"))), data.length);
		session.offset = to;
		byte[] chunk = new byte[to - from];
		System.arraycopy(data, from, chunk, 0, chunk.length);
		return chunk;
	}

	private String contacts(String action, Map<String, String> p, byte[] body, User user) {
		String type = p.get("type");
		Session session = sessions.get(number(p.get("sessionid")));
		if (action.equals("startSession")) {
			return String.valueOf(newSession(user, type, p.get("db"), 0));
		}
		if (session == null || session.pid != user.pid) {
			return "0";
		}
		if (action.equals("receiveContact")) {
			String text = new String(body, java.nio.charset.StandardCharsets.UTF_8);
			for (int start = text.indexOf("BEGIN:VCARD"); start >= 0; start = text.indexOf("BEGIN:VCARD", start + 1)) {
				int end = text.indexOf("END:VCARD", start);
				if (end > 0) {
					store(user, text.substring(start, end) + "END:VCARD\r\n");
				}
			}
			return "1";
		}
		if (action.equals("receiveUID")) {
			session.data.write(body, 0, body.length);
			return "1";
		}
		if (action.equals("startRetreive")) {
			List<String> known = new ArrayList<String>();
			for (String uid : new String(session.data.toByteArray(), java.nio.charset.StandardCharsets.UTF_8).split("\\|")) {
				known.add(uid);
			}
			StringBuffer payload = new StringBuffer();
			int count = 0;
			for (Contact c : contacts.values()) {
				if (c.owner == user.pid && !known.contains(c.uid)) {
					payload.append(c.vcard).append("\r\n");
					count++;
				}
			}
			session.payload = bytes(payload.toString());
			return p.get("sessionid") + "|" + session.payload.length + "|" + count + "|";
		}
		if (action.equals("endSession")) {
			sessions.remove(number(p.get("sessionid")));
			return "1";
		}
		return "-1";
	}

	/** Stores one vCard of the user, replacing the one with the same UID, or else the same name and number. */
	private void store(User user, String vcard) {
		Contact contact = new Contact();
		contact.owner = user.pid;
		contact.vcard = vcard;
		for (String line : vcard.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				String[] head = line.substring(0, colon).toUpperCase().split(";");
				String value = line.substring(colon + 1);
				add(contact, head[0], value);
				for (int i = 1; i < head.length; i++) {
					add(contact, head[0] + ";" + head[i].replace("TYPE=", ""), value);
				}
			}
		}
		contact.uid = contact.first("UID");
		for (Contact old : contacts.values()) {
			if (old.owner == user.pid && (contact.uid.equals("-") ? old.first("FN").equals(contact.first("FN"))
					&& old.first("TEL").equals(contact.first("TEL")) : old.uid.equals(contact.uid))) {
				contact.id = old.id;
			}
		}
		if (contact.id == 0) {
			contact.id = nextId++;
		}
		contacts.put(contact.id, contact);
	}

	private static void add(Contact contact, String field, String value) {
		if (!contact.fields.containsKey(field)) {
			contact.fields.put(field, new ArrayList<String>());
		}
		contact.fields.get(field).add(value);
	}
}
