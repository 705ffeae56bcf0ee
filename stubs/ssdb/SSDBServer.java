/*
 * Stand-in for an SSDB server, which no registry serves: only for the tests, .ci/run and trying
 * the project out. It speaks SSDB's wire protocol (a packet is blocks of "<length>\n<bytes>\n"
 * ended by "\n"; a reply's first block is its status) and keeps named queues in memory. It answers
 * qpush_back and qpop_front, the commands that the project sends; any other command gets
 * client_error.
 *
 * Start: java stubs/ssdb/SSDBServer.java <port>   (listens on 127.0.0.1)
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SSDBServer {

	private static final Map<String, LinkedList<byte[]>> queues = new HashMap<String, LinkedList<byte[]>>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("SSDB stand-in listening on 127.0.0.1:" + port);
		while (true) {
			final Socket socket = server.accept();
			new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			}).start();
		}
	}

	private static void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			List<byte[]> request;
			while ((request = readPacket(in)) != null) {
				writePacket(out, answer(request));
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static List<byte[]> answer(List<byte[]> request) {
		List<byte[]> reply = new ArrayList<byte[]>();
		String cmd = request.isEmpty() ? "" : text(request.get(0));
		synchronized (queues) {
			if (cmd.equals("qpush_back") && request.size() >= 3) {
				LinkedList<byte[]> queue = queue(text(request.get(1)));
				queue.addAll(request.subList(2, request.size()));
				reply.add(bytes("ok"));
				reply.add(bytes(Integer.toString(queue.size())));
			} else if (cmd.equals("qpop_front") && request.size() >= 2) {
				LinkedList<byte[]> queue = queue(text(request.get(1)));
				int size = request.size() > 2 ? Integer.parseInt(text(request.get(2))) : 1;
				reply.add(bytes("ok"));
				while (size-- > 0 && !queue.isEmpty()) {
					reply.add(queue.removeFirst());
				}
			} else {
				reply.add(bytes("client_error"));
			}
		}
		return reply;
	}

	private static LinkedList<byte[]> queue(String name) {
		LinkedList<byte[]> queue = queues.get(name);
		if (queue == null) {
			queue = new LinkedList<byte[]>();
			queues.put(name, queue);
		}
		return queue;
	}

	/** Null when the connection is closed. */
	private static List<byte[]> readPacket(InputStream in) throws IOException {
		List<byte[]> blocks = new ArrayList<byte[]>();
		while (true) {
			String line = readLine(in);
			if (line == null) {
				return null;
			}
			if (line.isEmpty()) {
				return blocks;
			}
			byte[] block = new byte[Integer.parseInt(line)];
			for (int read = 0; read < block.length;) {
				int n = in.read(block, read, block.length - read);
				if (n < 0) {
					return null;
				}
				read += n;
			}
			in.read(); // the '\n' after the block
			blocks.add(block);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				return null;
			}
			line.write(c);
		}
		return text(line.toByteArray()).trim();
	}

	private static void writePacket(OutputStream out, List<byte[]> blocks) throws IOException {
		for (byte[] block : blocks) {
			out.write(bytes(block.length + "\n"));
			out.write(block);
			out.write('\n');
		}
		out.write('\n');
		out.flush();
	}

	private static String text(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
