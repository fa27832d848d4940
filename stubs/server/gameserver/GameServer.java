/*
 * Serves the app's HTTP API from memory so screens can run end to end. The constructor loads
 * questions and page texts from a JSON file and maps each url_* string resource to a handler;
 * start binds a JDK HttpServer to the host and port of Apis.APIS_BASE_URL, and handle dispatches
 * each request by path. Handlers take the decoded form body, read or change the shared lists of
 * users, quizzes and challenges, and answer with a JSON object keyed msg for a status text or show
 * for rows. Ids are the list size plus one at creation, and no handler removes entries, so ids
 * stay unique. start must run before stop, which uses the server start creates.
 */
package gameserver;

import android.content.Context;

import com.quiz.constants.Apis;
import com.telmelin.EuropeanFootballQuiz.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's web service, which cannot be had here: a plain JDK HTTP server on the
 * port of Apis.APIS_BASE_URL, with all state in memory. It answers every url_* endpoint in the
 * shape the screens read, from what earlier requests stored. Success texts are the app's own
 * string resources; questions and page texts come from data.json beside this file.
 */
public class GameServer {
	/**
	 * A relative path, so it resolves against the working directory and the server must be built
	 * from the folder that holds stubs/.
	 */
	private static final String DATA = "stubs/server/gameserver/data.json";

	/**
	 * If a handler throws, handle catches the exception and closes the exchange without a
	 * response.
	 */
	interface Endpoint {
		JSONObject answer(Map<String, String> form) throws Exception;
	}

	/**
	 * fbId and deviceToken start empty so comparisons on them work before any login sets them; the
	 * three notification flags are strings that manageNotifications stores and getNotifications
	 * returns as they came.
	 */
	static class User {
		int id;
		String email, password, firstName, lastName, city, country, fbId = "", deviceToken = "";
		String dailyEmail = "1", promotional = "0", challengeNotify = "1";
		byte[] photo;
		/**
		 * sendFriendRequest, answerFriendRequest and deleteFriend always change both users' sets,
		 * so the relation stays mutual.
		 */
		Set<Integer> friends = new HashSet<Integer>();
		/**
		 * Ids of users whose friend request to this user is still unanswered.
		 */
		Set<Integer> requestsFrom = new HashSet<Integer>();

		String name() {
			return firstName + " " + lastName;
		}
	}

	/**
	 * One saved game; questionIds holds, in submitted order, the ids that exist in the question
	 * data, and correct counts submitted answers that matched a correct option.
	 */
	static class Quiz {
		int id, userId, correct, total;
		String gameType, difficulty, date;
		List<String> questionIds;
		boolean quit;

		/**
		 * Rounded down, e.g. 7 of 9 gives 700 / 9 = 77; no questions give 0 instead of a division
		 * by zero.
		 */
		int percentage() {
			return total == 0 ? 0 : correct * 100 / total;
		}
	}

	/**
	 * status goes from pending to accepted or declined through acceptChallenge, and to finished
	 * when the challenged user saves a challenge_reply quiz; quizId is the challenger's quiz,
	 * which the opponent replays.
	 */
	static class Challenge {
		int id, fromId, toId, quizId, fromScore, toScore;
		String difficulty, time, status = "pending";
		boolean reminderSent, tieBreak;
	}

	private final Context context;
	private final String base;
	private final JSONObject pages;
	private final byte[] banner;
	/**
	 * Question objects sent to the app unchanged; saveQuiz and the quiz routes need question_id,
	 * question_difficulty_level and an answers array whose items carry answer_id and
	 * correct_or_not.
	 */
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	/**
	 * Keyed by "/" plus the route's string resource text, the path the request arrives on.
	 */
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final List<User> users = new ArrayList<User>();
	private final List<Quiz> quizzes = new ArrayList<Quiz>();
	private final List<Challenge> challenges = new ArrayList<Challenge>();
	private HttpServer server;

