/*
 * Shows a forward sorted multiset in reverse order without copying it. Each index is mirrored into
 * the forward multiset, sizes and partial-view status are passed through, and the element set is
 * the forward one's descending set. Bounded views swap sides, because everything below a bound in
 * reverse order lies above it in forward order.
 */
package app.push;

import com.google.common.collect.BoundType;
import com.google.common.collect.Multiset;

/** A sorted multiset in the reverse order of another, sharing its contents. */
final class DescendingImmutableSortedMultiset<E> extends ImmutableSortedMultiset<E>
{
	private final transient ImmutableSortedMultiset<E> forward;
	private final transient ImmutableSortedSet<E> elementSet;

	DescendingImmutableSortedMultiset(final ImmutableSortedMultiset<E> forward)
	{
		this.forward = forward;
		// Built once here so that every elementSet() call returns the same reversed set.
		this.elementSet = forward.elementSet().descendingSet();
	}

	@Override
	Multiset.Entry<E> getEntry(final int index)
	{
		// Mirrors the index: with 3 distinct elements, index 0 reads forward entry 2 and index 2
		// reads entry 0.
		return this.forward.getEntry(this.forward.distinctElements() - 1 - index);
	}

	@Override
	int distinctElements()
	{
		return this.forward.distinctElements();
	}

	@Override
	public int size()
	{
		return this.forward.size();
	}

	@Override
	boolean isPartialView()
	{
		return this.forward.isPartialView();
	}

	@Override
	public ImmutableSortedSet<E> elementSet()
	{
		return this.elementSet;
	}

	@Override
	public ImmutableSortedMultiset<E> descendingView()
	{
		return this.forward;
	}

	@Override
	public ImmutableSortedMultiset<E> headMultiset(final E upperBound, final BoundType boundType)
	{
		return this.forward.tailMultiset(upperBound, boundType).descendingView();
	}

	@Override
	public ImmutableSortedMultiset<E> tailMultiset(final E lowerBound, final BoundType boundType)
	{
		return this.forward.headMultiset(lowerBound, boundType).descendingView();
	}
}
