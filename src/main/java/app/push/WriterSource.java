package app.push;

import java.io.FileNotFoundException;
import java.io.Writer;

/** Opens a new Writer each time it is asked. */
interface WriterSource
{
	Writer openWriter() throws FileNotFoundException;
}
