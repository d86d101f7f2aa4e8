#!/usr/bin/env python3
"""Stand-in for the app's game server, for tests only (Python 3 standard library).

Answers every POST .../webservice/<endpoint>.php the app calls, on https (port 443) and http
(port 80) of the loopback address, for all the game-server host names the app names. It keeps
users, profiles, scores, coin history and push tokens in memory (and in --state FILE if given),
ranks the leaderboards from the submitted scores, and "sends" e-mail codes by writing them to its
log. At start it makes (if absent) in --dir: a self-signed certificate for those names, a PKCS12
trust store holding it, a hosts file, and jvm.args with the JVM options that reach it.
Usage: stubs/server/run start|stop|status [DIR]   (or: python3 server.py --dir DIR)
"""
import argparse, datetime, json, os, re, secrets, shutil, signal, socket, ssl, subprocess, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HOSTS = ["www.quizapp.example", "api.quizhub.example", "www.app-server.example", "www.profile-service.example",
         "www.service.example", "www.quizserver.example", "api.quizhost.example", "www.quizapi.example"]
PHOTO_URL = "https://www.quizapp.example/profile-images/"
PASSWORD = "changeit"  # of the trust store, which holds only the public certificate made at start
LINKS = {1: ("Facebook", "facebookId", "email"), 2: ("Google", "googleId", "email"),
         3: ("Email", "Id", "email"), 4: ("Phone", "Id", "mobileNumber")}
LOCK = threading.RLock()
S = {}  # settings.json
STATE = {"nextId": 1, "nextGcm": 1, "users": {}, "tokens": {}, "codes": {}, "inquiries": []}
ARGS = None


class Fail(Exception):
    """An error reply: res false with a message (string resource name)."""


def log(line):
    line = time.strftime("%Y-%m-%d %H:%M:%S ") + line
    print(line, flush=True)
    with open(ARGS.log, "a") as f:
        f.write(line + "\n")


def ok(**kw):
    return dict(res="true", **kw)


def need(f, *names):
    for n in names:
        if not str(f.get(n, "")).strip():
            raise Fail(S["messages"]["error"])


def check_key(f, name="key"):
    need(f, name)
    if f[name] != S["apiKey"]:
        raise Fail(S["messages"]["error"])


def user_for(udid, create=True):
    users = STATE["users"]
    if udid not in users:
        if not create:
            raise Fail(S["messages"]["error"])
        users[udid] = {"udid": udid, "serverId": str(STATE["nextId"]), "name": "", "gender": "Not specified",
                       "countryId": 0, "isPrivate": "No", "defaultPhoto": "None", "photo": "", "googlePhoto": "",
                       "links": {}, "coins": 0, "coinLog": [], "scores": {}, "chapters": {}, "week": None,
                       "month": None, "accessToken": ""}
        STATE["nextId"] += 1
        log("new user udid=%s serverId=%s" % (udid, users[udid]["serverId"]))
    return users[udid]


def user_of(f, create=False):
    """The user named by udid, else by userId (server id)."""
    if f.get("udid"):
        return user_for(f["udid"], create)
    for u in STATE["users"].values():
        if f.get("userId") and u["serverId"] == f["userId"]:
            return u
    raise Fail(S["messages"]["error"])


def set_profile(u, f):
    for k in ("name", "gender", "defaultPhoto", "isPrivate", "deviceId", "gcmServerId", "language", "timer"):
        if k in f:
            u[k] = f[k]
    if "countryId" in f:
        u["countryId"] = int(f["countryId"] or 0)
    if u.get("defaultPhoto") == "Google" and f.get("photo"):
        u["googlePhoto"] = f["photo"]


def identity(t, f):
    """Link kind, the stored field that names the identity, and its value in request F."""
    kind, id_field, contact_field = LINKS[t]
    need(f, id_field if t in (1, 2) else contact_field)
    return kind, "Id" if t in (1, 2) else "EmailOrPhone", f[id_field if t in (1, 2) else contact_field]


