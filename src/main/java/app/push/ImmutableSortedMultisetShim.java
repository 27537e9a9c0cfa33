package app.push;

/** The sorted multiset's base between it and ImmutableMultiset. */
abstract class ImmutableSortedMultisetShim<E> extends ImmutableMultiset<E>
{
}
