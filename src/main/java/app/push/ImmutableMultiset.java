package app.push;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Multiset;
import com.google.common.primitives.Ints;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.IntStream;

/** An immutable collection that counts equal elements; it iterates each element as often as it occurs. */
public abstract class ImmutableMultiset<E> extends ImmutableCollection<E>
{
	ImmutableMultiset()
	{
	}

	/** Whether this shares larger arrays than it shows (a view of another multiset). */
	abstract boolean isPartialView();

	/** The entry of the distinct element at this index, in iteration order. */
	abstract Multiset.Entry<E> getEntry(int index);

	abstract int distinctElements();

	ImmutableCollection<Multiset.Entry<E>> immutableEntrySet()
	{
		return new EntrySet();
	}

	public Set<Multiset.Entry<E>> entrySet()
	{
		return new EntrySet();
	}

	@Override
	public Iterator<E> iterator()
	{
		final Iterator<Multiset.Entry<E>> entries = this.immutableEntrySet().iterator();
		return new Iterator<E>()
		{
			private Multiset.Entry<E> entry;
			private int left;

			@Override
			public boolean hasNext()
			{
				return this.left > 0 || entries.hasNext();
			}

			@Override
			public E next()
			{
				if (this.left == 0)
				{
					this.entry = entries.next();
					this.left = this.entry.getCount();
				}
				--this.left;
				return this.entry.getElement();
			}
		};
	}

	@Override
	public int size()
	{
		long size = 0;
		for (final Multiset.Entry<E> entry : this.immutableEntrySet())
		{
			size += entry.getCount();
		}
		return Ints.saturatedCast(size);
	}

	private final class EntrySet extends ImmutableCollection<Multiset.Entry<E>> implements Set<Multiset.Entry<E>>
	{
		@Override
		public Iterator<Multiset.Entry<E>> iterator()
		{
			return IntStream.range(0, ImmutableMultiset.this.distinctElements()).mapToObj(ImmutableMultiset.this::getEntry).iterator();
		}

		@Override
		public int size()
		{
			return ImmutableMultiset.this.distinctElements();
		}
	}

	/** Collects elements and their counts in a tree multiset. */
	public abstract static class Builder<E> extends ImmutableCollection.Builder<E>
	{
		final TreeMultiset<E> contents;

		Builder(final TreeMultiset<E> contents)
		{
			this.contents = contents;
		}

		public Builder<E> addElement(final E element)
		{
			this.contents.add(element);
			return this;
		}

		public Builder<E> addElements(final E... elements)
		{
			Collections.addAll(this.contents, elements);
			return this;
		}

		/** Adds this many more of the element; a negative number or a count past Integer.MAX_VALUE is refused. */
		public Builder<E> addCopies(final E element, final int occurrences)
		{
			this.contents.add(element, occurrences);
			return this;
		}

		/** Sets the element's count; 0 removes it, a negative count is refused. */
		public Builder<E> setCount(final E element, final int count)
		{
			this.contents.setCount(element, count);
			return this;
		}

		public Builder<E> addAllElements(final Iterable<? extends E> elements)
		{
			Iterables.addAll(this.contents, elements);
			return this;
		}

		public Builder<E> addAllElements(final Iterator<? extends E> elements)
		{
			Iterators.addAll(this.contents, elements);
			return this;
		}

		public abstract ImmutableMultiset<E> buildMultiset();
	}
}