def owners(kind, field, value):
    return [u for u in STATE["users"].values() if u["links"].get(kind, {}).get(field, "").lower() == value.lower()]


def link(u, t, f):
    kind, id_field, contact_field = LINKS[t]
    for other in owners(*identity(t, f)):  # one identity belongs to one user
        del other["links"][kind]
    u["links"][kind] = {"Type": kind, "Id": f.get(id_field, ""), "EmailOrPhone": f.get(contact_field, "")}
    if t == 2 and f.get("photo"):
        u["googlePhoto"] = f["photo"]


def save_photo(u, files):
    if "photo" in files:
        fname, data = files["photo"]
        ext = os.path.splitext(re.sub(r"[^A-Za-z0-9._-]", "", fname))[1] or ".jpg"
        u["photo"] = "%s_%d%s" % (u["serverId"], int(time.time() * 1000), ext)
        with open(os.path.join(ARGS.dir, "profile-images", u["photo"]), "wb") as out:
            out.write(data)


def photo_url(u):
    if u["defaultPhoto"] == "App" and u["photo"]:
        return PHOTO_URL + u["photo"]
    return u["googlePhoto"] if u["defaultPhoto"] == "Google" else ""


def rows(f, name):
    """A section of the score upload: field NAME holds {"NAME": [...]} as JSON text."""
    return json.loads(f[name])[name] if f.get(name) else []


def keep_best(table, key, value):
    if key not in table or value["score"] >= table[key]["score"]:
        table[key] = value


def store_coins(u, f):
    if f.get("coins"):
        u["coins"] = int(f["coins"])
    for week in rows(f, "coinHistory"):
        y, w = (int(x) for x in week["date"].split("-"))
        for e in week["coinsLog"]:
            row = {"type": int(e["type"]), "bookId": int(e["bookId"]), "chapterId": int(e["chapterId"]),
                   "coins": int(e["coins"]), "other_info": e.get("other_info", ""), "time": int(e["time"]), "week": [y, w]}
            if row not in u["coinLog"]:
                u["coinLog"].append(row)


def coin_rows(u, week):
    return [{k: e[k] for k in ("type", "bookId", "chapterId", "coins", "other_info", "time")}
            for e in sorted(u["coinLog"], key=lambda e: e["time"]) if e["week"] == week]


def boards(period, limit, me):
    """Element 0: all books (total score); then books 1..16, ranked by score, best first."""
    out = []
    for book in range(17):
        ranked = []
        for u in STATE["users"].values():
            s = u["scores"].get(period, {})
            total = sum(v["score"] for v in s.values() if v["score"] > 0)
            score = total if book == 0 else s.get(str(book), {"score": 0})["score"]
            if score > 0:
                ranked.append((score, total, u))
        ranked.sort(key=lambda r: -r[0])
        entries, rank = [], 0
        for i, (score, total, u) in enumerate(ranked):
            rank = i + 1 if i == 0 or score != ranked[i - 1][0] else rank
            if i < limit or u["udid"] == me:
                entries.append({"udid": u["udid"], "name": u["name"], "gender": u["gender"], "IsPrivate": u["isPrivate"],
                                "photoName": photo_url(u), "countryId": u["countryId"], "total_score": total,
                                "book_score": score, "rank": rank})
        out.append({"bookid": book, "book": entries})
    return out


def cron():
    minutes = S["cronMinutes"]
    now = datetime.datetime.now(datetime.timezone.utc).replace(microsecond=0)
    since = (now.hour * 60 + now.minute) % minutes if minutes else 0
    last = now.replace(second=0) - datetime.timedelta(minutes=since) if minutes else now
    fmt = "%Y-%m-%d %H:%M:%S"
    return {"duration": minutes, "cur_time": now.strftime(fmt), "last_cron_time": last.strftime(fmt)}


