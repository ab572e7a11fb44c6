#!/usr/bin/env python3
"""Stand-in for the SMS gateway server, which can't be had here.

A small working replacement written from the app's own calls (api/ApiClient.kt and its
interfaces): it holds everything in memory, checks the API key (X-API-Key header, or
Authorization: Bearer), and computes each answer from what it was sent. Starting data (users,
contacts, workflows, executions) may come from a JSON file. In place of the mail that would
carry a login code, each code it makes is appended to the file given by --otp-file.

    python3 stubs/gateway_server.py --port 8080 [--data stubs/sample-data.json] [--otp-file FILE]

Listens on 127.0.0.1 only. The app reaches it through its own settings (the server URL saved
by PrefsManager), never through an address written in the code.
"""
import argparse
import json
import random
import threading
import uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def iso_from_ms(ms=None):
    """ISO-8601 UTC time of a millisecond timestamp, or of now."""
    at = datetime.now(timezone.utc) if ms is None else datetime.fromtimestamp(ms / 1000, timezone.utc)
    return at.strftime("%Y-%m-%dT%H:%M:%SZ")


def now_iso():
    return iso_from_ms()


class State:
    def __init__(self, data):
        self.lock = threading.Lock()
        self.users = data.get("users", [])
        self.contacts = data.get("contacts", [])
        self.workflows = data.get("workflows", [])
        self.executions = data.get("executions", [])
        self.credits = data.get("credits")
        self.queue = []      # SmsQueueItem dicts
        self.logs = []       # SmsLogEntry dicts, newest last
        self.fcm_tokens = {}  # device_id -> token
        self.seen = {}       # device_id -> last request time
        self.otp_codes = {}  # email -> code waiting for verification
        self.otp_file = None

    def api_keys(self):
        return {u["api_key"] for u in self.users if u.get("api_key")}


class Handler(BaseHTTPRequestHandler):
    state: State = None
    routes = {}

    def log_message(self, fmt, *args):
        pass

    def _send(self, code, body):
        raw = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def _body(self):
        n = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(n) or b"{}") if n else {}

    def _authorized(self):
        key = self.headers.get("X-API-Key") or ""
        auth = self.headers.get("Authorization") or ""
        if not key and auth.startswith("Bearer "):
            key = auth[7:]
        return key in self.state.api_keys()

    def _handle(self, method):
        url = urlparse(self.path)
        path = url.path.strip("/")
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        for (m, pattern, public), fn in self.routes.items():
            if m != method:
                continue
            parts, want = path.split("/"), pattern.split("/")
            if len(parts) != len(want):
                continue
            args = [p for p, w in zip(parts, want) if w == "*"]
            if all(w == "*" or w == p for p, w in zip(parts, want)):
                if not public and not self._authorized():
                    return self._send(401, {"error": "Clé API invalide"})
                body = self._body() if method == "POST" else {}
                with self.state.lock:
                    code, out = fn(self.state, query, body, *args)
                return self._send(code, out)
        self._send(404, {"error": "Not found: " + path})

    def do_GET(self):
        self._handle("GET")

    def do_POST(self):
        self._handle("POST")


def route(method, pattern, public=False):
    def wrap(fn):
        Handler.routes[(method, pattern, public)] = fn
        return fn
    return wrap


def today(iso):
    return iso[:10] == now_iso()[:10]


@route("POST", "api/sms/fcm-token")
def fcm_token(st, q, body):
    device = body.get("device_id") or ""
    if not body.get("token"):
        return 200, {"ok": False, "message": "Token manquant"}
    st.fcm_tokens[device] = body["token"]
    st.seen[device] = now_iso()
    return 200, {"ok": True, "message": "Enregistré pour " + device}


@route("GET", "api/sms/queue")
def sms_queue(st, q, body):
    return 200, {"items": [i for i in st.queue if i["status"] in ("pending", "failed")]}


