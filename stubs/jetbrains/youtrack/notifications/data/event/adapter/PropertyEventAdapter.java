// Host stand-in: a change line of one property's old and new value (Java: module adapters override its getters).
package jetbrains.youtrack.notifications.data.event.adapter;

import java.util.ArrayList;
import java.util.List;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.api.events.Event;
import jetbrains.youtrack.api.notifications.EventNotificationAdapter;
import jetbrains.youtrack.api.notifications.NamedValue;

public class PropertyEventAdapter implements EventNotificationAdapter {
    protected final Event event;
    private final String label;

    public PropertyEventAdapter(Event event) {
        this(event, null);
    }

    public PropertyEventAdapter(Event event, String label) {
        this.event = event;
        this.label = label;
    }

    public String getName() {
        return label != null ? label : event.getMemberName();
    }

    protected String getPropertyValue(Object value) {
        return value == null ? null : value.toString();
    }

    public String getOldValue() {
        return getPropertyValue(event.getOldPropertyValue());
    }

    public String getNewValue() {
        return getPropertyValue(event.getNewPropertyValue());
    }

    public String getPresentation() {
        return getName() + ": " + getOldValue() + " -> " + getNewValue();
    }

    public List<NamedValue<Entity>> getRemovedPresentation() {
        List<NamedValue<Entity>> result = new ArrayList<>();
        if (getOldValue() != null) result.add(new NamedValue<>(event.getTarget(), getOldValue()));
        return result;
    }

    public List<NamedValue<?>> getAddedPresentation() {
        List<NamedValue<?>> result = new ArrayList<>();
        if (getNewValue() != null) result.add(new NamedValue<>(event.getTarget(), getNewValue()));
        return result;
    }
}
