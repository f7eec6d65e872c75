// Stand-in backend server (not a real backend): the data (seed.json plus what clients add, in memory) and the work
// behind every call of the two contracts.
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import standin.server.StandInServer.Res;

final class Store {

	/** The fixed secret of the username form of Basic auth (b64(username:SECRET)). */
	static final String SECRET = "SHARED_SECRET_PLACEHOLDER";
	static final TimeZone ROME = TimeZone.getTimeZone("Europe/Rome");
	static final long HOLD_MS = 10 * 60 * 1000L;
	static final long DAY_MS = 24 * 3600 * 1000L;
	private static final ObjectMapper M = new ObjectMapper();
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** A failure sent as status + non-empty text/plain body. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private final long companyId;
	private final JsonNode seed;
	private final Map<String, ObjectNode> users = new LinkedHashMap<String, ObjectNode>();
	private final Map<String, ObjectNode> products = new LinkedHashMap<String, ObjectNode>();
	private final Map<String, ObjectNode> shops = new LinkedHashMap<String, ObjectNode>();
	private final Map<Long, ObjectNode> carnets = new LinkedHashMap<Long, ObjectNode>();
	private final List<ObjectNode> comments = new ArrayList<ObjectNode>(), bookmarks = new ArrayList<ObjectNode>(),
			visited = new ArrayList<ObjectNode>(), payments = new ArrayList<ObjectNode>(), tickets = new ArrayList<ObjectNode>(),
			holds = new ArrayList<ObjectNode>();
	private final Map<String, List<JsonNode>> recorded = new HashMap<String, List<JsonNode>>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>(), uploads = new HashMap<String, byte[]>();
	private final Map<String, Integer> news = new HashMap<String, Integer>();
	private final long today;
	private long nextId = 10000;

