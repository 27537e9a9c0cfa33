/*
 * A sorted multiset with no elements that still keeps its comparator, through an empty element set
 * built with it. Every index lookup fails, counts are zero, and any head or tail view is this same
 * instance.
 */
package app.push;

import com.google.common.base.Preconditions;
import com.google.common.collect.BoundType;
import com.google.common.collect.Multiset;
import java.util.Comparator;

/** The sorted multiset without elements, for a given comparator. */
final class EmptyImmutableSortedMultiset<E> extends ImmutableSortedMultiset<E>
{
	private final transient ImmutableSortedSet<E> elementSet;

	EmptyImmutableSortedMultiset(final Comparator<? super E> comparator)
	{
		this.elementSet = new RegularImmutableSortedSet<>(new ImmutableList.Builder<E>(0).buildList(), comparator);
	}

	@Override
	Multiset.Entry<E> getEntry(final int index)
	{
		// No index is valid when there are no distinct elements, so every index, even 0, throws.
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}

	@Override
	int distinctElements()
	{
		return 0;
	}

	@Override
	boolean isPartialView()
	{
		return false;
	}

	@Override
	public ImmutableSortedSet<E> elementSet()
	{
		return this.elementSet;
	}

	@Override
	public ImmutableSortedMultiset<E> headMultiset(final E upperBound, final BoundType boundType)
	{
		// Only the bound type is checked; the bound itself is never looked at, so even a null
		// bound passes.
		Preconditions.checkNotNull(boundType);
		return this;
	}

	@Override
	public ImmutableSortedMultiset<E> tailMultiset(final E lowerBound, final BoundType boundType)
	{
		Preconditions.checkNotNull(boundType);
		return this;
	}
}
