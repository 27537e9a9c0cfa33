/*
 * Helpers for making array lists, and a base for lists that forward to another list.
 */
package app.push;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.List;

final class Lists
{
	private Lists()
	{
	}

	static <E> ArrayList<E> newArrayList(final Iterable<? extends E> elements)
	{
		final ArrayList<E> list = new ArrayList<>();
		// Adds every element one at a time, so any Iterable works, not only collections.
		Iterables.addAll(list, elements);
		return list;
	}

	static <E> ArrayList<E> newArrayListWithCapacity(final int capacity)
	{
		return new ArrayList<>(capacity);
	}

	/** A list over a backing list; a subclass gives the list iterator that reads and writes it. */
	abstract static class ListWrapper<E> extends AbstractSequentialList<E> implements Serializable
	{
		final List<E> backingList;

		ListWrapper(final List<E> backingList)
		{
			// A null backing list fails here, at construction, not at the first size() call.
			this.backingList = Preconditions.checkNotNull(backingList);
		}

		@Override
		public int size()
		{
			// The size always comes from the backing list, so its changes show through the
			// wrapper.
			return this.backingList.size();
		}
	}
}
