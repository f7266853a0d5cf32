/*
 * Serializable value holding a list of items, an optional flag, a label and a list of tags,
 * compared and hashed field by field.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public final class TagFilter implements Serializable {

    public final List items;
    public final Boolean flag;
    public final String label;
    public final List tags;

    public TagFilter(List items, Boolean flag, String label, List tags) {
        this.items = items;
        this.flag = flag;
        this.label = label;
        this.tags = tags;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Null and objects of any other class are never equal to a TagFilter.
        if (other == null || TagFilter.class != other.getClass()) {
            return false;
        }
        TagFilter tagFilter = (TagFilter) other;
        List otherItems = tagFilter.items;
        // A field matches when both sides are null or the left one equals the right; fields are
        // checked in the order items, flag, label, tags, and the first mismatch returns false.
        if (this.items != null ? !this.items.equals(otherItems) : otherItems != null) {
            return false;
        }
        Boolean otherFlag = tagFilter.flag;
        if (this.flag != null ? !this.flag.equals(otherFlag) : otherFlag != null) {
            return false;
        }
        String otherLabel = tagFilter.label;
        if (this.label != null ? !this.label.equals(otherLabel) : otherLabel != null) {
            return false;
        }
        List otherTags = tagFilter.tags;
        if (this.tags != null) {
            return this.tags.equals(otherTags);
        } else {
            return otherTags == null;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the four field hashes together with multiplier 31, counting null as 0, which keeps
        // it consistent with equals.
        int result = items != null ? items.hashCode() : 0;
        result = 31 * result + (flag != null ? flag.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        return result;
    }
}
