/*
 * Immutable multiset kept in comparator order. It is built either directly from prepared arrays or
 * by passing elements through a TreeMultiset that sorts them and merges duplicates. The static
 * of/copyOf factories and the nested Builder all end in create, which turns a sorted, distinct
 * entry collection into parallel element, count and cumulative-count arrays for
 * RegularImmutableSortedMultiset; empty input yields a shared or per-comparator empty instance.
 * Subclasses supply headMultiset, tailMultiset and elementSet, from which comparator, subMultiset
 * and the bridge methods are derived. Serialization goes through SerializedForm, which stores the
 * entries and rebuilds the multiset through a Builder.
 */
package app.push;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtIncompatible;
import com.google.common.base.Preconditions;
import com.google.common.collect.BoundType;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multiset;
import com.google.common.collect.Ordering;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedSet;

@Beta
@GwtIncompatible(value = "hasn't been tested yet")
public abstract class ImmutableSortedMultiset<E> extends ImmutableSortedMultisetShim<E> implements SortedMultiset<E>
{
	/**
	 * Natural ordering, used to recognise when the shared EMPTY instance can serve as an empty
	 * result; both static fields are assigned in the static block at the end of the class.
	 */
	private static final Comparator<Comparable> naturalOrder;
	private static final ImmutableSortedMultiset<Comparable> EMPTY;
	/**
	 * Cached descending view, filled on the first call to descendingView; it is transient, so it
	 * is not part of the serialized state.
	 */
	transient ImmutableSortedMultiset<E> descending;
	/**
	 * Object written in place of the multiset during serialization. It stores the comparator plus
	 * the distinct elements and their counts in two parallel arrays of equal length, so the
	 * receiver rebuilds the multiset through a Builder instead of reading subclass fields.
	 */
	static final class SerializedForm implements Serializable
	{
		Comparator comparator;
		Object[] elements;
		int[] counts;

		SerializedForm(final SortedMultiset<?> multiset)
		{
			super();
			this.comparator = multiset.comparator();
			// Sized by the number of distinct entries, not total occurrences: for a multiset
			// holding a, a, b this is 2, giving elements [a, b] and counts [2, 1].
			final int size = multiset.entrySet().size();
			this.elements = new Object[size];
			this.counts = new int[size];
			int index = 0;
			for (final Multiset.Entry<?> entry : multiset.entrySet())
			{
				this.elements[index] = entry.getElement();
				this.counts[index] = entry.getCount();
				++index;
			}
		}

		/**
		 * Called on deserialization to replace this form. It re-adds each element with its count
		 * into a Builder using the stored comparator, so the result is again a sorted multiset
		 * equal to the one written.
		 */
		Object readResolve()
		{
			final int length = this.elements.length;
			final Builder builder = ImmutableSortedMultiset.builder(this.comparator);
			for (int i = 0; i < length; ++i)
			{
				builder.addSortedCopies(this.elements[i], this.counts[i]);
			}
			return builder.buildSorted();
		}
	}

	/**
	 * This and the following overrides bridge the raw SortedMultiset interface methods to this
	 * class's typed ones, casting the bounds to E without a check.
	 */
	@Override
	public NavigableSet navigableElementSet()
	{
		return this.elementSet();
	}

	@Override
	public SortedMultiset sortedSubMultiset(final Object lowerBound, final BoundType lowerBoundType, final Object upperBound, final BoundType upperBoundType)
	{
		return this.subMultiset((E) lowerBound, lowerBoundType, (E) upperBound, upperBoundType);
	}

	@Override
	public SortedMultiset descendingMultiset()
	{
		return this.descendingView();
	}

	@Override
	public SortedMultiset sortedTailMultiset(final Object lowerBound, final BoundType boundType)
	{
		return this.tailMultiset((E) lowerBound, boundType);
	}

	@Override
	public Set baseElementSet()
	{
		return this.elementSet();
	}

	@Override
	public SortedMultiset sortedHeadMultiset(final Object upperBound, final BoundType boundType)
	{
		return this.headMultiset((E) upperBound, boundType);
	}

	@Override
	public SortedSet sortedElementSet()
	{
		return this.elementSet();
	}

	public static <E> ImmutableSortedMultiset<E> emptyMultiset()
	{
		// Unchecked cast of the one shared natural-order empty instance; it holds no elements, so
		// one object can serve every element type.
		return (ImmutableSortedMultiset<E>) ImmutableSortedMultiset.EMPTY;
	}

