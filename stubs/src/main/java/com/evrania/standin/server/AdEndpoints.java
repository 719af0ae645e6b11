/*
 * Part of the server stand-in (see SdkServerStandIn): the house-ad endpoint and its placeholder
 * image.
 * No ad service is rebuilt: a test (or a person) gives a game its one ad with setAd; the image is a
 * plain solid rectangle drawn here as a PNG, served under the ad host's path.
 */
package com.evrania.standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AdEndpoints {

	/** The host the image addresses name; the SDK sends them to the stand-in through its one setting. */
	static final String IMAGE_HOST = "https://ad.gamevendor.example";

	private final SdkServerStandIn server;
	private final Map<String, String> adsByGameId = new ConcurrentHashMap<String, String>();
	private volatile long answerDelayMillis;

	/** How many times an ad image has been downloaded. */
	public final AtomicInteger imageDownloads = new AtomicInteger();

	AdEndpoints(SdkServerStandIn server) {
		this.server = server;
		server.route("/ad/imageInfo", params -> {
			if (answerDelayMillis > 0) {
				try {
					Thread.sleep(answerDelayMillis);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			String ad = adsByGameId.get(String.valueOf(params.get("game_id")));
			return SdkServerStandIn.json(ad != null ? ad : "{\"status\":1,\"message\":\"no ad for this game\"}");
		});
	}

	/** Gives the game an ad: a width x height image named imageName (e.g. "spring.png") that opens linkUrl. */
	public void setAd(String gameId, String imageName, String linkUrl, int width, int height) throws IOException {
		final byte[] png = placeholderPng(width, height);
		String path = "/ad/images/" + imageName;
		server.route(path, params -> {
			imageDownloads.incrementAndGet();
			return png;
		});
		adsByGameId.put(gameId, "{\"status\":0,\"message\":\"ok\",\"image_url\":\"" + IMAGE_HOST + path
				+ "\",\"link_url\":\"" + linkUrl + "\",\"width\":" + width + ",\"height\":" + height + "}");
	}

	public void clearAd(String gameId) {
		adsByGameId.remove(gameId);
	}

	/** Holds every ad answer back this long (e.g. past the SDK's wait). */
	public void setAnswerDelay(long millis) {
		answerDelayMillis = millis;
	}

	private static byte[] placeholderPng(int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x2F6FD0));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
