/*
 * Adapts a writer source to a ByteSink: each openStream call opens a new writer from the source
 * and has the owning adapter wrap it as an OutputStream.
 */
package app.push;

import com.google.common.io.ByteSink;
import java.io.FileNotFoundException;
import java.io.OutputStream;

class OutputStreamFactory extends ByteSink
{
	final StreamAdapter owner;
	final WriterSource source;

	OutputStreamFactory(final StreamAdapter owner, final WriterSource source)
	{
		super();
		this.owner = owner;
		this.source = source;
	}

	@Override
	public OutputStream openStream() throws FileNotFoundException
	{
		return this.owner.asOutputStream(this.source.openWriter());
	}
}
