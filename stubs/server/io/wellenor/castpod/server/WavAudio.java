// Stand-in for castpod's API server: generated episode audio (a short WAV tone), served with Range support.
package io.wellenor.castpod.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Builds the audio bytes in code, so no binary file is stored, and sends them as 200 or 206. */
final class WavAudio {
    static final int SAMPLE_RATE = 8000;
    static final int SECONDS = 3;

    private WavAudio() {
    }

    /** 16-bit mono PCM WAV, 3 s, about 47 KB; the pitch depends on the episode id, so clips differ. */
    static byte[] clip(int episodeId) {
        int samples = SAMPLE_RATE * SECONDS;
        int dataSize = samples * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        double freq = 330 + Math.floorMod(episodeId, 12) * 30;
        int fade = SAMPLE_RATE / 10;
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * 6000 * envelope));
        }
        return b.array();
    }

    /** Sends data for GET or HEAD, honouring a single "Range: bytes=..." header. */
    static void send(HttpExchange ex, byte[] data) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "audio/wav");
        h.set("Accept-Ranges", "bytes");
        int len = data.length;
        int from = 0;
        int to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            long[] r = parseRange(range, len);
            if (r != null && r.length == 0) {
                h.set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            if (r != null) {
                from = (int) r[0];
                to = (int) r[1];
                code = 206;
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            }
        }
        int count = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count);
        // Sent in small pieces at the pace of a slow link, so a download can be stopped midway.
        try (OutputStream os = ex.getResponseBody()) {
            for (int at = from; at <= to; at += 4096) {
                os.write(data, at, Math.min(4096, to + 1 - at));
                os.flush();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * {from, to} (inclusive) for "bytes=a-b", "bytes=a-" or "bytes=-n"; an empty array when the
     * range cannot be satisfied (416); null when the header is malformed or lists several ranges,
     * in which case it is ignored and the whole file is sent.
     */
    static long[] parseRange(String header, long len) {
        String v = header.trim();
        if (!v.startsWith("bytes=") || v.contains(",")) return null;
        v = v.substring(6).trim();
        int dash = v.indexOf('-');
        if (dash < 0) return null;
        String a = v.substring(0, dash).trim();
        String b = v.substring(dash + 1).trim();
        try {
            if (a.isEmpty()) {
                if (b.isEmpty()) return null;
                long n = Long.parseLong(b);
                if (n <= 0 || len == 0) return new long[0];
                return new long[] {Math.max(0, len - n), len - 1};
            }
            long from = Long.parseLong(a);
            if (from >= len) return new long[0];
            long to = b.isEmpty() ? len - 1 : Long.parseLong(b);
            if (from < 0 || to < from) return null;
            return new long[] {from, Math.min(to, len - 1)};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