def get_leader_rank(f, files):
    check_key(f)
    need(f, "udid")
    me = user_for(f["udid"])
    set_profile(me, {k: f[k] for k in ("deviceId", "gcmServerId", "language", "timer") if k in f})
    for p in rows(f, "jsonUser"):
        set_profile(user_for(p["udid"]), p)
    periods = [("", "all")]
    if f.get("scoreWeek"):
        periods.append(("Week", "week:" + f["scoreWeek"]))
        me["week"] = f["scoreWeek"]
    if f.get("scoreMonth"):
        periods.append(("Month", "month:" + f["scoreMonth"]))
        me["month"] = f["scoreMonth"]
    for suffix, period in periods:
        for r in rows(f, "jsonScore" + suffix):
            keep_best(user_for(r["udid"])["scores"].setdefault(period, {}), str(int(r["bookId"])), {"score": int(r["score"])})
        for r in rows(f, "jsonChapterScore" + suffix):
            keep_best(user_for(r["udid"])["chapters"].setdefault(period, {}), "%d-%d" % (int(r["bookId"]), int(r["chapterId"])),
                      {"score": int(r["score"]), "time": r.get("time", "")})
    if "coinHistory" in f:
        store_coins(me, f)
    limit = int(f.get("limit") or S["limit"])
    reply = ok(userId=me["serverId"], version=S["version"], date=cron(), coinFlag=S["coinFlag"])
    for suffix, period in periods:
        reply["content" + suffix] = boards(period, limit, me["udid"])
    return reply


def create_user(f, files):
    check_key(f, "apiKey")
    need(f, "udid", "type")
    t = int(f["type"])
    u = user_for(f["udid"])
    set_profile(u, f)
    if t in LINKS:
        link(u, t, f)
    save_photo(u, files)
    u["accessToken"] = secrets.token_hex(16)
    return ok(message=S["messages"]["signed_up"], serverId=u["serverId"], accessToken=u["accessToken"],
              photo=u["photo"], **S["newUser"])


def chapter_rows(u, period):
    books = {}
    for key, v in u["chapters"].get(period, {}).items():
        book, chapter = key.split("-")
        row = books.setdefault(book, {"bookId": int(book)})
        row["Chapter_%s_Score" % chapter] = v["score"]
        row["Chapter_%s_Time" % chapter] = v["time"]
    return [books[b] for b in sorted(books, key=int)]


def user_login(f, files):
    try:
        check_key(f, "apiKey")
        t = int(f["type"])
        found = owners(*identity(t, f))
    except (Fail, KeyError, ValueError):
        return {"res": "false", "reason": 0, "message": S["messages"]["error"]}
    if not found:
        return {"res": "false", "reason": 1, "message": S["messages"]["error"]}
    u = found[0]
    set_profile(u, {k: f[k] for k in ("deviceId", "gcmServerId", "language") if k in f})
    if t == 2 and f.get("photo"):
        u["googlePhoto"] = f["photo"]
    u["accessToken"] = secrets.token_hex(16)
    pics = [{"Type": "App", "PhotoPath": u["photo"]}] if u["photo"] else []
    pics += [{"Type": "Google", "PhotoPath": u["googlePhoto"]}] if u["googlePhoto"] else []
    weeks = [e["week"] for e in u["coinLog"]]
    reply = ok(content=[{"UDID": u["udid"], "serverId": u["serverId"], "Name": u["name"], "Gender": u["gender"],
                         "Country": u["countryId"], "DefaultPhoto": u["defaultPhoto"], "IsPrivate": u["isPrivate"],
                         "Coins": u["coins"]}],
               linkedAccounts=list(u["links"].values()), resultPics=pics, accessToken=u["accessToken"],
               coinHistory=coin_rows(u, max(weeks)) if weeks else [])  # the latest week; older ones by get_coin_history
    if u["chapters"].get("all"):
        reply.update(chapterScore=chapter_rows(u, "all"), chapterScoreWeek=chapter_rows(u, "week:%s" % u["week"]),
                     chapterScoreMonth=chapter_rows(u, "month:%s" % u["month"]))
    return reply


