/*
 * Stand-in for the payment server, which can't be had here: an HTTP server on 127.0.0.1 for the
 * tests and the start, answering PayApi's form POSTs with JSON. Its own logic: orders come from
 * its caller's addOrder (a merchant's back end would create them); an RSA key pair is made at
 * start and the card data is decrypted with it; SMS codes go to an outbox; it holds no card until
 * a test's own addCard, so by default every payment is answered as unpaid (actCode 1).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public final class PaymentServer {

	/** The sender of every code SMS. */
	public static final String SMS_SENDER = "10600000001";

	/** Each SMS sent: the phone, the sender and the text. */
	public final List<String[]> outbox = new ArrayList<String[]>();
	public final List<String> feedback = new ArrayList<String>();

	private final HttpServer server;
	private final KeyPair keys;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
	private final Map<String, Integer> smsCount = new HashMap<String, Integer>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> priCaptchas = new HashMap<String, String>();
	private final Map<String, String> boundCards = new HashMap<String, String>();
	/** The cards the bank holds: card number to "expiry|cvn". */
	private final Map<String, String> bankCards = new HashMap<String, String>();

	/** Starts on 127.0.0.1 at the port of the given URL (the ump_server_url setting). */
	public PaymentServer(String url) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** An unpaid order of today, amount in fen. */
	public synchronized void addOrder(String token, String tradeNo, String amount, String goodsName,
			String orderDetail) {
		Map<String, String> order = new HashMap<String, String>();
		order.put("token", token);
		order.put("tradeNo", tradeNo);
		order.put("orderId", "O" + tradeNo);
		order.put("merId", "M0001");
		order.put("merName", "测试商户");
		order.put("productId", "P0001");
		order.put("amount", amount);
		order.put("goodsName", goodsName);
		order.put("orderDetail", orderDetail);
		order.put("orderDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		order.put("orderState", "0");
		orders.put(tradeNo, order);
	}

	/** A card the bank holds; expiry as the client sends it, yyMM. */
	public synchronized void addCard(String cardId, String expiry, String cvn) {
		bankCards.put(cardId, expiry + "|" + cvn);
	}

	public synchronized String orderState(String tradeNo) {
		return orders.get(tradeNo).get("orderState");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] reply = answer(exchange.getRequestURI().getPath().substring(1), form)
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private String answer(String path, Map<String, String> form) {
		String phone = form.get("phone");
		Map<String, String> order = orders.get(form.get("tradeNo"));
		if (order != null && !order.get("token").equals(form.get("token"))) {
			order = null;
		}
		switch (path) {
		case "populate":
		case "queryOrder":
			if (order == null) {
				return json("retCode", "00060001", "retMsg", "订单不存在");
			}
			return json("retCode", "0000", "retMsg", "成功", "actCode", "1", "orderState",
					order.get("orderState"), "tradeNo", order.get("tradeNo"), "orderId",
					order.get("orderId"), "merId", order.get("merId"), "merName", order.get("merName"),
					"amount", order.get("amount"), "goodsName", order.get("goodsName"), "orderDetail",
					order.get("orderDetail"), "productId", order.get("productId"), "orderDate",
					order.get("orderDate"), "publicKey",
					Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		case "smsCaptcha":
			if (order == null) {
				return json("retCode", "00060001", "retMsg", "订单不存在");
			}
			int sent = smsCount.getOrDefault(order.get("tradeNo"), 0);
			if (sent >= 3) {
				return json("retCode", "00060782", "retMsg", "获取短信验证码次数超限");
			}
			smsCount.put(order.get("tradeNo"), sent + 1);
			String code = digits(4);
			codes.put(phone, code);
			outbox.add(new String[] { phone, SMS_SENDER, "您的支付验证码：" + code + "，请勿告知他人。" });
			return json("retCode", "0000", "retMsg", "短信已发送");
		case "checkVerCode":
			if (phone == null || !form.get("verCode").equals(codes.get(phone))) {
				return json("retCode", "00060003", "retMsg", "短信验证码错误");
			}
			String priCaptcha = digits(6);
			priCaptchas.put(phone, priCaptcha);
			String bound = boundCards.get(phone);
			return json("retCode", "0000", "retMsg", "成功", "mobileId", phone, "cardType", "1",
					"cardId", bound == null ? "" : bound.substring(bound.length() - 4), "gateId", "",
					"hisTag", bound == null ? "1" : "0", "priCaptcha", priCaptcha);
		case "payment":
			return pay(order, form);
		case "feedback":
			feedback.add(form.get("comment"));
			return json("retCode", "0000", "retMsg", "成功");
		case "helpInfo":
			return json("retCode", "0000", "helpInfo", "支持以下银行的信用卡：#*中国银行#*工商银行#*建设银行");
		default:
			return json("retCode", "00069999", "retMsg", "未知请求");
		}
	}

	private String pay(Map<String, String> order, Map<String, String> form) {
		String phone = form.get("phone");
		String[] card = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			card = new String(cipher.doFinal(Base64.getDecoder().decode(form.get("cardInfo"))),
					StandardCharsets.UTF_8).split("\\|");
		} catch (Exception e) {
			// an unreadable cardInfo is refused below
		}
		if (order == null || !"0".equals(order.get("orderState")) || phone == null
				|| !form.get("priCaptcha").equals(priCaptchas.get(phone))
				|| !form.get("verCode").equals(codes.get(phone)) || card == null || card.length != 3) {
			return payment(order, "2", "00060005", "支付请求无效");
		}
		String cardId = "0".equals(form.get("cardType")) ? boundCards.get(phone) : card[0];
		if (cardId == null || !(card[1] + "|" + card[2]).equals(bankCards.get(cardId))) {
			return payment(order, "1", "00010002", "卡信息有误，支付未完成");
		}
		order.put("orderState", "2");
		boundCards.put(phone, cardId);
		return payment(order, "0", "0000", "支付成功");
	}

	private static String payment(Map<String, String> order, String actCode, String retCode,
			String retMsg) {
		Map<String, String> o = order == null ? new HashMap<String, String>() : order;
		return json("retCode", retCode, "retMsg", retMsg, "actCode", actCode, "amount",
				o.getOrDefault("amount", ""), "merName", o.getOrDefault("merName", ""), "goodsInf",
				o.getOrDefault("goodsName", ""), "orderId", o.getOrDefault("orderId", ""));
	}

	private String digits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
					.append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}
}
