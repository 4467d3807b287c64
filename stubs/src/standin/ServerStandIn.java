package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.arnx.jsonic.JSON;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's sign-in, content and language server (the real service cannot be had): a small
 * HTTP server on 127.0.0.1 that lets the app's code run on this machine. It answers from what it is sent:
 * POST /login checks uid and the SHA-512 password hash against users.json and lists the content archives
 * the client lacks; POST /lang lists the languages and the language archives newer than the client's;
 * GET /content/NAME and /lang/NAME serve archives zipped (AES, a fresh random password) from the folders
 * under content/ and lang/ the first time they are asked for; GET /store stands for the store page.
 * Its data lives in the folder given as the second argument (default "stubs"): standin.json (periods,
 * levels, languages, notices) and users.json.
 * Run: java -cp JSONIC_JAR:ZIP4J_JAR stubs/src/standin/ServerStandIn.java [port] [dataDir]
 */
public class ServerStandIn {
	private final File dataDir;
	private final Map<String, Object> config;
	private final Map<String, Archive> archives = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private ExecutorService executor;

	/** One password-protected archive as handed out. */
	static class Archive {
		byte[] bytes;
		String pass;
		String hash;
	}

	public ServerStandIn(File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.config = readJson("standin.json");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File dir = new File(args.length > 1 ? args[1] : "stubs");
		ServerStandIn standIn = new ServerStandIn(dir);
		standIn.start(port);
		System.out.println("Server stand-in on http://127.0.0.1:" + standIn.getPort() + "/ (data: " + dir.getAbsolutePath() + ")");
	}

	/** Starts listening on 127.0.0.1:port (0 picks a free port). */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/login", exchange -> handle(exchange, this::login));
		server.createContext("/lang", exchange -> {
			if ("POST".equals(exchange.getRequestMethod())) {
				handle(exchange, this::languages);
			} else {
				serveArchive(exchange);
			}
		});
		server.createContext("/content/", this::serveArchive);
		server.createContext("/store", exchange -> send(exchange, 200,
				"<html><body>Store page of the server stand-in.</body></html>".getBytes(StandardCharsets.UTF_8), "text/html"));
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	interface Handler {
		Map<String, Object> answer(Map<String, Object> request, String base) throws IOException;
	}

	private void handle(HttpExchange exchange, Handler handler) throws IOException {
		try {
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, Object> request = JSON.decode(body);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			send(exchange, 200, JSON.encode(handler.answer(request, base)).getBytes(StandardCharsets.UTF_8), "application/json");
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	/** Sign-in: checks the user, then hands out the session, levels, missing archives, lists and notices. */
	private Map<String, Object> login(Map<String, Object> request, String base) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		Map<String, Object> user = findUser(str(request.get("uid")));
		if (user == null || !str(user.get("pwd")).equalsIgnoreCase(str(request.get("pwd")))) {
			answer.put("st", 1);
			answer.put("cd", 4);
			answer.put("msg", "\u30e6\u30fc\u30b6\u30fcID\u307e\u305f\u306f\u30d1\u30b9\u30ef\u30fc\u30c9\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093");
			return answer;
		}
		long now = System.currentTimeMillis();
		answer.put("st", 0);
		answer.put("cd", 0);
		answer.put("msg", "");
		answer.put("session_id", UUID.randomUUID().toString());
		answer.put("valid_period", now + num(config.get("valid_period_minutes")) * 60000L);
		answer.put("grace_period", now + num(config.get("grace_period_minutes")) * 60000L);

		Map<String, Long> clientVersions = new HashMap<>();
		for (Map<String, Object> level : maps(request.get("level_list"))) {
			clientVersions.put(str(level.get("level_id")), num(level.get("content_version")));
		}
		List<Map<String, Object>> levelList = new ArrayList<>();
		List<Map<String, Object>> diffList = new ArrayList<>();
		for (Map<String, Object> level : maps(config.get("levels"))) {
			String levelId = str(level.get("level_id"));
			long version = num(level.get("content_version"));
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("level_id", levelId);
			entry.put("level_name", level.get("level_name"));
			entry.put("content_version", version);
			levelList.add(entry);
			File folder = new File(dataDir, "content/" + levelId);
			Long have = clientVersions.get(levelId);
			if (folder.isDirectory() && (have == null || have < version)) {
				String filename = levelId + "_" + version + ".zip";
				Archive archive = archive(filename, folder);
				Map<String, Object> diff = new LinkedHashMap<>();
				diff.put("level_id", levelId);
				diff.put("content_version", version);
				diff.put("filename", filename);
				diff.put("filesize", archive.bytes.length);
				diff.put("url", base + "/content/" + filename);
				diff.put("hash", archive.hash);
				diff.put("pass", archive.pass);
				diffList.add(diff);
			}
		}
		answer.put("level_list", levelList);
		answer.put("diffurl_list", diffList);
		answer.put("word_list", listOf(user.get("word_list")));
		answer.put("my_word_list", listOf(user.get("my_word_list")));
		answer.put("training_list", listOf(user.get("training_list")));

		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date(now));
		List<Map<String, Object>> notices = new ArrayList<>();
		for (Map<String, Object> info : maps(config.get("info_list"))) {
			if (str(info.get("info_start_day")).compareTo(today) <= 0) {
				notices.add(info);
			}
		}
		answer.put("info_list", notices);
		return answer;
	}

