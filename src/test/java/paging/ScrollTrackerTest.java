package paging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScrollTrackerTest {

    @Test
    public void eachChangeOfTheMostlyVisiblePageIsReportedOnceWithThePageBefore() {
        List<String> changes = new ArrayList<>();
        ScrollTracker tracker = new ScrollTracker((oldPage, newPage) -> changes.add(oldPage + ">" + newPage));
        assertEquals(-1, tracker.getCurrentPage());

        tracker.onScroll(320, 640);   // opened on page 2
        tracker.onScroll(320, 700);   // still mostly page 2
        tracker.onScroll(320, 820);   // past half way to page 3
        tracker.onScroll(0, 0);       // not laid out yet: ignored

        assertEquals(List.of("-1>2", "2>3"), changes);
        assertEquals(3, tracker.getCurrentPage());
    }
}
