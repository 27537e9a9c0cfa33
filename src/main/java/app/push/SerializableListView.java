package app.push;

import java.util.List;
import java.util.ListIterator;

final class SerializableListView extends Lists.ListWrapper
{
	private static final long serialVersionUID = 0L;

	@Override
	public ListIterator listIterator(final int n)
	{
		return this.backingList.listIterator(n);
	}

	SerializableListView(final List list)
	{
		super(list);
	}
}