def email_otp(f, files):
    check_key(f)
    email = f.get("email", "").strip().lower()
    if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email):
        raise Fail(S["messages"]["bad_email"])
    code = "%06d" % secrets.randbelow(1000000)
    STATE["codes"][email] = code
    log("EMAIL_CODE email=%s code=%s" % (email, code))
    return ok(message=S["messages"]["code_sent"])


def email_otp_verify(f, files):
    check_key(f)
    need(f, "email", "otp")
    email = f["email"].strip().lower()
    if STATE["codes"].get(email) != f["otp"].strip():
        raise Fail(S["messages"]["code_wrong"])
    del STATE["codes"][email]
    return ok(message=S["messages"]["code_ok"])


def get_public_profile(f, files):
    check_key(f)
    need(f, "udid")
    u = user_for(f["udid"], create=False)
    row = {"udid": u["udid"], "name": u["name"], "gender": u["gender"], "IsPrivate": u["isPrivate"],
           "photoName": photo_url(u), "countryId": u["countryId"]}
    scores = u["scores"].get("all", {})
    for book in range(1, 17):
        row["Score_BookId%d" % book] = scores.get(str(book), {"score": 0})["score"]
    row["Score_BookId0"] = sum(v for k, v in row.items() if k.startswith("Score_BookId") and v > 0)
    return ok(content=[row])


def get_ad_counter(f, files):
    check_key(f)
    return ok(content=S["adCounter"])


def get_coin_purchase_detail(f, files):
    check_key(f)
    return ok(content=S["coinPacks"])


def set_coin_history(f, files):
    check_key(f)
    store_coins(user_of(f, create=True), f)
    return ok()


def get_coin_history(f, files):
    check_key(f)
    u = user_of(f)
    asked = [int(f["year"]), int(f["weekId"])]
    older = [e["week"] for e in u["coinLog"] if e["week"] <= asked]  # the latest week with entries, up to the one asked
    return ok(content=coin_rows(u, max(older)) if older else [])


def set_gcm_token(f, files):
    check_key(f)
    need(f, "gcmToken")
    tokens = STATE["tokens"]
    if f["gcmToken"] not in tokens:
        tokens[f["gcmToken"]] = {"gcmServerId": str(STATE["nextGcm"]), "deviceId": f.get("deviceId", "")}
        STATE["nextGcm"] += 1
    return ok(gcmServerId=tokens[f["gcmToken"]]["gcmServerId"])


def send_mail_inquiry(f, files):
    check_key(f)
    m = S["messages"]
    for field, message in (("name", m["name_missing"]), ("email", m["bad_email"]), ("subject", m["subject_missing"]),
                           ("message", m["message_missing"])):
        if not f.get(field, "").strip():
            raise Fail(message)
    if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", f["email"].strip()):
        raise Fail(m["bad_email"])
    STATE["inquiries"].append({k: f.get(k, "") for k in ("udid", "name", "email", "phoneno", "subject", "message")})
    log("INQUIRY from=%s subject=%s" % (f["email"], f["subject"]))
    return ok(message=m["contact_sent"])


def link_account(f, files):
    check_key(f)
    try:
        u = user_of(f)
    except Fail:
        raise Fail(S["messages"]["logged_other"])
    link(u, int(f.get("linkType") or f["type"]), f)
    return ok(message=S["messages"]["linked"])


def unlink_account(f, files):
    check_key(f)
    try:
        u = user_of(f)
    except Fail:
        raise Fail(S["messages"]["logged_other"])
    kind = LINKS[int(f.get("linkType") or f["type"])][0]
    u["links"].pop(kind, None)
    if u["defaultPhoto"] == kind:
        u["defaultPhoto"] = "None"
    return ok(message=S["messages"]["unlinked"])


