/*
 * Part of the backend stand-in (see Backend): pictures. upload/uploadApp.do keeps an uploaded
 * file in memory (table "upload") and answers {files:[{id, url}]}; the URL points at
 * upload/file.do, which answers the file's bytes, so that the app can show it.
 */
package com.velvizo.backend;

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
	}

	/** Keeps a picture as an upload does and returns its id. */
	static String keep(Backend b, String model, String name, byte[] data) {
		String id = b.newId();
		b.insert("upload", "id", id, "model", model, "name", name, "data", data);
		return id;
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
