package app.push;

import com.google.common.base.Preconditions;
import com.google.common.collect.BoundType;
import com.google.common.collect.Multiset;
import com.google.common.primitives.Ints;

/**
 * A sorted multiset of the elements from offset to offset + length in the shared count arrays;
 * cumulativeCounts[i] is the sum of counts[0] .. counts[i - 1].
 */
final class RegularImmutableSortedMultiset<E> extends ImmutableSortedMultiset<E>
{
	private final transient RegularImmutableSortedSet<E> elementSet;
	private final transient int[] counts;
	private final transient long[] cumulativeCounts;
	private final transient int offset;
	private final transient int length;

	RegularImmutableSortedMultiset(final RegularImmutableSortedSet<E> elementSet, final int[] counts, final long[] cumulativeCounts, final int offset, final int length)
	{
		this.elementSet = elementSet;
		this.counts = counts;
		this.cumulativeCounts = cumulativeCounts;
		this.offset = offset;
		this.length = length;
	}

	@Override
	Multiset.Entry<E> getEntry(final int index)
	{
		return new ImmutableEntry<>(this.elementSet.elements.get(index), this.counts[this.offset + index]);
	}

	@Override
	int distinctElements()
	{
		return this.length;
	}

	@Override
	public int size()
	{
		return Ints.saturatedCast(this.cumulativeCounts[this.offset + this.length] - this.cumulativeCounts[this.offset]);
	}

	@Override
	boolean isPartialView()
	{
		return this.offset > 0 || this.length < this.counts.length;
	}

	@Override
	public ImmutableSortedSet<E> elementSet()
	{
		return this.elementSet;
	}

	@Override
	public ImmutableSortedMultiset<E> headMultiset(final E upperBound, final BoundType boundType)
	{
		return this.getSubMultiset(0, this.elementSet.headIndex(upperBound, Preconditions.checkNotNull(boundType) == BoundType.CLOSED));
	}

	@Override
	public ImmutableSortedMultiset<E> tailMultiset(final E lowerBound, final BoundType boundType)
	{
		return this.getSubMultiset(this.elementSet.tailIndex(lowerBound, Preconditions.checkNotNull(boundType) == BoundType.CLOSED), this.length);
	}

	private ImmutableSortedMultiset<E> getSubMultiset(final int from, final int to)
	{
		if (from == to)
		{
			return ImmutableSortedMultiset.emptyWithComparator(this.comparator());
		}
		if (from == 0 && to == this.length)
		{
			return this;
		}
		return new RegularImmutableSortedMultiset<>(this.elementSet.getSubSet(from, to), this.counts, this.cumulativeCounts, this.offset + from, to - from);
	}
}
