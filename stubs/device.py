#!/usr/bin/env python3
"""Stand-in for the recorder device (two-channel car video recorder), not the real device.

Serves the device's HTTP/1.1 protocol on 127.0.0.1:80 for tests. Everything is computed
from the device clock: recordings of 3 minutes each, back to back, starting at second 30
of every third minute, from yesterday 00:00:30 up to now, filled from clip.h264 (looped).
Live and playback streams are multipart/x-mixed-replace with H.264 and audio parts.
"""
import base64, datetime, http.server, os, re, sys, time, urllib.parse

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(os.environ.get("VENTRA_DEVICE_PORT", "80"))
AUTH = "Basic " + base64.b64encode(b"admin:admin").decode()
BOUNDARY = "ventraboundary"
FPS = 10            # clip.h264 is 10 frames per second
REC_LEN = 179       # a recording ends 179 s after it starts
REQ_FMT, REPLY_FMT = "%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M:%S"


def read(name):
    with open(os.path.join(HERE, name), "rb") as f:
        return f.read()


def load_frames(data):
    """Split Annex B H.264 into access units: list of (is_keyframe, bytes with 4-byte start codes)."""
    nals, marks = [], [m for m in re.finditer(b"\x00?\x00\x00\x01", data)]
    for i, m in enumerate(marks):
        end = marks[i + 1].start() if i + 1 < len(marks) else len(data)
        nals.append(data[m.end():end])
    frames, cur, has_slice, key = [], b"", False, False
    for nal in nals:
        t = nal[0] & 0x1F
        new_pic = t in (7, 8) or (t in (1, 5) and nal[1] & 0x80)  # SPS/PPS or first_mb_in_slice == 0
        if has_slice and new_pic:
            frames.append((key, cur))
            cur, has_slice, key = b"", False, False
        cur += b"\x00\x00\x00\x01" + nal
        has_slice |= t in (1, 5)
        key |= t == 5
    if cur:
        frames.append((key, cur))
    return frames


def load_adts(data):
    out, i = [], 0
    while i + 7 <= len(data) and data[i] == 0xFF and data[i + 1] & 0xF0 == 0xF0:
        n = ((data[i + 3] & 3) << 11) | (data[i + 4] << 3) | (data[i + 5] >> 5)
        out.append(data[i:i + n])
        i += n
    return out


FRAMES = load_frames(read("clip.h264"))
ULAW = read("tone.ulaw")
AAC = load_adts(read("tone.aac"))
AAC_RATE = (96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350)[(AAC[0][2] >> 2) & 0xF]
clock_offset = 0.0  # device clock minus real time, in seconds


def now():
    return time.time() + clock_offset


def parse_time(s):
    return int(time.mktime(time.strptime(s.replace("+", " ").strip(), REQ_FMT)))


def fmt(t):
    return time.strftime(REPLY_FMT, time.localtime(t))


def recordings():
    """All recordings (start, end) as epoch seconds, oldest first."""
    n = int(now())
    today = datetime.datetime.fromtimestamp(n).replace(hour=0, minute=0, second=0, microsecond=0)
    out = []
    for day in (today - datetime.timedelta(days=1), today):
        for k in range(480):  # 480 x 3 minutes = one day
            s = int((day + datetime.timedelta(seconds=30 + 180 * k)).timestamp())
            if s > n:
                return out
            if not out or s > out[-1][0]:  # a DST gap repeats start times; keep each once
                out.append((s, min(s + REC_LEN, n)))
    return out


def find(rec_id):
    for r in recordings():
        if str(r[0]) == rec_id:
            return r
    return None


def frame(k):
    return FRAMES[k % len(FRAMES)]


