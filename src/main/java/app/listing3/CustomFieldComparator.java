/*
 * Sorts characteristics by looking up their custom-field definitions in the response. Fields in a
 * group sort by group code, and fields in the same group sort by their order value. Fields in no
 * group sort by id and come before all grouped fields.
 */
package app.listing3;

import com.belnono.data.objects.Characteristic;
import com.belnono.data.objects.CustomField;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;

import java.util.Comparator;

public class CustomFieldComparator implements Comparator<Characteristic> {

    private GetAdSpecificFieldsResponse response;

    public CustomFieldComparator(GetAdSpecificFieldsResponse response) {
        this.response = response;
    }

    @Override
    public int compare(Characteristic lhs, Characteristic rhs) {

        // Every characteristic id must resolve to a field in the response, since both results are
        // used with no null check.
        CustomField leftField = response.getCustomField(lhs.getId());
        CustomField rightField = response.getCustomField(rhs.getId());

        if (leftField.isPartOfAGroup() && rightField.isPartOfAGroup()) {
            String leftGroupCode = leftField.getGroupInfo().getGroupCode();
            String rightGroupCode = rightField.getGroupInfo().getGroupCode();

            if (leftGroupCode.equals(rightGroupCode)) {
                return leftField.getOrder().compareTo(rightField.getOrder());
            } else {
                return leftGroupCode.compareTo(rightGroupCode);
            }

        } else if (!leftField.isPartOfAGroup() && !rightField.isPartOfAGroup()) {
            return leftField.getId().compareTo(rightField.getId());

        } else {
            // In a mixed pair the grouped field is the greater, so an ungrouped lhs gives -1.
            return leftField.isPartOfAGroup() ? 1 : -1;
        }
    }
}
