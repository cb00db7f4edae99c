/*
 * BackendStub: a stand-in for the app's backend (the services HttpWrapper posts to and the picture
 * hosts the screens load from), written from the app's callers. It keeps users, tracking requests,
 * groups, chat messages, purchases and pictures in memory and answers in the JSON that
 * JsonResponseParser reads, in UTF-8. It serves HTTPS with a self-signed certificate for the app's
 * hosts, made at start by the JDK's keytool; the app reaches it through https.proxyHost/https.proxyPort
 * (this port answers each CONNECT with a tunnel to the HTTPS server) and trusts the printed trust store,
 * so it routes on the request's path alone. Every user has the free plan: the store that would confirm a payment is
 * not here, so a reported purchase is recorded and grants nothing.
 *
 * Run: java stubs/BackendStub.java [port]   (JDK only; listens on 127.0.0.1; prints its trust store)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {

	static class User { String id, name, mobile, code, lat = "", lng = "", address = "", time = ""; }

	static class Group { String id, name, admin; Set<String> members = new LinkedHashSet<>(); }

	/** Raw JSON text, written as it is inside other JSON. */
	record J(String s) { public String toString() { return s; } }

	static class NotFound extends RuntimeException {}

	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, Group> groups = new LinkedHashMap<>();
	/** "requesterId ownerId" -> "pending" or "accepted": the requester tracks the owner once accepted. */
	static final Map<String, String> links = new LinkedHashMap<>();
	/** "user/<id>" and "group/<id>" -> the uploaded picture. */
	static final Map<String, byte[]> pictures = new HashMap<>();
	static final List<Map<String, String>> messages = new ArrayList<>(), purchases = new ArrayList<>();
	static final Random random = new Random();
	static int nextId = 100;

	/** planid, name, description, productid1, addfree, price, no_of_trackuser, currency, days. */
	static final String[][] PLANS = {
			{"1", "Free", "Track up to 5 people", "", "0", "0", "5", "$", "0"},
			{"2", "Monthly", "Track up to 25 people, no ads", "trackanyone.monthly", "1", "2.99", "25", "$", "30"}};
	static final String[] PLAN_KEYS = {"planid", "name", "description", "productid1", "addfree", "price", "no_of_trackuser", "currency", "days"};

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File store = File.createTempFile("backendstub", ".p12");
		store.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storepass", "backendstub", "-alias", "backend", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=api.service.example",
				"-ext", "SAN=dns:api.service.example,dns:service.example,dns:app-host.example").inheritIO().start().waitFor();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(store, "backendstub".toCharArray()), "backendstub".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", BackendStub::handle);
		server.start();
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("BackendStub listening on " + port + ", trust store " + store + " (password backendstub)");
		while (true) {
			Socket client = proxy.accept();
			new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
		}
	}

	/** Reads the client's CONNECT request up to its blank line, then joins the client and the HTTPS server. */
	static void tunnel(Socket client, int httpsPort) {
		try (client; Socket server = new Socket("127.0.0.1", httpsPort)) {
			InputStream in = client.getInputStream();
			for (int b, n = 0; n < 4 && (b = in.read()) != -1; ) n = b == "\r\n\r\n".charAt(n) ? n + 1 : b == '\r' ? 1 : 0;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(server.getOutputStream());
					server.shutdownOutput();
				} catch (IOException e) {
					// the client closed the tunnel
				}
			});
			up.start();
			server.getInputStream().transferTo(client.getOutputStream());
		} catch (Exception e) {
			// either side closed the tunnel
		}
	}

	static synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		byte[] out;
		int code = 200;
		try {
			if (x.getRequestMethod().equals("GET")) {
				String id = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.(jpg|png)$", "");
				out = pictures.get(path.startsWith("/api_v3/public/gimage/") ? "group/" + id
						: path.startsWith("/api_v3/profilepicture/") ? "user/" + id : "");
				if (out == null) throw new NotFound();
			} else {
				Map<String, String> f = form(x.getRequestBody().readAllBytes());
				out = service(path.substring(path.lastIndexOf('/') + 1), f).s.getBytes(StandardCharsets.UTF_8);
			}
		} catch (NotFound e) {
			code = 404;
			out = reply("failed", "Not found").s.getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			code = 400;
			out = reply("failed", "Bad request: " + e).s.getBytes(StandardCharsets.UTF_8);
		}
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** HttpWrapper's form: parts after "--*****", each a Content-Disposition line, a blank line, the value. */
	static Map<String, String> form(byte[] body) {
		Map<String, String> f = new HashMap<>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--\\*\\*\\*\\*\\*")) {
			int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
			if (head < 0 || name < 0) continue;
			String value = part.substring(head + 4);
			value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
			// a file keeps its bytes; a text value is UTF-8
			f.put(part.substring(name + 6, part.indexOf('"', name + 6)),
					part.substring(0, head).contains("filename=") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return f;
	}

	static J service(String name, Map<String, String> f) {
		User me = f.containsKey("userid") ? user(f.get("userid")) : null;
		String friend = f.get("friendid");
		switch (name) {
			case "registration": {
				User u = byMobile(f.get("mobile"));
				String message = u == null ? "User registered" : "User already registered";
				if (u == null) {
					u = new User();
					u.id = String.valueOf(nextId++);
					u.mobile = f.get("mobile");
					u.code = String.valueOf(1000 + random.nextInt(9000));
					users.put(u.id, u);
				}
				u.name = f.get("name");
				return reply("success", message, "userid", u.id, "vcode", u.code);
			}
			case "resendverificationcode": {
				User u = byMobile(f.get("mobile"));
				return u == null ? reply("failed", "Mobile number not registered") : reply("success", "Verification code sent", "vcode", u.code);
			}
			case "updateatatimelocation":
				me.lat = f.get("latitude");
				me.lng = f.get("longitude");
				me.address = f.get("address");
				me.time = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
				return reply("success", "Location updated");
			case "searchuser": {
				List<J> found = new ArrayList<>();
				String book = f.get("phonebook");
				Matcher contact = Pattern.compile("\\{[^{}]*\\}").matcher(book.substring(book.indexOf("\"phonebook\"")));
				while (contact.find()) {
					User u = byMobile(field(contact.group(), "mobile"));
					found.add(obj("userid", u == null ? "" : u.id, "userName", field(contact.group(), "name"), "userMobile", field(contact.group(), "mobile")));
				}
				return reply("success", "Contacts searched", "users", arr(found));
			}
			case "getsubscriptionplans": {
				List<J> plans = new ArrayList<>();
				for (String[] plan : PLANS) plans.add(plan(plan));
				return reply("success", "Plans", "planlist", arr(plans));
			}
			case "getplandetails":
				return reply("success", "Active plan", "plan", plan(PLANS[0]));
			case "addusersubscriptioninfo":
				purchases.add(f);
				return reply("failed", "Payment not confirmed", "plan", plan(PLANS[0]));
			case "addtrackuser": {
				User owner = byMobile(f.get("mobile"));
				if (owner == null) return reply("failed", "No user has this number");
				if (links.containsKey(me.id + " " + owner.id)) return reply("success", "You have already send request");
				links.put(me.id + " " + owner.id, "pending");
				return reply("success", "Request sent");
			}
			case "acceptrequest":
				return change(user(friend).id + " " + me.id, "pending", "accepted");
			case "rejectrequest":
				return change(user(friend).id + " " + me.id, "pending", null);
			case "acceptrejectrequest_v3":
				return change(user(friend).id + " " + me.id, "accepted", null);
			case "deleteuserchattrack":
				return links.remove(me.id + " " + user(friend).id) == null ? reply("failed", "Not tracking this user") : reply("success", "success");
			case "multipledelete": {
				boolean removed = false;
				for (String id : f.get("friendids").split(",")) removed |= links.remove(me.id + " " + id) != null;
				return removed ? reply("success", "success") : reply("failed", "Not tracking these users");
			}
			case "pendinguserlist":
				return reply("success", "Pending requests", "users", people(me.id, 1, "pending"));
			case "sendrequestuserlist":
				return reply("success", "Sent requests", "users", people(me.id, 0, "pending"));
			case "trackuser":
				return reply("success", "Tracked by", "users", people(me.id, 1, "accepted"));
			case "gettrackuserlocations_v3": {
				List<J> list = new ArrayList<>();
				Set<String> tracked = new LinkedHashSet<>();
				for (Map.Entry<String, String> link : links.entrySet())
					if (link.getKey().startsWith(me.id + " ") && link.getValue().equals("accepted")) tracked.add(link.getKey().split(" ")[1]);
				list.add(group("All_" + me.id, "All", me.id, 1, tracked, me.id));
				for (Group g : groups.values())
					if (g.members.contains(me.id)) list.add(group(g.id, g.name, g.admin, 0, g.members, me.id));
				return reply("success", "Tracked users", "groups", arr(list));
			}
			case "updateusername":
				me.name = f.get("name");
				return reply("success", "Name updated");
			case "useridinfo":
				return reply("success", "User", "user", user(me));
			case "chat":
				user(friend);
				messages.add(f);
				return reply("success", "success", "msgid", String.valueOf(messages.size()));
			case "creategroup": {
				Group g = new Group();
				g.id = String.valueOf(nextId++);
				g.name = f.get("name");
				g.admin = me.id;
				g.members.add(me.id);
				for (String id : f.get("members").split(",")) g.members.add(user(id).id);
				groups.put(g.id, g);
				return reply("success", "success", "groupid", g.id);
			}
		}
		Group g = groups.get(f.get("groupid"));
		switch (name) {
			case "uploadprofilepic":
				pictures.put("user/" + me.id, f.get("profileimage").getBytes(StandardCharsets.ISO_8859_1));
				return reply("success", "success");
			case "uploadgroupicon":
				if (g == null) throw new NotFound();
				pictures.put("group/" + g.id, f.get("image").getBytes(StandardCharsets.ISO_8859_1));
				return reply("success", "success");
		}
		if (g == null) throw new NotFound();
		switch (name) {
			case "groupchat":
				if (!g.members.contains(me.id)) return reply("failed", "Not a member of this group");
				messages.add(f);
				return reply("success", "success", "msgid", String.valueOf(messages.size()));
			case "addusertogroup":
				for (String id : f.get("members").split(",")) g.members.add(user(id).id);
				return reply("success", "success");
			case "deleteuserfromgroup":
				if ("20".equals(f.get("action"))) {
					groups.remove(g.id);
					pictures.remove("group/" + g.id);
					return reply("success", "success");
				}
				// action "10" removes the member userid, as an exit does
			case "exituserfromgroup":
				return g.members.remove(me.id) ? reply("success", "success") : reply("failed", "Not a member of this group");
			case "groupupdate":
				g.name = f.get("name");
				return reply("success", "success");
			case "groupidinf":
				return reply("success", "Group", "group", group(g.id, g.name, g.admin, 0, g.members, me.id));
		}
		throw new NotFound();
	}

	static J change(String link, String from, String to) {
		if (!from.equals(links.get(link))) return reply("failed", "No such request");
		if (to == null) links.remove(link);
		else links.put(link, to);
		return reply("success", "success");
	}

	/** The other side of each link of this user in the given state: side 0 finds whom the user asked, 1 who asked the user. */
	static J people(String id, int side, String state) {
		List<J> list = new ArrayList<>();
		for (Map.Entry<String, String> link : links.entrySet()) {
			String[] pair = link.getKey().split(" ");
			if (pair[side].equals(id) && link.getValue().equals(state)) list.add(obj("userid", pair[1 - side], "userName", users.get(pair[1 - side]).name));
		}
		return arr(list);
	}

	static J group(String id, String name, String admin, int isDefault, Collection<String> members, String viewer) {
		List<J> list = new ArrayList<>();
		for (String member : members) if (!member.equals(viewer)) list.add(user(users.get(member)));
		return obj("groupid", id, "name", name, "admin", admin, "isdefault", isDefault, "members", arr(list));
	}

	static J user(User u) {
		return obj("userid", u.id, "userName", u.name, "userMobile", u.mobile, "latitute", u.lat, "longitute", u.lng, "userAddress", u.address, "time", u.time);
	}

	static J plan(String[] plan) {
		Object[] kv = new Object[PLAN_KEYS.length * 2];
		for (int i = 0; i < PLAN_KEYS.length; i++) {
			kv[2 * i] = PLAN_KEYS[i];
			kv[2 * i + 1] = plan[i];
		}
		return obj(kv);
	}

	static User user(String id) {
		User u = users.get(id);
		if (u == null) throw new NotFound();
		return u;
	}

	static User byMobile(String mobile) {
		for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	/** A string field of one flat JSON object as org.json writes it. */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
	}

	static J reply(String result, String message, Object... more) {
		Object[] kv = new Object[4 + more.length];
		kv[0] = "result";
		kv[1] = result;
		kv[2] = "message";
		kv[3] = message;
		System.arraycopy(more, 0, kv, 4, more.length);
		return obj(kv);
	}

	static J obj(Object... kv) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			j.add(quote((String) kv[i]) + ":" + (v instanceof J || v instanceof Integer ? v : quote((String) v)));
		}
		return new J(j.toString());
	}

	static J arr(List<J> items) {
		StringJoiner j = new StringJoiner(",", "[", "]");
		for (J item : items) j.add(item.s);
		return new J(j.toString());
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}
