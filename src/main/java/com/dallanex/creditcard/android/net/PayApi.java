/*
 * Sends form-encoded POST requests to the payment server, one new thread per request, and hands
 * the outcome to the caller's Handler. Each public method names a path and passes its fields to
 * post as alternating name and value strings, along with a tag that comes back with the result.
 * requestPayment also passes a public key and the card details, and post RSA-encrypts these into
 * an extra cardInfo field. The server base URL is read once, from a string resource, when the
 * shared instance is created.
 */
package com.dallanex.creditcard.android.net;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.dallanex.creditcard.android.R;
import com.dallanex.creditcard.android.model.ConfirmUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 支付服务器接口。每个请求在工作线程上以表单 POST 发出，应答（JSON 文本）以消息 1 和 RequestTask
 * 交给调用者的 handler，失败时以消息 0 和请求的 tag 交回。
 */
public final class PayApi {
    
    /**
     * Created lazily by getInstance. Only the first Context passed is ever used.
     */
    private static PayApi instance;
    
    private final String serverUrl;
    
    private PayApi(Context context) {
        // The path is appended directly to this value, so the resource must end where a path can
        // follow, for example with a slash.
        serverUrl = context.getString(R.string.ump_server_url);
    }
    
    /**
     * Synchronized so that two threads calling it first at the same time still create only one
     * instance.
     */
    public static synchronized PayApi getInstance(Context context) {
        if (instance == null) {
            instance = new PayApi(context);
        }
        return instance;
    }
    
    public void requestPopulate(String token, String tradeNo, Handler handler,
            int tag) {
        post("populate", handler, tag, null, "token", token, "tradeNo",
                tradeNo);
    }
    
    public void requestSmsCaptcha(String phone, String token, String tradeNo,
            Handler handler) {
        // The tags are fixed here and in the methods below. 101 is shared by payment and feedback,
        // and 102 by checkVerCode and helpInfo, so a handler has to know which request it sent.
        post("smsCaptcha", handler, 100, null, "phone", phone, "token", token,
                "tradeNo", tradeNo);
    }
    
    public void checkVerCode(String phone, String verCode, Handler handler) {
        post("checkVerCode", handler, 102, null, "phone", phone, "verCode",
                verCode);
    }
    
    /**
     * 卡号、有效期和 CVN 以 "cardId|cardValid|cvn" 用订单的公钥（Base64 的 X.509）RSA 加密后发送。
     */
    public void requestPayment(ConfirmUserInfo userInfo, String publicKey,
            String cardType, String priCaptcha, Handler handler) {
        post("payment", handler, 101, new String[] { publicKey,
                userInfo.cardId + "|" + userInfo.cardValid + "|" + userInfo.cvn },
                "token", userInfo.token, "tradeNo", userInfo.tradeNo, "merId",
                userInfo.merId, "phone", userInfo.phone, "verCode",
                userInfo.verCode, "productId", userInfo.productId, "cardType",
                cardType, "priCaptcha", priCaptcha);
    }
    
    public void queryOrder(String token, String tradeNo, Handler handler,
            int tag) {
        post("queryOrder", handler, tag, null, "token", token, "tradeNo",
                tradeNo);
    }
    
    public void sendFeedback(String comment, Handler handler) {
        post("feedback", handler, 101, null, "comment", comment);
    }
    
    public void requestHelpInfo(Handler handler) {
        // No fields are passed, so the request body is empty.
        post("helpInfo", handler, 102, null);
    }
    
    /**
     * cardData 不为空时是公钥和卡信息明文，密文作为 cardInfo 字段发送。
     */
    private void post(final String path, final Handler handler, final int tag,
            final String[] cardData, final String... fields) {
        // Each call starts its own thread. The Handler delivers the message on its own looper, so
        // the caller receives the result on that looper's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    // Walks the pairs two at a time, and URL-encodes only the values. For example,
                    // the pair "phone","138 0" becomes "phone=138+0".
                    for (int i = 0; i < fields.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(fields[i])
                                .append("=")
                                .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                    }
                    if (cardData != null) {
                        // Encryption errors are caught below and reported as a failure, just like
                        // network errors.
                        body.append("&cardInfo=").append(
                                URLEncoder.encode(encrypt(cardData[0],
                                        cardData[1]), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            serverUrl + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // Any status other than 200 is turned into an exception, so the caller
                    // receives message 0 instead of an error body.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads until the stream reports end of data, collecting the whole reply body
                    // before decoding it as UTF-8.
                    for (int n; (n = in.read(buffer)) > 0;) {
                        reply.write(buffer, 0, n);
                    }
                    in.close();
                    handler.obtainMessage(1,
                            new RequestTask(tag, reply.toString("UTF-8")))
                            .sendToTarget();
                } catch (Exception e) {
                    // Every failure is reported the same way: message 0, with the tag boxed as the
                    // message object.
                    handler.obtainMessage(0, Integer.valueOf(tag)).sendToTarget();
                }
            }
        }.start();
    }
    
    /**
     * The key is Base64 of an X.509 SubjectPublicKeyInfo. The PKCS#1 padding limits the plain text
     * to the key size in bytes minus 11. The cipher text is returned as Base64 without line
     * breaks, and post then URL-encodes it.
     */
    private static String encrypt(String publicKey, String text)
            throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey,
                        Base64.DEFAULT))));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
                Base64.NO_WRAP);
    }
}
