/*
 * Checks ImmutableSortedMultiset's ordering, counting, bounded views, builders and Java
 * serialisation, using a five-element multiset with three copies of pear. Every expectation
 * compares toString forms: the element form repeats each copy, while entrySet folds repeats into x
 * counts.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.BoundType;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import org.junit.Test;

public class ImmutableSortedMultisetTest {
	private final ImmutableSortedMultiset<String> fruit = ImmutableSortedMultiset.of("pear", "apple", "pear", "fig", "pear");

	@Test
	public void sortsAndCountsRepeatsAndSurvivesSerialisation() throws Exception {
		assertEquals("[apple, fig, pear, pear, pear]", fruit.toString());
		assertEquals("[apple, fig, pear x 3]", fruit.entrySet().toString());
		assertEquals(5, fruit.size());
		assertEquals("[1 x 2, 3]", ImmutableSortedMultiset.copyOf(Arrays.asList(3, 1, 1)).entrySet().toString());

		ImmutableSortedMultiset.Builder<String> reverse = ImmutableSortedMultiset.reverseOrderBuilder();
		// In the reverse-order builder, b gains two copies for three in all, and setting c's count
		// to 0 drops it, which leaves b x 3 then a.
		reverse.addSorted("b", "a", "c").addSortedCopies("b", 2).setSortedCount("c", 0);
		ImmutableSortedMultiset<String> built = reverse.buildSorted();
		assertEquals("[b x 3, a]", built.entrySet().toString());

		// The descending view of a reverse-ordered multiset runs in natural order; after
		// serialising and reading it back, the copy keeps that order and an equal comparator.
		ImmutableSortedMultiset<?> back = (ImmutableSortedMultiset<?>) roundTrip(built.descendingView());
		assertEquals("[a, b x 3]", back.entrySet().toString());
		assertEquals(built.descendingView().comparator(), back.comparator());
		// assertSame shows that the empty multiset deserialises to the same single instance.
		assertSame(ImmutableSortedMultiset.emptyMultiset(), roundTrip(ImmutableSortedMultiset.emptyMultiset()));
	}

	@Test
	public void viewsKeepOpenAndClosedBoundsAndRefuseLowerAboveUpper() {
		assertEquals("[apple, fig]", fruit.headMultiset("pear", BoundType.OPEN).toString());
		assertEquals("[fig, pear x 3]", fruit.tailMultiset("fig", BoundType.CLOSED).entrySet().toString());
		assertEquals("[pear, pear, pear]", fruit.tailMultiset("fig", BoundType.OPEN).toString());
		// OPEN excludes a bound and CLOSED includes it, so open apple to open pear leaves only
		// fig.
		assertEquals("[fig]", fruit.subMultiset("apple", BoundType.OPEN, "pear", BoundType.OPEN).toString());
		assertEquals("[]", fruit.subMultiset("fig", BoundType.OPEN, "fig", BoundType.CLOSED).toString());
		// On the descending view, bounds follow its high-to-low order, so closed pear down to open
		// apple gives pear x 3 then fig.
		assertEquals("[pear x 3, fig]", fruit.descendingView().subMultiset("pear", BoundType.CLOSED, "apple", BoundType.OPEN).entrySet().toString());
		// In ascending order pear sorts after apple, so this lower bound exceeds the upper bound
		// and is refused with the message checked below.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> fruit.subMultiset("pear", BoundType.CLOSED, "apple", BoundType.CLOSED));
		assertEquals("Expected lowerBound <= upperBound but pear > apple", e.getMessage());

		ImmutableSortedMultiset<String> view = fruit.headMultiset("fig", BoundType.CLOSED);
		ImmutableSortedMultiset<String> copy = ImmutableSortedMultiset.copyOf(view);
		// A view over part of the elements reports isPartialView, while copyOf gives an
		// independent multiset with the same contents.
		assertTrue(view.isPartialView());
		assertFalse(copy.isPartialView());
		assertEquals(view.toString(), copy.toString());
	}

	@Test
	public void countsRefuseNegativesAndOverflowAndZeroRemoves() {
		ImmutableSortedMultiset.Builder<String> builder = ImmutableSortedMultiset.naturalOrderBuilder();
		builder.addCopies("a", 2);
		builder.setCount("b", 3);
		// setCount replaces the count rather than adding to it, so b ends at 1; c's count of 0
		// removes it, giving a, a, b.
		builder.setCount("b", 1);
		builder.addCopies("c", 1);
		builder.setCount("c", 0);
		assertEquals("[a, a, b]", builder.build().toString());
		assertThrows(IllegalArgumentException.class, () -> builder.addCopies("a", -1));
		assertThrows(IllegalArgumentException.class, () -> builder.setCount("a", -1));
		// a already has 2 copies, so adding Integer.MAX_VALUE more would overflow an int count,
		// and the builder refuses it.
		assertThrows(IllegalArgumentException.class, () -> builder.addCopies("a", Integer.MAX_VALUE));
		assertEquals(0, ImmutableSortedMultiset.naturalOrderBuilder().buildSorted().size());
	}

	/**
	 * Writes the object to memory with Java serialisation and reads a new object back from those
	 * bytes.
	 */
	static Object roundTrip(Object object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(object);
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
