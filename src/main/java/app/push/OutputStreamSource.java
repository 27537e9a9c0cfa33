/*
 * Wraps a supplier that opens Writers so that opening yields an OutputStream instead, converted by
 * the owning adapter; open() delegates to openOutputStream().
 */
package app.push;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.Writer;

class OutputStreamSource implements StreamSupplier
{
	final StreamAdapter owner;
	final StreamSupplier source;

	OutputStreamSource(final StreamAdapter owner, final StreamSupplier source)
	{
		super();
		this.owner = owner;
		this.source = source;
	}

	public OutputStream openOutputStream() throws FileNotFoundException
	{
		// The supplier must return a Writer; any other object fails this cast with
		// ClassCastException.
		return this.owner.asOutputStream((Writer) this.source.open());
	}

	@Override
	public Object open() throws FileNotFoundException
	{
		return this.openOutputStream();
	}
}
