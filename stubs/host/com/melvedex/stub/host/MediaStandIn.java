/*
 * The host's part for media (stubs/host): under Robolectric, MediaPlayer and MediaMetadataRetriever
 * are shadows that know no stream by themselves. This tells them about the audio files the CMS
 * stand-in serves, as a device would have them: for each file the stand-in's data lists (audios and
 * backgrounds), it fetches the file from the running stand-in and reads its length from the WAV
 * header. A file the stand-in does not serve stays unknown, so setting it as a data source fails.
 * Call after CmsServer.start, in every test that plays audio (Robolectric resets the shadows).
 */
package com.melvedex.stub.host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashSet;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.media.MediaMetadataRetriever;

public class MediaStandIn {

	/** Registers every audio file of the stand-in's data that the stand-in serves. */
	public static void serveCmsAudio() throws Exception {
		InputStream in = MediaStandIn.class.getResourceAsStream("/cms-data.json");
		JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		Set<String> urls = new LinkedHashSet<String>();
		for (String list : new String[] { "Audios", "Backgrounds" }) {
			JSONArray items = data.optJSONArray(list);
			for (int i = 0; items != null && i < items.length(); i++)
				urls.add("http://" + items.getJSONObject(i).getString("FilePath"));
		}
		Set<String> served = new LinkedHashSet<String>();
		for (String url : urls) {
			int duration = durationOf(url);
			if (duration < 0)
				continue;
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
			ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
			served.add(url);
		}
		System.out.println("MediaStandIn: audio files " + served);
	}

	/** The length in ms of the WAV file at url, or -1 when it can't be fetched or isn't a WAV. */
	static int durationOf(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != 200)
				return -1;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			ByteBuffer wav = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
			if (wav.limit() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157)
				return -1; // not "RIFF....WAVE"
			int byteRate = 0;
			for (int pos = 12; pos + 8 <= wav.limit();) {
				int id = wav.getInt(pos), size = wav.getInt(pos + 4);
				if (id == 0x20746d66) // "fmt "
					byteRate = wav.getInt(pos + 16);
				else if (id == 0x61746164 && byteRate > 0) // "data"
					return (int) (Math.min(size, wav.limit() - pos - 8) * 1000L / byteRate);
				pos += 8 + size + (size & 1);
			}
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}
}