	public GameServer(Context context) throws Exception {
		this.context = context;
		this.base = Apis.APIS_BASE_URL;
		// The whole file is read at once; a missing file or bad JSON makes construction fail.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(DATA).toPath()), "UTF-8"));
		pages = data.getJSONObject("pages");
		banner = banner();
		JSONArray all = data.getJSONArray("questions");
		for (int i = 0; i < all.length(); i++) {
			questions.add(all.getJSONObject(i));
		}
		// Route paths come from the app's own string resources, so the server follows any change
		// to a url_* string.
		route(R.string.url_signup, this::signup);
		route(R.string.url_login, this::login);
		route(R.string.url_facebook_login, this::facebookLogin);
		route(R.string.url_forgotpassword, this::forgotPassword);
		route(R.string.url_logout, f -> msg("You are logged out"));
		route(R.string.url_get_login_msg, this::loginMessage);
		route(R.string.url_miscellaneous, f -> show(pageLinks()));
		route(R.string.url_rules_info, f -> show(pageLinks()));
		route(R.string.url_edit_profile, this::editProfile);
		route(R.string.url_get_notifications, this::getNotifications);
		route(R.string.url_manage_notifications, this::manageNotifications);
		// Only checks that the inviting user exists; nothing is sent.
		route(R.string.url_send_email_invite, f -> msg(user(f.get("login_user_id")) == null
				? "User not found" : text(R.string.message_invite_sent)));
		route(R.string.url_showuser, this::showUsers);
		route(R.string.url_show_all_my_friend_list, f -> showUserRows(user(f.get("login_user_id")).friends, ""));
		route(R.string.url_send_friend_request, this::sendFriendRequest);
		route(R.string.url_show_my_friend_request, f -> showUserRows(user(f.get("login_user_id")).requestsFrom, ""));
		route(R.string.url_friends_request_accept_deny, this::answerFriendRequest);
		route(R.string.url_delete_friend, this::deleteFriend);
		route(R.string.url_loadquiz, this::loadQuiz);
		route(R.string.url_loadgame_challenge, this::loadChallengeQuiz);
		route(R.string.url_save_quiz, this::saveQuiz);
		route(R.string.url_invitation_challenge, this::invitationChallenge);
		route(R.string.url_invitation_challenge_facebook, this::invitationChallengeFacebook);
		route(R.string.url_accept_invitation_challenge, this::acceptChallenge);
		route(R.string.url_single_sent_challenge, f -> sentChallenges(f, true));
		route(R.string.url_show_all_sent_challenge_games, f -> sentChallenges(f, false));
		route(R.string.url_show_all_got_challenge_games, this::gotChallenges);
		route(R.string.url_recent_finish_games, f -> finishedChallenges(f, true));
		route(R.string.url_challenge_scores, f -> finishedChallenges(f, false));
		route(R.string.url_reminder_for_challenge, this::reminder);
		route(R.string.url_daily_scores, this::dailyScore);
		route(R.string.url_show_scores, this::dailyRanking);
		route(R.string.url_show_history, this::dailyHistory);
	}

	private void route(int path, Endpoint endpoint) {
		endpoints.put("/" + text(path), endpoint);
	}

	private String text(int resId) {
		return context.getString(resId);
	}

