package app.push;

import java.io.FileNotFoundException;

/** Opens a new stream (a Writer, an OutputStream ...) each time it is asked. */
interface StreamSupplier
{
	Object open() throws FileNotFoundException;
}
