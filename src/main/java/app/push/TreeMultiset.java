package app.push;

import com.google.common.base.Preconditions;
import com.google.common.collect.BoundType;
import com.google.common.collect.Iterators;
import com.google.common.collect.Multiset;
import com.google.common.primitives.Ints;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

/** A changeable sorted multiset: each distinct element with its count in a navigable map; its views write through. */
final class TreeMultiset<E> extends AbstractCollection<E> implements SortedMultiset<E>
{
	private final NavigableMap<E, Integer> counts;

	private TreeMultiset(final NavigableMap<E, Integer> counts)
	{
		this.counts = counts;
	}

	static <E> TreeMultiset<E> create(final Comparator<? super E> comparator)
	{
		return new TreeMultiset<E>(new TreeMap<>(comparator));
	}

	@Override
	public boolean add(final E element)
	{
		this.add(element, 1);
		return true;
	}

	void add(final E element, final int occurrences)
	{
		Preconditions.checkArgument(occurrences >= 0, "occurrences cannot be negative: %s", occurrences);
		final long count = (long) this.counts.getOrDefault(element, 0) + occurrences;
		Preconditions.checkArgument(count <= Integer.MAX_VALUE, "too many occurrences: %s", count);
		if (count > 0)
		{
			this.counts.put(element, (int) count);
		}
	}

	void setCount(final E element, final int count)
	{
		Preconditions.checkArgument(count >= 0, "count cannot be negative: %s", count);
		if (count == 0)
		{
			this.counts.remove(element);
		}
		else
		{
			this.counts.put(element, count);
		}
	}

	@Override
	public Iterator<E> iterator()
	{
		final List<E> elements = new ArrayList<>();
		this.counts.forEach((element, count) -> elements.addAll(Collections.nCopies(count, element)));
		return Collections.unmodifiableList(elements).iterator();
	}

	@Override
	public int size()
	{
		return Ints.saturatedCast(this.counts.values().stream().mapToLong(Integer::longValue).sum());
	}

	@Override
	public Comparator<? super E> comparator()
	{
		return this.counts.comparator();
	}

	@Override
	public Set<Multiset.Entry<E>> entrySet()
	{
		return new AbstractSet<Multiset.Entry<E>>()
		{
			@Override
			public Iterator<Multiset.Entry<E>> iterator()
			{
				return Iterators.transform(TreeMultiset.this.counts.entrySet().iterator(), TreeMultiset::entry);
			}

			@Override
			public int size()
			{
				return TreeMultiset.this.counts.size();
			}
		};
	}

	private static <E> Multiset.Entry<E> entry(final Map.Entry<E, Integer> entry)
	{
		return entry == null ? null : new ImmutableEntry<>(entry.getKey(), entry.getValue());
	}

	@Override
	public Set<E> baseElementSet()
	{
		return this.counts.navigableKeySet();
	}

	@Override
	public SortedSet<E> sortedElementSet()
	{
		return this.counts.navigableKeySet();
	}

	@Override
	public NavigableSet<E> navigableElementSet()
	{
		return this.counts.navigableKeySet();
	}

	@Override
	public SortedMultiset<E> descendingMultiset()
	{
		return new TreeMultiset<>(this.counts.descendingMap());
	}

	@Override
	public SortedMultiset<E> sortedHeadMultiset(final E upperBound, final BoundType boundType)
	{
		return new TreeMultiset<>(this.counts.headMap(upperBound, boundType == BoundType.CLOSED));
	}

	@Override
	public SortedMultiset<E> sortedTailMultiset(final E lowerBound, final BoundType boundType)
	{
		return new TreeMultiset<>(this.counts.tailMap(lowerBound, boundType == BoundType.CLOSED));
	}

	@Override
	public SortedMultiset<E> sortedSubMultiset(final E lowerBound, final BoundType lowerBoundType, final E upperBound, final BoundType upperBoundType)
	{
		return new TreeMultiset<>(this.counts.subMap(lowerBound, lowerBoundType == BoundType.CLOSED, upperBound, upperBoundType == BoundType.CLOSED));
	}

	@Override
	public Multiset.Entry<E> pollFirstEntry()
	{
		return entry(this.counts.pollFirstEntry());
	}

	@Override
	public Multiset.Entry<E> pollLastEntry()
	{
		return entry(this.counts.pollLastEntry());
	}
}