	/**
	 * The URL must name an explicit port, since URI.getPort gives -1 otherwise and the address
	 * can't be built; a backlog of 0 leaves the queue length to the system.
	 */
	public void start() throws Exception {
		URI uri = new URI(base);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		// One context catches every path; handle does the routing itself.
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			byte[] body;
			String type = "application/json; charset=UTF-8";
			Endpoint endpoint = endpoints.get(path);
			if (endpoint != null) {
				// Handlers run one at a time under this object's lock, so no two requests change
				// the plain lists at once.
				synchronized (this) {
					body = endpoint.answer(form(exchange.getRequestBody())).toString().getBytes("UTF-8");
				}
			} else if (path.startsWith("/pages/") && pages.has(path.substring(7))) {
				String page = pages.getString(path.substring(7));
				body = ("<html><body><p>" + page + "</p></body></html>").getBytes("UTF-8");
				type = "text/html; charset=UTF-8";
			} else if (path.equals("/banner")) {
				body = banner;
				type = "application/octet-stream";
			} else if (path.startsWith("/photos/") && photo(path.substring(8)) != null) {
				body = photo(path.substring(8));
				type = "application/octet-stream";
			} else {
				status = 404;
				body = "not found".getBytes("UTF-8");
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			// The length must equal the body's byte count, as the JDK server sends it as the fixed
			// content length.
			exchange.sendResponseHeaders(status, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	/**
	 * Reads the whole URL-encoded body, e.g. a=1&b=x%40y+z gives {a=1, b=x@y z}; a pair with no
	 * '=' or an empty name is dropped, a repeated name keeps its last value, and a missing field
	 * later reads as null.
	 */
	private static Map<String, String> form(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static JSONObject msg(String text) throws Exception {
		return new JSONObject().put("msg", text);
	}

	/**
	 * Rows go under show; some routes put a single text there instead of an array.
	 */
	private static JSONObject show(Object rows) throws Exception {
		return new JSONObject().put("show", rows);
	}

	/**
	 * Local-time date string; Daily quizzes are matched by comparing these strings.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Compares as strings so form values pass straight in; a null or non-numeric id finds no user
	 * and gives null.
	 */
	private User user(String id) {
		for (User u : users) {
			if (String.valueOf(u.id).equals(id)) {
				return u;
			}
		}
		return null;
	}

	private User userByEmail(String email) {
		for (User u : users) {
			if (u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	private byte[] photo(String id) {
		User u = user(id);
		return u == null ? null : u.photo;
	}

	private static byte[] decodePhoto(String photo) {
		// The MIME decoder skips line breaks inside the text, so wrapped Base64 decodes too; an
		// absent or empty field means no photo.
		return photo == null || photo.isEmpty() ? null : Base64.getMimeDecoder().decode(photo);
	}

	// a plain one-colour PNG
	private static byte[] banner() throws Exception {
		// 320 by 50 pixels, drawn and encoded once in the constructor; every /banner request gets
		// the same bytes.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 50,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 50; y++) {
				image.setRGB(x, y, 0xFFB300);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private JSONObject profile(User u) throws Exception {
		return new JSONObject().put("msg", text(R.string.message_success_msg)).put("id", String.valueOf(u.id))
				.put("email", u.email).put("first_name", u.firstName).put("last_name", u.lastName)
				.put("country", u.country).put("city", u.city).put("postal_code", "")
				.put("photo", base + "photos/" + u.id).put("username", u.email.split("@")[0]);
	}

	private JSONObject userRow(User u) throws Exception {
		// device_id carries the token sent at the user's last login.
		return new JSONObject().put("id", String.valueOf(u.id)).put("email", u.email)
				.put("device_id", u.deviceToken).put("username", u.email.split("@")[0])
				.put("first_name", u.firstName).put("last_name", u.lastName)
				.put("photo", base + "photos/" + u.id).put("city", u.city);
	}

	private JSONArray pageLinks() throws Exception {
		JSONObject links = new JSONObject();
		// A key here needs no entry in the pages data; a missing one gives 404 only when opened.
		for (String key : new String[] { "helptext_solo", "helptext_daily", "helptext_challange",
				"ruletext_solo", "ruletext_daily", "ruletext_challange", "information", "facebook", "twitter" }) {
			links.put(key, base + "pages/" + key);
		}
		// One-row array; the sponsor link points to /pages/sponsor, served like the other pages.
		return new JSONArray().put(links.put("banner_url", base + "banner")
				.put("banner_url_link", base + "pages/sponsor"));
	}

	// --- account

	private JSONObject signup(Map<String, String> f) throws Exception {
		// A duplicate e-mail, ignoring case, is refused before anything is stored.
		if (userByEmail(f.get("email")) != null) {
			return msg("This e-mail address is already registered");
		}
		User u = new User();
		// Ids start at 1 and follow the list size; quizzes and challenges number themselves the
		// same way.
		u.id = users.size() + 1;
		u.email = f.get("email");
		u.password = f.get("password");
		u.firstName = f.get("first_name");
		u.lastName = f.get("last_name");
		u.city = f.get("city");
		u.country = f.get("country");
		u.photo = decodePhoto(f.get("photo"));
		users.add(u);
		return msg(text(R.string.message_success_msg));
	}

	private JSONObject login(Map<String, String> f) throws Exception {
		User u = userByEmail(f.get("loginemail"));
		// An unknown e-mail and a wrong password give the same message.
		if (u == null || !u.password.equals(f.get("password"))) {
			return msg("Wrong e-mail address or password");
		}
		// Each login replaces the stored device token.
		u.deviceToken = f.get("device_token");
		return profile(u).put("country_code", u.country).put("notifications", u.challengeNotify);
	}

	private JSONObject facebookLogin(Map<String, String> f) throws Exception {
		User u = null;
		// The loop doesn't stop at a match, so with repeated fbIds the last user wins; otherwise
		// the Facebook e-mail links an existing account, and only then is a new one made.
		for (User each : users) {
			if (each.fbId.equals(f.get("fb_id"))) {
				u = each;
			}
		}
		if (u == null) {
			u = userByEmail(f.get("fb_email"));
		}
		if (u == null) {
			String name = f.get("fb_name");
			// Splits at the first space: "Ann Marie Lee" gives first name Ann and last name "Marie
			// Lee"; a name without a space leaves the last name empty.
			int space = name.indexOf(' ');
			u = new User();
			u.id = users.size() + 1;
			u.email = f.get("fb_email");
			u.password = "";
			u.firstName = space < 0 ? name : name.substring(0, space);
			u.lastName = space < 0 ? "" : name.substring(space + 1);
			u.city = "";
			u.country = "";
			users.add(u);
		}
		u.fbId = f.get("fb_id");
		u.deviceToken = f.get("device_token");
		// Unlike login, the profile comes wrapped in a one-row show array and adds country_id.
		return show(new JSONArray().put(profile(u).put("country_id", u.country)));
	}

	private JSONObject forgotPassword(Map<String, String> f) throws Exception {
		User u = userByEmail(f.get("forgotemail"));
		// Only answers a text; no mail is sent.
		return msg(u == null ? "No account uses this e-mail address"
				: "Your password has been sent to " + u.email);
	}

	private JSONObject loginMessage(Map<String, String> f) throws Exception {
		User u = user(f.get("login_user_id"));
		int waiting = 0;
		// Counts pending challenges sent to this user.
		for (Challenge c : challenges) {
			if (u != null && c.toId == u.id && c.status.equals("pending")) {
				waiting++;
			}
		}
		// The answer is a text under show, e.g. 2 pending challenges and 1 request give "Waiting
		// for you: 2 challenge(s) and 1 friend request(s)" followed by the challenge rules link.
		if (u == null || waiting + u.requestsFrom.size() == 0) {
			return show("No game message");
		}
		return show("Waiting for you: " + waiting + " challenge(s) and " + u.requestsFrom.size()
				+ " friend request(s). Rules: " + base + "pages/ruletext_challange");
	}

	private JSONObject editProfile(Map<String, String> f) throws Exception {
		User u = user(f.get("id"));
		if (u == null) {
			return msg("User not found");
		}
		// Password, city and country take the form values even when absent, then null; the photo
		// is kept unless a new non-empty one is sent.
		u.password = f.get("password");
		u.city = f.get("city");
		u.country = f.get("country");
		byte[] photo = decodePhoto(f.get("photo"));
		if (photo != null) {
			u.photo = photo;
		}
		return msg(text(R.string.message_data_updated));
	}

	private JSONObject getNotifications(Map<String, String> f) throws Exception {
		User u = user(f.get("userid"));
		if (u == null) {
			return msg("User not found");
		}
		return show(new JSONArray().put(new JSONObject().put("daily_email", u.dailyEmail)
				.put("promotional", u.promotional).put("challengenotify", u.challengeNotify)));
	}

	private JSONObject manageNotifications(Map<String, String> f) throws Exception {
		User u = user(f.get("userid"));
		if (u == null) {
			return msg("User not found");
		}
		u.dailyEmail = f.get("daily_email");
		u.promotional = f.get("promotional");
		u.challengeNotify = f.get("challengenotify");
		return msg(text(R.string.message_data_updated));
	}

	// --- friends

	private JSONObject showUsers(Map<String, String> f) throws Exception {
		// Starts from every user but the caller; friend_type myfriend narrows it to the caller's
		// friends.
		User me = user(f.get("login_user_id"));
		Set<Integer> ids = new HashSet<Integer>();
		for (User u : users) {
			if (u != me) {
				ids.add(u.id);
			}
		}
		if ("myfriend".equals(f.get("friend_type"))) {
			ids = me.friends;
		}
		// search filters on name and e-mail ignoring case; without it every listed user matches.
		return showUserRows(ids, f.containsKey("search") ? f.get("search") : "");
	}

	private JSONObject showUserRows(Set<Integer> ids, String search) throws Exception {
		JSONArray rows = new JSONArray();
		for (User u : users) {
			// Rows follow the users list, so sign-up order, whatever the order of ids.
			if (ids.contains(u.id) && (u.name() + " " + u.email).toLowerCase().contains(search.toLowerCase())) {
				rows.put(userRow(u));
			}
		}
		return show(rows);
	}

	private JSONObject sendFriendRequest(Map<String, String> f) throws Exception {
		User me = user(f.get("userid"));
		User other = user(f.get("friend_user_id"));
		if (me == null || other == null) {
			return msg("User not found");
		}
		if (me == other) {
			return msg("You cannot send yourself a friend request");
		}
		if (me.friends.contains(other.id)) {
			return msg("Already friends");
		}
		// If the other user had already asked, sending a request back accepts theirs: the pending
		// request is removed and both become friends.
		if (me.requestsFrom.remove(other.id)) {
			me.friends.add(other.id);
			other.friends.add(me.id);
			return msg(text(R.string.message_friend_added));
		}
		// Set.add gives false for a request already pending, which tells a new request from a
		// repeat.
		return msg(other.requestsFrom.add(me.id) ? "Friend request sent" : "Friend request already sent");
	}

	private JSONObject answerFriendRequest(Map<String, String> f) throws Exception {
		User me = user(f.get("login_user_id"));
		User other = user(f.get("friend_id"));
		// The request is removed before type is checked, so accept and decline both use it up; an
		// unknown user gets the same message as a missing request.
		if (me == null || other == null || !me.requestsFrom.remove(other.id)) {
			return msg("No friend request found");
		}
		if (!"accept".equals(f.get("type"))) {
			return msg("friend request declined");
		}
		me.friends.add(other.id);
		other.friends.add(me.id);
		return msg("friend request accepted");
	}

	private JSONObject deleteFriend(Map<String, String> f) throws Exception {
		User me = user(f.get("login_user_id"));
		User other = user(f.get("friend_user_id"));
		if (me == null || other == null || !me.friends.remove(other.id)) {
			return msg("Not in your friend list");
		}
		// The other side's entry goes too, keeping the friendship mutual.
		other.friends.remove(me.id);
		return msg(text(R.string.message_friend_deleted_from_your_list));
	}

	// --- quizzes

	private JSONObject loadQuiz(Map<String, String> f) throws Exception {
		String level = f.get("question_difficulty");
		for (Quiz q : quizzes) {
			// A user may play Daily once a day per level: a stored Daily quiz with the same user,
			// level and today's date blocks it; other game types are never blocked.
			if (String.valueOf(q.userId).equals(f.get("user_id")) && q.gameType.equals("Daily")
					&& "Daily".equals(f.get("gametype")) && q.difficulty.equals(level) && q.date.equals(today())) {
				return msg(text(R.string.message_already_played_at_this_level));
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject question : questions) {
			// Level All returns every question; otherwise question_difficulty_level must equal the
			// level exactly.
			if ("All".equals(level) || question.getString("question_difficulty_level").equals(level)) {
				rows.put(question);
			}
		}
		return show(rows);
	}

	private JSONObject loadChallengeQuiz(Map<String, String> f) throws Exception {
		for (Quiz q : quizzes) {
			if (String.valueOf(q.id).equals(f.get("quiz_id"))) {
				JSONArray rows = new JSONArray();
				for (JSONObject question : questions) {
					// Questions come back in data order, not the order played; an unknown quiz id
					// gets a msg instead of rows.
					if (q.questionIds.contains(question.getString("question_id"))) {
						rows.put(question);
					}
				}
				return show(rows);
			}
		}
		return msg("Quiz not found");
	}

	private Challenge challenge(String id) {
		for (Challenge c : challenges) {
			if (String.valueOf(c.id).equals(id)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Starts pending with the challenger's score fixed now and a timestamp to the minute; the
	 * score is compared once the opponent replies.
	 */
	private Challenge newChallenge(int fromId, int toId, Quiz quiz, int fromScore) {
		Challenge c = new Challenge();
		c.id = challenges.size() + 1;
		c.fromId = fromId;
		c.toId = toId;
		c.quizId = quiz.id;
		c.difficulty = quiz.difficulty;
		c.fromScore = fromScore;
		c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		challenges.add(c);
		return c;
	}

	private JSONObject saveQuiz(Map<String, String> f) throws Exception {
		User me = user(f.get("user_id"));
		if (me == null) {
			return msg("User not found");
		}
		Quiz q = new Quiz();
		q.id = quizzes.size() + 1;
		q.userId = me.id;
		q.gameType = f.get("game_type");
		q.difficulty = f.get("difficulty");
		q.date = today();
		q.quit = "1".equals(f.get("quit"));
		q.questionIds = new ArrayList<String>();
		// The -1 keeps trailing empty entries, so a skipped last answer still holds its place.
		String[] answers = f.get("answers").split(",", -1);
		for (String id : f.get("questions").split(",")) {
			for (JSONObject question : questions) {
				if (question.getString("question_id").equals(id)) {
					JSONArray options = question.getJSONArray("answers");
					for (int i = 0; i < options.length(); i++) {
						// questionIds.size() is the index of the current question, as ids are
						// appended only after scoring; e.g. questions "4,9" with answers "12,"
						// count 1 if option 12 of question 4 is correct, and the empty slot for
						// question 9 matches no answer_id.
						if (q.questionIds.size() < answers.length
								&& options.getJSONObject(i).getString("answer_id").equals(answers[q.questionIds.size()])
								&& options.getJSONObject(i).getString("correct_or_not").equals("correct")) {
							q.correct++;
						}
					}
					q.questionIds.add(id);
				}
			}
		}
		q.total = q.questionIds.size();
		// Looked up before the quiz is stored; a challenge_reply naming an unknown challenge is
		// saved and answered like a plain quiz.
		Challenge reply = q.gameType.equals("challenge_reply") ? challenge(f.get("challenge_id")) : null;
		quizzes.add(q);
		// Every number goes out as a string; e.g. 7 of 9 gives correct_percentage 77 and
		// wrong_percentage 23.
		JSONObject result = new JSONObject().put("correct", String.valueOf(q.correct))
				.put("correct_percentage", String.valueOf(q.percentage()))
				.put("wrong", String.valueOf(q.total - q.correct))
				.put("wrong_percentage", String.valueOf(q.total == 0 ? 0 : 100 - q.percentage()))
				.put("msg", "Quiz saved").put("date", q.date).put("quiz_id", String.valueOf(q.id));
		if (reply != null) {
			User opponent = user(String.valueOf(reply.fromId));
			// Quitting a reply scores 0, finishes the challenge and answers with a loss message.
			reply.toScore = q.quit ? 0 : q.correct;
			reply.status = "finished";
			if (q.quit) {
				return msg(text(R.string.message_you_lost));
			}
			// Equal scores send a tie-break: a new challenge from the replier back to the
			// challenger over the same quiz, with the replier's score to beat and tieBreak set so
			// gotChallenges flags it.
			boolean tied = reply.toScore == reply.fromScore;
			if (tied) {
				newChallenge(me.id, opponent.id, quizById(reply.quizId), reply.toScore).tieBreak = true;
			}
			return show(new JSONArray().put(result
					.put("status", tied ? "Tie" : reply.toScore > reply.fromScore ? "You won" : "You lost")
					.put("opponent_score", String.valueOf(reply.fromScore)).put("opponent_name", opponent.name())
					.put("isTied", tied ? "1" : "0")
					.put("tied_message", "A penalty shoot-out has been sent to " + opponent.name())));
		}
		if (q.quit) {
			return msg(text(R.string.message_game_quit_successfully));
		}
		// A new Challenge quiz that wasn't quit invites each user in the comma-separated ids,
		// skipping unknown ids and the player; every invitee gets a separate pending challenge
		// with this quiz and score.
		if (q.gameType.equals("Challenge") && f.get("ids") != null) {
			for (String id : f.get("ids").split(",")) {
				User opponent = user(id);
				if (opponent != null && opponent != me) {
					newChallenge(me.id, opponent.id, q, q.correct);
				}
			}
		}
		return show(new JSONArray().put(result));
	}

	private Quiz quizById(int id) {
		for (Quiz q : quizzes) {
			if (q.id == id) {
				return q;
			}
		}
		return null;
	}

	private JSONObject invitationChallenge(Map<String, String> f) throws Exception {
		for (Quiz q : quizzes) {
			// Only requires that the caller has saved some quiz not quit; ids is read as one user
			// id and no challenge is made here.
			if (String.valueOf(q.userId).equals(f.get("login_user_id")) && !q.quit) {
				return msg(user(f.get("ids")) == null ? "User not found" : text(R.string.message_invite_sent));
			}
		}
		return msg(text(R.string.message_need_to_play_game_before_inviting_others));
	}

	private JSONObject invitationChallengeFacebook(Map<String, String> f) throws Exception {
		// facebook_ids is Base64 of a comma-separated list; wrapping both sides in commas matches
		// whole ids only, e.g. "12,345" matches fbId 345 but not 34.
		String ids = new String(Base64.getMimeDecoder().decode(f.get("facebook_ids")), "UTF-8");
		for (User u : users) {
			if (!u.fbId.equals("") && ("," + ids + ",").contains("," + u.fbId + ",")) {
				return msg(text(R.string.message_invite_sent));
			}
		}
		return msg("None of these Facebook fans plays the quiz yet");
	}

	// --- challenges

	private JSONObject acceptChallenge(Map<String, String> f) throws Exception {
		Challenge c = challenge(f.get("challenge_id"));
		// Only finished challenges are refused, so a declined one can still be accepted later.
		if (c == null || c.status.equals("finished")) {
			return msg("Challenge not found");
		}
		boolean accepted = "yes".equals(f.get("accept"));
		c.status = accepted ? "accepted" : "declined";
		// challenge_id and quiz_id come back so the app can load the challenge quiz next.
		return msg(text(accepted ? R.string.message_challenge_accepted : R.string.message_challenge_declined))
				.put("challenge_id", String.valueOf(c.id)).put("quiz_id", String.valueOf(c.quizId));
	}

	private JSONObject challengeRow(Challenge c, User other) throws Exception {
		return new JSONObject().put("name", other.name()).put("username", other.email.split("@")[0])
				.put("id", String.valueOf(other.id)).put("time_stamp", c.time)
				.put("challenge_id", String.valueOf(c.id)).put("difficulty", c.difficulty);
	}

	/**
	 * Declined and finished challenges drop out of the sent and received lists.
	 */
	private static boolean open(Challenge c) {
		return c.status.equals("pending") || c.status.equals("accepted");
	}

	private JSONObject sentChallenges(Map<String, String> f, boolean latestOnly) throws Exception {
		JSONArray rows = new JSONArray();
		for (Challenge c : challenges) {
			if (String.valueOf(c.fromId).equals(f.get("login_user_id")) && open(c)) {
				JSONObject row = challengeRow(c, user(String.valueOf(c.toId)))
						.put("reminder_sent", c.reminderSent ? "1" : "0");
				// For the single route each match replaces the array, leaving the last open
				// challenge sent, the newest one since challenges are appended.
				if (latestOnly) {
					rows = new JSONArray();
				}
				rows.put(row);
			}
		}
		return show(rows);
	}

	private JSONObject gotChallenges(Map<String, String> f) throws Exception {
		JSONArray rows = new JSONArray();
		for (Challenge c : challenges) {
			if (String.valueOf(c.toId).equals(f.get("login_user_id")) && open(c)) {
				rows.put(challengeRow(c, user(String.valueOf(c.fromId))).put("is_tiebreak", c.tieBreak ? "1" : "0"));
			}
		}
		return show(rows);
	}

	private JSONObject finishedChallenges(Map<String, String> f, boolean withDetails) throws Exception {
		JSONArray rows = new JSONArray();
		String me = f.get("login_user_id");
		for (Challenge c : challenges) {
			boolean mine = String.valueOf(c.fromId).equals(me) || String.valueOf(c.toId).equals(me);
			if (mine && c.status.equals("finished")
					&& (withDetails || "All".equals(f.get("difficulty")) || c.difficulty.equals(f.get("difficulty")))) {
				// Winning needs a strictly higher score on the caller's side, so a tie reports 0.
				boolean iWon = String.valueOf(c.fromId).equals(me) ? c.fromScore > c.toScore : c.toScore > c.fromScore;
				JSONObject row = new JSONObject().put("user1", user(String.valueOf(c.fromId)).name())
						.put("user2", user(String.valueOf(c.toId)).name())
						.put("score1", String.valueOf(c.fromScore)).put("score2", String.valueOf(c.toScore));
				if (withDetails) {
					row.put("status", iWon ? "1" : "0").put("difficulty", c.difficulty)
							.put("was_tie_break", c.tieBreak ? "1" : "0");
				}
				rows.put(row);
			}
		}
		return show(rows);
	}

	private JSONObject reminder(Map<String, String> f) throws Exception {
		Challenge c = challenge(f.get("challenge_id"));
		// other_user_id must be the challenged user and the challenge still open; only one
		// reminder per challenge, and nothing is delivered.
		if (c == null || !String.valueOf(c.toId).equals(f.get("other_user_id")) || !open(c)) {
			return msg("Challenge not found");
		}
		if (c.reminderSent) {
			return msg("A reminder was already sent");
		}
		c.reminderSent = true;
		return msg("Reminder sent to " + user(f.get("other_user_id")).name());
	}

	// --- daily scores

	private List<Quiz> dailyQuizzes(int userId, String difficulty) {
		// Daily quizzes of every date at this level, or all levels for All, in save order, so the
		// last one is the latest.
		List<Quiz> list = new ArrayList<Quiz>();
		for (Quiz q : quizzes) {
			if (q.userId == userId && q.gameType.equals("Daily")
					&& ("All".equals(difficulty) || q.difficulty.equals(difficulty))) {
				list.add(q);
			}
		}
		return list;
	}

	/**
	 * Mean of percentages, rounded down: 77 and 50 give 127 / 2 = 63; an empty list gives 0.
	 */
	private static int average(List<Quiz> list) {
		int sum = 0;
		for (Quiz q : list) {
			sum += q.percentage();
		}
		return list.isEmpty() ? 0 : sum / list.size();
	}

	// players with daily quizzes at this level, best average first
	private List<User> ranking(final String difficulty) {
		List<User> ranked = new ArrayList<User>();
		for (User u : users) {
			if (!dailyQuizzes(u.id, difficulty).isEmpty()) {
				ranked.add(u);
			}
		}
		// Collections.sort is stable, so equal averages keep sign-up order.
		Collections.sort(ranked, (a, b) -> average(dailyQuizzes(b.id, difficulty)) - average(dailyQuizzes(a.id, difficulty)));
		return ranked;
	}

	private JSONObject dailyScore(Map<String, String> f) throws Exception {
		User u = user(f.get("user_id"));
		if (u == null) {
			return show(new JSONArray());
		}
		String difficulty = f.get("difficulty");
		List<Quiz> played = dailyQuizzes(u.id, difficulty);
		Calendar month = Calendar.getInstance();
		// day is read before month is moved; played_percentage is games per day so far, capped at
		// 100, e.g. 5 Daily games by the 10th give 50.
		int day = month.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		month.set(Calendar.DAY_OF_MONTH, 1);
		String start = format.format(month.getTime());
		// Moving to the last day gives the month's end date, e.g. the 30th in a 30-day month.
		month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
		// indexOf gives -1 for a user missing from the ranking, so rank 0 shows "-";
		// overall_rating below is the total of correct answers.
		int rank = ranking(difficulty).indexOf(u) + 1;
		int correct = 0;
		for (Quiz q : played) {
			correct += q.correct;
		}
		return show(new JSONArray().put(new JSONObject().put("name", u.name())
				.put("played", String.valueOf(played.size()))
				.put("played_percentage", String.valueOf(Math.min(100, played.size() * 100 / day)))
				.put("overall_percentage", String.valueOf(average(played)))
				.put("last_score", played.isEmpty() ? "0" : String.valueOf(played.get(played.size() - 1).percentage()))
				.put("overall_rating", String.valueOf(correct)).put("ranking", rank == 0 ? "-" : String.valueOf(rank))
				.put("quiz_start_date", start).put("quiz_end_date", format.format(month.getTime()))));
	}

	private JSONObject dailyRanking(Map<String, String> f) throws Exception {
		JSONArray rows = new JSONArray();
		List<User> ranked = ranking(f.get("difficulty"));
		for (int i = 0; i < ranked.size(); i++) {
			User u = ranked.get(i);
			// Rank is the position in ranking order, starting at 1.
			rows.put(new JSONObject().put("percentage_correct", String.valueOf(average(dailyQuizzes(u.id, f.get("difficulty")))))
					.put("difficulty", f.get("difficulty")).put("name", u.name())
					.put("rankings", String.valueOf(i + 1)).put("id", String.valueOf(u.id)));
		}
		return show(rows);
	}

	private JSONObject dailyHistory(Map<String, String> f) throws Exception {
		User u = user(f.get("login_user_id"));
		JSONArray rows = new JSONArray();
		List<Quiz> played = u == null ? new ArrayList<Quiz>() : dailyQuizzes(u.id, f.get("difficulty"));
		// Newest first; a row's rank is 1 plus the Daily quizzes by anyone, at any level, on that
		// date with a higher percentage, so equal scores share a rank: 80, 60, 60 give 1, 2, 2;
		// the name field carries the date.
		for (int i = played.size() - 1; i >= 0; i--) {
			Quiz q = played.get(i);
			int rank = 1;
			for (Quiz other : quizzes) {
				if (other.gameType.equals("Daily") && other.date.equals(q.date) && other.percentage() > q.percentage()) {
					rank++;
				}
			}
			rows.put(new JSONObject().put("percentage_correct", String.valueOf(q.percentage()))
					.put("difficulty", q.difficulty).put("name", q.date).put("rankings", String.valueOf(rank))
					.put("total", q.correct + "/" + q.total).put("id", String.valueOf(u.id)));
		}
		return show(rows);
	}
}
