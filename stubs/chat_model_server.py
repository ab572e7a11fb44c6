#!/usr/bin/env python3
"""Stand-in for the OpenAI-style chat-completions service, which can't be had here.

A small rule-based replacement for the model, written from the prompts the app sends
(domain/ai/PromptBuilder.kt): it answers POST v1/chat/completions from the prompt alone.
For the draft prompt it applies the asked change to the draft (shorter, more formal, with an
emoji, rewritten); for the reply prompt it answers the received message in the stated style.
Any non-empty Bearer key is accepted, as the app's settings hold it.

    python3 stubs/chat_model_server.py --port 8081

Listens on 127.0.0.1 only; point the app's "Adresse du service IA" setting at it.
"""
import argparse
import json
import re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

FORMAL = [(r"\btu me dis\b", "vous me direz"), (r"\bsalut\b", "bonjour"), (r"\bcoucou\b", "bonjour"), (r"\bt'", "vous "), (r"\btu\b", "vous"),
          (r"\bte\b", "vous"), (r"\btoi\b", "vous"), (r"\bton\b", "votre"), (r"\bta\b", "votre"),
          (r"\btes\b", "vos"), (r"\bok\b", "entendu"), (r"\bouais\b", "oui"), (r"\bbisous\b", "cordialement")]
SYNONYMS = [(r"\bd'accord\b", "entendu"), (r"\bentendu\b", "d'accord"), (r"\bmerci\b", "un grand merci"),
            (r"\bdemain\b", "dès demain"), (r"\bok\b", "parfait"), (r"\bbonjour\b", "hello"),
            (r"\bsalut\b", "hello"), (r"\bvite\b", "rapidement"), (r"\bje pense\b", "il me semble")]
FILLERS = r"\b(vraiment|juste|simplement|en fait|un peu|franchement|tout de suite|du coup)\b ?"
EMOJIS = [("merci", "🙏"), ("anniv", "🎂"), ("bravo", "🎉"), ("demain", "📅"), ("rendez-vous", "📅"),
          ("rdv", "📅"), ("désolé", "😔"), ("bisous", "😘"), ("café", "☕")]


def sentences(text):
    return [s.strip() for s in re.split(r"(?<=[.!?…])\s+", text.strip()) if s.strip()]


def capital(text):
    return text[:1].upper() + text[1:]


def section(prompt, title):
    """Lines after a 'title' line, up to the next blank line."""
    lines = prompt.splitlines()
    for i, line in enumerate(lines):
        if line.strip() == title:
            out = []
            for rest in lines[i + 1:]:
                if not rest.strip():
                    break
                out.append(rest)
            return "\n".join(out).strip()
    return ""


def style_value(prompt, name):
    m = re.search(r"^\* " + name + r": ?(.*)$", prompt, re.M)
    return m.group(1).strip() if m else ""


def transform_draft(prompt):
    draft = prompt.split("Brouillon :", 1)[1].strip()
    if "Raccourcis" in prompt:
        first = sentences(draft)[0] if sentences(draft) else draft
        short = re.sub(FILLERS, "", first, flags=re.I).strip()
        return capital(short)
    if "plus professionnel" in prompt:
        text = draft
        for pattern, repl in FORMAL:
            text = re.sub(pattern, repl, text, flags=re.I)
        text = capital(text.strip())
        if text[-1:] not in ".!?":
            text += "."
        return text if "cordialement" in text.lower() else text + "\nCordialement"
    if "emojis" in prompt:
        found = [e for word, e in EMOJIS if word in draft.lower()] or ["🙂"]
        return draft + " " + "".join(dict.fromkeys(found))
    text = draft
    for pattern, repl in SYNONYMS:
        new = re.sub(pattern, repl, text, count=1, flags=re.I)
        if new != text:
            text = new
            break
    parts = sentences(text)
    if len(parts) > 1:
        parts = parts[1:] + parts[:1]
    return capital(" ".join(parts))


def reply(prompt):
    received = section(prompt, "Message reçu:")
    tone, length = style_value(prompt, "Ton"), style_value(prompt, "Longueur")
    expressions = [e for e in style_value(prompt, "Expressions").split(", ") if e and not e.startswith("(")]
    formal = tone == "formal" or "business" in section(prompt, "Contexte:")
    low = received.lower()
    if "?" in received:
        answer = "Oui, tout à fait" if formal else "Oui, bien sûr"
    elif "merci" in low:
        answer = "Je vous en prie" if formal else "Avec plaisir"
    elif re.search(r"\b(bonjour|salut|coucou|hello)\b", low):
        answer = "Bonjour" if formal else "Salut"
    else:
        answer = "Bien reçu" if formal else "Ça marche"
    topic = re.sub(r"[?!.]+$", "", sentences(received)[0] if received else "").strip()
    text = answer + ("." if tone != "direct" else "")
    if length in ("medium", "long") and topic:
        text += (" Je reviens vers vous au sujet de « %s »." if formal else " Je te redis pour « %s ».") % topic
    if expressions and not formal:
        text += " " + capital(expressions[0]) + " !"
    if formal:
        text += "\nCordialement"
    return text


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def _send(self, code, body):
        raw = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def do_POST(self):
        if self.path.strip("/") != "v1/chat/completions":
            return self._send(404, {"error": {"message": "Not found"}})
        if not (self.headers.get("Authorization") or "").removeprefix("Bearer ").strip():
            return self._send(401, {"error": {"message": "Clé API manquante"}})
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        prompt = "\n".join(m.get("content", "") for m in body.get("messages", []) if m.get("role") == "user")
        if "Brouillon :" in prompt:
            text = transform_draft(prompt)
        elif "Message reçu:" in prompt:
            text = reply(prompt)
        else:
            return self._send(400, {"error": {"message": "Prompt non reconnu"}})
        self._send(200, {"model": body.get("model"), "choices": [
            {"index": 0, "message": {"role": "assistant", "content": text}, "finish_reason": "stop"}]})


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, required=True)
    args = ap.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"chat model stand-in on http://127.0.0.1:{args.port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