	/**
	 * Builds the single-element case directly, without a TreeMultiset: one element with count 1,
	 * cumulative counts [0, 1], offset 0 and length 1.
	 */
	public static <E extends Comparable<? super E>> ImmutableSortedMultiset<E> of(final E e)
	{
		final RegularImmutableSortedSet elementSet = (RegularImmutableSortedSet) ImmutableSortedSet.of(e);
		final int[] counts = new int[1];
		counts[0] = 1;
		final long[] cumulativeCounts = {0L, 0L};
		cumulativeCounts[1] = 1L;
		return new RegularImmutableSortedMultiset<>(elementSet, counts, cumulativeCounts, 0, 1);
	}

	public static <E extends Comparable<? super E>> ImmutableSortedMultiset<E> of(final E e, final E e2)
	{
		return copyOf((Comparator) Ordering.natural(), (Iterable) Arrays.asList(new Comparable[] { e, e2 }));
	}

	public static <E extends Comparable<? super E>> ImmutableSortedMultiset<E> of(final E e, final E e2, final E e3)
	{
		return copyOf((Comparator) Ordering.natural(), (Iterable) Arrays.asList(new Comparable[] { e, e2, e3 }));
	}

	public static <E extends Comparable<? super E>> ImmutableSortedMultiset<E> of(final E e, final E e2, final E e3, final E e4)
	{
		return copyOf((Comparator) Ordering.natural(), (Iterable) Arrays.asList(new Comparable[] { e, e2, e3, e4 }));
	}

	public static <E extends Comparable<? super E>> ImmutableSortedMultiset<E> of(final E e, final E e2, final E e3, final E e4, final E e5)
	{
		return copyOf((Comparator) Ordering.natural(), (Iterable) Arrays.asList(new Comparable[] { e, e2, e3, e4, e5 }));
	}

	/**
	 * The six fixed arguments plus the varargs array are gathered into one list sized 6 +
	 * array.length, which copyOf then sorts and counts.
	 */
	public static <E extends Comparable<? super E>> ImmutableSortedMultiset<E> of(final E e, final E e2, final E e3, final E e4, final E e5, final E e6, final E... array)
	{
		final ArrayList values = Lists.newArrayListWithCapacity(6 + array.length);
		Collections.addAll(values, new Comparable[] { e, e2, e3, e4, e5, e6 });
		Collections.addAll(values, array);
		return copyOf((Comparator) Ordering.natural(), (Iterable) values);
	}

	public static <E extends Comparable<? super E>> ImmutableSortedMultiset<E> of(final E[] array)
	{
		return copyOf((Comparator) Ordering.natural(), (Iterable) Arrays.asList(array));
	}

	public static <E> ImmutableSortedMultiset<E> copyOf(final Iterable<? extends E> iterable)
	{
		return copyOf((Comparator) Ordering.natural(), (Iterable) iterable);
	}

	public static <E> ImmutableSortedMultiset<E> copyOf(final Iterator<? extends E> iterator)
	{
		return copyOf((Comparator) Ordering.natural(), (Iterator) iterator);
	}

	public static <E> ImmutableSortedMultiset<E> copyOf(final Comparator<? super E> comparator, final Iterator<? extends E> iterator)
	{
		Preconditions.checkNotNull(comparator);
		return new Builder<E>(comparator).addAllSorted(iterator).buildSorted();
	}

	public static <E> ImmutableSortedMultiset<E> copyOf(final Comparator<? super E> comparator, final Iterable<? extends E> iterable)
	{
		// Shortcut: an existing ImmutableSortedMultiset with an equal comparator is returned as
		// is, unless it reports being a partial view, in which case a new instance is built from
		// its entries. A different comparator falls through to a full re-sort.
		if (iterable instanceof ImmutableSortedMultiset)
		{
			final ImmutableSortedMultiset immutableSortedMultiset = (ImmutableSortedMultiset) iterable;
			if (comparator.equals(immutableSortedMultiset.comparator()))
			{
				if (immutableSortedMultiset.isPartialView())
				{
					return create(comparator, immutableSortedMultiset.immutableEntrySet().asList());
				}
				return immutableSortedMultiset;
			}
		}
		// Elements are first copied into a list, then added to a TreeMultiset under the given
		// comparator, which orders them and merges equal elements into counts before create reads
		// its entries.
		final ArrayList list = Lists.newArrayList((Iterable) iterable);
		final TreeMultiset multiset = TreeMultiset.create(Preconditions.checkNotNull(comparator));
		Iterables.addAll((Collection) multiset, (Iterable) list);
		return create(comparator, (Collection<Multiset.Entry<E>>) multiset.entrySet());
	}