@route("POST", "api/sms/send")
def sms_send(st, q, body):
    to, message = (body.get("to") or "").strip(), body.get("message") or ""
    if not to or not message.strip():
        return 200, {"success": False, "queued_id": None, "error": "Destinataire et message requis"}
    if st.credits is not None and st.credits <= 0:
        return 200, {"success": False, "queued_id": None, "error": "Crédits épuisés"}
    if st.credits is not None:
        st.credits -= 1
    item = {"id": str(uuid.uuid4()), "to_number": to, "message": message,
            "device_id": body.get("device_id"), "status": "pending", "retry_count": 0,
            "created_at": now_iso()}
    st.queue.append(item)
    st.logs.append({"id": item["id"], "direction": "outbound", "phone_number": to, "message": message,
                    "status": "pending", "created_at": item["created_at"],
                    "player_first": None, "player_last": None})
    return 200, {"success": True, "queued_id": item["id"], "error": None}


@route("POST", "api/sms/sync")
def sms_sync(st, q, body):
    device = body.get("device_id") or ""
    known = {l["id"] for l in st.logs}
    synced = 0
    for m in body.get("messages", []):
        entry_id = f"{device}-{m.get('id')}"
        if entry_id in known or not m.get("address"):
            continue
        inbound = m.get("type") == 1
        at = iso_from_ms(m.get("date", 0))
        st.logs.append({"id": entry_id, "direction": "inbound" if inbound else "outbound",
                        "phone_number": m["address"], "message": m.get("body", ""),
                        "status": "received" if inbound else "sent", "created_at": at,
                        "player_first": None, "player_last": None})
        known.add(entry_id)
        synced += 1
    return 200, {"success": True, "synced": synced, "error": None}


@route("GET", "api/sms/logs")
def sms_logs(st, q, body):
    items = [l for l in reversed(st.logs)
             if q.get("direction") in (None, l["direction"]) and q.get("status") in (None, l["status"])]
    limit = int(q.get("limit", 50))
    return 200, {"items": items[:limit], "total": len(items), "page": 1, "limit": limit}


@route("GET", "api/sms/stats")
def sms_stats(st, q, body):
    def count(direction, status=None):
        return sum(1 for l in st.logs if l["direction"] == direction and today(l["created_at"])
                   and (status is None or l["status"] == status))
    online = any(today(t) for t in st.seen.values())
    return 200, {"sent_today": count("outbound", "sent"), "received_today": count("inbound"),
                 "failed_today": count("outbound", "failed"),
                 "queue_size": sum(1 for i in st.queue if i["status"] == "pending"),
                 "device_online": online, "credits_remaining": st.credits}


def log_status(st, sms_id, status):
    for entry in st.logs:
        if entry["id"] == sms_id:
            entry["status"] = status


@route("GET", "api/sms/pending")
def sms_pending(st, q, body):
    device = q.get("device_id") or ""
    st.seen[device] = now_iso()
    items = [i for i in st.queue if i["status"] == "pending" and i.get("device_id") in (None, device)]
    return 200, [{"id": i["id"], "to": i["to_number"], "message": i["message"], "created_at": i["created_at"]}
                 for i in items]


@route("POST", "api/sms/confirm")
def sms_confirm(st, q, body):
    item = next((i for i in st.queue if i["id"] == body.get("id")), None)
    if item is None:
        return 404, {"error": "SMS inconnu"}
    item["status"] = body.get("status") or "sent"
    if item["status"] == "failed":
        item["retry_count"] += 1
    log_status(st, item["id"], item["status"])
    return 200, {"ok": True}


@route("POST", "api/sms/inbound")
def sms_inbound(st, q, body):
    if not body.get("from"):
        return 200, {"success": False, "queued_id": None}
    entry_id = str(uuid.uuid4())
    at = iso_from_ms(body.get("timestamp", 0))
    st.seen[body.get("device_id") or ""] = now_iso()
    st.logs.append({"id": entry_id, "direction": "inbound", "phone_number": body["from"],
                    "message": body.get("message", ""), "status": "received", "created_at": at,
                    "player_first": None, "player_last": None})
    return 200, {"success": True, "queued_id": entry_id}


