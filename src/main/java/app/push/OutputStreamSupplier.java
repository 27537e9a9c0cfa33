package app.push;

import java.io.IOException;
import java.io.OutputStream;

/** Opens a new OutputStream each time it is asked. */
abstract class OutputStreamSupplier
{
	public abstract OutputStream openStream() throws IOException;
}