	/** Language list: every language it has, and an archive for each one newer than the client's. */
	private Map<String, Object> languages(Map<String, Object> request, String base) throws IOException {
		Map<String, Long> clientVersions = new HashMap<>();
		for (Map<String, Object> lang : maps(request.get("lang_list"))) {
			clientVersions.put(str(lang.get("lang_id")), num(lang.get("version")));
		}
		List<Map<String, Object>> langList = new ArrayList<>();
		List<Map<String, Object>> urlList = new ArrayList<>();
		for (Map<String, Object> lang : maps(config.get("langs"))) {
			String langId = str(lang.get("lang_id"));
			long version = num(lang.get("version"));
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("lang_id", langId);
			entry.put("lang_name", lang.get("lang_name"));
			entry.put("sort", num(lang.get("sort")));
			langList.add(entry);
			File folder = new File(dataDir, "lang/" + langId);
			Long have = clientVersions.get(langId);
			if (folder.isDirectory() && (have == null || have < version)) {
				String filename = "lang_" + langId + "_" + version + ".zip";
				Archive archive = archive(filename, folder);
				Map<String, Object> url = new LinkedHashMap<>();
				url.put("lang_id", langId);
				url.put("version", version);
				url.put("url", base + "/lang/" + filename);
				url.put("filename", filename);
				url.put("hash", archive.hash);
				url.put("pass", archive.pass);
				urlList.add(url);
			}
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("lang_list", langList);
		answer.put("lang_url_list", urlList);
		return answer;
	}

	private void serveArchive(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Archive archive = archives.get(path.substring(path.lastIndexOf('/') + 1));
		if (archive == null) {
			send(exchange, 404, new byte[0], "text/plain");
		} else {
			send(exchange, 200, archive.bytes, "application/zip");
		}
	}

	/** Zips the folder (under its own name as the top folder) with a fresh password, once per name. */
	private synchronized Archive archive(String filename, File folder) throws IOException {
		Archive archive = archives.get(filename);
		if (archive != null) {
			return archive;
		}
		archive = new Archive();
		byte[] secret = new byte[12];
		random.nextBytes(secret);
		archive.pass = hex(secret);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addFolder(zip, folder, folder.getName() + "/", archive.pass);
			zip.finish();
		} catch (ZipException e) {
			throw new IOException(e);
		}
		archive.bytes = bytes.toByteArray();
		try {
			archive.hash = hex(MessageDigest.getInstance("MD5").digest(archive.bytes));
		} catch (Exception e) {
			throw new IOException(e);
		}
		archives.put(filename, archive);
		return archive;
	}

	private void addFolder(ZipOutputStream zip, File folder, String prefix, String pass) throws IOException, ZipException {
		File[] children = folder.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				addFolder(zip, child, prefix + child.getName() + "/", pass);
				continue;
			}
			ZipParameters parameters = new ZipParameters();
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			parameters.setPassword(pass);
			parameters.setSourceExternalStream(true);
			parameters.setFileNameInZip(prefix + child.getName());
			zip.putNextEntry(null, parameters);
			zip.write(Files.readAllBytes(child.toPath()));
			zip.closeEntry();
		}
	}

	private Map<String, Object> findUser(String uid) throws IOException {
		for (Map<String, Object> user : maps(readJson("users.json").get("users"))) {
			if (str(user.get("uid")).equals(uid)) {
				return user;
			}
		}
		return null;
	}

	private Map<String, Object> readJson(String name) throws IOException {
		return JSON.decode(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object list) {
		return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
	}

	private static Object listOf(Object list) {
		return list == null ? new ArrayList<>() : list;
	}

	private static String str(Object value) {
		return value == null ? "" : value.toString();
	}

	private static long num(Object value) {
		return value == null ? 0L : ((Number) value).longValue();
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
