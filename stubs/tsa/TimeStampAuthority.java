/*
 * Runs a local HTTP time-stamp service. Setup makes a temporary directory, a self-signed key and
 * certificate, and an openssl ts config. Each request is written to a file and answered by openssl
 * ts -reply under a lock, or with 500 and no body on failure. Port 0 takes a free port.
 */
package tsa;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * STAND-IN for a time-stamping authority (RFC 3161), which jarsigner's -tsa needs and which can't
 * be had here. An HTTP server on 127.0.0.1 that answers each time-stamp query through
 * `openssl ts -reply`, with a self-signed key and certificate that it makes when it starts.
 * Usage: java -cp target/tec7.jar tsa.TimeStampAuthority [port]
 */
public class TimeStampAuthority {
	HttpServer server;
	File dir;

	public TimeStampAuthority(int port) throws IOException, InterruptedException {
		dir = Files.createTempDirectory("tsa").toFile();
		openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "365", "-subj", "/CN=Stand-in TSA",
				"-addext", "extendedKeyUsage=critical,timeStamping", "-keyout", "tsa.key", "-out", "tsa.crt");
		Files.write(new File(dir, "serial").toPath(), "01\n".getBytes());
		try (PrintWriter config = new PrintWriter(new File(dir, "tsa.cnf"))) {
			config.println("[tsa]\ndefault_tsa = stand_in\n[stand_in]\nserial = serial\nsigner_cert = tsa.crt\n"
					+ "signer_key = tsa.key\nsigner_digest = sha256\ndefault_policy = 1.2.3.4.1\n"
					+ "digests = sha1, sha256, sha384, sha512\ness_cert_id_alg = sha256");
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] reply;
			synchronized (this) {
				Files.copy(exchange.getRequestBody(), new File(dir, "query.tsq").toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				try {
					openssl("ts", "-reply", "-config", "tsa.cnf", "-queryfile", "query.tsq", "-out", "reply.tsr");
					reply = Files.readAllBytes(new File(dir, "reply.tsr").toPath());
				} catch (Exception e) {
					reply = new byte[0];
				}
			}
			exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
			exchange.sendResponseHeaders(reply.length == 0 ? 500 : 200, reply.length == 0 ? -1 : reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	void openssl(String... args) throws IOException, InterruptedException {
		String[] command = new String[args.length + 1];
		command[0] = "openssl";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "openssl.log")).start();
		if (process.waitFor() != 0) {
			throw new IOException("openssl " + args[0] + " failed: see " + new File(dir, "openssl.log"));
		}
	}

	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		TimeStampAuthority tsa = new TimeStampAuthority(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("signing.tsa: " + tsa.getURL());
	}
}