def download(rec, start, end):
    """H.264 of recording rec from its keyframe at or before start through the frames of second end."""
    start, end = max(start, rec[0]), min(end, rec[1])
    if start > end:
        return None
    k = (start - rec[0]) * FPS
    while k > 0 and not frame(k)[0]:
        k -= 1
    last = (end - rec[0] + 1) * FPS
    return b"".join(frame(i)[1] for i in range(k, last))


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    timeout = 60

    def parse_request(self):
        # The app pads its request with NUL bytes; ignore them before the next request line.
        self.raw_requestline = self.raw_requestline.lstrip(b"\0")
        return super().parse_request()

    def finish(self):
        try:
            super().finish()
        except OSError:
            pass
        try:  # drain leftovers (NUL padding) so that closing does not reset the connection
            self.connection.setblocking(False)
            while self.connection.recv(65536):
                pass
        except OSError:
            pass

    def reply(self, code, body=b"", ctype="text/plain"):
        body = body.encode() if isinstance(body, str) else body
        self.send_response(code)
        if code == 401:
            self.send_header("WWW-Authenticate", 'Basic realm="device"')
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        global clock_offset
        if self.headers.get("Authorization", "").strip() != AUTH:
            return self.reply(401, "Unauthorized\n")
        url = urllib.parse.urlsplit(self.path)
        q = {k: v[-1] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        path = url.path
        try:
            if path == "/devicetype":
                return self.reply(200, "OK\n")
            if path == "/deviceinfo":
                return self.reply(200, "model=ventra stand-in\nchannels=2\ntime=%s\n" % fmt(now()))
            if path == "/setdate":
                clock_offset = parse_time(q["time"]) - time.time()
                return self.reply(200, "OK\n")
            if path == "/list":
                s, e = parse_time(q["start"]), parse_time(q["end"])
                lines = ["%d,%s,%s,%d,%d\n" % (a, fmt(a), fmt(b), a, b)
                         for a, b in recordings() if a <= e and b >= s]
                return self.reply(200, "".join(lines))
            if path == "/download":
                rec = find(q["id"])
                data = rec and download(rec, parse_time(q["start"]), parse_time(q["end"]))
                if not data:
                    return self.reply(404, "Not Found\n")
                return self.reply(200, data, "application/octet-stream")
            m = re.fullmatch(r"/video([01])\.m4v|/playback([12])\.m4v", path)
            if m:
                ch = int(m.group(1)) + 1 if m.group(1) else int(m.group(2))
                count = None
                if m.group(2):
                    rec = find(q.get("id", ""))
                    if not rec:
                        return self.reply(404, "Not Found\n")
                    count = (rec[1] - rec[0] + 1) * FPS
                return self.stream(ch, count)
        except (KeyError, ValueError):
            return self.reply(400, "Bad Request\n")
        self.reply(404, "Not Found\n")

    def part(self, ctype, data, extra=""):
        head = "--%s\r\nContent-Type: %s\r\n%sContent-Length: %d\r\n\r\n" % (BOUNDARY, ctype, extra, len(data))
        self.wfile.write(head.encode() + data + b"\r\n")

    def stream(self, ch, count):
        """Send frames 0..count-1 (endless if count is None) with audio between them, in real time."""
        self.close_connection = True
        self.send_response(200)
        self.send_header("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY)
        self.send_header("Connection", "close")
        self.end_headers()
        t0, k, sent = time.monotonic(), 0, 0  # sent: audio units sent (u-law bytes or AAC frames)
        try:
            while count is None or k < count:
                delay = t0 + k / FPS - time.monotonic()
                if delay > 0:
                    time.sleep(delay)
                self.part("video/h264", frame(k)[1])
                k += 1
                if ch == 1:  # G.711 u-law, 8000 bytes per second
                    n = k * 8000 // FPS - sent
                    data = bytes(ULAW[(sent + i) % len(ULAW)] for i in range(n))
                    sent += n
                else:  # whole AAC ADTS frames of 1024 samples up to the current video time
                    data = b""
                    while sent * 1024 * FPS < k * AAC_RATE:
                        data += AAC[sent % len(AAC)]
                        sent += 1
                if data:
                    self.part("audio/basic", data, "SampleRate: 8000\r\n")
        except OSError:  # client went away (BrokenPipe, ConnectionReset, timeout)
            pass

    def log_message(self, fmt_, *args):
        sys.stderr.write("%s %s\n" % (time.strftime("%H:%M:%S"), fmt_ % args))


class Server(http.server.ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True


if __name__ == "__main__":
    print("device stand-in on 127.0.0.1:%d, %d frames, %d AAC frames" % (PORT, len(FRAMES), len(AAC)), flush=True)
    Server(("127.0.0.1", PORT), Handler).serve_forever()