def edit_profile_detail(f, files):
    check_key(f, "key" if "key" in f else "apiKey")
    u = user_of(f)
    set_profile(u, {k: v for k, v in f.items() if k != "udid"})
    save_photo(u, files)
    return ok(message=S["messages"]["profile_saved"], photo=u["photo"])


ENDPOINTS = {"get_leader_rank_v2_1": get_leader_rank, "create_user": create_user, "user_login": user_login,
             "email_otp": email_otp, "email_otp_verify": email_otp_verify, "get_public_profile": get_public_profile,
             "get_ad_counter": get_ad_counter, "get_coin_purchase_detail": get_coin_purchase_detail,
             "set_coin_history": set_coin_history, "get_coin_history": get_coin_history, "set_gcm_token": set_gcm_token,
             "send_mail_inquiry": send_mail_inquiry, "contactus": send_mail_inquiry, "link_account": link_account,
             "dlink_account": unlink_account, "edit_profile_detail": edit_profile_detail}


def parse_body(ctype, body):
    """Form fields and uploaded files ({name: (filename, bytes)}) of a form or multipart body."""
    if ctype.startswith("multipart/form-data"):
        fields, files = {}, {}
        boundary = re.search(r'boundary="?([^";]+)', ctype).group(1).encode()
        for part in body.split(b"--" + boundary)[1:-1]:
            head, _, data = part[2:].partition(b"\r\n\r\n")
            disp = re.search(rb'name="([^"]*)"(?:; filename="([^"]*)")?', head)
            name, data = disp.group(1).decode(), data[:-2]
            if disp.group(2) is not None:
                files[name] = (disp.group(2).decode(), data)
            else:
                fields[name] = data.decode("utf-8")
        return fields, files
    return {k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}, {}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *a):
        pass

    def answer(self, code, data, ctype="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            body = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0], 16)
                body += self.rfile.read(size)
                self.rfile.readline()
                if size == 0:
                    return body
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_POST(self):
        body = self.read_body()
        m = re.fullmatch(r"/webservice/(\w+)\.php", self.path.split("?")[0])
        handler = ENDPOINTS.get(m.group(1)) if m else None
        if not handler:
            log("404 POST %s%s" % (self.headers.get("Host", ""), self.path))
            return self.answer(404, b'{"res":"false","message":"error_occurred"}')
        fields, files = parse_body(self.headers.get("Content-Type", ""), body)
        with LOCK:
            try:
                reply = handler(fields, files)
            except Fail as e:
                reply = {"res": "false", "message": str(e)}
            except (KeyError, ValueError, TypeError, AttributeError, IndexError) as e:
                reply = {"res": "false", "message": S["messages"]["error"]}
                log("  bad request: %r" % e)
            if ARGS.state:
                with open(ARGS.state + ".tmp", "w") as out:
                    json.dump(STATE, out)
                os.replace(ARGS.state + ".tmp", ARGS.state)
        shown = {k: (v if len(v) < 200 else v[:200] + "...") for k, v in fields.items()}
        log("%s %s %s files=%s -> res=%s %s" % (self.headers.get("Host", ""), m.group(1), json.dumps(shown),
                                                 sorted(files), reply["res"], reply.get("message", "")))
        self.answer(200, json.dumps(reply).encode())

    def do_GET(self):
        name = self.path.split("?")[0][len("/profile-images/"):]
        path = os.path.join(ARGS.dir, "profile-images", os.path.basename(name))
        if self.path.startswith("/profile-images/") and name and os.path.isfile(path):
            with open(path, "rb") as f:
                return self.answer(200, f.read(), "image/jpeg" if not name.endswith(".png") else "image/png")
        self.answer(404, b"not found", "text/plain")


def make_files(d, loopback):
    """Certificate (keytool, as the JVM tests trust it), its PEM for Python (openssl), trust store, hosts."""
    keytool = shutil.which("keytool") or os.path.join(os.environ.get("JAVA_HOME", "/usr"), "bin", "keytool")
    p = {n: os.path.join(d, n) for n in ("server.p12", "server.pem", "server.crt", "trust.p12", "hosts")}
    run = lambda *cmd: subprocess.run(cmd, check=True, capture_output=True)
    if not os.path.exists(p["server.pem"]):
        for n in ("server.p12", "trust.p12"):
            if os.path.exists(p[n]):
                os.remove(p[n])
        san = ",".join(["dns:" + h for h in HOSTS + ["localhost"]] + ["ip:" + loopback])
        run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=" + HOSTS[0], "-ext", "SAN=" + san, "-keystore", p["server.p12"], "-storetype", "PKCS12",
            "-storepass", PASSWORD, "-keypass", PASSWORD)
        run("openssl", "pkcs12", "-in", p["server.p12"], "-nodes", "-passin", "pass:" + PASSWORD, "-out", p["server.pem"])
        run(keytool, "-exportcert", "-alias", "server", "-keystore", p["server.p12"], "-storepass", PASSWORD,
            "-rfc", "-file", p["server.crt"])
    if not os.path.exists(p["trust.p12"]):
        run(keytool, "-importcert", "-noprompt", "-alias", "quiz-server", "-file", p["server.crt"], "-keystore",
            p["trust.p12"], "-storetype", "PKCS12", "-storepass", PASSWORD)
    with open(p["hosts"], "w") as f:
        f.write("%s localhost %s\n" % (loopback, " ".join(HOSTS)))
    with open(os.path.join(d, "jvm.args"), "w") as f:
        f.write("-Djdk.net.hosts.file=%s -Djavax.net.ssl.trustStore=%s -Djavax.net.ssl.trustStorePassword=%s "
                "-Djavax.net.ssl.trustStoreType=PKCS12\n" % (p["hosts"], p["trust.p12"], PASSWORD))
    return p["server.pem"]


