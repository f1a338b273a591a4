/*
 * Part of the backend stand-in (see Backend): pictures. upload/uploadApp.do keeps an uploaded
 * file in memory (table "upload") and answers {files:[{id, url}]}; the URL points at
 * upload/file.do, which answers the file's bytes, so that the app can show it. upload/erweima.do
 * answers a user's QR code (zxing): the link of the user's page, which the app's scanner opens.
 */
package com.velvizo.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PictureApi {

	/** The host the app's upload URLs name; any host reaches this backend. */
	static final String HOST = "http://web.grain-trade.example";

	public static void register(final Backend b) {
		b.route("upload/uploadApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
				byte[] data = r.files.get("fileupload");
				if (data != null && data.length > 0) {
					String id = keep(b, r.get("model"), r.fileNames.get("fileupload"), data);
					Map<String, Object> file = new LinkedHashMap<String, Object>();
					file.put("id", id);
					file.put("url", HOST + "/web/upload/file.do?id=" + id);
					files.add(file);
				}
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("files", files);
				return reply;
			}
		});
		b.route("upload/file.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) throws Exception {
				Map<String, Object> row = b.first("upload", "id", r.get("id"));
				if (row == null) {
					throw new IllegalArgumentException("no picture " + r.get("id"));
				}
				return row.get("data");
			}
		});
		b.route("upload/erweima.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) throws Exception {
				if (b.first("user", "user_id", r.get("userId")) == null) {
					throw new IllegalArgumentException("no user " + r.get("userId"));
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(userLink(r.get("userId")),
						BarcodeFormat.QR_CODE, 300, 300), "png", out);
				return out.toByteArray();
			}
		});
	}

	/** Keeps a picture as an upload does and returns its id. */
	static String keep(Backend b, String model, String name, byte[] data) {
		String id = b.newId();
		b.insert("upload", "id", id, "model", model, "name", name, "data", data);
		return id;
	}

	/** The link of a user's page, as the user's QR code holds it. */
	private static String userLink(Object userId) {
		return "http://app.grain-trade.example/website-mg/userinfo/showPersonAll.do?userId=" + userId;
	}

	/** A w x h PNG of one colour (0xRRGGBB). */
	static byte[] png(int w, int h, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, rgb);
		image.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
