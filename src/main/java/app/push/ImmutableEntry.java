/*
 * One element and its fixed count, as a multiset entry.
 */
package app.push;

import com.google.common.collect.Multiset;

/** A multiset entry: an element and how often it occurs. */
final class ImmutableEntry<E> implements Multiset.Entry<E>
{
	private final E element;
	private final int count;

	ImmutableEntry(final E element, final int count)
	{
		this.element = element;
		this.count = count;
	}

	@Override
	public E getElement()
	{
		return this.element;
	}

	@Override
	public int getCount()
	{
		return this.count;
	}

	@Override
	public String toString()
	{
		// A count of 1 prints only the element; other counts print as "element x count", e.g. "a x
		// 3".
		return this.count == 1 ? String.valueOf(this.element) : this.element + " x " + this.count;
	}
}
