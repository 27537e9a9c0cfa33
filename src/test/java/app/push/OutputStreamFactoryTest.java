package app.push;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class OutputStreamFactoryTest {
	@Test
	public void bytesReachTheSourcesWriterAsText() throws Exception {
		StringWriter first = new StringWriter();
		try (OutputStream out = new OutputStreamFactory(new StreamAdapter(), () -> first).openStream()) {
			out.write("héllo €".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("héllo €", first.toString());

		StringWriter second = new StringWriter();
		try (OutputStream out = (OutputStream) new OutputStreamSource(new StreamAdapter(), () -> second).open()) {
			out.write("ß".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("ß", second.toString());
	}
}
