/*
 * Stand-in for AndroidVideoCache 2.7 (com.danikula.videocache.HttpProxyCacheServer), not served
 * here. A small HTTP server on 127.0.0.1: getProxyUrl hands back a local URL that serves the
 * original url, saving it meanwhile into the cache directory (as "<name>.download", renamed to
 * "<name>" when complete); a fully cached url is handed back as its file URI. The cache is kept
 * under maxCacheSize by deleting the least recently used files.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheRoot;
    private final long maxCacheSize;
    private final Md5FileNameGenerator names = new Md5FileNameGenerator();
    private final ServerSocket serverSocket;
    private final int port;

    public HttpProxyCacheServer(Context context) {
        this(new Builder(context));
    }

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the video cache proxy", e);
        }
        port = serverSocket.getLocalPort();
        Thread accept = new Thread(this::acceptLoop, "video-cache-proxy");
        accept.setDaemon(true);
        accept.start();
    }

    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, names.generate(url));
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "video-cache-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) Log.w(TAG, "accept failed", e);
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) return;
            long rangeStart = -1;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String spec = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = spec.indexOf('-');
                    if (dash > 0) rangeStart = Long.parseLong(spec.substring(0, dash).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) return;
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            OutputStream out = s.getOutputStream();
            File cached = cacheFile(url);
            if (cached.exists()) {
                serveFile(cached, rangeStart, out);
            } else {
                serveOrigin(url, rangeStart, out);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "request failed", e);
        }
    }

    private void serveFile(File file, long rangeStart, OutputStream out) throws IOException {
        long length = file.length();
        long start = rangeStart > 0 && rangeStart < length ? rangeStart : 0;
        StringBuilder head = new StringBuilder(start > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\nContent-Length: ").append(length - start).append("\r\n");
        if (start > 0) {
            head.append("Content-Range: bytes ").append(start).append('-').append(length - 1).append('/').append(length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        try (InputStream in = new FileInputStream(file)) {
            long skipped = 0;
            while (skipped < start) skipped += in.skip(start - skipped);
            copy(in, out, null);
        }
        out.flush();
    }

    private void serveOrigin(String url, long rangeStart, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        if (rangeStart > 0) connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        int code = connection.getResponseCode();
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                .append(connection.getResponseMessage() == null ? "" : connection.getResponseMessage()).append("\r\n");
        for (String name : Arrays.asList("Content-Type", "Content-Length", "Content-Range", "Accept-Ranges")) {
            String value = connection.getHeaderField(name);
            if (value != null) head.append(name).append(": ").append(value).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) return;
        // only a whole answer from the start is cached
        boolean cache = code == HttpURLConnection.HTTP_OK && rangeStart <= 0 && (cacheRoot.exists() || cacheRoot.mkdirs());
        File target = cacheFile(url);
        File partial = new File(target.getPath() + ".download");
        try (InputStream body = in; OutputStream file = cache ? new FileOutputStream(partial) : null) {
            copy(body, out, file);
        } catch (IOException e) {
            partial.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        out.flush();
        if (cache && partial.renameTo(target)) {
            trim();
        }
    }

    private static void copy(InputStream in, OutputStream out, OutputStream copy) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int read;
        boolean clientOpen = true;
        while ((read = in.read(buffer)) != -1) {
            if (copy != null) copy.write(buffer, 0, read);
            if (clientOpen) {
                try {
                    out.write(buffer, 0, read);
                } catch (IOException e) {
                    // the player went away: keep filling the cache, if any
                    if (copy == null) throw e;
                    clientOpen = false;
                }
            }
        }
    }

    private synchronized void trim() {
        File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(".download"));
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            long size = files[i].length();
            if (files[i].delete()) total -= size;
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.cacheRoot = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
