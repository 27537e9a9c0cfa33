package app.push;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/** An immutable sorted set over a list already sorted by its comparator, without repeats. */
final class RegularImmutableSortedSet<E> extends ImmutableSortedSet<E>
{
	final ImmutableList<E> elements;
	private final Comparator<? super E> comparator;

	RegularImmutableSortedSet(final ImmutableList<E> elements, final Comparator<? super E> comparator)
	{
		this.elements = elements;
		this.comparator = comparator;
	}

	/** How many elements come before the given one, or up to it inclusive. */
	int headIndex(final E element, final boolean inclusive)
	{
		final int index = Collections.binarySearch(this.elements, element, this.comparator);
		return index < 0 ? ~index : inclusive ? index + 1 : index;
	}

	/** Index of the first element from the given one on (inclusive), or after it. */
	int tailIndex(final E element, final boolean inclusive)
	{
		final int index = Collections.binarySearch(this.elements, element, this.comparator);
		return index < 0 ? ~index : inclusive ? index : index + 1;
	}

	RegularImmutableSortedSet<E> getSubSet(final int fromIndex, final int toIndex)
	{
		return new RegularImmutableSortedSet<>(this.elements.subList(fromIndex, toIndex), this.comparator);
	}

	private E at(final int index)
	{
		return index >= 0 && index < this.size() ? this.elements.get(index) : null;
	}

	@Override
	public Iterator<E> iterator()
	{
		return this.elements.iterator();
	}

	@Override
	public int size()
	{
		return this.elements.size();
	}

	@Override
	public Comparator<? super E> comparator()
	{
		return this.comparator;
	}

	@Override
	public E first()
	{
		return this.iterator().next();
	}

	@Override
	public E last()
	{
		return this.descendingIterator().next();
	}

	@Override
	public E lower(final E element)
	{
		return this.at(this.headIndex(element, false) - 1);
	}

	@Override
	public E floor(final E element)
	{
		return this.at(this.headIndex(element, true) - 1);
	}

	@Override
	public E ceiling(final E element)
	{
		return this.at(this.tailIndex(element, true));
	}

	@Override
	public E higher(final E element)
	{
		return this.at(this.tailIndex(element, false));
	}

	@Override
	public E pollFirst()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public E pollLast()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ImmutableSortedSet<E> descendingSet()
	{
		final ImmutableList.Builder<E> reversed = new ImmutableList.Builder<>(this.size());
		for (int i = this.size() - 1; i >= 0; --i)
		{
			reversed.addToList(this.elements.get(i));
		}
		return new RegularImmutableSortedSet<E>(reversed.buildList(), Ordering.from(this.comparator).reverse());
	}

	@Override
	public Iterator<E> descendingIterator()
	{
		return this.descendingSet().iterator();
	}

	@Override
	public RegularImmutableSortedSet<E> headSet(final E toElement, final boolean inclusive)
	{
		return this.getSubSet(0, this.headIndex(toElement, inclusive));
	}

	@Override
	public RegularImmutableSortedSet<E> tailSet(final E fromElement, final boolean inclusive)
	{
		return this.getSubSet(this.tailIndex(fromElement, inclusive), this.size());
	}

	@Override
	public RegularImmutableSortedSet<E> subSet(final E fromElement, final boolean fromInclusive, final E toElement, final boolean toInclusive)
	{
		Preconditions.checkArgument(this.comparator.compare(fromElement, toElement) <= 0, "Expected fromElement <= toElement but %s > %s", fromElement, toElement);
		return this.tailSet(fromElement, fromInclusive).headSet(toElement, toInclusive);
	}

	@Override
	public RegularImmutableSortedSet<E> headSet(final E toElement)
	{
		return this.headSet(toElement, false);
	}

	@Override
	public RegularImmutableSortedSet<E> tailSet(final E fromElement)
	{
		return this.tailSet(fromElement, true);
	}

	@Override
	public RegularImmutableSortedSet<E> subSet(final E fromElement, final E toElement)
	{
		return this.subSet(fromElement, true, toElement, false);
	}
}