	public static <E> ImmutableSortedMultiset<E> copyOfSorted(final SortedMultiset<E> multiset)
	{
		// Entries are copied into a list, and create assumes they arrive sorted and distinct, as a
		// SortedMultiset's entry set provides them.
		return create(multiset.comparator(), (Collection<Multiset.Entry<E>>) Lists.newArrayList(multiset.entrySet()));
	}

	/**
	 * Turns a sorted, distinct entry collection into the arrays behind
	 * RegularImmutableSortedMultiset. cumulativeCounts has one slot more than there are entries
	 * and holds running totals as long, so the sum cannot overflow int; counts [2, 1, 3] give [0,
	 * 2, 3, 6]. The element list goes straight into RegularImmutableSortedSet without re-sorting,
	 * so the input order becomes the order of the result.
	 */
	private static <E> ImmutableSortedMultiset<E> create(final Comparator<? super E> comparator, final Collection<Multiset.Entry<E>> collection)
	{
		if (collection.isEmpty())
		{
			return emptyWithComparator(comparator);
		}
		final ImmutableList.Builder listBuilder = new ImmutableList.Builder<>(collection.size());
		final int[] counts = new int[collection.size()];
		final long[] cumulativeCounts = new long[collection.size() + 1];
		final int offset = 0;
		int index = 0;
		for (final Multiset.Entry<E> entry : collection)
		{
			listBuilder.addToList(entry.getElement());
			counts[index] = entry.getCount();
			cumulativeCounts[index + 1] = cumulativeCounts[index] + counts[index];
			++index;
		}
		return new RegularImmutableSortedMultiset<>(new RegularImmutableSortedSet<>((ImmutableList<E>) listBuilder.buildList(), comparator), counts, cumulativeCounts, offset, collection.size());
	}

	static <E> ImmutableSortedMultiset<E> emptyWithComparator(final Comparator<? super E> comparator)
	{
		// Only the natural ordering maps to the shared EMPTY; any other comparator gets its own
		// empty instance, so comparator() still reports that comparator.
		if (ImmutableSortedMultiset.naturalOrder.equals(comparator))
		{
			return (ImmutableSortedMultiset<E>) ImmutableSortedMultiset.EMPTY;
		}
		return new EmptyImmutableSortedMultiset<>(comparator);
	}

	ImmutableSortedMultiset()
	{
		super();
	}

	@Override
	public final Comparator<? super E> comparator()
	{
		// Read from the element set, so the multiset and its set of distinct elements agree on
		// ordering.
		return this.elementSet().comparator();
	}

	public ImmutableSortedMultiset<E> descendingView()
	{
		// Created lazily and stored in the field; later calls return the same view object.
		ImmutableSortedMultiset<E> descending = this.descending;
		if (descending == null)
		{
			descending = (this.descending = new DescendingImmutableSortedMultiset<>(this));
		}
		return descending;
	}