def main():
    global ARGS, S
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="Stand-in for the app's game server.")
    ap.add_argument("--dir", default="/tmp/quiz-server", help="work folder: cert, trust store, hosts, log, pid")
    ap.add_argument("--settings", default=os.path.join(here, "settings.json"))
    ap.add_argument("--state", help="JSON file that keeps users, scores, coins and tokens across restarts")
    ap.add_argument("--log", help="log file (default DIR/server.log)")
    ap.add_argument("--https-port", type=int, default=443)
    ap.add_argument("--http-port", type=int, default=80)
    ARGS = ap.parse_args()
    ARGS.dir = os.path.abspath(ARGS.dir)
    os.makedirs(os.path.join(ARGS.dir, "profile-images"), exist_ok=True)
    ARGS.log = ARGS.log or os.path.join(ARGS.dir, "server.log")
    with open(ARGS.settings) as f:
        S = json.load(f)
    if ARGS.state and os.path.exists(ARGS.state):
        with open(ARGS.state) as f:
            STATE.update(json.load(f))
    loopback = socket.gethostbyname("localhost")
    pem = make_files(ARGS.dir, loopback)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(pem)
    servers = [ThreadingHTTPServer((loopback, ARGS.https_port), Handler),
               ThreadingHTTPServer((loopback, ARGS.http_port), Handler)]
    servers[0].socket = ctx.wrap_socket(servers[0].socket, server_side=True, do_handshake_on_connect=False)
    for s in servers:
        s.daemon_threads = True
        threading.Thread(target=s.serve_forever, daemon=True).start()
    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *a: stop.set())
    signal.signal(signal.SIGINT, lambda *a: stop.set())
    with open(os.path.join(ARGS.dir, "server.pid"), "w") as f:
        f.write("%d\n" % os.getpid())
    log("started pid=%d https=%s:%d http=%s:%d dir=%s" % (os.getpid(), loopback, ARGS.https_port, loopback,
                                                          ARGS.http_port, ARGS.dir))
    stop.wait()
    for s in servers:
        s.shutdown()
    os.remove(os.path.join(ARGS.dir, "server.pid"))
    log("stopped")


if __name__ == "__main__":
    main()
