/*
 * Holds its elements in an array with an offset and a size, so a sub list is a new window on the
 * same array, not a copy. The builder rejects nulls and copies its contents to an array at build
 * time, so later adds don't show in built lists.
 */
package app.push;

import com.google.common.base.Preconditions;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

/** A list that can't be changed once built; sub lists share its array. */
public final class ImmutableList<E> extends AbstractList<E> implements RandomAccess
{
	private final Object[] array;
	private final int offset;
	private final int size;

	private ImmutableList(final Object[] array, final int offset, final int size)
	{
		this.array = array;
		this.offset = offset;
		this.size = size;
	}

	@Override
	public E get(final int index)
	{
		Preconditions.checkElementIndex(index, this.size);
		// The offset shifts the index into the shared array: in a sub list starting at 2, get(0)
		// reads array[2].
		return (E) this.array[this.offset + index];
	}

	@Override
	public int size()
	{
		return this.size;
	}

	@Override
	public ImmutableList<E> subList(final int fromIndex, final int toIndex)
	{
		Preconditions.checkPositionIndexes(fromIndex, toIndex, this.size);
		// For example, subList(1, 4) on a list at offset 2 gives offset 3 and size 3; the index
		// checks keep the window inside this list.
		return new ImmutableList<>(this.array, this.offset + fromIndex, toIndex - fromIndex);
	}

	public static final class Builder<E>
	{
		private final ArrayList<E> contents;

		public Builder(final int capacity)
		{
			this.contents = new ArrayList<>(capacity);
		}

		public Builder<E> addToList(final E element)
		{
			this.contents.add(Preconditions.checkNotNull(element));
			return this;
		}

		public ImmutableList<E> buildList()
		{
			return new ImmutableList<>(this.contents.toArray(), 0, this.contents.size());
		}
	}
}