	Store() {
		try {
			InputStream in = Store.class.getResourceAsStream("seed.json");
			if (in == null) throw new IllegalStateException("seed.json is not on the class path");
			seed = M.readTree(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Calendar c = Calendar.getInstance(ROME, Locale.ITALY);
		c.setTime(new Date());
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTimeInMillis();
		companyId = seed.path("companyId").asLong();
		for (JsonNode u : seed.path("users")) users.put(s(u, "username"), copy(u));
		for (JsonNode p : seed.path("products")) products.put(s(p, "id"), copy(p));
		for (JsonNode p : seed.path("shops")) shops.put(s(p, "id"), copy(p));
		for (JsonNode c2 : seed.path("carnets")) carnets.put(c2.path("id").asLong(), copy(c2));
		for (JsonNode x : seed.path("comments")) comments.add(stamp(copy(x), "commentId"));
		for (JsonNode x : seed.path("bookmarks")) bookmarks.add(stamp(copy(x), "bookmarkId"));
		for (JsonNode x : seed.path("visitedPlaces")) visited.add(stamp(copy(x), "visitedPlaceId"));
		for (JsonNode x : seed.path("payments")) {
			ObjectNode u = userByEmail(s(x, "email"));
			pay(x.path("carnetId").asLong(), x.path("quantity").asInt(), dmy(today + x.path("day").asLong() * DAY_MS),
					s(x, "payPalpaymentId"), u.path("userId").asLong(), s(u, "email"), s(x, "articleId"));
		}
	}

	// ------------------------------------------------------------------ routing

	Res handle(Req r) {
		if (r.seg.isEmpty()) throw new Fail(404, "Nothing here");
		String top = r.seg.get(0);
		if (top.equals("atlab-rest")) return atlab(r);
		if (top.equals("ciaotrip")) return ciaotrip(r);
		if (r.is("POST", "portal/products/add")) return upload(r);
		if (r.is("GET", "portal/poi/*")) return page(r.seg.get(2), lang(r.acceptLanguage));
		if (r.is("GET", "products/*/image")) return productImage(r.seg.get(1));
		if (r.method.equals("GET") && (top.equals("img") || top.equals("imagerepo") || r.rawPath.startsWith("/portal/img/")))
			return image(r);
		throw new Fail(404, "Unknown path " + r.rawPath);
	}

	private Res atlab(Req r) {
		List<String> g = r.seg;
		String lang = r.p("locale") == null ? lang(r.acceptLanguage) : lang(r.p("locale"));
		// atlab REST contract (Spring client)
		if (r.is("GET", "atlab-rest/v1/public/categories")) return categories(r, lang);
		if (r.is("GET", "atlab-rest/public/content/listResources")) return resources(r, lang);
		if (r.is("GET", "atlab-rest/public/content/listBussolaItems")) return bussola(r);
		if (r.is("GET", "atlab-rest/public/content/listMunicipalities/*/*/*")) return comuni(g.get(4), lang(g.get(5)), g.get(6));
		if (r.is("GET", "atlab-rest/v1/public/comments") || r.is("GET", "atlab-rest/v1/private/comments")) return comments(r);
		if (r.is("POST", "atlab-rest/v1/private/comments/add")) return addComment(r);
		if (r.is("GET", "atlab-rest/v1/private/bookmarks")) return marks(r, bookmarks, "bookmarkId");
		if (r.is("POST", "atlab-rest/v1/private/bookmarks/add")) return addMark(r, bookmarks, "bookmarkId");
		if (r.is("POST", "atlab-rest/v1/private/bookmarks/delete")) return deleteMark(r, bookmarks, "bookmarkId");
		if (r.is("GET", "atlab-rest/v1/private/visited_places")) return marks(r, visited, "visitedPlaceId");
		if (r.is("POST", "atlab-rest/v1/private/visited_places/add")) return addMark(r, visited, "visitedPlaceId");
		if (r.is("POST", "atlab-rest/v1/private/visited_places/delete")) return deleteMark(r, visited, "visitedPlaceId");
		if (r.is("POST", "atlab-rest/public/user/authenticate")) return authenticate(r);
		if (r.is("POST", "atlab-rest/public/user/signup")) return signup(r);
		if (r.is("GET", "atlab-rest/public/user/getProfile")) return getProfile(r);
		if (r.is("POST", "atlab-rest/public/user/updateProfile")) return updateProfile(r);
		// booking
		if (r.is("GET", "atlab-rest/list_carnet/*/*")) return listCarnets(g.get(2), g.get(3));
		if (r.is("GET", "atlab-rest/lock_carnet/*/*/*")) return lock(g.get(2), g.get(3), g.get(4));
		if (r.is("POST", "atlab-rest/confirm_payment_carnet")) return confirm(r);
		if (r.is("POST", "atlab-rest/send_receipt_mail")) return receipt(r);
		if (r.is("GET", "atlab-rest/list_carnet_all_by_user/*/*")) return paymentsOf(g.get(2), g.get(3));
		// ciaotrip model calls on the atlab root
		if (r.is("GET", "atlab-rest/v1/public/products")) return productList(r, lang);
		if (r.is("GET", "atlab-rest/v1/public/products/delete/*/*")) return deleteProduct(r, g.get(5), g.get(6));
		if (r.is("GET", "atlab-rest/v1/public/products/*/*")) return productById(r, g.get(4), g.get(5), lang);
		if (r.is("GET", "atlab-rest/v1/public/shops")) return shopList(r, "", "", false);
		if (r.is("GET", "atlab-rest/v1/public/shops/search")) return shopList(r, r.s("q"), "", true);
		if (r.is("GET", "atlab-rest/v1/public/shops/search_by_name")) return shopList(r, "", r.s("name"), false);
		if (r.is("POST", "atlab-rest/v1/public/shops/add")) return addShop(r);
		if (r.is("POST", "atlab-rest/v1/private/community/like")) return like(r, true);
		if (r.is("POST", "atlab-rest/v1/private/community/unlike")) return like(r, false);
		if (r.is("GET", "atlab-rest/v1/public/community/likes")) return likers(r);
		throw new Fail(404, "Unknown path " + r.rawPath);
	}

	private Res ciaotrip(Req r) {
		if (r.is("GET", "ciaotrip/people/*")) {
			ObjectNode u = users.get(r.seg.get(2));
			if (u == null) throw new Fail(404, "Unknown user " + r.seg.get(2));
			return items(Arrays.asList(ctUser(u)));
		}
		if (r.is("GET", "ciaotrip/users/search")) return searchUsers(r);
		if (r.is("GET", "ciaotrip/connections/find")) return findConnection(r);
		if (r.is("POST", "ciaotrip/users/photo")) return changePhoto(r);
		if (r.is("GET", "ciaotrip/users/*/photo")) return photo(r.seg.get(2));
		if (r.is("POST", "ciaotrip/report")) return report(r);
		if (r.is("POST", "ciaotrip/notifications/register_device")) return device(r, null, true);
		if (r.is("POST", "ciaotrip/notifications/register_user")) return device(r, need(r), true);
		if (r.is("POST", "ciaotrip/notifications/unregister_user")) return device(r, need(r), false);
		if (r.is("GET", "ciaotrip/notifications/hasnew")) {
			String u = s(need(r), "username");
			Integer n = news.remove(u);
			ObjectNode o = M.createObjectNode();
			o.put("newNotifications", n == null ? 0 : n);
			return json(o);
		}
		throw new Fail(404, "Unknown path " + r.rawPath);
	}

	// ------------------------------------------------------------------ atlab content

	private Res categories(Req r, String lang) {
		company(r.p("companyId"));
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode c : seed.path("categories")) {
			ObjectNode o = M.createObjectNode();
			for (String f : new String[] { "id", "name", "parent", "path", "icona", "iconaMarker" }) o.put(f, s(c, f));
			o.put("label", t(c, "label", lang));
			out.add(o);
		}
		return items(out);
	}

	private Res resources(Req r, String lang) {
		company(r.p("companyId"));
		String type = r.s("type"), comune = r.s("municipalities").trim();
		double lat = num(r.s("lat")), lng = num(r.s("lng"));
		int radius = (int) num(r.s("radius"));
		List<String> tags = csv(r.s("tags"));
		long idRoute = (long) num(r.s("idRoute"));
		ObjectNode route = idRoute > 0 ? article(String.valueOf(idRoute)) : null;
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		for (ObjectNode p : products.values()) {
			if (p.has("upload") || !located(p)) continue;
			if (!type.isEmpty() && !type.equalsIgnoreCase(s(category(s(p, "category")), "type"))) continue;
			if (route != null && !has(route.path("related"), s(p, "id"))) continue;
			if (!tags.isEmpty() && !anyOf(p.path("tags"), tags)) continue;
			if (!comune.isEmpty()) {
				ObjectNode m = comune(s(p, "comune"));
				if (m == null || !(comune.equalsIgnoreCase(s(m, "idArticle")) || matchesAny(m.path("titolo"), comune))) continue;
			} else if (radius > 0 && dist(p, lat, lng) > radius) continue;
			found.add(p);
		}
		sortByDistance(found, lat, lng);
		int start = (int) num(r.s("start")), end = (int) num(r.s("end"));
		if (start >= 0 && end > start) found = found.subList(Math.min(start, found.size()), Math.min(end, found.size()));
		ArrayNode out = M.createArrayNode();
		for (ObjectNode p : found) {
			ObjectNode o = out.addObject();
			ObjectNode m = comune(s(p, "comune"));
			o.put("idArticle", article(p));
			o.put("productId", s(p, "id"));
			o.put("titolo", t(p, "title", lang));
			o.put("descrizione", t(p, "description", lang));
			o.put("descrizioneBreve", t(p, "description", lang));
			o.put("telefono", s(p, "phone"));
			o.put("foto", imageUrl(p));
			o.put("latitudine", s(p, "lat"));
			o.put("longitudine", s(p, "lon"));
			o.put("categoryId", s(p, "category"));
			o.put("category", s(category(s(p, "category")), "name"));
			o.put("localita", m == null ? "" : t(m, "titolo", lang));
			o.put("indirizzo", s(p.path("properties"), "indirizzo"));
			o.put("cap", s(p.path("properties"), "cap"));
			ArrayNode gal = o.putArray("fotoGallery");
			for (JsonNode x : p.path("gallery")) gal.add(x.asText());
		}
		return json(out);
	}

	private Res bussola(Req r) {
		company(r.p("companyId"));
		String type = r.s("listType");
		String key = type.equals("TAG") ? "tags" : type.equals("NATIONALITY") ? "nationalities" : type.equals("PROFILE") ? "profiles" : null;
		if (key == null) throw new Fail(400, "Unknown listType " + type);
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode x : seed.path(key)) {
			ObjectNode o = M.createObjectNode();
			o.put("id", x.path("id").asLong());
			o.put("nome", s(x, "nome"));
			out.add(o);
		}
		return items(out);
	}

	private Res comuni(String company, final String lang, String asc) {
		company(company);
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (JsonNode m : seed.path("municipalities")) {
			ObjectNode o = M.createObjectNode();
			o.put("idArticle", s(m, "idArticle"));
			o.put("titolo", t(m, "titolo", lang));
			o.put("foto", StandInServer.HOST + "/img/comune/" + s(m, "idArticle") + ".png?v=1");
			l.add(o);
		}
		Collections.sort(l, new Comparator<ObjectNode>() {
			public int compare(ObjectNode a, ObjectNode b) {
				return s(a, "titolo").compareToIgnoreCase(s(b, "titolo"));
			}
		});
		if ("false".equals(asc)) Collections.reverse(l);
		return json(M.valueToTree(l));
	}

