package app.push;

import com.google.common.collect.BoundType;
import com.google.common.collect.Multiset;
import java.util.Collection;
import java.util.Comparator;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedSet;

/** A collection that counts equal elements and keeps them in its comparator's order. */
public interface SortedMultiset<E> extends Collection<E>
{
	Comparator<? super E> comparator();

	/** Each distinct element once, with its count, in order. */
	Set<Multiset.Entry<E>> entrySet();

	Set<E> baseElementSet();

	SortedSet<E> sortedElementSet();

	NavigableSet<E> navigableElementSet();

	SortedMultiset<E> descendingMultiset();

	SortedMultiset<E> sortedHeadMultiset(E upperBound, BoundType boundType);

	SortedMultiset<E> sortedTailMultiset(E lowerBound, BoundType boundType);

	SortedMultiset<E> sortedSubMultiset(E lowerBound, BoundType lowerBoundType, E upperBound, BoundType upperBoundType);

	Multiset.Entry<E> pollFirstEntry();

	Multiset.Entry<E> pollLastEntry();
}
