/*
 * List wrapper with a fixed serialVersionUID whose listIterator is taken directly from the wrapped
 * list.
 */
package app.push;

import java.util.List;
import java.util.ListIterator;

final class SerializableListView extends Lists.ListWrapper
{
	private static final long serialVersionUID = 0L;

	@Override
	public ListIterator listIterator(final int index)
	{
		return this.backingList.listIterator(index);
	}

	SerializableListView(final List list)
	{
		super(list);
	}
}
