package app.push;

import java.io.Serializable;

/**
 * 主题中的一个分页（ContentFrame.xml 的 Item）：类型、标题、文件和音频
 */
public class TopicItem implements Serializable {
	private final String type;
	private final String title;
	private final String file;
	private final String audio;

	public TopicItem(String type, String title, String file, String audio) {
		this.type = type;
		this.title = title;
		this.file = file;
		this.audio = audio;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getFile() {
		return file;
	}

	public String getAudio() {
		return audio;
	}
}
