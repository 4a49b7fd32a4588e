/*
 * Stand-in for the payment platform's server, which can't be had here.
 * Run: java stubs/PaymentServer.java [port]   (JDK only; port 8090 by default, as in cp_server_url)
 * Takes POSTed XML at /deviceRegister, /bankCardCheck and /suggestion and answers
 * <response><respCode>..</respCode><respDesc>..</respDesc></response>: 0000 or an error code with a reason.
 * Each device it registers and each suggestion it keeps is also printed on standard output.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class PaymentServer {

	static final Set<String> devices = new HashSet<>();
	static final List<String> suggestions = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", PaymentServer::handle);
		server.start();
		System.out.println("listening on " + port);
	}

	static void handle(HttpExchange exchange) {
		String reply;
		try {
			Map<String, String> fields = new HashMap<>();
			Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement().getFirstChild();
			for (; node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE) fields.put(node.getNodeName(), node.getTextContent().trim());
			}
			reply = answer(exchange.getRequestURI().getPath().substring(1), fields);
		} catch (Exception e) {
			reply = reply("9999", "报文格式错误");
		}
		try (OutputStream out = exchange.getResponseBody()) {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			out.write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static synchronized String answer(String action, Map<String, String> fields) {
		String merchant = fields.getOrDefault("merchantSysId", "");
		String device = merchant + "/" + fields.getOrDefault("deviceId", "");
		switch (action) {
		case "deviceRegister":
			if (merchant.isEmpty() || fields.getOrDefault("deviceId", "").isEmpty()) return reply("2001", "商户或设备编号为空");
			devices.add(device);
			System.out.println("device registered: " + device + " " + fields.get("deviceModel") + " " + fields.get("osVersion"));
			return reply("0000", "设备注册成功");
		case "bankCardCheck":
			if (!devices.contains(device)) return reply("2002", "设备未注册");
			String card = fields.getOrDefault("cardNo", "");
			if (!card.matches("[0-9]{16,19}")) return reply("3001", "银行卡号格式错误");
			if (!luhn(card)) return reply("3002", "银行卡号校验失败");
			return reply("0000", "银行卡校验通过");
		case "suggestion":
			String content = fields.getOrDefault("content", "");
			if (content.isEmpty()) return reply("4001", "建议内容为空");
			suggestions.add(content);
			System.out.println("suggestion " + suggestions.size() + " from " + merchant + ": " + content);
			return reply("0000", "感谢您的建议");
		default:
			return reply("9998", "不支持的交易");
		}
	}

	static boolean luhn(String card) {
		int sum = 0;
		for (int i = 0; i < card.length(); i++) {
			int digit = card.charAt(card.length() - 1 - i) - '0';
			if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			sum += digit;
		}
		return sum % 10 == 0;
	}

	static String reply(String code, String desc) {
		return "<response><respCode>" + code + "</respCode><respDesc>" + desc + "</respDesc></response>";
	}
}
