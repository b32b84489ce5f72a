#!/usr/bin/env python3
"""Stand-in for the recorder maker's version server, not the real server.

Serves 127.0.0.1:8080. GET /version returns one line of seven comma-separated fields
(no trailing newline). POST /version with a body replaces that line (kept in memory)
and answers OK. Fields: 0 "N" = the app must close; 1 = server's version number;
2 "N" = the app compares its installed version with field 1.
"""
import http.server, os

PORT = int(os.environ.get("VENTRA_VERSION_PORT", "8080"))
reply_line = "Y,1.0.0,Y,1.0.0,2026-08-01,ventra,-"


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    timeout = 60

    def send(self, code, text):
        body = text.encode()
        self.send_response(code)
        self.send_header("Content-Type", "text/plain")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path.split("?")[0] == "/version":
            return self.send(200, reply_line)
        self.send(404, "Not Found")

    def do_POST(self):
        global reply_line
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.path.split("?")[0] != "/version":
            return self.send(404, "Not Found")
        reply_line = body.decode("utf-8", "replace").strip().splitlines()[0] if body.strip() else ""
        self.send(200, "OK")


class Server(http.server.ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True


if __name__ == "__main__":
    print("version server stand-in on 127.0.0.1:%d" % PORT, flush=True)
    Server(("127.0.0.1", PORT), Handler).serve_forever()
