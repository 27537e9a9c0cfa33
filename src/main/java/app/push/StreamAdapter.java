package app.push;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import org.apache.commons.io.output.WriterOutputStream;

/** Turns a Writer into an OutputStream (commons-io does the work). */
class StreamAdapter
{
	/** Bytes written, read as UTF-8, go to the writer as characters on flush and close. */
	OutputStream asOutputStream(final Writer writer)
	{
		try
		{
			return WriterOutputStream.builder().setWriter(writer).setCharset(StandardCharsets.UTF_8).get();
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
