/*
 * Plain JUnit test of the order CustomFieldComparator gives characteristics. The characteristics
 * are parsed with Gson from id-only JSON, and the comparator uses the custom field data of a
 * parsed response.
 */
package app.listing3;

import static org.junit.Assert.assertEquals;

import com.belnono.data.objects.Characteristic;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomFieldComparatorTest {

    private final Gson gson = new Gson();

    private Characteristic characteristic(String id) {
        return gson.fromJson("{\"id\":\"" + id + "\"}", Characteristic.class);
    }

    @Test
    public void ungroupedFieldsComeFirstByIdThenGroupsByCodeAndOrder() {
        GetAdSpecificFieldsResponse response = gson.fromJson("{\"custom_fields\":["
                + "{\"id\":\"7\",\"order\":\"2\",\"group_info\":{\"group_code\":\"B\"}},"
                + "{\"id\":\"3\"},"
                + "{\"id\":\"9\",\"order\":\"5\",\"group_info\":{\"group_code\":\"A\"}},"
                + "{\"id\":\"8\",\"order\":\"1\",\"group_info\":{\"group_code\":\"B\"}},"
                + "{\"id\":\"1\",\"group_info\":{}}]}", GetAdSpecificFieldsResponse.class);

        List<Characteristic> characteristics = new ArrayList<>();
        for (String id : Arrays.asList("7", "3", "9", "8", "1")) characteristics.add(characteristic(id));
        // The expected result puts 1 and 3 first by id, since 1 has an empty group_info and 3 has
        // none. Then comes group A's 9, then group B's 8 (order 1) before 7 (order 2).
        characteristics.sort(new CustomFieldComparator(response));

        List<String> ids = new ArrayList<>();
        for (Characteristic c : characteristics) ids.add(c.getId());
        // a group without a code counts as no group
        assertEquals(Arrays.asList("1", "3", "9", "8", "7"), ids);
    }
}