	private Res comments(Req r) {
		company(r.p("companyId"));
		String a = r.s("articleId");
		if (article(a) == null) throw new Fail(404, "Unknown article " + a);
		List<JsonNode> l = new ArrayList<JsonNode>();
		for (ObjectNode c : comments)
			if (s(c, "articleId").equals(a)) l.add(pick(c, "commentId", "username", "text"));
		int start = Math.min(Math.max(0, (int) num(r.s("start"))), l.size()), end = (int) num(r.s("end"));
		l = l.subList(start, end < 0 ? l.size() : Math.max(start, Math.min(end, l.size())));
		ObjectNode o = envelope(l);
		o.put("count", l.size());
		return json(o);
	}

	private Res addComment(Req r) {
		company(r.p("companyId"));
		ObjectNode u = need(r);
		String a = r.s("articleId"), text = r.text().trim();
		ObjectNode p = article(a);
		if (p == null) throw new Fail(404, "Unknown article " + a);
		if (text.isEmpty()) throw new Fail(400, "Empty comment");
		ObjectNode c = M.createObjectNode();
		c.put("articleId", a);
		c.put("username", s(u, "username"));
		c.put("text", text);
		c.put("createdOn", now());
		comments.add(stamp(c, "commentId"));
		notifyOwner(p, u);
		return Res.empty();
	}

	// ------------------------------------------------------------------ bookmarks / visited places

	private Res marks(Req r, List<ObjectNode> list, String idField) {
		company(r.p("companyId"));
		return items(marksOf(s(need(r), "username"), list, idField));
	}

	private List<JsonNode> marksOf(String username, List<ObjectNode> list, String idField) {
		List<JsonNode> l = new ArrayList<JsonNode>();
		for (ObjectNode b : list)
			if (s(b, "username").equals(username)) l.add(pick(b, idField, "articleId", "productId"));
		return l;
	}

	private Res addMark(Req r, List<ObjectNode> list, String idField) {
		company(r.p("companyId"));
		String u = s(need(r), "username"), a = r.s("articleId"), p = r.s("productId");
		if (article(a) == null) throw new Fail(404, "Unknown article " + a);
		for (ObjectNode b : list)
			if (s(b, "username").equals(u) && s(b, "articleId").equals(a)) return Res.empty();
		ObjectNode b = M.createObjectNode();
		b.put("username", u);
		b.put("articleId", a);
		b.put("productId", p.isEmpty() ? s(article(a), "id") : p);
		if (r.p("tipoRilevazione") != null) b.put("tipoRilevazione", r.p("tipoRilevazione"));
		list.add(stamp(b, idField));
		return Res.empty();
	}

	private Res deleteMark(Req r, List<ObjectNode> list, String idField) {
		company(r.p("companyId"));
		String u = s(need(r), "username");
		long id = (long) num(r.s(idField));
		for (Iterator<ObjectNode> it = list.iterator(); it.hasNext();) {
			ObjectNode b = it.next();
			if (b.path(idField).asLong() == id && s(b, "username").equals(u)) {
				it.remove();
				return Res.empty();
			}
		}
		throw new Fail(404, "No such " + idField + " " + id);
	}

	// ------------------------------------------------------------------ atlab users

	private Res authenticate(Req r) {
		company(r.p("companyId"));
		String name = r.s("username"), pw = r.s("password");
		ObjectNode u = userByEmail(name);
		if (u == null) u = users.get(name);
		if (u == null || !s(u, "password").equals(pw)) throw new Fail(401, "Wrong credentials");
		ObjectNode o = atlabUser(u);
		o.put("password", s(u, "password"));
		return json(o);
	}