	@Deprecated
	@Override
	public final Multiset.Entry<E> pollFirstEntry()
	{
		// Removal would change the multiset, so both poll methods always throw.
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	public final Multiset.Entry<E> pollLastEntry()
	{
		throw new UnsupportedOperationException();
	}

	public abstract ImmutableSortedMultiset<E> tailMultiset(final E lowerBound, final BoundType boundType);

	public ImmutableSortedMultiset<E> subMultiset(final E lowerBound, final BoundType lowerBoundType, final E upperBound, final BoundType upperBoundType)
	{
		// Rejects inverted bounds: under natural ordering, lowerBound 5 and upperBound 3 compare
		// greater than zero and raise IllegalArgumentException. Valid bounds are applied as a tail
		// view followed by a head view of that tail.
		Preconditions.checkArgument(this.comparator().compare(lowerBound, upperBound) <= 0, "Expected lowerBound <= upperBound but %s > %s", lowerBound, upperBound);
		return this.tailMultiset(lowerBound, lowerBoundType).headMultiset(upperBound, upperBoundType);
	}

	public abstract ImmutableSortedMultiset<E> headMultiset(final E upperBound, final BoundType boundType);

	public static <E> Builder<E> builder(final Comparator<E> comparator)
	{
		return new Builder<E>(comparator);
	}

	public static <E extends Comparable<E>> Builder<E> reverseOrderBuilder()
	{
		return new Builder<E>(Ordering.natural().reverse());
	}

	public static <E extends Comparable<E>> Builder<E> naturalOrderBuilder()
	{
		return new Builder<E>(Ordering.natural());
	}

	@Override
	Object writeReplace()
	{
		// Serialization writes a SerializedForm instead of this object, and readResolve on that
		// form rebuilds the multiset.
		return new SerializedForm(this);
	}

	public abstract ImmutableSortedSet<E> elementSet();

	static
	{
		// EMPTY is built with naturalOrder, so naturalOrder must be assigned first.
		naturalOrder = Ordering.natural();
		EMPTY = new EmptyImmutableSortedMultiset<>(ImmutableSortedMultiset.naturalOrder);
	}

	/**
	 * Builder whose contents are a TreeMultiset under the given comparator, so elements are
	 * ordered and merged as they are added. The inherited generic methods are overridden to route
	 * through the sorted variants, each of which delegates to the parent and returns this builder
	 * for chaining.
	 */
	public static class Builder<E> extends ImmutableMultiset.Builder<E>
	{
		private final Comparator<? super E> comparator;

		@Override
		public ImmutableMultiset.Builder addCopies(final Object o, final int n)
		{
			return this.addSortedCopies((E) o, n);
		}

		@Override
		public ImmutableCollection.Builder addAll(final Iterable iterable)
		{
			return (ImmutableCollection.Builder) this.addAllSorted(iterable);
		}

		@Override
		public ImmutableCollection.Builder add(final Object o)
		{
			return (ImmutableCollection.Builder) this.addSorted((E) o);
		}

		@Override
		public ImmutableCollection.Builder addAll(final Iterator iterator)
		{
			return (ImmutableCollection.Builder) this.addAllSorted(iterator);
		}

		@Override
		public ImmutableCollection.Builder add(final Object[] array)
		{
			return (ImmutableCollection.Builder) this.addSorted((E[]) array);
		}

		@Override
		public ImmutableCollection build()
		{
			return (ImmutableCollection) this.buildSorted();
		}

		@Override
		public ImmutableMultiset.Builder addAllElements(final Iterable iterable)
		{
			return (ImmutableMultiset.Builder) this.addAllSorted(iterable);
		}

		@Override
		public ImmutableMultiset.Builder addElement(final Object o)
		{
			return (ImmutableMultiset.Builder) this.addSorted((E) o);
		}

		@Override
		public ImmutableMultiset.Builder setCount(final Object o, final int n)
		{
			return this.setSortedCount((E) o, n);
		}

		@Override
		public ImmutableMultiset.Builder addAllElements(final Iterator iterator)
		{
			return (ImmutableMultiset.Builder) this.addAllSorted(iterator);
		}

		@Override
		public ImmutableMultiset.Builder addElements(final Object[] array)
		{
			return (ImmutableMultiset.Builder) this.addSorted((E[]) array);
		}

		@Override
		public ImmutableMultiset buildMultiset()
		{
			return (ImmutableMultiset) this.buildSorted();
		}

		public Builder(final Comparator<? super E> comparator)
		{
			// The TreeMultiset is handed to the parent as its storage; buildSorted later reads it
			// back through contents.
			super(TreeMultiset.create(comparator));
			this.comparator = Preconditions.checkNotNull(comparator);
		}

		public Builder<E> addSorted(final E e)
		{
			super.addElement(e);
			return this;
		}

		public Builder<E> addSortedCopies(final E e, final int n)
		{
			super.addCopies(e, n);
			return this;
		}

		public Builder<E> setSortedCount(final E e, final int n)
		{
			super.setCount(e, n);
			return this;
		}

		public Builder<E> addSorted(final E... array)
		{
			super.addElements(array);
			return this;
		}

		public Builder<E> addAllSorted(final Iterable<? extends E> collection)
		{
			super.addAllElements((Iterable) collection);
			return this;
		}

		public Builder<E> addAllSorted(final Iterator<? extends E> iterator)
		{
			super.addAllElements(iterator);
			return this;
		}

		public ImmutableSortedMultiset<E> buildSorted()
		{
			// Passes the current contents to copyOfSorted, which reads the entries in comparator
			// order into fresh arrays.
			return ImmutableSortedMultiset.copyOfSorted((SortedMultiset) this.contents);
		}
	}
}
