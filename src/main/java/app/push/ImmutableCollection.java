package app.push;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Iterator;

/** A collection that can't be changed once built. */
public abstract class ImmutableCollection<E> extends AbstractCollection<E> implements Serializable
{
	ImmutableCollection()
	{
	}

	/** The elements in iteration order, as a list. */
	public ImmutableList<E> asList()
	{
		final ImmutableList.Builder<E> list = new ImmutableList.Builder<>(this.size());
		for (final E element : this)
		{
			list.addToList(element);
		}
		return list.buildList();
	}

	/** What serialisation writes in place of this collection. */
	Object writeReplace()
	{
		return this;
	}

	public abstract static class Builder<E>
	{
		Builder()
		{
		}

		public abstract Builder<E> add(E element);

		public abstract Builder<E> add(E... elements);

		public abstract Builder<E> addAll(Iterable<? extends E> elements);

		public abstract Builder<E> addAll(Iterator<? extends E> elements);

		public abstract ImmutableCollection<E> build();
	}
}
