package app.push;

/** Holds the multiset entry: an element and how often it occurs. */
public interface KeyMapBase
{
	interface Entry<E>
	{
		E getElement();

		int getCount();
	}

	final class ImmutableEntry<E> implements Entry<E>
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
			return this.count == 1 ? String.valueOf(this.element) : this.element + " x " + this.count;
		}
	}
}
