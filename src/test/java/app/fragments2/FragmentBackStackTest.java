/*
 * Robolectric tests of FragmentBackStack against the real FragmentManager of a FragmentActivity,
 * with fragments placed in the android content container. Each push runs the pending transactions
 * at once. That way the manager's back stack count and the fragment shown can be compared with the
 * stack's own entries. The tests cover pop, popTo by tag, removeBefore, and rebuilding a stack
 * from saved state.
 */
package app.fragments2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentBackStackTest {

    private FragmentManager manager;
    private FragmentBackStack stack;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager = activity.getSupportFragmentManager();
        stack = new FragmentBackStack(manager, android.R.id.content, () -> { });
    }

    private Fragment push(String tag) {
        Fragment fragment = new Fragment();
        stack.pushWithTag(fragment, tag);
        // Without this call the transaction is only queued, so findFragmentById and
        // getBackStackEntryCount would not yet see it.
        manager.executePendingTransactions();
        return fragment;
    }

    private Fragment shown() {
        return manager.findFragmentById(android.R.id.content);
    }

    @Test
    public void popShowsThePreviousFragmentAndShrinksTheManagerHistory() {
        Fragment first = push("first");
        push("second");

        // From first and second, pop leaves one stack entry and one manager transaction, and first
        // is shown again.
        stack.pop();
        manager.executePendingTransactions();

        assertEquals(1, stack.size());
        assertEquals(1, manager.getBackStackEntryCount());
        assertSame(first, shown());
    }

    @Test
    public void popToPopsEveryTransactionAboveTheTag() {
        push("a");
        Fragment b = push("b");
        push("c");
        push("d");

        // From a, b, c and d, this pops c and d. Two stack entries and two manager transactions
        // remain, and b is shown.
        stack.popTo("b");
        manager.executePendingTransactions();

        assertEquals("b", stack.getTopEntry().getTag());
        assertEquals(2, manager.getBackStackEntryCount());
        assertSame(b, shown());

        // an unknown tag removes nothing
        stack.popTo("zzz");
        assertEquals(2, stack.size());
    }

    @Test
    public void removeBeforeKeepsTheTagAndWhatFollows() {
        push("a");
        push("b");
        push("c");

        // From a, b and c, only a goes, so b becomes the first of two entries. The manager itself
        // is not checked here.
        stack.removeBefore("b");
        assertEquals("b", stack.getFirstEntry().getTag());
        assertEquals(2, stack.size());

        // A tag that is not in the stack clears the whole stack, unlike popTo, which removes
        // nothing in that case.
        stack.removeBefore("unknown");
        assertEquals(0, stack.size());
    }

    @Test
    public void savedStateRebuildsTheStackInOrderWithArguments() {
        push("a");
        Fragment b = new Fragment();
        Bundle args = new Bundle();
        args.putString("id", "42");
        b.setArguments(args);
        stack.pushWithTag(b, "b");
        manager.executePendingTransactions();

        Bundle out = new Bundle();
        // Writes the stack into a Bundle, which a second stack on the same manager then reads
        // back.
        stack.saveState(out);
        FragmentBackStack restored = new FragmentBackStack(manager, android.R.id.content, () -> { });
        restored.restoreState(out);

        assertEquals(2, restored.size());
        assertEquals("a", restored.getFirstEntry().getTag());
        NamedFragment top = restored.getTopEntry();
        assertEquals("b", top.getTag());
        // The restored top is a new Fragment object, so what carries over is its arguments, here
        // the id 42.
        assertNotSame(b, top.getFragment());
        assertEquals("42", top.getFragment().getArguments().getString("id"));
    }
}
