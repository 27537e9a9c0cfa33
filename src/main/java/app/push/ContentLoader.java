/*
 * Loads every page of one topic when constructed. It looks up the book's resource folder and the
 * topic's items in ContentRepository, reads each page file as UTF-8 through the shared path cache
 * in AppState, and records per page its file path, text and optional audio path. It also parses
 * lyric pages into time-sorted lines and sets AppState.playMode and contentLoaded, so those
 * globals reflect the last loader built.
 */
package app.push;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载一个主题的课文：从外部存储 /HJAPP/<folderName>/res/<书本资源名>/ 读出各分页的文件，
 * 记下各分页的音频路径和歌词
 */
public class ContentLoader implements Serializable {
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");

	/** 最后一个歌词分页的歌词，按时间排序 */
	public List<LrcLine> lrcLines;
	private final String[] texts;
	private final String[] filePaths;
	private final String[] audioPaths;

	/** 加载第 topicIndex 个主题（从1开始）；文件缺失时抛出 FileNotFoundException，AppState.contentLoaded 为 false */
	public ContentLoader(Context context, int bookId, int topicIndex) throws IOException {
		// Cleared first so that if a read throws partway, the flag stays false.
		AppState.contentLoaded = false;
		ContentRepository repository = new ContentRepository(context);
		String dir = Environment.getExternalStorageDirectory().getPath() + "/HJAPP/" + PlayerSettings.folderName
				+ "/res/" + repository.getResourceName(bookId, context) + "/";
		List<TopicItem> items = repository.getTopicItems(bookId, topicIndex, context);
		int count = items.size();
		texts = new String[count];
		filePaths = new String[count];
		audioPaths = new String[count];
		int audioCount = 0;
		for (int i = 0; i < count; i++) {
			TopicItem item = items.get(i);
			filePaths[i] = dir + item.getFile();
			texts[i] = read(filePaths[i]);
			if (!TextUtils.isEmpty(item.getAudio())) {
				audioPaths[i] = dir + item.getAudio();
				audioCount++;
			}
			if (AppState.TYPE_LRC.equals(item.getType())) {
				lrcLines = parseLrc(texts[i]);
			}
		}
		// Two or more audio pages map to mode 2: three audio files give min(3, 2) = 2.
		AppState.playMode = Math.min(audioCount, 2);
		// A topic index past the last topic yields no items, so count is 0 and the flag stays
		// false.
		AppState.contentLoaded = count > 0;
	}

	private static String read(String path) throws IOException {
		// A path already in the cache is not reread while its entry stays, so later changes to
		// that file on disk are not seen.
		String text = AppState.instance.getCache().get(path);
		if (text == null) {
			InputStream in = new FileInputStream(path);
			// Bytes are gathered whole before decoding, so UTF-8 characters split across two
			// buffer reads still decode correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			text = out.toString("UTF-8");
			AppState.instance.getCache().put(path, text);
		}
		return text;
	}

	/** 解析 [mm:ss.xx] 格式的歌词，一行可有多个时间 */
	public static List<LrcLine> parseLrc(String text) {
		List<LrcLine> lines = new ArrayList<LrcLine>();
		for (String line : text.split("\r?\n")) {
			Matcher matcher = TIME_TAG.matcher(line);
			int end = 0;
			List<Integer> times = new ArrayList<Integer>();
			// Only tags that follow each other from the start of the line count, so in
			// "[00:01.5][00:02]hi" both times apply to "hi"; a tag later in the line stops the
			// scan.
			while (matcher.find() && matcher.start() == end) {
				// The fraction is padded and cut to three digits: .5 gives 500 ms, .25 gives 250,
				// .123 gives 123; so [01:02.5] is 60000 + 2000 + 500 = 62500.
				String fraction = matcher.group(3) == null ? "0" : (matcher.group(3) + "00").substring(0, 3);
				times.add(Integer.parseInt(matcher.group(1)) * 60000 + Integer.parseInt(matcher.group(2)) * 1000
						+ Integer.parseInt(fraction));
				end = matcher.end();
			}
			// A line with no leading tag adds nothing.
			for (int time : times) {
				lines.add(new LrcLine(time, line.substring(end).trim()));
			}
		}
		// Collections.sort is stable, so lines with equal times keep the order they had in the
		// file.
		Collections.sort(lines, new Comparator<LrcLine>() {
			@Override
			public int compare(LrcLine a, LrcLine b) {
				return a.getTime() - b.getTime();
			}
		});
		return lines;
	}

	/** 每个分页的文件路径 */
	public String[] getFilePaths() {
		return filePaths;
	}

	/** 每个分页的音频路径，没有音频的分页为 null */
	public String[] getAudioPaths() {
		return audioPaths;
	}

	/** 分页的文件内容 */
	public String getText(int page) {
		return texts[page];
	}

	/** 一句歌词：开始时间（毫秒）和文字 */
	public static class LrcLine implements Serializable {
		private final int time;
		private final String text;

		public LrcLine(int time, String text) {
			this.time = time;
			this.text = text;
		}

		public int getTime() {
			return time;
		}

		public String getText() {
			return text;
		}
	}
}
