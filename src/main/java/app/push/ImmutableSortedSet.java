/*
 * The base of sorted immutable sets. Its factory builds a one-element set in natural order, and
 * each subclass must give its reverse as another immutable sorted set.
 */
package app.push;

import com.google.common.collect.Ordering;
import java.util.AbstractSet;
import java.util.NavigableSet;

/** A sorted, navigable set that can't be changed once built. */
public abstract class ImmutableSortedSet<E> extends AbstractSet<E> implements NavigableSet<E>
{
	ImmutableSortedSet()
	{
	}

	public static <E extends Comparable<? super E>> ImmutableSortedSet<E> of(final E element)
	{
		// A null element is refused here by the list builder.
		return new RegularImmutableSortedSet<>(new ImmutableList.Builder<E>(1).addToList(element).buildList(), Ordering.natural());
	}

	@Override
	public abstract ImmutableSortedSet<E> descendingSet();
}
