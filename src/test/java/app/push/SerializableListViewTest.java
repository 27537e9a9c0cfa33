package app.push;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import org.junit.Test;

public class SerializableListViewTest {
	@Test
	public void iteratesFromAnIndexAndWritesThrough() throws Exception {
		List<String> backing = new ArrayList<>(Arrays.asList("a", "b", "c"));
		SerializableListView view = new SerializableListView(backing);
		ListIterator<?> it = view.listIterator(1);
		assertEquals("b", it.next());
		assertEquals("c", it.next());
		assertEquals(false, it.hasNext());
		view.set(0, "A");
		assertEquals(Arrays.asList("A", "b", "c"), backing);
		assertEquals(backing, ImmutableSortedMultisetTest.roundTrip(view));
	}
}
