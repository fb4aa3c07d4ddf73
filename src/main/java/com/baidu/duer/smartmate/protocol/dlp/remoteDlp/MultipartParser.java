/*
 * Splits a streaming HTTP response body into text messages for a listener. getBoundary reads the
 * boundary parameter from the Content-Type header, and parse reads the stream on the calling
 * thread through readLine, passing each finished body to emit, which trims it and drops it if
 * empty before calling onMessage. The parser holds only its listener, and each parse call ends
 * with one onClose.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Splits the long-lived receive stream into messages. With a boundary, every part is one message;
 * a part with a Content-Length header is delivered as soon as its bytes arrived, otherwise when
 * the next delimiter line arrives. Without a boundary every non-empty line is one message.
 */
public class MultipartParser {

    public interface IMultipartParserListener {
        void onMessage(String data);

        void onClose();
    }

    private final IMultipartParserListener listener;

    public MultipartParser(IMultipartParserListener listener) {
        this.listener = listener;
    }

    /**
     * Quotes come off only when both ends have one: boundary="abc" gives abc; the first boundary
     * parameter wins, and no header or no parameter gives null.
     */
    public static String getBoundary(Response response) {
        String contentType = response.header("Content-Type");
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && "boundary".equalsIgnoreCase(kv[0].trim())) {
                String value = kv[1].trim();
                return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    /**
     * Blocks until the stream ends or fails, then calls onClose. offset bytes are skipped first.
     */
    public void parse(InputStream in, String boundary, int offset) {
        try {
            if (offset > 0) {
                in.skip(offset);
            }
            if (TextUtils.isEmpty(boundary)) {
                String line;
                while ((line = readLine(in)) != null) {
                    emit(line);
                }
            } else {
                parseParts(in, "--" + boundary);
            }
        } catch (IOException e) {
            ConsoleLogger.printDebugInfo(MultipartParser.class, "stream closed: " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
            listener.onClose();
        }
    }

    private void parseParts(InputStream in, String delimiter) throws IOException {
        String line = readLine(in);
        while (line != null) {
            // Trace: --b, Content-Length: 5, blank, hello, --b-- emits hello; the empty
            // rest-of-line after the body is skipped below, then --b-- returns.
            if (line.equals(delimiter + "--")) {
                return;
            }
            // Skips the preamble before the first delimiter and the rest of the line after a
            // counted body.
            if (!line.equals(delimiter)) {
                line = readLine(in);
                continue;
            }
            int contentLength = -1;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && "content-length".equalsIgnoreCase(line.substring(0, colon).trim())) {
                    // A negative value sends the part down the line-based path below.
                    contentLength = Integer.parseInt(line.substring(colon + 1).trim());
                }
            }
            if (line == null) {
                return;
            }
            if (contentLength >= 0) {
                byte[] body = new byte[contentLength];
                int read = 0;
                // read may return fewer bytes than asked; an early end of stream drops the partial
                // body.
                while (read < contentLength) {
                    int n = in.read(body, read, contentLength - read);
                    if (n < 0) {
                        return;
                    }
                    read += n;
                }
                emit(new String(body, "UTF-8"));
                line = readLine(in);
            } else {
                StringBuilder body = new StringBuilder();
                // Any line starting with the delimiter ends the body and stays in line for the
                // outer loop; rejoining with LF turns CR LF endings into LF.
                while ((line = readLine(in)) != null && !line.startsWith(delimiter)) {
                    body.append(line).append('\n');
                }
                emit(body.toString());
            }
        }
    }

    private void emit(String text) {
        String message = text.trim();
        if (!message.isEmpty()) {
            listener.onMessage(message);
        }
    }

    /**
     * One line without its CR LF, or null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            line.write(b);
        }
        // After a final newline the next call returns null, but a last line without a newline is
        // still returned.
        if (b == -1 && line.size() == 0) {
            return null;
        }
        // Decoding the whole line at once keeps multi-byte UTF-8 characters intact.
        String text = line.toString("UTF-8");
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}