@route("POST", "api/contacts/sync")
def contacts_sync(st, q, body):
    inserted = updated = skipped = 0
    for c in body.get("contacts", []):
        external = c.get("external_contact_id")
        if not external or c.get("deleted"):
            skipped += 1
            continue
        fields = {"display_name": c.get("display_name") or "", "phone": (c.get("phones") or [""])[0],
                  "email": c.get("email"), "role": "contact", "external_id": external}
        known = next((x for x in st.contacts if x.get("external_id") == external), None)
        if known:
            known.update(fields)
            updated += 1
        else:
            st.contacts.append(dict(fields, id=str(uuid.uuid4()), created_at=now_iso()))
            inserted += 1
    report = {"inserted": inserted, "updated": updated, "skipped": skipped,
              "total": len(body.get("contacts", [])), "synced_at": now_iso()}
    return 200, {"ok": True, "workspace_id": body.get("workspace_id"), "device_id": body.get("device_id"),
                 "mode": body.get("mode"), "report": report}


@route("POST", "api/auth/otp/request", public=True)
def otp_request(st, q, body):
    email = (body.get("email") or "").strip().lower()
    if not any(u["email"].lower() == email for u in st.users):
        return 200, {"ok": False, "error": "Aucun compte pour cette adresse"}
    code = f"{random.randint(0, 999999):06d}"
    st.otp_codes[email] = code
    if st.otp_file:
        with open(st.otp_file, "a", encoding="utf-8") as f:
            f.write(f"{email} {code}\n")
    return 200, {"ok": True, "error": None}


@route("POST", "api/auth/otp/verify", public=True)
def otp_verify(st, q, body):
    email = (body.get("email") or "").strip().lower()
    if not email or st.otp_codes.get(email) != (body.get("code") or "").strip():
        return 200, {"ok": False, "api_key": None, "device_id": None, "user_id": None, "email": None,
                     "error": "Code invalide ou expiré"}
    del st.otp_codes[email]
    user = next(u for u in st.users if u["email"].lower() == email)
    return 200, {"ok": True, "api_key": user["api_key"], "device_id": user.get("device_id"),
                 "user_id": user["id"], "email": user["email"], "error": None}


def public_contact(c):
    return {"id": c["id"], "display_name": c.get("display_name", ""), "phone": c.get("phone", ""),
            "role": c.get("role", ""), "email": c.get("email")}


@route("GET", "api/contacts")
def contacts(st, q, body):
    found = [c for c in st.contacts if c.get("type", "internal") == q.get("type", "internal")]
    search = (q.get("search") or "").lower()
    if search:
        found = [c for c in found if any(search in (c.get(f) or "").lower() for f in ("display_name", "phone", "email"))]
    if q.get("has_phone") == "1":
        found = [c for c in found if c.get("phone")]
    if q.get("has_email") == "1":
        found = [c for c in found if c.get("email")]
    sort = q.get("sort", "name")
    if sort == "recent":
        found.sort(key=lambda c: c.get("created_at", ""), reverse=True)
    else:
        found.sort(key=lambda c: (c.get("display_name") or "").lower(), reverse=sort == "name_desc")
    page, limit = max(1, int(q.get("page", 1))), int(q.get("limit", 50))
    users = found[(page - 1) * limit: page * limit]
    return 200, {"users": [public_contact(c) for c in users], "total": len(found), "page": page, "limit": limit}


@route("GET", "api/contacts/*")
def contact_detail(st, q, body, contact_id):
    c = next((c for c in st.contacts if c["id"] == contact_id), None)
    if c is None:
        return 404, {"error": "Contact introuvable"}
    phone = c.get("phone")
    sms = [l for l in reversed(st.logs) if phone and l["phone_number"] == phone]
    return 200, {"user": public_contact(c), "recent_sms": sms[:20]}


@route("GET", "api/workflows")
def workflows(st, q, body):
    return 200, st.workflows


@route("GET", "api/workflows/executions")
def executions(st, q, body):
    runs = sorted(st.executions, key=lambda e: e.get("started_at", ""), reverse=True)
    return 200, runs[:int(q.get("limit", 50))]


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, required=True)
    ap.add_argument("--data", help="JSON file with users, contacts, workflows, executions")
    ap.add_argument("--otp-file", help="file that receives each login code, one 'email code' a line")
    args = ap.parse_args()
    data = json.load(open(args.data, encoding="utf-8")) if args.data else {}
    Handler.state = State(data)
    Handler.state.otp_file = args.otp_file
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"gateway stand-in on http://127.0.0.1:{args.port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
