#!/usr/bin/env python3
"""Stand-in for the app's job server, which can't be had here: a small working replacement.

Serves the jobs in jobs.json (beside this file) at the addresses the app's R.string URLs name,
on 127.0.0.1:8765, and records what the app posts (token, notification counts and status):
each post is printed to standard output as one JSON line.
"""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = 8765
TEXT_FIELDS = ("job_name", "job_agency", "job_location", "job_short_description", "job_type", "job_summary")
LIST_FIELDS = ("_ID", "job_name", "job_agency", "job_location", "job_short_description", "job_type",
               "job_salary", "job_open_close", "apply_job_link")
POSTS = ("/register_token", "/notification_received", "/notification_status")

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "jobs.json"), encoding="utf-8") as f:
    JOBS = json.load(f)


def wire(job, fields):
    """The job's fields as the app reads them: apostrophes in text travel as '^'."""
    return {k: job[k].replace("'", "^") if k in TEXT_FIELDS else job[k] for k in fields}


def matches(job, terms):
    text = " ".join(job[k] for k in TEXT_FIELDS).lower()
    return all(term in text for term in terms)


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, content_type="application/json"):
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        if url.path == "/get_all_jobs":
            found = JOBS
        elif url.path == "/search_jobs":
            # key_words: comma-separated terms, '*' standing for a space
            words = query.get("key_words", [""])[0].replace("*", " ").lower()
            terms = [t.strip() for t in words.split(",") if t.strip()]
            found = [job for job in JOBS if terms and matches(job, terms)]
        elif url.path == "/get_job":
            job_id = query.get("_ID", [""])[0]
            found = [job for job in JOBS if str(job["_ID"]) == job_id]
            return self.answer(json.dumps({"success": 1, "searchedresults": [
                wire(job, ("job_name", "apply_job_link", "job_agency", "job_summary")) for job in found]}
                if found else {"success": 0}))
        else:
            return self.send_error(404)
        self.answer(json.dumps({"success": 1, "searchedresults": [wire(job, LIST_FIELDS) for job in found]}
                               if found else {"success": 0}))

    def do_POST(self):
        url = urlsplit(self.path)
        if url.path not in POSTS:
            return self.send_error(404)
        length = int(self.headers.get("Content-Length", 0))
        # Volley ends the body with '&'; parse_qs passes over the empty pair
        params = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        print(json.dumps({"path": url.path, "params": params}), flush=True)
        self.answer("OK", "text/plain")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