	private Res signup(Req r) {
		company(r.p("companyId"));
		String email = r.s("emailAddress").trim(), pw = r.s("password"), first = r.s("firstName").trim(), last = r.s("lastName").trim();
		if (!email.contains("@") || pw.isEmpty() || first.isEmpty()) throw new Fail(400, "emailAddress, password and firstName are required");
		if (userByEmail(email) != null) throw new Fail(409, "Email already registered");
		String base = email.substring(0, email.indexOf('@')).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._]", ""), name = base;
		for (int i = 2; name.isEmpty() || users.containsKey(name); i++) name = (base.isEmpty() ? "user" : base) + i;
		ObjectNode u = M.createObjectNode();
		u.put("userId", users.size() + 1);
		u.put("username", name);
		u.put("email", email);
		u.put("password", pw);
		u.put("name", first);
		u.put("surname", last);
		u.put("nationality", "");
		u.put("profile", "");
		u.putArray("interests");
		users.put(name, u);
		ObjectNode o = atlabUser(u);
		o.put("password", pw);
		return json(o);
	}

	private Res getProfile(Req r) {
		company(r.p("companyId"));
		return json(atlabUser(knownEmail(r.s("emailAddress"))));
	}

	private Res updateProfile(Req r) {
		company(r.p("companyId"));
		ObjectNode u = knownEmail(r.s("emailAddress"));
		if (r.p("profile") != null) u.put("profile", r.p("profile"));
		// The client sends the nationality code in the "locale" field.
		if (r.p("locale") != null) u.put("nationality", r.p("locale").isEmpty() ? "" : lang(r.p("locale")));
		if (r.p("interests") != null) u.put("interests", M.valueToTree(csv(r.p("interests"))));
		return json(atlabUser(u));
	}

	private ObjectNode atlabUser(ObjectNode u) {
		ObjectNode o = M.createObjectNode();
		o.put("userId", u.path("userId").asLong());
		o.put("companyId", companyId);
		o.put("username", s(u, "username"));
		o.put("name", s(u, "name"));
		o.put("surname", s(u, "surname"));
		o.put("fullName", fullName(u));
		o.put("emailAddress", s(u, "email"));
		o.put("nationality", s(u, "nationality"));
		o.put("profile", s(u, "profile"));
		o.put("interests", u.path("interests").isArray() ? u.get("interests") : M.createArrayNode());
		o.put("bookmarks", M.valueToTree(marksOf(s(u, "username"), bookmarks, "bookmarkId")));
		o.put("visitedPlaces", M.valueToTree(marksOf(s(u, "username"), visited, "visitedPlaceId")));
		return o;
	}

	// ------------------------------------------------------------------ booking

	private Res listCarnets(String company, String poi) {
		company(company);
		if (article(poi) == null) throw new Fail(404, "Unknown article " + poi);
		ArrayNode out = M.createArrayNode();
		for (ObjectNode c : carnets.values())
			if (s(c, "articleId").equals(poi)) out.add(carnetDto(c));
		return json(out);
	}

	private ObjectNode carnetDto(ObjectNode c) {
		long id = c.path("id").asLong();
		int freq = c.path("frequency").asInt();
		ObjectNode o = M.createObjectNode();
		o.put("id", id);
		o.put("name", s(c, "name"));
		o.put("description", s(c, "description"));
		o.put("ticketPrice", new BigDecimal(s(c, "ticketPrice")));
		o.put("ticketsNumber", c.path("ticketsNumber").asInt());
		o.put("ticketsAvailable", available(c));
		o.put("articleId", s(c, "articleId"));
		o.put("articleTitle", t(article(s(c, "articleId")), "title", "it"));
		ObjectNode f = o.putObject("frequencyDto");
		f.put("id", freq);
		f.put("name", new String[] { "", "NESSUNO", "GIORNALIERO", "SETTIMANALE", "MENSILE", "ANNUALE" }[freq]);
		List<Long> dates = dates(c);
		o.put("creationDate", today);
		o.put("validFromDate", dates.get(0));
		o.put("validToDate", dates.get(dates.size() - 1));
		o.put("ticketsAvailabilityDates", M.valueToTree(dates));
		ObjectNode byDate = o.putObject("ticketDtoSoldByDateMap");
		ObjectNode byRange = o.putObject("ticketDtoSoldByCalendarRangeMap");
		// An entry for every date and every range key, so the client never reads a missing list as "0 left".
		for (long d : dates) byDate.putArray(dmy(d));
		int field = range(freq);
		if (field == Calendar.WEEK_OF_YEAR) for (int k = 1; k <= 53; k++) byRange.putArray(String.valueOf(k));
		else if (field == Calendar.MONTH) for (int k = 0; k <= 11; k++) byRange.putArray(String.valueOf(k));
		else if (field == Calendar.YEAR) for (long d : dates) for (int k = -1; k <= 1; k++) byRange.putArray(String.valueOf(cal(d).get(Calendar.YEAR) + k));
		ArrayNode all = o.putArray("tickets");
		for (ObjectNode t : tickets) {
			if (t.path("carnetId").asLong() != id) continue;
			all.add(t);
			String key = dmy(t.path("date").asLong());
			if (!byDate.has(key)) byDate.putArray(key);
			((ArrayNode) byDate.get(key)).add(t);
			if (field != 0) {
				String rk = String.valueOf(cal(t.path("date").asLong()).get(field));
				if (!byRange.has(rk)) byRange.putArray(rk);
				((ArrayNode) byRange.get(rk)).add(t);
			}
		}
		return o;
	}

	private Res lock(String company, String carnetId, String quantity) {
		company(company);
		ObjectNode c = carnet((long) num(carnetId));
		int q = (int) num(quantity);
		if (q <= 0 || q > available(c)) return Res.empty(); // refused: 200 with no body
		ObjectNode h = M.createObjectNode();
		h.put("carnetId", c.path("id").asLong());
		h.put("quantity", q);
		h.put("expires", now() + HOLD_MS);
		holds.add(h);
		return json(carnetDto(c));
	}

	private Res confirm(Req r) {
		company(r.p("companyId"));
		ObjectNode c = carnet((long) num(r.s("carnetId")));
		int q = (int) num(r.s("quantity"));
		String email = r.s("userEmail"), payPal = r.s("payPalpaymentId");
		if (q <= 0 || email.isEmpty() || payPal.isEmpty()) throw new Fail(400, "quantity, userEmail and payPalpaymentId are required");
		long date;
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
			f.setTimeZone(ROME);
			date = f.parse(r.s("date")).getTime() + DAY_MS / 2;
		} catch (ParseException e) {
			throw new Fail(400, "date must be dd/MM/yyyy");
		}
		// The hold this purchase came from no longer counts against availability.
		for (Iterator<ObjectNode> it = holds.iterator(); it.hasNext();) {
			ObjectNode h = it.next();
			if (h.path("carnetId").asLong() == c.path("id").asLong() && h.path("quantity").asInt() == q) {
				it.remove();
				break;
			}
		}
		if (sold(c, date) + q > c.path("ticketsNumber").asInt()) throw new Fail(409, "Not enough tickets left");
		ObjectNode p = pay(c.path("id").asLong(), q, dmy(date), payPal, (long) num(r.s("userId")), email, r.s("articleId"));
		ObjectNode o = M.createObjectNode();
		o.put("atlabPaymentId", p.path("atlabPaymentId").asLong());
		o.put("id", payPal);
		o.put("state", "approved");
		ObjectNode tr = o.putArray("transactions").addObject();
		ObjectNode amount = tr.putObject("amount");
		amount.put("total", s(p, "amount"));
		amount.put("currency", "EUR");
		ObjectNode sale = tr.putArray("related_resources").addObject().putObject("sale");
		sale.put("id", s(p, "saleId"));
		sale.put("state", "completed");
		return json(o);
	}

	private ObjectNode pay(long carnetId, int q, String day, String payPal, long userId, String email, String articleId) {
		ObjectNode c = carnet(carnetId);
		long id = ++nextId;
		ObjectNode p = M.createObjectNode();
		p.put("atlabPaymentId", id);
		p.put("saleId", "SALE-" + id);
		p.put("payPalpaymentId", payPal);
		p.put("carnetId", carnetId);
		p.put("quantity", q);
		p.put("userId", userId);
		p.put("email", email);
		p.put("articleId", articleId.isEmpty() ? s(c, "articleId") : articleId);
		p.put("date", parseDmy(day));
		p.put("amount", new BigDecimal(s(c, "ticketPrice")).multiply(BigDecimal.valueOf(q)).setScale(2).toPlainString());
		p.put("creationDate", now());
		payments.add(p);
		for (int i = 0; i < q; i++) {
			ObjectNode t = M.createObjectNode();
			t.put("id", ++nextId);
			t.put("carnetId", carnetId);
			t.put("userId", userId);
			t.put("paymentId", id);
			t.put("date", parseDmy(day));
			tickets.add(t);
		}
		return p;
	}

	private Res receipt(Req r) {
		company(r.p("companyId"));
		long id = (long) num(r.s("paymentId"));
		for (ObjectNode p : payments) {
			if (p.path("atlabPaymentId").asLong() == id && p.path("carnetId").asLong() == (long) num(r.s("carnetId"))) {
				ObjectNode mail = M.createObjectNode();
				mail.put("to", s(p, "email"));
				mail.put("paymentId", id);
				mail.put("eventName", r.s("eventName"));
				mail.put("locale", lang(r.s("locale")));
				record("mails", mail);
				return json(M.getNodeFactory().booleanNode(true));
			}
		}
		return json(M.getNodeFactory().booleanNode(false));
	}

	private Res paymentsOf(String company, String email) {
		company(company);
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode p : payments)
			if (s(p, "email").equalsIgnoreCase(email)) l.add(p);
		Collections.reverse(l);
		ArrayNode out = M.createArrayNode();
		for (ObjectNode p : l) {
			ObjectNode c = carnet(p.path("carnetId").asLong());
			ObjectNode o = out.addObject();
			o.put("ticketsCount", p.path("quantity").asInt());
			o.put("transactionId", s(p, "saleId"));
			o.put("carnetName", s(c, "name"));
			o.put("carnetDescription", s(c, "description"));
			o.put("amount", s(p, "amount"));
			o.put("validFromDate", p.path("date").asLong());
			o.put("creationDate", p.path("creationDate").asLong());
		}
		return json(out);
	}

	private ObjectNode carnet(long id) {
		ObjectNode c = carnets.get(id);
		if (c == null) throw new Fail(404, "Unknown carnet " + id);
		return c;
	}

	private List<Long> dates(ObjectNode c) {
		List<Long> l = new ArrayList<Long>();
		for (JsonNode d : c.path("days")) l.add(today + d.asLong() * DAY_MS);
		if (l.isEmpty()) l.add(today);
		return l;
	}

	/** Tickets sold in the period (day, week, month, year, or ever) that holds date. */
	private int sold(ObjectNode c, long date) {
		int field = range(c.path("frequency").asInt()), n = 0;
		for (ObjectNode t : tickets) {
			if (t.path("carnetId").asLong() != c.path("id").asLong()) continue;
			long d = t.path("date").asLong();
			if (c.path("frequency").asInt() == 1 || (c.path("frequency").asInt() == 2 ? dmy(d).equals(dmy(date))
					: cal(d).get(field) == cal(date).get(field) && cal(d).get(Calendar.YEAR) == cal(date).get(Calendar.YEAR))) n++;
		}
		return n;
	}

	/** Most tickets one purchase could still get: best period, less live holds. */
	private long available(ObjectNode c) {
		int best = 0;
		for (long d : dates(c)) best = Math.max(best, c.path("ticketsNumber").asInt() - sold(c, d));
		for (Iterator<ObjectNode> it = holds.iterator(); it.hasNext();) {
			ObjectNode h = it.next();
			if (h.path("expires").asLong() < now()) it.remove();
			else if (h.path("carnetId").asLong() == c.path("id").asLong()) best -= h.path("quantity").asInt();
		}
		return Math.max(best, 0);
	}

	private static int range(int freq) {
		return freq == 3 ? Calendar.WEEK_OF_YEAR : freq == 4 ? Calendar.MONTH : freq == 5 ? Calendar.YEAR : 0;
	}

	private static Calendar cal(long t) {
		Calendar c = Calendar.getInstance(ROME, Locale.ITALY);
		c.setTimeInMillis(t);
		return c;
	}

	private static String dmy(long t) {
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
		f.setTimeZone(ROME);
		return f.format(new Date(t));
	}

	private static long parseDmy(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
			f.setTimeZone(ROME);
			return f.parse(s).getTime() + DAY_MS / 2;
		} catch (ParseException e) {
			throw new Fail(400, "Bad date " + s);
		}
	}

	// ------------------------------------------------------------------ ciaotrip products

	private Res productList(Req r, final String lang) {
		company(r.p("companyId"));
		String cat = r.s("category"), shop = r.s("shop"), likedBy = r.s("likedby"), createdBy = r.s("createdby");
		Double lat = coord(r.p("lat")), lon = coord(r.p("lon"));
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode p : products.values()) {
			if (!cat.isEmpty() && !cat.equals(s(p, "category")) && !cat.equalsIgnoreCase(s(category(s(p, "category")), "name"))) continue;
			if (!shop.isEmpty() && !shop.equals(s(p, "shop"))) continue;
			if (!likedBy.isEmpty() && !has(p.path("likes"), likedBy)) continue;
			if (!createdBy.isEmpty() && !createdBy.equals(s(p, "createdBy"))) continue;
			l.add(p);
		}
		if (lat != null && lon != null) sortByDistance(l, lat, lon);
		else Collections.sort(l, new Comparator<ObjectNode>() {
			public int compare(ObjectNode a, ObjectNode b) {
				return Long.valueOf(b.path("createdOn").asLong()).compareTo(a.path("createdOn").asLong());
			}
		});
		ObjectNode viewer = userByAuth(r.auth);
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (ObjectNode p : page(l, r)) out.add(product(p, lang, viewer, lat, lon));
		return items(out);
	}

	private Res productById(Req r, String company, String id, String lang) {
		company(company);
		ObjectNode p = products.get(id);
		if (p == null) throw new Fail(404, "Unknown product " + id);
		return items(Arrays.<JsonNode>asList(product(p, lang, userByAuth(r.auth), null, null)));
	}

	private Res deleteProduct(Req r, String company, String id) {
		company(company);
		ObjectNode u = need(r);
		ObjectNode p = products.get(id);
		if (p == null) throw new Fail(404, "Unknown product " + id);
		if (!s(p, "createdBy").equals(s(u, "username"))) throw new Fail(403, "Only the creator may delete this product");
		products.remove(id);
		uploads.remove(id);
		return status("success");
	}

	private ObjectNode product(ObjectNode p, String lang, ObjectNode viewer, Double lat, Double lon) {
		ObjectNode o = M.createObjectNode();
		ObjectNode shop = shops.get(s(p, "shop")), m = comune(s(p, "comune")), cat = category(s(p, "category"));
		o.put("id", s(p, "id"));
		o.put("title", t(p, "title", lang));
		o.put("description", t(p, "description", lang));
		o.put("shop", s(p, "shop"));
		o.put("shopName", shop != null ? s(shop, "name") : t(p, "title", lang));
		o.put("shopCity", shop != null ? s(shop, "city") : m != null ? t(m, "titolo", lang) : "");
		o.put("imageURL", imageUrl(p));
		o.put("imageSize", "640,480");
		o.put("shopLat", s(p, "lat"));
		o.put("shopLon", s(p, "lon"));
		if (lat != null && lon != null && located(p)) o.put("distance", km(dist(p, lat, lon)));
		o.put("likesCount", p.path("likes").size());
		o.put("likes", p.path("likes").isArray() ? p.get("likes") : M.createArrayNode());
		o.put("userLiked", viewer != null && has(p.path("likes"), s(viewer, "username")) ? "YES" : "NO");
		o.put("startDate", s(p, "startDate"));
		o.put("endDate", s(p, "endDate"));
		o.put("sponsored", p.path("sponsored").asBoolean());
		o.put("category", s(p, "category"));
		o.put("categoryLabel", cat == null ? "" : t(cat, "label", lang));
		o.put("createdBy", s(p, "createdBy"));
		o.put("createdOn", String.valueOf(p.path("createdOn").asLong()));
		ObjectNode props = o.putObject("properties");
		String art = article(p);
		value(props, "idArticle", art);
		for (String f : new String[] { "cenniStorici", "secolo", "materialiCostruttivi", "proprieta", "cap", "indirizzo" })
			if (p.path("properties").has(f)) value(props, f, s(p.path("properties"), f));
		int n = 0;
		for (ObjectNode c : comments)
			if (s(c, "articleId").equals(art)) n++;
		value(props, "commentsCount", String.valueOf(n));
		ArrayNode gal = props.putObject("fotoGallery").putArray("values");
		for (JsonNode x : p.path("gallery")) gal.add(x.asText());
		ArrayNode user = props.putObject("fotoGalleryUser").putArray("values");
		for (JsonNode x : p.path("galleryUser")) user.add(x.asText());
		for (ObjectNode u : products.values())
			if (u.has("upload") && u != p && s(u, "idArticle").equals(art)) user.add(imageUrl(u));
		ArrayNode rel = props.putObject("relatedPoi").putArray("values");
		for (JsonNode id : p.path("related")) {
			ObjectNode x = products.get(id.asText());
			String title = x == null ? "" : t(x, "title", lang).replace(';', ',').trim();
			if (x != null && located(x) && !title.isEmpty())
				rel.add(article(x) + ";" + s(x, "id") + ";" + s(x, "lat") + ";" + s(x, "lon") + ";" + title);
		}
		return o;
	}

	private Res upload(Req r) {
		company(r.p("companyId"));
		ObjectNode u = users.get(r.s("username"));
		if (u == null) throw new Fail(404, "Unknown user " + r.s("username"));
		ObjectNode caller = userByAuth(r.auth);
		if (caller != null && caller != u) throw new Fail(403, "Uploading for another user");
		if (category(r.s("category")) == null) throw new Fail(400, "Unknown category " + r.s("category"));
		if (r.s("nome").trim().isEmpty()) throw new Fail(400, "nome is required");
		byte[] file = r.part("file");
		if (file == null || file.length == 0) throw new Fail(400, "Missing file part");
		ObjectNode shop = shops.get(r.s("shopId"));
		String id = String.valueOf(++nextId);
		ObjectNode p = M.createObjectNode();
		p.put("id", id);
		p.put("idArticle", r.s("articleId").isEmpty() ? id : r.s("articleId"));
		p.put("category", r.s("category"));
		p.put("title", r.s("nome").trim());
		p.put("description", r.s("descrizione"));
		p.put("lat", shop != null && r.s("lat").isEmpty() ? s(shop, "lat") : r.s("lat"));
		p.put("lon", shop != null && r.s("lon").isEmpty() ? s(shop, "lon") : r.s("lon"));
		if (shop != null) p.put("shop", s(shop, "id"));
		p.put("createdBy", s(u, "username"));
		p.put("createdOn", now());
		p.putArray("likes");
		p.put("upload", true);
		products.put(id, p);
		uploads.put(id, file);
		ObjectNode o = M.createObjectNode();
		o.put("status", "success");
		o.put("id", id);
		return json(o);
	}

	// ------------------------------------------------------------------ shops

	private Res shopList(Req r, String q, String name, boolean paged) {
		company(r.p("companyId"));
		Double lat = coord(r.p("lat")), lon = coord(r.p("lon"));
		String ql = q.trim().toLowerCase(Locale.ROOT), nl = name.trim().toLowerCase(Locale.ROOT);
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode sh : shops.values()) {
			String text = (s(sh, "name") + " " + s(sh, "description") + " " + s(sh, "city") + " " + s(sh, "address")).toLowerCase(Locale.ROOT);
			if (!ql.isEmpty() && !text.contains(ql)) continue;
			if (!nl.isEmpty() && !s(sh, "name").toLowerCase(Locale.ROOT).contains(nl)) continue;
			l.add(sh);
		}
		if (lat != null && lon != null) sortByDistance(l, lat, lon);
		if (paged) l = page(l, r);
		else if (q.isEmpty() && name.isEmpty() && l.size() > 20) l = l.subList(0, 20);
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (ObjectNode sh : l) {
			ObjectNode o = sh.deepCopy();
			if (lat != null && lon != null) o.put("distance", km(dist(sh, lat, lon)));
			out.add(o);
		}
		return items(out);
	}

	private Res addShop(Req r) {
		company(r.p("companyId"));
		String name = r.s("name").trim();
		Double lat = coord(r.p("lat")), lon = coord(r.p("lon"));
		if (name.isEmpty() || lat == null || lon == null) throw new Fail(400, "name, lat and lon are required");
		ObjectNode u = userByAuth(r.auth);
		ObjectNode near = null;
		for (JsonNode m : seed.path("municipalities"))
			if (near == null || dist((ObjectNode) m, lat, lon) < dist(near, lat, lon)) near = (ObjectNode) m;
		ObjectNode sh = M.createObjectNode();
		String id = String.valueOf(++nextId);
		sh.put("id", id);
		sh.put("name", name);
		sh.put("lat", r.s("lat"));
		sh.put("lon", r.s("lon"));
		sh.put("country", "Italia");
		sh.put("city", near == null ? "" : t(near, "titolo", "it"));
		sh.put("source", "app");
		sh.put("createdBy", u == null ? "" : s(u, "username"));
		sh.put("createdOn", String.valueOf(now()));
		shops.put(id, sh);
		return items(Arrays.<JsonNode>asList(sh));
	}

	// ------------------------------------------------------------------ likes

	private Res like(Req r, boolean like) {
		company(r.p("companyId"));
		ObjectNode u = need(r);
		ObjectNode p = products.get(r.s("productId"));
		if (p == null) throw new Fail(404, "Unknown product " + r.s("productId"));
		ArrayNode likes = p.path("likes").isArray() ? (ArrayNode) p.get("likes") : p.putArray("likes");
		String name = s(u, "username");
		boolean had = has(likes, name);
		if (like == had) return status(like ? "already_liked" : "not_liked");
		if (like) {
			likes.add(name);
			notifyOwner(p, u);
		} else {
			for (int i = 0; i < likes.size(); i++)
				if (likes.get(i).asText().equals(name)) likes.remove(i--);
		}
		return status("success");
	}

	private Res likers(Req r) {
		company(r.p("companyId"));
		ObjectNode p = products.get(r.s("productId"));
		if (p == null) throw new Fail(404, "Unknown product " + r.s("productId"));
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode n : p.path("likes"))
			if (users.containsKey(n.asText())) out.add(ctUser(users.get(n.asText())));
		return items(out);
	}

	// ------------------------------------------------------------------ ciaotrip users, photos, notifications, reports

	private Res searchUsers(Req r) {
		String q = r.s("q").trim().toLowerCase(Locale.ROOT);
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode u : users.values())
			if (q.isEmpty() || (s(u, "username") + " " + fullName(u)).toLowerCase(Locale.ROOT).contains(q)) l.add(u);
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (ObjectNode u : page(l, r)) out.add(ctUser(u));
		return items(out);
	}

	private Res findConnection(Req r) {
		if (!"facebook".equals(r.s("providerId"))) throw new Fail(400, "Unknown providerId " + r.s("providerId"));
		String token = r.s("accessToken");
		for (ObjectNode u : users.values()) {
			if (!token.isEmpty() && token.equals(s(u, "facebookToken"))) {
				ObjectNode o = ctUser(u);
				o.put("basicAuth", Base64.getEncoder().encodeToString((s(u, "username") + ":" + SECRET).getBytes(UTF8)));
				return items(Arrays.<JsonNode>asList(o));
			}
		}
		throw new Fail(401, "No user is connected to this facebook account");
	}

	private Res changePhoto(Req r) {
		ObjectNode u = need(r);
		byte[] img = r.part("photo_file");
		if (img == null) throw new Fail(400, "Missing photo_file part");
		if (img.length == 0) {
			photos.remove(s(u, "username"));
			u.put("photo", false);
		} else photos.put(s(u, "username"), img);
		return status("success");
	}

	private Res photo(String username) {
		ObjectNode u = users.get(username);
		if (u == null) throw new Fail(404, "Unknown user " + username);
		if (photos.containsKey(username)) return new Res(200, "image/jpeg", photos.get(username));
		if (u.path("photo").asBoolean()) return new Res(200, "image/png", StandInServer.png("/users/" + username));
		throw new Fail(404, "No photo for " + username);
	}

	private Res device(Req r, ObjectNode u, boolean register) {
		String regId = r.s("regId");
		List<JsonNode> devs = recorded("devices");
		if (!register) {
			for (JsonNode d : devs)
				if (s(d, "username").equals(s(u, "username")) && (regId.isEmpty() || s(d, "regId").equals(regId))) ((ObjectNode) d).put("username", "");
			return status("success");
		}
		if (regId.isEmpty()) throw new Fail(400, "regId is required");
		ObjectNode d = null;
		for (JsonNode x : devs)
			if (s(x, "regId").equals(regId)) d = (ObjectNode) x;
		if (d == null) {
			d = M.createObjectNode();
			d.put("regId", regId);
			d.put("username", "");
			record("devices", d);
		}
		d.put("source", r.s("source"));
		if (u != null) d.put("username", s(u, "username"));
		return status("success");
	}

	private Res report(Req r) {
		String type = r.s("objectType"), text = r.s("text");
		ObjectNode o = M.createObjectNode();
		if (type.equals("Product")) {
			if (!products.containsKey(r.s("objectId"))) throw new Fail(404, "Unknown product " + r.s("objectId"));
			o.put("objectId", r.s("objectId"));
			o.put("abuseType", r.s("abuseType"));
		} else if (!type.equals("Feedback")) throw new Fail(400, "Unknown objectType " + type);
		else if (text.trim().isEmpty()) throw new Fail(400, "text is required");
		ObjectNode u = userByAuth(r.auth);
		o.put("objectType", type);
		o.put("text", text);
		o.put("reporter", u == null ? "" : s(u, "username"));
		record("reports", o);
		return status("success");
	}

	private ObjectNode ctUser(ObjectNode u) {
		ObjectNode o = M.createObjectNode();
		o.put("username", s(u, "username"));
		o.put("fullName", fullName(u));
		o.put("email", s(u, "email"));
		boolean hasPhoto = u.path("photo").asBoolean() || photos.containsKey(s(u, "username"));
		o.put("photo", hasPhoto ? StandInServer.HOST + "/ciaotrip/users/" + s(u, "username") + "/photo" : "");
		return o;
	}

	private void notifyOwner(ObjectNode p, ObjectNode actor) {
		String owner = s(p, "createdBy");
		if (!owner.isEmpty() && !owner.equals(s(actor, "username"))) news.put(owner, (news.containsKey(owner) ? news.get(owner) : 0) + 1);
	}

	// ------------------------------------------------------------------ images and portal

	private Res image(Req r) {
		if (r.seg.size() == 3 && r.seg.get(0).equals("img") && r.seg.get(1).equals("upload")) {
			byte[] b = uploads.get(r.seg.get(2).replaceAll("\\..*", ""));
			if (b == null) throw new Fail(404, "No such upload");
			return new Res(200, "image/jpeg", b);
		}
		String key = r.rawPath.replaceFirst("^/portal", "") + (r.seg.get(0).equals("imagerepo") ? "?" + r.s("url") : "");
		return new Res(200, "image/png", StandInServer.png(key));
	}

	/** The product's own image, the one imageUrl names (the link a shared post shows). */
	private Res productImage(String id) {
		ObjectNode p = products.get(id);
		if (p == null) throw new Fail(404, "Unknown product " + id);
		if (p.has("upload")) return new Res(200, "image/jpeg", uploads.get(id));
		return new Res(200, "image/png", StandInServer.png("/img/product/" + id + ".png"));
	}

	private Res page(String id, String lang) {
		ObjectNode p = products.get(id);
		if (p == null) p = article(id);
		if (p == null) throw new Fail(404, "Unknown product " + id);
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(t(p, "title", lang)) + "</title></head><body><h1>"
				+ esc(t(p, "title", lang)) + "</h1><img src=\"" + esc(imageUrl(p)) + "\"><p>" + esc(t(p, "description", lang)) + "</p></body></html>";
		return new Res(200, "text/html;charset=UTF-8", html.getBytes(UTF8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String imageUrl(ObjectNode p) {
		return p.has("upload") ? StandInServer.HOST + "/img/upload/" + s(p, "id") + ".jpg?v=1"
				: StandInServer.HOST + "/img/product/" + s(p, "id") + ".png?v=1";
	}

	// ------------------------------------------------------------------ helpers

	List<JsonNode> recorded(String kind) {
		if (!recorded.containsKey(kind)) recorded.put(kind, new ArrayList<JsonNode>());
		return recorded.get(kind);
	}

	private void record(String kind, JsonNode n) {
		recorded(kind).add(n);
	}

	private void company(String c) {
		if (c == null || !c.trim().equals(String.valueOf(companyId))) throw new Fail(404, "Unknown company " + c);
	}

	/** The user the Basic header names: b64(email or username : password) or b64(username : shared secret). */
	ObjectNode userByAuth(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
		String cred;
		try {
			cred = new String(Base64.getDecoder().decode(header.substring(6).trim()), UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int i = cred.indexOf(':');
		if (i <= 0) return null;
		String who = cred.substring(0, i), pw = cred.substring(i + 1);
		for (ObjectNode u : users.values()) {
			boolean byName = who.equals(s(u, "username"));
			if ((byName || who.equalsIgnoreCase(s(u, "email"))) && pw.equals(s(u, "password"))) return u;
			if (byName && pw.equals(SECRET)) return u;
		}
		return null;
	}

	private ObjectNode need(Req r) {
		ObjectNode u = userByAuth(r.auth);
		if (u == null) throw new Fail(401, r.auth == null ? "Authentication required" : "Wrong credentials");
		return u;
	}

	private ObjectNode userByEmail(String email) {
		for (ObjectNode u : users.values())
			if (s(u, "email").equalsIgnoreCase(email)) return u;
		return null;
	}

	private ObjectNode knownEmail(String email) {
		ObjectNode u = userByEmail(email);
		if (u == null) throw new Fail(404, "Unknown user " + email);
		return u;
	}

	private static String fullName(ObjectNode u) {
		return (s(u, "name") + " " + s(u, "surname")).trim();
	}

	/** The product of an article; an uploaded deal's only where no other product holds the article. */
	private ObjectNode article(String idArticle) {
		ObjectNode upload = null;
		for (ObjectNode p : products.values())
			if (article(p).equals(idArticle)) {
				if (!p.has("upload")) return p;
				upload = p;
			}
		return upload;
	}

	private static String article(ObjectNode p) {
		return p.has("idArticle") ? s(p, "idArticle") : s(p, "id");
	}

	private ObjectNode category(String id) {
		for (JsonNode c : seed.path("categories"))
			if (s(c, "id").equals(id)) return (ObjectNode) c;
		return null;
	}

	private ObjectNode comune(String id) {
		for (JsonNode m : seed.path("municipalities"))
			if (s(m, "idArticle").equals(id)) return (ObjectNode) m;
		return null;
	}

	private static boolean located(ObjectNode p) {
		return coord(s(p, "lat")) != null && coord(s(p, "lon")) != null;
	}

	/** Haversine distance in metres from the item's lat/lon to the point. */
	private static double dist(ObjectNode p, double lat, double lon) {
		double la = num(s(p, "lat")), lo = num(s(p, "lon"));
		double dLa = Math.toRadians(la - lat), dLo = Math.toRadians(lo - lon);
		double a = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static String km(double metres) {
		return String.format(Locale.US, "%.1f km", metres / 1000);
	}

	private static void sortByDistance(List<ObjectNode> l, final double lat, final double lon) {
		Collections.sort(l, new Comparator<ObjectNode>() {
			public int compare(ObjectNode a, ObjectNode b) {
				return Double.compare(located(a) ? dist(a, lat, lon) : Double.MAX_VALUE, located(b) ? dist(b, lat, lon) : Double.MAX_VALUE);
			}
		});
	}

	/** Page (0-based) of pageSize items; pageSize <= 0 means 20. */
	private static <T> List<T> page(List<T> l, Req r) {
		int page = Math.max(0, (int) num(r.s("page"))), size = (int) num(r.s("pageSize"));
		if (size <= 0) size = 20;
		int from = Math.min(l.size(), page * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	private static Double coord(String s) {
		try {
			return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double num(String s) {
		Double d = coord(s);
		return d == null ? -1 : d;
	}

	private static List<String> csv(String s) {
		List<String> l = new ArrayList<String>();
		for (String x : s.split(","))
			if (!x.trim().isEmpty()) l.add(x.trim());
		return l;
	}

	private static boolean has(JsonNode arr, String v) {
		for (JsonNode x : arr)
			if (x.asText().equals(v)) return true;
		return false;
	}

	private static boolean anyOf(JsonNode arr, List<String> vs) {
		for (JsonNode x : arr)
			for (String v : vs)
				if (x.asText().equalsIgnoreCase(v)) return true;
		return false;
	}

	private static boolean matchesAny(JsonNode text, String v) {
		if (!text.isObject()) return text.asText().equalsIgnoreCase(v);
		for (JsonNode x : text)
			if (x.asText().equalsIgnoreCase(v)) return true;
		return false;
	}

	/** Language code from it_IT, it, en-US, or a display name ("italiano", "English", "Deutsch"); "it" when unknown. */
	static String lang(String l) {
		if (l == null || l.trim().isEmpty()) return "it";
		String code = l.trim().split("[_,;-]")[0].trim();
		if (Arrays.asList(Locale.getISOLanguages()).contains(code.toLowerCase(Locale.ROOT))) return code.toLowerCase(Locale.ROOT);
		for (String iso : Locale.getISOLanguages()) {
			Locale x = new Locale(iso);
			for (Locale in : new Locale[] { x, Locale.ENGLISH, Locale.ITALIAN })
				if (x.getDisplayLanguage(in).equalsIgnoreCase(code)) return iso;
		}
		return "it";
	}

	/** Text in the language (falling back to Italian, then any), from a plain or per-language value. */
	private static String t(JsonNode n, String f, String lang) {
		JsonNode v = n == null ? null : n.get(f);
		if (v == null || v.isNull()) return "";
		if (!v.isObject()) return v.asText();
		JsonNode x = v.has(lang) ? v.get(lang) : v.has("it") ? v.get("it") : v.elements().next();
		return x.asText();
	}

	static String s(JsonNode n, String f) {
		JsonNode v = n == null ? null : n.get(f);
		return v == null || v.isNull() ? "" : v.asText();
	}

	private static ObjectNode copy(JsonNode n) {
		return (ObjectNode) n.deepCopy();
	}

	private ObjectNode stamp(ObjectNode n, String idField) {
		n.put(idField, ++nextId);
		return n;
	}

	private static ObjectNode pick(ObjectNode n, String... fields) {
		ObjectNode o = M.createObjectNode();
		for (String f : fields) o.put(f, n.get(f));
		return o;
	}

	private static void value(ObjectNode props, String name, String v) {
		props.putObject(name).putArray("values").add(v);
	}

	private static long now() {
		return new Date().getTime();
	}

	private static Res status(String s) {
		ObjectNode o = M.createObjectNode();
		o.put("status", s);
		return json(o);
	}

	private static ObjectNode envelope(List<JsonNode> l) {
		ObjectNode o = M.createObjectNode();
		ArrayNode a = o.putArray("items");
		for (JsonNode x : l) a.add(x);
		o.put("generated", now());
		o.put("channel", "standin");
		return o;
	}

	private static Res items(List<JsonNode> l) {
		return json(envelope(l));
	}

	private static Res json(JsonNode n) {
		try {
			return new Res(200, "application/json;charset=UTF-8", M.writeValueAsBytes(n));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
